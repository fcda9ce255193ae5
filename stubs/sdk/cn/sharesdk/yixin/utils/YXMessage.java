// Stand-in for ShareSDK Yixin's cn.sharesdk.yixin.utils.YXMessage (sign-in/sharing SDK, not on any registry).
package cn.sharesdk.yixin.utils;

import java.io.Serializable;

/**
 * 易信终端发来的消息
 */
public class YXMessage implements Serializable {

	private static final long serialVersionUID = 1L;
}
