// Stand-in for ShareSDK OnekeyShare's cn.sharesdk.onekeyshare.ShareCore (sign-in/sharing SDK, not on any registry).
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class ShareCore {

	/**
	 * 能登录（即在 ShareSDK 平台列表中）的平台才能取到用户信息
	 */
	public static boolean canGetUserInfo(Context context, String platform) {
		Platform[] list = ShareSDK.getPlatformList();
		if (list != null) {
			for (Platform plat : list) {
				if (plat.getName().equals(platform)) {
					return true;
				}
			}
		}
		return false;
	}
}
