/*
 * Builds a two-button confirm dialog. It follows the same Builder pattern as the one-button
 * dialog, but uses a layout that holds both a positive and a negative button. Both buttons are
 * bound through CustomDialog.bindButton. A button whose text was never set is hidden, and a button
 * with no listener only dismisses the dialog. Listeners get the dialog and a which code, so one
 * listener can serve both buttons.
 */
package com.branezo.teacher.android.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import com.branezo.teacher.android.R;

/**
 * 双按钮确认对话框（确定 / 返回）
 */
public class CustomDialogYorNO extends Dialog {

	/**
	 * The constructor is private, so dialogs come only from Builder.create(); the style is the
	 * same as the one-button dialog.
	 */
	private CustomDialogYorNO(Context context) {
		super(context, R.style.CustomDialog);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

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
		 * Leaving the negative text null hides that button, which leaves a one-button layout.
		 */
		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * The layout must be set before the title, message and button views are looked up.
		 */
		public CustomDialogYorNO create() {
			CustomDialogYorNO dialog = new CustomDialogYorNO(context);
			dialog.setContentView(R.layout.dialog_normal_layout_yorno);
			((TextView) dialog.findViewById(R.id.title)).setText(title);
			((TextView) dialog.findViewById(R.id.message)).setText(message);
			CustomDialog.bindButton(dialog, (Button) dialog.findViewById(R.id.positiveButton), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			// BUTTON_NEGATIVE is passed as which, so a shared listener can tell this button from
			// the positive one.
			CustomDialog.bindButton(dialog, (Button) dialog.findViewById(R.id.negativeButton), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}
	}
}
