/*
 * Keeps the Application in a static field and sets up the shared ImageLoader with its defaults
 * when the process starts. getInstance returns null until onCreate has run.
 */
package com.branezo.teacher.android.common.constants;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用程序：保存实例供 SharedPreferenceUtil 使用，并初始化图片加载器。
 */
public class YasiApplication extends Application {
	private static YasiApplication instance;

	public static YasiApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// ImageLoader has to be initialised before any displayImage call, and Application.onCreate
		// runs before any activity is created.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
