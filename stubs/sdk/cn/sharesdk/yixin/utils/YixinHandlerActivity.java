// Stand-in for ShareSDK Yixin's cn.sharesdk.yixin.utils.YixinHandlerActivity (sign-in/sharing SDK, not on any registry).
package cn.sharesdk.yixin.utils;

import android.app.Activity;
import android.os.Bundle;

import java.io.Serializable;

/**
 * 把 intent 中的 YXMessage（extra "yxMessage"）交给 onReceiveMessageFromYX，然后关闭
 */
public class YixinHandlerActivity extends Activity {

	private static final String EXTRA_MESSAGE = "yxMessage";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Serializable msg = getIntent().getSerializableExtra(EXTRA_MESSAGE);
		if (msg instanceof YXMessage) {
			onReceiveMessageFromYX((YXMessage) msg);
		}
		finish();
	}

	public void onReceiveMessageFromYX(YXMessage message) {
	}
}
