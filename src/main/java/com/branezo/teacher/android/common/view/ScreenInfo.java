/*
 * Fills the metrics once, in the constructor, from the activity's default display; getHeight
 * returns that snapshot and does not follow later changes.
 */
package com.branezo.teacher.android.common.view;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸信息
 */
public class ScreenInfo {

	private DisplayMetrics dm = new DisplayMetrics();

	public ScreenInfo(Activity activity) {
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	/** 屏幕高度(像素) */
	public int getHeight() {
		return dm.heightPixels;
	}

}
