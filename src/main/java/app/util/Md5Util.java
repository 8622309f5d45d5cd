/*
 * Hashes a string to 32 lowercase hex digits with MD5, reusing one static MessageDigest and
 * StringBuilder across calls.
 */
package app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	private static MessageDigest digest;
	static {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
		}
	}
	private static StringBuilder hexBuilder = new StringBuilder();

	private Md5Util() {
		
	}

	public static String md5(String s) {
		digest.reset();
		// getBytes uses the platform default charset, so non-ASCII input hashes according to that
		// encoding.
		digest.update(s.getBytes());
		byte[] bytes  = digest.digest();

		hexBuilder.setLength(0);
		for (int i = 0; i < bytes.length; i++) {
			// Masking gives 0 to 255; values below 0x10 get a leading 0 so every byte is two
			// digits, and 0x0a becomes 0a.
			int b = bytes[i] & 0xFF;
			if (b < 0x10) hexBuilder.append('0');
			hexBuilder.append(Integer.toHexString(b));
		}
		return hexBuilder.toString();
	}

}
