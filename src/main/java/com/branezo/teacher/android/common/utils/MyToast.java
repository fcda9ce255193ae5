/*
 * Builds a Toast whose view is the inflated toast layout, with the text size set in sp; the caller
 * still has to call show().
 */
package com.branezo.teacher.android.common.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.branezo.teacher.android.R;

/**
 * 自定义样式的Toast，可指定字号(sp)
 */
public class MyToast {

	public static Toast makeText(Context context, int textSizeSp, CharSequence text, int duration) {
		// toast布局的根视图就是TextView
		TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.toast, null);
		// Sp units scale with the user's font-size setting.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
		textView.setText(text);
		// A plain Toast is created because the view is set by hand instead of using the default
		// one from makeText.
		Toast toast = new Toast(context);
		toast.setView(textView);
		toast.setDuration(duration);
		return toast;
	}
}
