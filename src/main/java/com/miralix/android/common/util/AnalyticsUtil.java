/*
 * Builds analytics attribute maps and posts them through the AnalyticsEventDispacher singleton,
 * but only when the count_switch string resource parses as true. Each of the three public entry
 * points fills the same base keys (version code, publish id, default channel). Then
 * addUserAttributes appends profile fields of the current user when one exists. An AnalyticsEntity
 * then carries the map, event id, category and action to the dispatcher. The entry points differ
 * only in where extra attributes and the event id come from: a link bean, a plain id, or a map
 * supplied by the caller.
 */
package com.miralix.android.common.util;

import android.text.TextUtils;

import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.model.GalmevelBean;
import com.miralix.android.model.UserInfo;
import com.calbedex.dopoolanalytics.dispacher.AnalyticsEventDispacher;
import com.calbedex.dopoolanalytics.eventbus.entity.AnalyticsEntity;

import java.util.HashMap;

public class AnalyticsUtil {

	/**
	 * 根据连接跳转的bean数据来格式公共数据,并上报事件
	 * @param mGalmevelBean
	 * @param mEventCategory
	 * @param mEventAction
	 */
	public static void postBeanEvent(GalmevelBean mGalmevelBean,
			String mEventCategory, String mEventAction) {

		// Boolean.parseBoolean returns true only for the text "true" in any letter case; any other
		// resource text, including null, turns reporting off and the method does nothing.
		boolean count_switch = Boolean.parseBoolean(AppUtils
				.getString(R.string.count_switch));

		if (count_switch) {
			AnalyticsEntity mAnalyticsEntity = new AnalyticsEntity();
			int versionCode = AppUtils.getVersionCode();
			// The version code is sent as its decimal text, for example 42 becomes "42".
			String version = versionCode + "";
			String business = AppUtils
					.getString(R.string.software_publish_id);
			String channel = AppUtils.getString(R.string.default_channel);
			HashMap<String, String> mAttributes = new HashMap<String, String>();
			mAttributes.put("version", version);
			mAttributes.put("business", business);
			mAttributes.put("channel", channel);
			// User fields go in after the base keys; none of the keys overlap, so this order
			// changes nothing in the result.
			addUserAttributes(mAttributes);

			// Bean fields are copied only when non-empty, so a missing value leaves its key absent
			// rather than mapped to an empty string.
			if (mGalmevelBean != null) {
				String page = mGalmevelBean.getInfo().getPage();
				String column = mGalmevelBean.getInfo().getColumn();
				String type = mGalmevelBean.getInfo().getType();
				String project = mGalmevelBean.getInfo().getProject();
				String actiontype = mGalmevelBean.getInfo().getActiontype();
				String infoId = mGalmevelBean.getInfo().getInfoId();
				String infoTitle = mGalmevelBean.getInfo().getInfoTitle();
				String infoImgUrl = mGalmevelBean.getInfo().getInfoImgUrl();

				if (!TextUtils.isEmpty(page)) {
					mAttributes.put("page", page);
				}

				if (!TextUtils.isEmpty(column)) {
					mAttributes.put("column", column);
				}

				if (!TextUtils.isEmpty(type)) {
					mAttributes.put("type", type);
				}

				if (!TextUtils.isEmpty(project)) {
					mAttributes.put("project", project);
				}

				if (!TextUtils.isEmpty(actiontype)) {
					mAttributes.put("actiontype", actiontype);
				}

				if (!TextUtils.isEmpty(infoId)) {
					mAttributes.put("infoId", infoId);
				}

				if (!TextUtils.isEmpty(infoTitle)) {
					mAttributes.put("infoTitle", infoTitle);
				}

				if (!TextUtils.isEmpty(infoImgUrl)) {
					mAttributes.put("infoImgUrl", infoImgUrl);
				}

			}

			// With a null bean the entity's event id is left unset, and only base and user
			// attributes are sent.
			if (mGalmevelBean != null) {
				mAnalyticsEntity.setEventId(mGalmevelBean.getTouchId());
			}
			mAnalyticsEntity.setmAttributes(mAttributes);
			AnalyticsEventDispacher.getInstance().postAnalyticsEvent(
					mAnalyticsEntity, mEventCategory, mEventAction);

		}

	}

	/***
	 * 上报一般格式事件,userId需要登录了才传
	 * 
	 * @param mEventCategory
	 * @param mEventAction
	 * @param mEventId
	 */
	public static void postEvent(String mEventCategory, String mEventAction,
			String mEventId) {
		// This is the same reporting switch as in postBeanEvent; when it is off nothing is built
		// or posted.
		boolean count_switch = Boolean.parseBoolean(AppUtils
				.getString(R.string.count_switch));

		if (count_switch) {
			AnalyticsEntity mAnalyticsEntity = new AnalyticsEntity();
			int versionCode = AppUtils.getVersionCode();
			String version = versionCode + "";
			String business = AppUtils
					.getString(R.string.software_publish_id);
			String channel = AppUtils.getString(R.string.default_channel);
			HashMap<String, String> mAttributes = new HashMap<String, String>();
			mAttributes.put("version", version);
			mAttributes.put("business", business);
			mAttributes.put("channel", channel);
			addUserAttributes(mAttributes);

			// The caller's id is set as given, so a null id passes straight through to the entity.
			mAnalyticsEntity.setEventId(mEventId);
			mAnalyticsEntity.setmAttributes(mAttributes);
			AnalyticsEventDispacher.getInstance().postAnalyticsEvent(
					mAnalyticsEntity, mEventCategory, mEventAction);

		}

	}

	/***
	 * 上报一般格式事件,userId需要登录了才传
	 * 
	 * @param mEventCategory
	 * @param mEventAction
	 * @param mEventId
	 * @param attrs
	 */
	public static void postEventWithAttributes(String mEventCategory,
			String mEventAction, String mEventId, HashMap<String, String> attrs) {
		boolean count_switch = Boolean.parseBoolean(AppUtils
				.getString(R.string.count_switch));

		if (count_switch) {
			AnalyticsEntity mAnalyticsEntity = new AnalyticsEntity();
			int versionCode = AppUtils.getVersionCode();
			String version = versionCode + "";
			String business = AppUtils
					.getString(R.string.software_publish_id);
			String channel = AppUtils.getString(R.string.default_channel);
			// The caller's map is used directly, not copied. The base and user keys are written
			// into it and replace any caller entries with the same names, for example a caller
			// "channel" value is overwritten by the resource value.
			HashMap<String, String> mAttributes = attrs;

			// A null map is replaced by a fresh one, so the event is still posted with only the
			// base and user fields.
			if (mAttributes == null) {
				mAttributes = new HashMap<String, String>();
			}

			mAttributes.put("version", version);
			mAttributes.put("business", business);
			mAttributes.put("channel", channel);

			addUserAttributes(mAttributes);

			mAnalyticsEntity.setEventId(mEventId);
			mAnalyticsEntity.setmAttributes(mAttributes);
			AnalyticsEventDispacher.getInstance().postAnalyticsEvent(
					mAnalyticsEntity, mEventCategory, mEventAction);

		}

	}

	/**
	 * Reads the user from the global user manager; with no user nothing is added. Otherwise eleven
	 * userinfo_ keys are put, with values taken straight from the getters, and HashMap accepts any
	 * of them being null. Receivers see the key text, not the getter name, so renaming a key
	 * changes the reported field.
	 */
	private static void addUserAttributes(HashMap<String, String> mAttributes) {
		UserInfo userInfo = ApplicationData.globalContext.getUserManager()
				.getUserInfo();

		if (userInfo != null) {
			mAttributes.put("userinfo_username", userInfo.getUsername());
			mAttributes.put("userinfo_sex", userInfo.getSex());
			mAttributes.put("userinfo_birthday", userInfo.getBirthday());
			mAttributes.put("userinfo_level", userInfo.getLevel());
			mAttributes.put("userinfo_points", userInfo.getPoints());
			mAttributes.put("userinfo_nickname", userInfo.getNickname());
			mAttributes.put("userinfo_mobile", userInfo.getMobile());
			mAttributes.put("userinfo_thirdBundling",
					userInfo.getThirdBinding());
			mAttributes.put("userinfo_userHeadicon", userInfo.getHeadPhoto());
			mAttributes.put("userinfo_vipExpiration", userInfo.getVipDate());

			mAttributes.put("userinfo_bookVipDate", userInfo.getBookVipDate());

		}

	}

}
