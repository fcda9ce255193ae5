/*
 * Shows a loading dialog with a spinning image and an optional message. The spin animation starts
 * in onStart and is cleared in onStop, so it runs only while the dialog is on screen and restarts
 * each time it is shown.
 */
package com.branezo.teacher.android.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.branezo.teacher.android.R;

/**
 * 加载中的旋转对话框
 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		// The content view is set here, so setMessage can find its text view right after
		// createDialog and before show().
		setContentView(R.layout.customprogressdialog);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	/**
	 * 设置提示文字
	 */
	public CustomProgressDialog setMessage(Context context, String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		tvMsg.setText(strMessage);
		// Returns this, so createDialog(...).setMessage(...) can be chained.
		return this;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 显示时开始转圈
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		// The animation is loaded fresh on every start, so a dialog that is shown again spins from
		// the beginning.
		imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.progress_round));
	}

	@Override
	protected void onStop() {
		((ImageView) findViewById(R.id.loadingImageView)).clearAnimation();
		// The image's animation is cleared before the base onStop runs, so a hidden dialog keeps
		// nothing animating.
		super.onStop();
	}
}
