/*
 * Customizes ShareSDK's authorization page by hiding the ShareSDK logo on creation; teardown does
 * nothing.
 */
package com.branezo.teacher.android.adapter;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class ShareSdkAdapter extends AuthorizeAdapter {
	
	private final String TAG = ShareSdkAdapter.class.getSimpleName();
	// 隐藏ShareSDK的标志
	@Override
	public void onCreate() {
		hideShareSDKLogo();
	}
	
	
	@Override
	public void onDestroy() {
	}
	
}
