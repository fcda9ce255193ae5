/*
 * Base class for the tab pages: it hides the title bar and registers each instance with
 * ActivityCollectorUtils in onCreate, then removes it in onDestroy, so finishAll can close every
 * live page.
 */
package com.branezo.teacher.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.branezo.teacher.android.common.utils.ActivityCollectorUtils;

/**
 * 底部导航各页面(TabActivity 的子页面)的基类: 无标题栏, 并登记到 ActivityCollectorUtils 以便退出时统一关闭
 */
public class BaseMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature only takes effect before content is set, so subclasses must call
		// super.onCreate before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityCollectorUtils.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollectorUtils.removeActivity(this);
	}
}
