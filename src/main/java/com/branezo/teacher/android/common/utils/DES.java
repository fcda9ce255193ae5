/*
 * Encrypts a string with DES in CBC mode with PKCS5 padding and returns the ciphertext as Base64
 * text.
 */
package com.branezo.teacher.android.common.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES加密：DES/CBC/PKCS5Padding，密钥和向量都是8位密钥串的UTF-8字节，结果为Base64
 */
public class DES {

	public static String encryptDES(String encryptString, String encryptKey) throws Exception {
		byte[] keyBytes = encryptKey.getBytes("UTF-8");
		// DESKeySpec uses the first 8 bytes of the key, and throws when the key's UTF-8 form is
		// shorter than 8 bytes.
		SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
		// The IV is the same first 8 key bytes, so the same text and key always produce the same
		// output.
		IvParameterSpec iv = new IvParameterSpec(keyBytes, 0, 8);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key, iv);
		// Padding rounds the plaintext up to a multiple of 8 bytes, so 5 bytes encrypt to 8 and 8
		// bytes encrypt to 16.
		byte[] encryptedData = cipher.doFinal(encryptString.getBytes("UTF-8"));
		return Base64.encode(encryptedData);
	}
}
