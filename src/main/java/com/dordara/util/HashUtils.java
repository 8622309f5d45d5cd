/*
 * Hex-encodes a SHA-1 digest, two characters per byte.
 */
package com.dordara.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

	/** SHA-1 of the UTF-8 text, as lowercase hex: the request signature. */
	public static String hash(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			// Masking keeps negative bytes positive: byte -1 prints ff, so the 20 digest bytes
			// always give 40 characters.
			hex.append(String.format("%02x", b & 0xFF));
		}
		return hex.toString();
	}
}
