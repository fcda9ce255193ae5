/*
 * Static device helpers for storage state, process exit and dp-to-pixel conversion; the conversion
 * uses a context that the constructor saves.
 */
package com.branezo.teacher.android.common.utils;

import android.content.Context;
import android.os.Environment;
import android.util.TypedValue;

public class Tools {

	private static Context aContextActivity;

	/**
	 * 创建工具类
	 */
	public Tools() {
	}

	/**
	 * 有参数的工具类，传入一个上下文
	 * @param aContextActivity 上下文
	 */
	public Tools(Context aContextActivity) {

		// The field is static, so the context of the most recently built instance is the one every
		// dp2px call uses.
		this.aContextActivity = aContextActivity;
	}

	/**
	 * 判断SDCard是否存在
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 完全退出系统
	 */
	public static void systemQuit() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Dp转px
	 */
	public static int dp2px(int dp) {
		// Needs a Tools(Context) to have been built first. Example: 10 dp at density 2.0 gives 20
		// px, and the int cast truncates any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, aContextActivity.getResources()
				.getDisplayMetrics());
	}
}
