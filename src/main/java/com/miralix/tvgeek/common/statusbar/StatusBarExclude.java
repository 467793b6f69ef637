/*
 * Holds a shared flag that marks devices to be left out of status bar coloring.
 */
package com.miralix.tvgeek.common.statusbar;

import android.os.Build;

public class StatusBarExclude {

	static boolean exclude = false;

	public static void excludeIncompatibleFlyMe() {
		try {
			Build.class.getMethod("hasSmartBar");
		} catch (NoSuchMethodException e) {
			// Set only when Build has no hasSmartBar method and the brand matches; |= keeps an
			// earlier true result.
			exclude |= Build.BRAND.contains("Meizu");
		}
	}

}
