package com.miralix.android.common.util;

import android.util.Base64;

/**
 * Base64 (no line breaks) for the user data UserManager and AesCipher store.
 */
public class Base64Util {

	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}

	public static byte[] decode(byte[] data) {
		return Base64.decode(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String data) {
		return Base64.decode(data, Base64.NO_WRAP);
	}
}
