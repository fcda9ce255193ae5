/*
 * Makes a random UUID, removes its hyphens and upper-cases it, giving 32 hex characters.
 */
package com.branezo.teacher.android.common.utils;

import java.util.UUID;

/**
 * UUID生成类
 */
public class UUIDFactory {
	/**
	* 返回一个去掉"-"并转为大写的UUID
	*/ 
	public static String getUUIDStr() {
	 
		UUID uuid = UUID.randomUUID();
		
		String uuidStr = "";
		uuidStr = uuid.toString().replaceAll("[-]", "");
		return uuidStr.toUpperCase();
	}


}
