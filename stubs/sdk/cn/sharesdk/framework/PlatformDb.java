// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb (closed sign-in/sharing SDK, not on any registry).
package cn.sharesdk.framework;

/**
 * 一个平台已授权的账号（只在内存中）
 */
public class PlatformDb {

	private final String platformName;
	private String userId;
	private String userName;
	private String userIcon;

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	synchronized void setAccount(String id, String name, String icon) {
		userId = id;
		userName = name;
		userIcon = icon;
	}

	public String getPlatformNname() {
		return platformName;
	}

	public synchronized String getUserId() {
		return userId;
	}

	public synchronized String getUserName() {
		return userName;
	}

	public synchronized String getUserIcon() {
		return userIcon;
	}

	public synchronized void removeAccount() {
		userId = null;
		userName = null;
		userIcon = null;
	}
}
