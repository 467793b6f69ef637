/*
 * Converts dp values to rounded pixel counts for the current display density.
 */
package com.miralix.android.tablayout.builtin;

import android.content.Context;

public class DensityUtil {
	public static int dip2px(Context context, double dpValue) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating, so 3dp at density 1.5 gives 5.
		return (int) (dpValue * density + 0.5);
	}
}
