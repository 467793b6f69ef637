/*
 * Loads the address list from the app's "address.json" asset once per process and keeps it in a
 * static field, so later calls skip the file and the JSON parse. The file is read line by line
 * into one string and parsed by Gson into a list of AddressBean.
 */
package com.miralix.android.common.util;

import android.content.Context;

import com.miralix.android.model.coupon.AddressBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AddressLoader {

	/**
	 * Shared by every caller; it stays null until a parse succeeds with a non-null result.
	 */
	private static List<AddressBean> cachedAddresses;

	public static List<AddressBean> loadAddresses(Context context) {
		if (cachedAddresses == null) {
			List<AddressBean> addresses = new ArrayList<AddressBean>();
			try {
				InputStream is = context.getAssets().open("address.json");

				InputStreamReader isr = new InputStreamReader(is, "UTF-8");
				BufferedReader reader = new BufferedReader(isr);
				String line;
				StringBuilder builder = new StringBuilder();
				while ((line = reader.readLine()) != null) {
					// Lines are joined with no separator, which leaves JSON content unchanged.
					builder.append(line);
				}

				isr.close();
				reader.close();

				Gson gson = new Gson();
				Type listType = new TypeToken<List<AddressBean>>() {
				}.getType();
				// Gson yields null for an empty file, so this call would return null and the next
				// call would read the asset again.
				cachedAddresses = gson.fromJson(builder.toString(), listType);
				return cachedAddresses;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached only after an I/O failure; the empty list is not cached, so the next call
			// tries the asset again.
			return addresses;
		} else {
			return cachedAddresses;
		}
	}

}
