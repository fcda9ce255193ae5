/*
 * Logs at info or error level through android.util.Log. The one-argument info uses a fixed tag,
 * and each message passes through String.valueOf, so null is logged as "null".
 */
package com.branezo.teacher.android.common.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class L {

	private static final String TAG = "yasi";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
