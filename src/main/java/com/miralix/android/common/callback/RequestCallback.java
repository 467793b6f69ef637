package com.miralix.android.common.callback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * When handleCode returns true, parserData is skipped. Whatever parserData returns is what
 * requestParserFinishedOnAysncTask receives, on the background thread.
 */
public interface RequestCallback {

	/**
	 * 服务器返回错误code 可能认为不需要再排析数据。
	 *
	 * @param code
	 * @param msg
	 * @return true-不需要再解析数据了 false-继续解析数据
	 */
	public boolean handleCode(int code, String msg);

	/**
	 * 解析数据
	 * 
	 * @param json
	 * @return 解析结果
	 * @throws JSONException
	 */
	public Object parserData(JSONObject json) throws JSONException;

	/**
	 * 解析结束于异步线程（通常为解析数据）
	 * 
	 * @param result
	 *            parseData返回的数据
	 */
	public void requestParserFinishedOnAysncTask(Object result);

	/**
	 * 请求失败
	 * 
	 * @param e
	 * @return whether to show toast
	 */
	public boolean requestFailed(Exception e);

	/**
	 * 请求成功
	 * 
	 * @param parserData
	 *            third part return value
	 * */
	public void requestSuccess(Object parserData);

	/**
	 * 取消了请求
	 * */
	public void requestCancel();

	/**
	 * 处理上传进度
	 * 
	 * @param totalSize
	 * @param currentSize
	 */
	public void uploadProgress(long totalSize, long currentSize);

}
