/*
 * Checks whether an entire string is a valid date in a given SimpleDateFormat pattern.
 */
package com.branezo.teacher.android.common.view;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * 判断字符串是否为指定格式的日期
 */
public class JudgeDate {

	/**
	 * @param date    日期字符串, 如 "2024-03-01" 或 "2024-3-1"
	 * @param pattern 日期格式, 如 "yyyy-MM-dd"
	 * @return 整个字符串按格式严格解析成功时返回 true
	 */
	public static boolean isDate(String date, String pattern) {
		if (date == null || pattern == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		// Strict mode rejects impossible dates such as "2024-02-30". The index check rejects
		// trailing text: "2024-03-01x" parses but stops at 10 of 11 characters.
		return format.parse(date, pos) != null && pos.getIndex() == date.length();
	}

}
