package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the old WeChat SDK (libammsdk, not served by any registry): a request to the
 * WeChat app.
 */
public abstract class BaseReq {

	public String transaction;

	public abstract int getType();

	public boolean checkArgs() {
		return true;
	}
}
