/*
 * Base screen for the app's activities. In onCreate each instance registers itself with
 * ActivityCollectorUtils, drops the title bar, caches the default display size and keeps the
 * screen on while it is visible. In onDestroy it unregisters itself.
 */
package com.branezo.teacher.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.branezo.teacher.android.common.utils.ActivityCollectorUtils;

public class BaseActivity extends FragmentActivity {
	public int screenWidth, screenHeight;
	public WindowManager windowManager;
	public Display display;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here and removal in onDestroy keep the collector's list in step with the
		// activity lifecycle.
		ActivityCollectorUtils.addActivity(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		windowManager = this.getWindowManager();
		display = windowManager.getDefaultDisplay();
		// The sizes are read once at creation and are not refreshed if the display later changes,
		// for example on rotation.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
	
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
	}

	protected void onActivityResults(int requestCode, int resultCode, Intent data) {

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removal happens after super.onDestroy, so the activity stays listed until its own
		// teardown has run.
		ActivityCollectorUtils.removeActivity(this);
	}
}
