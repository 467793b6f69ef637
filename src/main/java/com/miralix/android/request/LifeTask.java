/*
 * Requests a list of partner entries for an id and turns them into LifeParterInfo objects. The
 * constructor starts the post at once, so setCallBack is called on a task that has already
 * started. If no callback is set when requestSuccess runs, the list is dropped. Failures return
 * false and notify no one.
 */
package com.miralix.android.request;

import android.app.Activity;

import com.miralix.android.common.callback.AsyncRequest;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.model.LifeParterInfo;
import com.miralix.android.model.ObjectPair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeTask extends AsyncRequest implements RequestCallback {
	static final String lifeUrl = AppUtils.getAddress() + "/api/life/";

	private ResponseCallback callBack;

	public LifeTask(Activity activity, String id) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);

		onStartTaskPost(activity, this, lifeUrl, params);
	}

	public void setCallBack(ResponseCallback back) {
		this.callBack = back;
	}

	@Override
	public void uploadProgress(long progress, long uploaded) {

	}

	@Override
	public void requestSuccess(Object doResult) {
		if (callBack != null) {
			callBack.callBack(doResult);
		}
	}

	@Override
	public boolean requestFailed(Exception ex) {
		return false;
	}

	@Override
	public void requestCancel() {
	}

	@Override
	public Object parserData(JSONObject json) throws JSONException {
		if (responseCode == 100) {
			// Each list item supplies detail_id, name, image_path, type and url_path, all read
			// with throwing getters.
			JSONArray jsonArray = json.getJSONArray("list");
			List<LifeParterInfo> list = new ArrayList<LifeParterInfo>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = (JSONObject) jsonArray.opt(i);
				LifeParterInfo info = new LifeParterInfo();
				info.setId(item.getString("detail_id"));
				info.setParterName(item.getString("name"));
				info.setImagePath(item.getString("image_path"));
				info.setType(item.getString("type"));
				info.setUrl(item.getString("url_path"));

				// Only entries whose type equals PARTER_TYPE_APP read the "sdkProperty" array.
				// Each element of that array becomes a pair of package name and class name.
				if (info.getType() == LifeParterInfo.PARTER_TYPE_APP) {
					JSONArray sdkArray = item.getJSONArray("sdkProperty");
					List<ObjectPair<String, String>> sdkProperties = new ArrayList<ObjectPair<String, String>>(
							sdkArray.length());
					for (int j = 0; j < sdkArray.length(); j++) {
						JSONObject sdkItem = (JSONObject) sdkArray.opt(j);
						String packageName = sdkItem.getString("packageName");
						String className = sdkItem.getString("className");
						ObjectPair<String, String> sdkProperty = new ObjectPair<String, String>(packageName,
								className);
						sdkProperties.add(sdkProperty);
					}
					info.setSdkProperties(sdkProperties);
				}

				list.add(info);
			}
			return list;
		}
		return null;
	}

	@Override
	public boolean handleCode(int responseCode, String message) {
		// Every response code ends with false.
		boolean flag = false;
		switch (responseCode) {
		case 100:
			return false;
		default:
			break;
		}
		return flag;
	}

	@Override
	public void requestParserFinishedOnAysncTask(Object doResult) {

	}
}
