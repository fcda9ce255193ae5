// Stand-in for ShareSDK's cn.sharesdk.framework.authorize.AuthorizeAdapter (closed sign-in/sharing SDK, not on any registry).
package cn.sharesdk.framework.authorize;

/**
 * 授权页面的定制入口。这里的授权不打开页面，所以没有标志可隐藏。
 */
public class AuthorizeAdapter {

	public void onCreate() {
	}

	public void onDestroy() {
	}

	public void hideShareSDKLogo() {
	}
}
