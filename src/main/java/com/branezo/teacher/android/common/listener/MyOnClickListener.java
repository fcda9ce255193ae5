/*
 * Base click listener that casts the clicked view to MyImageButton and passes its index and button
 * type to myOnClick; attaching it to any other view type throws ClassCastException.
 */
package com.branezo.teacher.android.common.listener;

import android.view.View;

import com.branezo.teacher.android.common.view.MyImageButton;

/**
 * 快速按钮监听
 */
public abstract class MyOnClickListener implements View.OnClickListener {

	private final String TAG = MyOnClickListener.class.getSimpleName();

	@Override
	public void onClick(View v) {
		int index = ((MyImageButton) v).getIndex();
		boolean btnType = ((MyImageButton) v).getBtntype();
		myOnClick(index, btnType);
	}

	public abstract void myOnClick(int index, boolean btnType);

}
