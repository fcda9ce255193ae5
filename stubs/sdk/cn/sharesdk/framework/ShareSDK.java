// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (closed sign-in/sharing SDK, not on any registry).
package cn.sharesdk.framework;

import android.content.Context;

/**
 * 只提供登录网格用到的四个平台：QQ、Renren、SinaWeibo、Wechat。
 * 账号不来自真实的第三方服务，而来自系统属性（见 Platform.authorize）。
 */
public class ShareSDK {

	private static final String[] NAMES = { "QQ", "Renren", "SinaWeibo", "Wechat" };

	private static Platform[] platforms;

	public static synchronized void initSDK(Context context) {
		if (platforms != null) {
			return;
		}
		Context app = context.getApplicationContext();
		if (app == null) {
			app = context;
		}
		Platform[] list = new Platform[NAMES.length];
		for (int i = 0; i < NAMES.length; i++) {
			final String name = NAMES[i];
			list[i] = new Platform(app) {
				@Override
				public String getName() {
					return name;
				}
			};
		}
		platforms = list;
	}

	/**
	 * 释放平台列表，下次 initSDK 重新建立
	 */
	public static synchronized void stopSDK(Context context) {
		platforms = null;
	}

	/**
	 * initSDK 之前（或 stopSDK 之后）为 null
	 */
	public static synchronized Platform[] getPlatformList() {
		return platforms == null ? null : platforms.clone();
	}

	/**
	 * 真实 SDK 授权时清除网页授权的 cookie；这里授权不经过网页，没有 cookie 可清
	 */
	public static void removeCookieOnAuthorize(boolean remove) {
	}
}
