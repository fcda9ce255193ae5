/*
 * An ImageButton that carries a row index and a boolean button type through plain accessors, so
 * one click handler can read back which row and which action was tapped; until set they are 0 and
 * false.
 */
package com.branezo.teacher.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * 列表行内的图片按钮, 记录所在行索引和按钮类型
 */
public class MyImageButton extends ImageButton {

	private int index;
	private boolean btntype;

	public MyImageButton(Context context) {
		super(context);
	}

	public MyImageButton(Context context, AttributeSet attrs) {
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
