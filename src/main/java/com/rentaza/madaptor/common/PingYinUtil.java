/*
 * Converts text through pinyin4j one character at a time. Each character the library can read
 * becomes its first toneless reading, or that reading's first letter, and every other character
 * passes through.
 */
package com.rentaza.madaptor.common;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音：汉字变为不带声调的拼音，其他字符原样保留；null 得到 ""。
 */
public class PingYinUtil {

	/**
	 * 整个字符串转为拼音，如 "张三" 得到 "zhangsan"
	 * 
	 * @param s
	 * @param upperCase true 时结果为大写（排序键），false 时为小写
	 */
	public static String changeToPingYin(String s, boolean upperCase) {
		if (s == null) {
			return "";
		}
		// A new format is built on each call, so the uppercase option cannot leak into later
		// calls.
		HanyuPinyinOutputFormat format = outputFormat();
		if (upperCase) {
			format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		}
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			String[] pinyin = toPinyin(c, format);
			if (pinyin != null && pinyin.length > 0) {
				// A character with several readings always takes the first one the library lists.
				sb.append(pinyin[0]);
			} else {
				// Characters without a reading are upper-cased too, so "a张" gives "AZHANG".
				sb.append(upperCase ? Character.toUpperCase(c) : c);
			}
		}
		return sb.toString();
	}

	/**
	 * 每个汉字取拼音首字母，如 "张三" 得到 "zs"
	 * 
	 * @param s
	 */
	public static String converterToFirstSpell(String s) {
		if (s == null) {
			return "";
		}
		HanyuPinyinOutputFormat format = outputFormat();
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			String[] pinyin = toPinyin(c, format);
			if (pinyin != null && pinyin.length > 0) {
				// For example, "A张" gives "Az": only characters with a reading are cut down to a
				// letter.
				sb.append(pinyin[0].charAt(0));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static HanyuPinyinOutputFormat outputFormat() {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// ü is written as v, so 女 becomes "nv".
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		return format;
	}

	private static String[] toPinyin(char c, HanyuPinyinOutputFormat format) {
		try {
			return PinyinHelper.toHanyuPinyinStringArray(c, format);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// With a bad format there is no reading, and the character is kept as it is.
			return null;
		}
	}
}
