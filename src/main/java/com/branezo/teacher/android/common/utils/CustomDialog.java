/*
 * Builds a one-button notice dialog. The Builder stores the title, the message, and the button
 * text with its listener. create() then sets the layout, fills the two text views and wires the
 * button through bindButton. The two-button dialog also uses bindButton, so its rules apply to
 * both: a button with null text is hidden, and a button with no listener just dismisses the
 * dialog.
 */
package com.branezo.teacher.android.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branezo.teacher.android.R;

/**
 * 单按钮提示对话框（标题、内容、确定）
 */
public class CustomDialog extends Dialog {

	/**
	 * The constructor is private, so dialogs come only from Builder.create(), always with the
	 * CustomDialog style.
	 */
	private CustomDialog(Context context) {
		super(context, R.style.CustomDialog);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Each call builds a fresh dialog from the current fields. setContentView must come before
		 * the findViewById lookups, or they find no views.
		 */
		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context);
			dialog.setContentView(R.layout.dialog_normal_layout);
			((TextView) dialog.findViewById(R.id.title)).setText(title);
			((TextView) dialog.findViewById(R.id.message)).setText(message);
			bindButton(dialog, (Button) dialog.findViewById(R.id.positiveButton), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			return dialog;
		}
	}

	/**
	 * 按钮：无文字则隐藏；点击时把对话框交给监听，没有监听就直接关闭
	 */
	static void bindButton(final Dialog dialog, Button button, String text,
			final DialogInterface.OnClickListener listener, final int which) {
		// Only null hides the button; an empty string still shows an empty button.
		if (text == null) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When a listener is given, the dialog is not dismissed here, so the listener must
				// close it itself if it should close.
				if (listener != null) {
					listener.onClick(dialog, which);
				} else {
					dialog.dismiss();
				}
			}
		});
	}
}
