/*
 * Keeps a static list of live activities so that finishAll can close all of them at once.
 */
package com.branezo.teacher.android.common.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的Activity，退出登录时全部关闭
 */
public class ActivityCollectorUtils {

	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		// The same activity is never added twice.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static void finishAll() {
		// 复制一份再遍历，finish 后 onDestroy 会调用 removeActivity
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared here because the onDestroy calls that remove each activity arrive later.
		activities.clear();
	}
}
