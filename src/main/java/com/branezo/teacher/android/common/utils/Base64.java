/*
 * Encodes bytes as standard-alphabet Base64 text with no line breaks, using Android's own encoder.
 */
package com.branezo.teacher.android.common.utils;

/**
 * Base64编码（标准字母表，不换行）
 */
public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
