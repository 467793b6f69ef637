/*
 * Builds HMAC-SHA256 JWTs with auth0 java-jwt from the current user's profile and holds the latest
 * user and guest tokens in static fields that both web activities read and overwrite. Claims cover
 * uid, nickname, avatar, mobile, a PLATFORM-keyed APP_ID and a two-day expiry. An exception while
 * building or signing yields null.
 */
package com.miralix.android.wmh;

import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.model.UserInfo;

import java.util.Date;

public class WapTokenHelper {

	public static boolean enabled = true;
	public static String userToken;
	public static String guestToken;
	private static final String APP_ID = "";
	private static final String APP_KEY = "";
	private static final String PLATFORM = "appKey";


	public static String buildToken(){
		UserInfo userInfo = ApplicationData.globalContext.getUserManager().getUserInfo();
		// 2*24*60*60*1000 = 172,800,000 ms, which fits in an int, so expiry is 48 hours from now.
		long expireTime = 2*24*60*60*1000 + System.currentTimeMillis();
		Date expire = new Date(expireTime);
		String token = null ;
		com.auth0.jwt.algorithms.Algorithm signer = null ;
		try {
			signer = com.auth0.jwt.algorithms.Algorithm.HMAC256(APP_KEY);
			token = WapTokenProvider.getTokenProvider()
					.withClaim(PLATFORM,APP_ID)
					.withClaim("uid", userInfo.getUsername())
					.withClaim("nickname", resolveNickname(userInfo)).withClaim("avatar", userInfo.getHeadPhoto()).withClaim("mobile", userInfo.getMobile())
					.withExpiresAt(expire)
					.sign(signer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return token ;
	}
	private static String resolveNickname(UserInfo userInfo) {
		String nickname =userInfo.getNickname();
		// Falls back to the mobile number when nickname is null or empty, and to the default
		// string, ":" and the username when mobile is also empty.
		if (nickname == null || nickname.length() == 0) {
			nickname = userInfo.getMobile();
			if (nickname == null || nickname.length() == 0) {
				String nickNameDefault = ApplicationData.globalContext.getString(R.string.nicknamedefault_wy);
				nickname = nickNameDefault + ":" + userInfo.getUsername();
			}else{
				nickname = nickname.replaceAll("", "$1****$2");
			}
		}
		return nickname;
	}


}
