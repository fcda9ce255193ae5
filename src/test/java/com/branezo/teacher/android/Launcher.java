/*
 * Builds the login activity under Robolectric through its full setup lifecycle, then prints the
 * text of every visible TextView in its window, walking the view tree depth first.
 */
package com.branezo.teacher.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branezo.teacher.android.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app here: its launcher activity under Robolectric (the Android host on this machine),
 * and prints what the screen shows. Not a test; run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void start() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		print(activity.getWindow().getDecorView());
	}

	private static void print(View v) {
		// A view that is not visible is skipped together with its whole subtree, so hidden or gone
		// sections print nothing.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// TextView subclasses such as buttons and edit fields are printed too, and empty text
			// is followed by the hint in parentheses.
			System.out.println("[" + t.getClass().getSimpleName() + "] " + t.getText()
					+ (t.getText().length() == 0 ? "(" + t.getHint() + ")" : ""));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
