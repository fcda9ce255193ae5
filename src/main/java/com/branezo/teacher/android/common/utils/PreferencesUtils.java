/*
 * Reads and writes string values in one private SharedPreferences file, which is looked up from
 * the given context on every call.
 */
package com.branezo.teacher.android.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类，所有调用共用一个固定名称的文件
 */
public class PreferencesUtils {

	private static final String PREFERENCE_NAME = "yasi_teacher";

	/**
	 * 没有该键时返回 null
	 */
	public static String getString(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	public static boolean putString(Context context, String key, String value) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putString(key, value);
		// commit writes to disk on the calling thread and returns whether the value was saved.
		return editor.commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}
}
