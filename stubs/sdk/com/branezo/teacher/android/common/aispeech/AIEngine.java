// Stand-in for the speech-scoring SDK's native engine binding (a closed native library that is not available); there is no engine, so every call fails.
package com.branezo.teacher.android.common.aispeech;

import android.content.Context;

/**
 * 评分引擎的调用入口。没有引擎库：返回失败码，句柄为 0。
 */
public class AIEngine {

	public static final int AIENGINE_MESSAGE_TYPE_JSON = 1;

	/** 没有引擎时的返回码 */
	private static final int NO_ENGINE = -1;

	public static interface aiengine_callback {
		public int run(byte[] id, int type, byte[] data, int size);
	}

	public static int aiengine_get_device_id(byte[] buf, Context context) {
		return NO_ENGINE;
	}

	public static long aiengine_new(String cfg, Context context) {
		return 0;
	}

	public static int aiengine_delete(long engine) {
		return NO_ENGINE;
	}

	public static int aiengine_start(long engine, String param, byte[] id, aiengine_callback callback) {
		return NO_ENGINE;
	}

	public static int aiengine_feed(long engine, byte[] data, int size) {
		return NO_ENGINE;
	}

	public static int aiengine_stop(long engine) {
		return NO_ENGINE;
	}
}
