/*
 * The same dispatch for MyTextView: onClick reads the view's index and button type and passes them
 * to myOnClick, and any other view type causes ClassCastException.
 */
package com.branezo.teacher.android.common.listener;

import android.view.View;

import com.branezo.teacher.android.common.view.MyTextView;

public abstract class MyTextViewOnClickListener implements View.OnClickListener {

	private final String TAG = MyTextViewOnClickListener.class.getSimpleName();

	@Override
	public void onClick(View v) {
		int index = ((MyTextView) v).getIndex();
		boolean btnType = ((MyTextView) v).getBtntype();
		myOnClick(index, btnType);
	}

	public abstract void myOnClick(int index, boolean btnType);

}
