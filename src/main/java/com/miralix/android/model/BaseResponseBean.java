package com.miralix.android.model;

/**
 * The envelope of every main-API reply: code 100 is success, msg the server's message.
 */
public class BaseResponseBean {

	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
