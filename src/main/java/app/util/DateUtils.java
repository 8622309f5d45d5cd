/*
 * Reads and writes the server's "yyyy-MM-dd HH:mm:ss" date text, and formatDate(String) runs
 * parseDate first, so every text path uses one parse rule. A new SimpleDateFormat is built on each
 * call because that class keeps mutable state, so no instance is shared between threads.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server writes them: "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtils {

	private static final String FULL = "yyyy-MM-dd HH:mm:ss";

	/** The server's date text as a Date; an unreadable text gives the current time. */
	public static Date parseDate(String text) {
		if (text != null) {
			try {
				// The text is trimmed first. parse(String) reads from the start and may stop
				// before the end, so a text with extra characters after the seconds still parses.
				return new SimpleDateFormat(FULL, Locale.US).parse(text.trim());
			} catch (ParseException ignored) {
			}
		}
		// Null or unparsable text ends here and gives the current time.
		return new Date();
	}

	public static Date parse(String text) {
		return parseDate(text);
	}

	public static String formatDate(Date date) {
		return new SimpleDateFormat(FULL, Locale.US).format(date);
	}

	/** The day part ("yyyy-MM-dd") of a server date text. */
	public static String formatDate(String text) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(parseDate(text));
	}

	/** Now, as the server writes dates. */
	public static String getStringDate() {
		return formatDate(new Date());
	}
}
