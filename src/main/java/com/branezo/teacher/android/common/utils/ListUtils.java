/*
 * Emptiness test for any List that accepts null, so callers need no separate null check.
 */
package com.branezo.teacher.android.common.utils;

import java.util.List;

/**
 * List工具类
 */
public class ListUtils {

	/**
	 * null 或没有元素返回 true
	 */
	public static boolean isEmpty(List<?> list) {
		return list == null || list.size() == 0;
	}
}
