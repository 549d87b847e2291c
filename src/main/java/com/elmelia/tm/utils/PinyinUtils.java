/*
 * Converts Chinese text to pinyin with pinyin4j, either as full toneless lowercase syllables or as
 * uppercase initials. For a character with several readings, only the first one pinyin4j returns
 * is used.
 */
package com.elmelia.tm.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public final class PinyinUtils {
	/**
	 * 
	 * @Description 汉字转全拼，非汉字字符不变
	 * @param str
	 * @return
	 */
	public static String
	toFullPinyin(String str) {
		String result = "";
		// 初始化格式化实例
		HanyuPinyinOutputFormat hpf = new HanyuPinyinOutputFormat();
		hpf.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		hpf.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		hpf.setVCharType(HanyuPinyinVCharType.WITH_V);
		
		// Leading and trailing whitespace is dropped before conversion. A null argument throws
		// NullPointerException.
		char[] input = str.trim().toCharArray();

		try {
			for (int i = 0; i < input.length; i++) {
				// Only characters in U+4E00–U+9FA5 are converted; everything else is appended as
				// is. For example, "中a" gives "zhonga".
				if(Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")){
					
					String[] temp = PinyinHelper.toHanyuPinyinStringArray(input[i], hpf);
					result += temp[0];
				}else{
					result += Character.toString(input[i]);
				}

			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 汉字转换位汉语拼音首字母，英文字符不变
	 * @param chines
	 *            汉字
	 * @return 拼音
	 */
	public static String
	toPinyinInitials(String chines) {
		String pinyinName = "";
		char[] nameChar = chines.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < nameChar.length; i++) {
			// Characters above 128 are looked up. For example, "张三ab" gives "ZSab". A lookup with
			// no reading, such as for full-width punctuation, keeps the original character.
			if (nameChar[i] > 128) {
				try {
					String[] pinyins = PinyinHelper
							.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
					// 没有拼音的字符保持不变
					if (pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0) {
						pinyinName += pinyins[0].charAt(0);
					} else {
						pinyinName += nameChar[i];
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				pinyinName += nameChar[i];
			}
		}
		return pinyinName;
	}
}
