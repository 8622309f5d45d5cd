/*
 * Checks for blank text and for an e-mail shape; both checks trim first, so surrounding spaces
 * never change the result.
 */
package app.util;

import java.util.regex.Pattern;

/**
 * String checks shared by the whole app.
 */
public class StringUtils {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** True for null and for text that is blank. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNullOrEmpty(String s) {
		return isEmpty(s);
	}

	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}
}
