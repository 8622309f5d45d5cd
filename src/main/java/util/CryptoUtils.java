/*
 * Both directions share one set-up: cipher builds a fresh DES cipher from the key text on every
 * call. encrypt turns UTF-8 text into single-line Base64, and decrypt reverses those steps.
 */
package util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The request and response encryption of the backend protocol: DES/CBC/PKCS5Padding, the key and
 * the IV are the first 8 bytes of the key text (UTF-8), the cipher text is Base64.
 */
public class CryptoUtils {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encrypt(String key, String data) throws Exception {
		// A null key or null data throws here and reaches the caller, unlike in decrypt.
		byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(UTF8));
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	/** The plain text, or "" when data is empty or cannot be decrypted with this key. */
	public static String decrypt(String key, String data) {
		try {
			// DEFAULT decoding also accepts Base64 text broken into lines.
			byte[] in = Base64.decode(data, Base64.DEFAULT);
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(in), UTF8);
		} catch (Exception e) {
			// The stack trace is printed and the error goes no further.
			e.printStackTrace();
			return "";
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		// Longer key text is cut to 8 bytes, and shorter key text is padded with zero bytes.
		byte[] k = Arrays.copyOf(key.getBytes(UTF8), 8);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)), new IvParameterSpec(k));
		return cipher;
	}
}
