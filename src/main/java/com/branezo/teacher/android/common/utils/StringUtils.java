/*
 * Emptiness test for strings that accepts null; whitespace counts as content.
 */
package com.branezo.teacher.android.common.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * null 或 "" 返回 true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
