/*
 * Receives callbacks from the Yixin client through ShareSDK's handler activity; the message
 * callback does nothing with them.
 */
package com.branezo.teacher.android.activity.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

public class YXEntryActivity extends YixinHandlerActivity{

	// 根据需要处理易信终端发送的请求或者第三方应用发送的消息结果
	@Override
	public void onReceiveMessageFromYX(YXMessage message) {
	}
}
