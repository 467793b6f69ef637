package com.tint.dialog;

/**
 * Stand-in for the dialog tint library's callback: called once the manager is ready.
 */
public interface DialogTintCallback {

	void onReady();
}
