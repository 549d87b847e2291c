package com.elmelia.tm.view.sortlistview;

import com.elmelia.tm.utils.PinyinUtils;

/**
 * 汉字转拼音，非汉字原样保留
 */
public class CharacterParser {

	private static final CharacterParser instance = new CharacterParser();

	public static CharacterParser getInstance() {
		return instance;
	}

	/**
	 * 取得字符串的拼音，如“张三”为“zhangsan”
	 */
	public String getSelling(String chs) {
		return chs == null ? "" : PinyinUtils.toFullPinyin(chs);
	}
}
