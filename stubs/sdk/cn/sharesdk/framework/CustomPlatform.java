// Stand-in for ShareSDK's cn.sharesdk.framework.CustomPlatform (closed sign-in/sharing SDK, not on any registry).
package cn.sharesdk.framework;

import android.content.Context;

/**
 * 应用自定义的平台（登录网格不显示）
 */
public abstract class CustomPlatform extends Platform {

	protected CustomPlatform(Context context) {
		super(context);
	}
}
