package com.branezo.teacher.android.common.speak.data;

import com.google.gson.JsonElement;

/**
 * 评测引擎返回的结果（由 Gson 填充）
 */
public class SpeechResult {
	/**
	 * 本次评测的id
	 */
	private String tokenId;
	/**
	 * 评分内容（总分、流利度、完整度、单词详情等）
	 */
	private JsonElement result;
	/**
	 * 错误码，没有错误时为空
	 */
	private JsonElement errId;
	/**
	 * 错误信息
	 */
	private JsonElement error;
}
