/*
 * A bare View subclass that has only the inflation constructor; it draws nothing and adds no input
 * handling.
 */
package com.branezo.teacher.android.common.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滑动开关（目前只作字段类型，实际用的是SlipButtons）
 */
public class SlipButton extends View {

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
