/*
 * Converts dp to whole pixels by the screen density; adding 0.5 before truncating rounds the
 * result, so 3dp at density 1.5 gives 5.
 */
package app.util;

import android.content.Context;

public class DimenUtil {

	/** Density-independent pixels to pixels, rounded. */
	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
