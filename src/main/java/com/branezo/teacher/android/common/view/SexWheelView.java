/*
 * A WheelView whose change notifications call onChangedSex, not onChanged, on every registered
 * listener, so anything listening to this wheel must react in onChangedSex.
 */
package com.branezo.teacher.android.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 性别滚轮: 与 WheelView 相同, 变化时回调 onChangedSex
 */
public class SexWheelView extends WheelView {

	public SexWheelView(Context context) {
		super(context);
	}

	public SexWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChangedSex(this, oldValue, newValue);
		}
	}

}
