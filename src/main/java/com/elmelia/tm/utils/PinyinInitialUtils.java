/*
 * Finds pinyin initials without a dictionary. Each non-ASCII character is encoded in GBK, its two
 * bytes are turned into a number, and that number is looked up in a table of ascending bounds
 * paired with initial letters. Digits and ASCII pass through unchanged, and characters that cannot
 * be placed become '-'.
 */
package com.elmelia.tm.utils;

import java.io.UnsupportedEncodingException;

public final class PinyinInitialUtils {
     // 声明字节码偏移量常量
	   final static int GBK_BYTE_OFFSET = 160;
	   
	   // 声明声母边界编码常量
	   final static int GB_CODE_BOUNDS[] = { 1601, 1637, 1833, 2078, 2274, 2302,
	      2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086,
	      4390, 4558, 4684, 4925, 5249, 5600
	   };

	   // 声明声母字符常量
	   final static char INITIAL_LETTERS[] = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
	      'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'
	   };

	   /**
	    * 取得给定汉字串的首字母串,即声母串
	    * 
	    * @param chineseString 给定汉字串
	    * @return 声母串
	    */
	   public static String toInitials(String chineseString) {
	      // 创建数据缓冲区
	      StringBuffer stringBuffer = new StringBuffer();

	      // A null input throws NullPointerException here.
	      for (int index = 0; index < chineseString.length(); index++) {
	         // 取出当前字符
	         char character = chineseString.charAt(index);
	         // 判断是否是数字时直接加入到缓冲区
	         if (Character.isDigit(character))
	            stringBuffer.append(character);

	         // 判断是否是ASCII码时直接加入到缓冲区
	         else if ((character >> 7) == 0) // 判断ASCII码
	            stringBuffer.append(character);

	         // 判断是否为汉字或是全角字符时返回字符
	         else {
	            // Every character at or above 128 ends up here, including full-width symbols.
	            // Those give null or '-', and the caller writes '-' in either case.
	            Character initial = getInitialLetter(character);
	            stringBuffer.append(initial == null ? '-' : initial.charValue());
	         }
	      }
	      return stringBuffer.toString();
	   }

	   // 返回汉字在INITIAL_LETTERS中对应的声母字符
	   private static Character getInitialLetter(char ch) {
	      // 切割数据
	      byte[] bytes = null;
		try {
			// If the GBK charset is missing, null is returned and the caller writes '-'.
			bytes = String.valueOf(ch).getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	      // 异常数据判断
	      if (bytes[0] < 128 && bytes[0] > 0)
	         return null;

	      // 对每个字节进行逆运算
	      for (int i = 0; i < bytes.length; i++)
	         bytes[i] -= GBK_BYTE_OFFSET;

	      // 对首字节定位
	      int code = (int) bytes[0] * 100 + bytes[1];

	      // 对照表中定位并返回字符
	      for (int i = 0; i < 23; i++) {
	         // Bounds i and i+1 bracket letter i, so 24 bounds serve 23 letters. For example, a
	         // code equal to GB_CODE_BOUNDS[0] falls in the first range and gives 'a'. A code
	         // below the first bound or at or above the last one falls through to '-'.
	         if (code >= GB_CODE_BOUNDS[i] && code < GB_CODE_BOUNDS[i + 1])
	            return Character.valueOf(INITIAL_LETTERS[i]);
	      }
	      return '-';
	   }

	   // 获得被转化字节对应的声母

	   private static char getInitialLetter(byte[] byteStr) {
	      // The offset is subtracted in place, so the caller's array is changed.
	      for (int i = 0; i < byteStr.length; i++)
	         byteStr[i] -= GBK_BYTE_OFFSET;

	      int code = (int) byteStr[0] * 100 + byteStr[1];

	      for (int i = 0; i < 23; i++) {
	         if (code >= GB_CODE_BOUNDS[i] && code < GB_CODE_BOUNDS[i + 1])
	            return INITIAL_LETTERS[i];
	      }

	      // 返回“-”标记
	      return '-';
	   }
	}
