/*
 * Logs a user in by account and password, by third-party openid, or by mobile number and captcha
 * code. Each of these constructors posts straight away, while the no-argument constructor sends
 * nothing. All three share parserData: on code 100 it builds a UserInfo, marks the user as logged
 * in, saves the user and refreshes dependent state; other codes return a BaseResponseBean. The
 * callback therefore receives a UserInfo, a BaseResponseBean, or null after a failed request.
 */
package com.miralix.android.request;

import android.app.Activity;
import android.graphics.Bitmap;

import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.callback.AsyncRequest;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.util.DataCache;
import com.miralix.android.common.util.JsonUtil;
import com.miralix.android.common.util.PreferenceUtil;
import com.miralix.android.model.BaseResponseBean;
import com.miralix.android.model.UserInfo;
import com.miralix.android.model.UserInfoBean;
import com.miralix.android.view.browser.MiraLixWebView;
import com.miralix.tv.controller.ControllerApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 异步登录
 * 
 */
public class LoginTask extends AsyncRequest implements RequestCallback {
	static final String accountLoginUrl = AppUtils.getAddress()
			+ "/api/login_account/";

	static final String snsLoginUrl = AppUtils.getAddress() + "/api/login_sns/";

	private ResponseCallback callBack;
	private boolean loginFlag;

	public LoginTask() {

	}

	public LoginTask(Activity activity, final String account,
			final String password, boolean loginFlag, ResponseCallback value) {
		super();
		this.callBack = value;
		this.loginFlag = loginFlag;
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		params.put("password", password);
		// dialogMessage is set before the post starts; the phone login constructor leaves it
		// unchanged.
		dialogMessage = AppUtils.getString(R.string.network_note_loging);
		onStartTaskPost(activity, this, accountLoginUrl, params);
	}

	public LoginTask(Activity activity, String openid, String imgPath,
			String userName, String loginType, ResponseCallback callback) {
		this.callBack = callback;
		Map<String, String> params = new HashMap<String, String>();
		params.put("openid", openid);
		params.put("imgpath", imgPath);
		params.put("nickname", userName);
		params.put("type", loginType);
		dialogMessage = AppUtils.getString(R.string.network_note_loging);
		onStartTaskPost(activity, this, snsLoginUrl, params);
	}

	public LoginTask(Activity activity, String phoneNo, String verifyCode,
			ResponseCallback callback) {
		// The phone login URL is built on each call rather than held as a constant.
		String phoneLoginUrl = AppUtils.getAddress()
				+ "/api/login_or_regist_mobile/";
		this.callBack = callback;
		this.loginFlag = false;
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", phoneNo);
		params.put("captchaCode", verifyCode);
		onStartTaskPost(activity, this, phoneLoginUrl, params);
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
		// a failed login is answered with null, as the callers wait for (e.g. AccountRequest.reLogin)
		if (callBack != null) {
			callBack.callBack(null);
		}
		return true;
	}

	@Override
	public void requestCancel() {
	}

	@Override
	public Object parserData(JSONObject json) {
		if (responseCode == 100) {
			UserInfoBean userInfoBean = JsonUtil.fromJson(json.toString(),
					UserInfoBean.class);
			// User fields are copied one by one from the parsed bean, and the local head is
			// cleared.
			UserInfoBean.UserBean userBean = userInfoBean.getUser();
			UserInfo user = new UserInfo();
			user.setPoints(userBean.getPoints());
			user.setUsername(userBean.getUsername());
			user.setNickname(userBean.getNickname());
			user.setPassword(userBean.getPassword());
			user.setSex(userBean.getSex());
			user.setBirthday(userBean.getBirthday());
			user.setHeadPhoto(userBean.getHeadPhoto());
			user.setLocalHead(null);
			user.setMobile(userBean.getMobile());
			// thirdBinding must be non-null because contains is called on it. As a worked example,
			// a string containing both markers gives "3", and one containing neither gives "0".
			String thirdBinding = userBean.getThirdBinding();

			// QQ 绑定记 1，微信绑定记 2，两者相加
			user.setThirdBinding(""
					+ ((thirdBinding.contains("QQ") ? 1 : 0) + (thirdBinding
							.contains("WECHAT") ? 2 : 0)));
			// 等级
			user.setLevel(userBean.getLevel());
			// VIP到期时间
			user.setVipDate(userBean.getVipDate());
			// 预约VIP到期时间
			user.setBookVipDate(userBean.getBookVipDate());

			// The TV book VIP date is copied like the other dates.
			user.setTvBookVipDate(userBean.getTvBookVipDate());
			// The login flag and the saved user are set before the controller registration below,
			// which reads the session id from the same user manager.
			ApplicationData.globalContext.getUserManager().setIsLogin(true);
			ApplicationData.globalContext.getUserManager().saveUser(user);

			// Stores the current app version name in preferences.
			PreferenceUtil.putString("versionName",
					AppUtils.getVersionName());

			MiraLixWebView.syncCookies();
			// Overwrites the cached head image under "miralixHead_key" in the "miralixACache"
			// cache with null.
			DataCache
					.getInstance(ApplicationData.globalContext, "miralixACache")
					.putBitmap("miralixHead_key", (Bitmap) null);
			// 设置云终端用户信息
			ControllerApplication.setControllerApplication(
					ApplicationData.globalContext,
					ApplicationData.globalContext.getUserManager()
							.getSessionId(), userBean.getNickname());
			return user;
		}
		// On any other code the caller gets a BaseResponseBean instead of a UserInfo, and no login
		// state is changed.
		return JsonUtil.fromJson(json.toString(), BaseResponseBean.class);
	}

	@Override
	public boolean handleCode(int responseCode, String message) {
		// Returns false for every code.
		switch (responseCode) {
		case 100:
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void requestParserFinishedOnAysncTask(Object doResult) {

	}
}
