/*
 * Turns the top level of a JSON object into a map of string keys to string values.
 */
package com.branezo.teacher.android.common.utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON工具类
 */
public class JSONUtils {

	/**
	 * 把一个JSON对象的每个键值转成字符串放入Map：数字转成文本，嵌套的对象/数组保留JSON文本，
	 * JSON null 为 "null"；格式不对时返回空Map
	 */
	public static Map<String, String> parseKeyAndValueToMap(String json) {
		Map<String, String> map = new HashMap<String, String>();
		// A null input returns an empty map, the same as bad JSON.
		if (json == null) {
			return map;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			Iterator<String> keys = jsonObject.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// String.valueOf turns {"a":1,"b":[2]} into a="1" and b="[2]".
				map.put(key, String.valueOf(jsonObject.get(key)));
			}
		} catch (Exception e) {
			// The map is cleared on failure, so a partly read object is never returned.
			map.clear();
		}
		return map;
	}
}
