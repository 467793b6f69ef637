/*
 * Sends one usage log record to the separate upload-log address. No activity and no callback are
 * passed, so nothing is reported back.
 */
package com.miralix.android.request;

import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.callback.AsyncRequest;
import com.miralix.android.common.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class LogUploadTask extends AsyncRequest{

	String logPath = "/log/upload/";
	String baseUrl = AppUtils.getUploadLogAddress();
	String logUploadUrl = baseUrl + logPath;
	
	public void uploadLog(String recType, String shareType, String advertiseName, String navigationName,String gotoUrl) {
		// The userid sent is the current user's username; the chained call needs a user info
		// object to exist.
		String phoneNum = ApplicationData.globalContext.getUserManager().getUserInfo().getUsername();
		Map<String, String> params = new HashMap<String, String>();
		params.put("rec_type", recType);
		params.put("share_type", shareType);
		params.put("advertise_name", advertiseName);
		params.put("navigation_name", navigationName);
		params.put("goto_url", gotoUrl);
		params.put("userid", phoneNum);
		onStartTaskPost(null, null, logUploadUrl, params);
	}

}
