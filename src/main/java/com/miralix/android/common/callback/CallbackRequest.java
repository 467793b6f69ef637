package com.miralix.android.common.callback;

/**
 * A request that is its own callback, with the steps most tasks leave empty (the background
 * step after parsing, cancel and upload progress) left empty here.
 */
public abstract class CallbackRequest extends AsyncRequest implements RequestCallback {

	@Override
	public void requestParserFinishedOnAysncTask(Object result) {
	}

	@Override
	public void requestCancel() {
	}

	@Override
	public void uploadProgress(long totalSize, long currentSize) {
	}
}
