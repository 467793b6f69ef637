/*
 * Holds process-wide state in static fields. Most of it is mutable session data such as login
 * state, session id, account token, user name, channel and device identifiers, which other code
 * assigns at runtime. The rest is storage paths built once when the class loads from Environment,
 * AppUtils and CommonUtils. Static initializers run top to bottom, so pageDirPath and the
 * directory paths below it rely on appRootName being set above them. Those directory paths are
 * appRootName plus a suffix, not storageRootPath plus a suffix. For example, an appRootName of
 * "root/" gives iconDirPath "root/page/icon/".
 */
package com.miralix.android.common.util;

import android.os.Environment;

/**
 * None of the non-final fields is synchronized or volatile, so each thread reads whatever value
 * was last written.
 */
public class Constants {
	/**
	 * Off unless other code sets it at runtime.
	 */
	public static boolean debugMode = false;
	
	//是否登录
	public static boolean loggedIn = false;	
	
	//aes加密钥匙
	public static String appKey = "";
	
	//当前编码
	public static String charsetName = "utf-8";
	
	//天气地址
	public static String weatherApiUrl = "http://webapi.weather.com.cn/data";
	
	//当前城市码
	public static String cityCode = "";
	
	//会话码
	public static String sessionId = "";
	
	//统计存储路径
	public static String observeDirName = "observe";
	
	//行为统计存储路径
	public static String behaviorDirName = "behavior";
	
	//统一的backgorund名称
	public static String loadingLogoName = "loadinglogo.png";
	
	//账户标识
	public static String accountToken = "";
	
	//用户名
	public static String userName = "";
	
	//版本标识
	public static String versionFlag = "1";
	
	//渠道号
	public static String channelId = "";
	
	//设备标识
	public static String deviceIdentifier = "";
	
	//缓存路径名
	public static String cbcDataName = "cbc_data";
	
	public static String defaultFlag = "1";
	
	// QQ number of the customer service chat (CommonUtils.openQqService); not configured.
	public static final String SERVICE_QQ = "";

	/*路径设置*/
	//cbc文件夹名称
	public static String dataDirName = "cbc_data";
	
	//系统目录默认路径
	public static final String externalStorageRoot = Environment.getExternalStorageDirectory().getPath();
	
	//应用数据目录路径
	public static final String dataDirPath = Environment.getDataDirectory() + "/data/"
			+ AppUtils.getPackageName() + "/files/";
	
	//保存目录名
	public static final String appRootName = CommonUtils.getSavePath();
	
	//存储卡路径名
	public static final String storageRootPath = AppUtils.getStoragePath() + appRootName;
	
	//页面目录路径
	public static final String pageDirPath = appRootName + "page/";
	
	//图标目录路径
	public static final String iconDirPath = pageDirPath + "icon/";
	
	//图像目录路径
	public static final String imageDirPath = pageDirPath + "image/";
	
	//logo目录路径
	public static final String logoDirPath = appRootName + "logo/";
	
	//字体目录路径
	public static final String fontDirPath = appRootName + "font/";
	
	//书目录路径
	public static final String booksDirPath = appRootName + "books/";

}
