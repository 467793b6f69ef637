package com.miralix.android.common.util;

/**
 * The name the player and main screens use for PlaybackUtils, with the two play flags they share.
 */
public class LaunchHelper extends PlaybackUtils {

	/**
	 * Set while a BesTV episode plays on into the next one.
	 */
	public static boolean linkedPlay = false;

	/**
	 * Set while the floating player window must not open when the player page is left.
	 */
	public static boolean floatWindowSuppressed = false;
}
