/*
 * Serializes any object to JSON text through one Gson instance that is reused for every call.
 */
package com.branezo.teacher.android.common.utils;

import com.google.gson.Gson;

/**
 * 对象转JSON串
 */
public class JsonUtil {

	private static final Gson gson = new Gson();

	public static String objectToJson(Object object) {
		return gson.toJson(object);
	}
}
