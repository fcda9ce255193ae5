// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (closed sign-in/sharing SDK, not on any registry).
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * 一个第三方平台。authorize() 的账号取自系统属性
 * sharesdk.&lt;平台名&gt;.userId / .userName / .userIcon，结果在主线程回调。
 */
public abstract class Platform {

	/** 获取用户信息 */
	public static final int ACTION_USER_INFOR = 8;

	private final Context context;
	private PlatformDb db;
	private PlatformActionListener listener;

	protected Platform(Context context) {
		this.context = context;
	}

	public abstract String getName();

	public Context getContext() {
		return context;
	}

	public synchronized PlatformDb getDb() {
		if (db == null) {
			db = new PlatformDb(getName());
		}
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	/**
	 * 读取本平台的账号设置：有 userId 则存入 PlatformDb 并回调 onComplete，否则回调 onError
	 */
	public void authorize() {
		final PlatformActionListener l = listener;
		final String prefix = "sharesdk." + getName() + ".";
		final String userId = System.getProperty(prefix + "userId");
		final String userName = System.getProperty(prefix + "userName");
		final String userIcon = System.getProperty(prefix + "userIcon");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Unlike ShareSDK, which signs in through the platform's own page or client app,
				// this stub shows nothing and never calls onCancel. A missing or empty userId
				// property is its only failure, and that goes to onError.
				if (userId == null || userId.length() == 0) {
					if (l != null) {
						l.onError(Platform.this, ACTION_USER_INFOR,
								new IllegalStateException("no account: " + prefix + "userId is not set"));
					}
					return;
				}
				getDb().setAccount(userId, userName, userIcon);
				if (l != null) {
					HashMap<String, Object> res = new HashMap<String, Object>();
					res.put("id", userId);
					res.put("nickname", userName);
					res.put("icon", userIcon);
					l.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
			}
		});
	}

	public void removeAccount() {
		getDb().removeAccount();
	}
}
