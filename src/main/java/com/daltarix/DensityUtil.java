package com.daltarix;

import android.content.Context;

public final class DensityUtil {

	/**
	 * dp to whole pixels by the display density
	 */
	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
