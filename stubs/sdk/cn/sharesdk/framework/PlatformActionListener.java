// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformActionListener (closed sign-in/sharing SDK, not on any registry).
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	public void onComplete(Platform platform, int action, HashMap<String, Object> res);

	public void onError(Platform platform, int action, Throwable t);

	public void onCancel(Platform platform, int action);
}
