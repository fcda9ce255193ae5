/*
 * A TextView that stores a row index and a boolean type through plain getters and setters. Both
 * stay 0 and false until the list code sets them, and a click handler reads them back from the
 * clicked view.
 */
package com.branezo.teacher.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 列表行内的文字按钮, 记录所在行索引和按钮类型(同意 true / 拒绝 false)
 */
public class MyTextView extends TextView {

	private int index;
	private boolean btntype;

	public MyTextView(Context context) {
		super(context);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean getBtntype() {
		return btntype;
	}

	public void setBtntype(boolean btntype) {
		this.btntype = btntype;
	}

}
