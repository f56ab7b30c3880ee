/*
 * Checks that a whole string is a valid date in the given pattern by strict parsing; a null string
 * gives false.
 */
package com.norvalio.tasly.widget;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * 判断字符串是否为给定格式的日期
 */
public class JudgeDate {

	/**
	 * 整个字符串按格式解析成功且日期有效时返回true
	 */
	public static boolean isDate(String date, String pattern) {
		if (date == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Non-lenient parsing rejects out-of-range fields, such as month 13, instead of rolling
		// them over.
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		// Parsing may stop before the end, so the index must reach the full length; trailing text
		// after a valid date fails.
		return format.parse(date, position) != null
				&& position.getIndex() == date.length();
	}
}
