/*
 * Shows short or long system toasts from any thread. On the main thread the toast is shown at
 * once; from any other thread it is posted to a handler on the main looper.
 */
package com.branezo.teacher.android.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast工具类，子线程中调用时转到主线程显示
 */
public class T {

	public static void showShort(Context context, CharSequence message) {
		show(context, message, Toast.LENGTH_SHORT);
	}

	public static void showLong(Context context, CharSequence message) {
		show(context, message, Toast.LENGTH_LONG);
	}

	private static void show(final Context context, final CharSequence message, final int duration) {
		// Threads without a looper get null here, so they also take the posting branch.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, message, duration).show();
		} else {
			// The context is held by the posted Runnable until it runs on the main thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, message, duration).show();
				}
			});
		}
	}
}
