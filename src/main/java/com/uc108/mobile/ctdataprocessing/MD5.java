/*
 * Hashes the UTF-8 bytes of a text with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.uc108.mobile.ctdataprocessing;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				// %02x treats a byte as unsigned and pads it to two digits: byte -1 gives "ff" and
				// 10 gives "0a".
				builder.append(String.format("%02x", b));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
