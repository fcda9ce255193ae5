// Stand-in for ShareSDK's cn.sharesdk.framework.utils.UIHandler (closed sign-in/sharing SDK, not on any registry).
package cn.sharesdk.framework.utils;

import android.os.Handler;
import android.os.Looper;

public class UIHandler {

	/**
	 * 在主线程把消息交给 callback.handleMessage
	 */
	public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
		return new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(what);
	}
}
