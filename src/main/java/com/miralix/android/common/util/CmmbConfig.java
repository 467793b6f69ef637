/*
 * Gathers live-broadcast settings. Some come from app resources through
 * ApplicationData.globalContext or AppUtils.getString. Others are values stored in preferences
 * through PreferenceUtil under fixed keys. The live detail path is written by either save method
 * and read both by getLiveDetailUrl and by getVipPayUrl.
 */
package com.miralix.android.common.util;

import android.content.Context;

import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;

public class CmmbConfig {
	
	//初始默认的播放器是否可以播放
	public static boolean liveReady = false;
	//获取cmmb盒子的ip地址
	public static String getCmmbHostAddress(){
        return AppUtils.getString(R.string.config_cmmb_host_address);
    }
	//获取cmmb直播首页的ip地址
	public static String getCmmbHomePageAddress(){
        return AppUtils.getString(R.string.config_cmmb_host_home_page_address);
    }
	
	//存放免费观看的值
	public static void saveFreeWatch(int value) {
		PreferenceUtil.putInt("free_watch", value);
	}
		
	//初始播放器是否准备好
	public static void initCmmbEnabled(Context context) {
		// The flag is read from the global context's resources; the context passed in is not used.
		liveReady = ApplicationData.globalContext.getResources().getBoolean(R.bool.config_enable_cmmb_box);
	}
	
	//存放直播详情地址
	public static void saveLiveDetailUrl(String url) {
		PreferenceUtil.putString("live_Detail_Url", url);
	}
	
	//存放直播详情地址
	public static void saveLiveDetailUrlAlt(String url) {
		// Writes the same "live_Detail_Url" key as saveLiveDetailUrl, so whichever runs last wins.
		PreferenceUtil.putString("live_Detail_Url", url);
	}	
	
	//获取直播详情地址
	public static String getLiveDetailUrl() {
		// Returns an empty string when no path has been saved.
		return PreferenceUtil.getString("live_Detail_Url", "");
	}
	
	//存放分享的地址
	public static void saveShareAppUrl(String url){
		PreferenceUtil.putString("share_app_Url", url);
	}
	//获取分享的地址
	public static String getShareAppUrl(){
		return PreferenceUtil.getString("share_app_Url", "");
	}
	
	//存放是否显示电影
	public static void saveShowMovie(boolean isShow){
		PreferenceUtil.putBoolean("is_show_movie", isShow);
	}
	//是否显示电影
	public static boolean isShowMovie(){
		// Defaults to false until saveShowMovie has stored a value.
		return PreferenceUtil.getBoolean("is_show_movie", false);
	}
	//直播是否自动切台
	public static boolean isAutoChangeChannel(){
		return ApplicationData.globalContext.getResources().getBoolean(R.bool.config_auto_change_channel);
	}
	//直播点击自动连接wifi
	public static boolean isShortcutWifi(){
		return ApplicationData.globalContext.getResources().getBoolean(R.bool.shortcut_wifi);
	}
	
	//如果直播详情地址不为空则返回直缴费地址	
    public static String getVipPayUrl(){
    	// Same preference key that both save methods write.
    	String payUrl = PreferenceUtil.getString("live_Detail_Url", "");
    	if(!AppUtils.isEmpty(payUrl)){
    	   // The stored value is appended to the server address. For example, a saved "/live/1"
    	   // gives AppUtils.getAddress() + "/live/1".
    	   return AppUtils.getAddress()+payUrl;
        }else{
           // With no saved path, the fixed "/android/pay/vip" path is used instead.
           return AppUtils.getAddress()+"/android/pay/vip";
        }
    }
	
}
