package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK (not served by any registry): the answer of a QQ call.
 */
public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
