/*
 * Builds account POST requests for third-party unbinding, sending and verifying mobile captchas,
 * password resets, phone binding, feedback, profile updates, registration, session checks and
 * deleting favorites or history. Each one forms a URL from AppUtils.getAddress(), fills a
 * parameter map and passes it to onStartTaskPost with this object as the RequestCallback.
 * Responses come back through the RequestCallback methods: parserData turns every parsed response
 * into a Boolean from responseCode, and requestSuccess forwards it to the one shared callback
 * field. A later setCallback or checkSession therefore replaces the receiver for any response
 * still pending.
 */
package com.miralix.android.request;

import android.app.Activity;

import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.callback.AsyncRequest;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.exception.DefaultException;
import com.miralix.android.common.exception.ErrorCodeException;
import com.miralix.android.common.exception.NetworkTimeoutException;
import com.miralix.android.common.exception.NetworkUnavailableException;
import com.miralix.android.common.exception.ResponseException;
import com.miralix.android.common.exception.WrappedException;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountRequest extends AsyncRequest implements RequestCallback {
	/**
	 * Receives every parsed result, and every failure except session-check failures; if it is left
	 * null, results are dropped.
	 */
	ResponseCallback callback;

	public void unbindThirdParty(
			Activity activity, int thirdParty) {
		String unbindUrl = AppUtils.getAddress() + "/api/sns_unbind/";
		
		String typeName = null;
		
		// Codes 1, 2 and 3 pick a display name for the dialog text. Any other code leaves typeName
		// null in the formatted message, yet the request is still sent with the raw code.
		switch(thirdParty){
			case 1:
				typeName = AppUtils.getString(R.string.tencent); break;
			case 2:
				typeName = AppUtils.getString(R.string.wechat); break;
			case 3:
				typeName = AppUtils.getString(R.string.sina_weibo); break;
		}
		// Set before onStartTaskPost so that the message is in place when the request starts.
		dialogMessage = String.format(AppUtils.getString(R.string.unbundling_third), typeName);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", Integer.toString(thirdParty));
		onStartTaskPost(activity, this, unbindUrl, params);
	}
	
	public void sendMobileCode(Activity activity,	String mobile) {
    	String captchaUrl = AppUtils.getAddress() + "/api/captcha/send/";
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        dialogMessage = AppUtils.getString(R.string.mobile_code_request);
        onStartTaskPost(activity, this, captchaUrl, params);
    }
	
	public void resetPassword(Activity activity, String oldPassword, String newPassword){
		String resetUrl = AppUtils.getAddress() + "/api/reset_password/";
		dialogMessage = AppUtils.getString(R.string.reset_password);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("oldPassword", oldPassword);
		params.put("newPassword", newPassword);
		
		onStartTaskPost(activity, this, resetUrl, params);
	}
	
	public void submitFeedback(Activity activity, String content,
				String contact, String network){
		String resetUrl = AppUtils.getAddress() + "/api/feedback_commit/";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		params.put("contact", contact);
		params.put("network", network);
		
		dialogMessage = AppUtils.getString(R.string.menu_feedback_ing);
		
		onStartTaskPost(activity, this, resetUrl, params);
	}
	
	public void bindPhone(Activity activity, String mobile, String mobileCode,
				String userName, String idNumber){
		String resetUrl = AppUtils.getAddress() + "/api/bind/phone/";
		dialogMessage = AppUtils.getString(R.string.bundling_mobile);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("captchaCode", mobileCode);
		params.put("realName", userName);
		params.put("idNo", idNumber);
		
		// Always sends type "bind", together with realName and idNo, which setPhoneBinding does
		// not send to this same endpoint.
		params.put("type", "bind");
		
		onStartTaskPost(activity, this, resetUrl, params);
	}
	
	public void setPhoneBinding(Activity activity, String mobile,
				String mobileCode, boolean isBinding){
		String resetUrl = AppUtils.getAddress() + "/api/bind/phone/";
		// One flag chooses both the dialog text and the type parameter, so the message always
		// matches the action sent.
		dialogMessage = AppUtils.getString(isBinding ? 
				R.string.bundling_mobile : R.string.unbundling_mobile);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("captchaCode", mobileCode);
		params.put("type", isBinding ? "bind" : "unbind");
		
		onStartTaskPost(activity, this, resetUrl, params);
	}
	
	public void sendMobileCodeCheckBind(Activity activity,	String mobile, boolean isForBind) {
		
    	String captchaUrl = AppUtils.getAddress() + "/api/captcha/send/";
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        // The flag is sent as the text "true" or "false". Apart from that extra parameter, this is
        // the same request as sendMobileCode.
        params.put("isCheckBind", isForBind ? "true" : "false");
        dialogMessage = AppUtils.getString(R.string.mobile_code_request);
        onStartTaskPost(activity, this, captchaUrl, params);
    }
	
	public void setCallback(ResponseCallback callback) {
		this.callback = callback;
	}

	public void deleteFavorites(String favoriteIds) {
		String deleteUrl = AppUtils.getAddress() + "/api/favorite/delete/";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("ids", favoriteIds);
		
		// Passes a null activity, as deleteHistory and checkSession also do. No dialogMessage is
		// set here, so any message an earlier call left on the instance stays.
		onStartTaskPost(null, this, deleteUrl, params);
	}

	public void resetPasswordByMobile(Activity activity,
			String mobile, String encodedPassword) {
		String resetUrl = AppUtils.getAddress() + "/api/reset_password_by_mobile/";
		
		dialogMessage = AppUtils.getString(R.string.forget_password);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("newPassword", encodedPassword);
		
		onStartTaskPost(activity, this, resetUrl, params);
	}

	public void updateAccount(Activity activity, String nickName,
			String sex, String birthday) {
		String updateUrl = AppUtils.getAddress() + "/api/update_account/";
		
		dialogMessage = AppUtils.getString(R.string.updating_personal_info);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("nickname", nickName);
		params.put("sex", sex);
		params.put("birthday", birthday);
		
		onStartTaskPost(activity, this, updateUrl, params);		
	}

	public void registerUser(Activity activity, String nickName,
			String mobile, String mobileCode, String password) {
		String registerUrl = AppUtils.getAddress() + "/api/register_user/";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("nickname", nickName);
		params.put("mobile", mobile);
		params.put("captchaCode", mobileCode);
		params.put("password", password);
		
		// Sets no dialogMessage, so a message left by an earlier call on this instance, if any,
		// remains.
		onStartTaskPost(activity, this, registerUrl, params);
	}
	
	public void checkSession(ResponseCallback  callback) {
		// Stores the callback itself, replacing any earlier one. The null params send the post
		// with no body parameters.
		this.callback = callback;
		
		String checkUrl = AppUtils.getAddress() + "/api/session_check/";	
		onStartTaskPost(null, this, checkUrl, null);
	}

	public void deleteHistory(String historyIds) {
		String deleteUrl = AppUtils.getAddress() + "/api/history/delete/";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("ids", historyIds);
		
		onStartTaskPost(null, this, deleteUrl, params);
		
	}

	public void verifyCaptcha(Activity activity, String mobile,
			String mobileCode) {
		String verifyUrl = AppUtils.getAddress() + "/api/captcha/verify/";
		dialogMessage = AppUtils.getString(R.string.retrieve_password);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("captchaCode", mobileCode);
		onStartTaskPost(activity, this, verifyUrl, params);		
	}

	@Override
	public void uploadProgress(long totalByteSend, long totalBytesExpectedToSend) {
	}

	@Override
	public boolean handleCode(int code,String msg) {
		// Returns false for every code and takes no action of its own on any response code.
		return false;
	}

	@Override
	public void requestSuccess(Object result) {
		// Forwards the Boolean produced by parserData. With no callback registered, the result is
		// discarded.
		if(callback != null)
			callback.callBack(result);
	}

	@Override
	public void requestParserFinishedOnAysncTask(Object result) {
	}

	@Override
	public boolean requestFailed(Exception e) {
		
		// Failures of the session check are reported only by a global toast, so checkSession's
		// callback hears nothing on failure. Every other request's callback receives null instead.
		if(url.endsWith("/api/session_check/")){
			String toastMessage = null;
			
			// A ResponseException leaves toastMessage null, and that null is still passed to
			// showGlobalToast.
			if(e instanceof ResponseException){
				
			}else if(e instanceof NetworkUnavailableException){
				toastMessage = "无网络，请确认网络正常后重试！";
			}else if(e instanceof NetworkTimeoutException){
				toastMessage = "网络连接超时！";
			}else if(e instanceof DefaultException){
				toastMessage = "网络连接错误！";
			}else if(e instanceof WrappedException){
				toastMessage = "数据解析错误！";
			}else if(e instanceof ErrorCodeException){
				// Error code 3 gets its own message, and every other error code shares a second
				// message.
				int errorCode = ((ErrorCodeException)e).getErrorCode();
				if(errorCode == 3){
					toastMessage = "存储卡已满！";
				}else{
					toastMessage = "存储卡错误！";
				}
			}else{
				toastMessage = "网络连接失败！";
			}
			
			AppUtils.showGlobalToast(toastMessage, true);
			// Returns before the callback branch, so a session-check failure never calls
			// callback.callBack(null).
			return false;
		}
		
		if(callback != null)
			callback.callBack(null);
		return false;
	}

	@Override
	public Object parserData(JSONObject json) {
		// Ignores the JSON body. For example, responseCode 100 yields true, while 0 or 101 yields
		// false.
		return responseCode == 100 ? true : false;
	}

	@Override
	public void requestCancel() {
		
	}

	/**
	 * Logs in again with the stored account; the callback gets true once the server has accepted it
	 * (LoginTask then holds the new session), false otherwise.
	 */
	public void reLogin(final ResponseCallback callback) {
		// Reads the stored name and password from the global user manager. The outer callback is
		// invoked without a null check, so it must be non-null. A null result or an error string
		// from LoginTask becomes false, because only a UserInfo maps to true.
		UserInfo user = ApplicationData.globalContext.getUserManager().getUserInfo();
		new LoginTask(null, user.getUsername(), user.getPassword(), false, new ResponseCallback() {
			@Override
			public void callBack(Object result) {
				callback.callBack(result instanceof UserInfo);
			}
		});
	}
}
