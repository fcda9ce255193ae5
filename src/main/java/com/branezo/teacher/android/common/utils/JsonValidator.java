/*
 * Checks that a string is exactly one complete JSON object or array by streaming it through Gson's
 * strict reader.
 */
package com.branezo.teacher.android.common.utils;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.StringReader;

/**
 * JSON串校验：只有格式完整的JSON对象或数组返回 true
 */
public class JsonValidator {

	/**
	 * validate is static, so getInstance is not needed to use it.
	 */
	private static final JsonValidator instance = new JsonValidator();

	private JsonValidator() {
	}

	public static JsonValidator getInstance() {
		return instance;
	}

	public static boolean validate(String input) {
		if (input == null) {
			return false;
		}
		String text = input.trim();
		// After trimming, bare values fail this test, such as "42", "true" or a quoted string,
		// even though they are valid JSON.
		if (!(text.startsWith("{") || text.startsWith("["))) {
			return false;
		}
		JsonReader reader = new JsonReader(new StringReader(text));
		// Strict mode rejects the loose forms the lenient reader accepts, such as unquoted names,
		// single quotes and comments.
		reader.setLenient(false);
		try {
			// skipValue walks the whole nested value, and any syntax error throws and becomes
			// false.
			reader.skipValue();
			// 后面不能还有别的内容
			return reader.peek() == JsonToken.END_DOCUMENT;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				reader.close();
			} catch (Exception e) {
			}
		}
	}
}
