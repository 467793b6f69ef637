package com.miralix.android.model;

/**
 * The reply to unbinding the user's mobile: data.code is the auth code that lets a new number be
 * bound.
 */
public class UnbindBean extends BaseResponseBean {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String code;

		public String getCode() {
			return code;
		}
	}
}
