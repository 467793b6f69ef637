/*
 * Application fields; Analytics.getAppInfo fills appName, appVersion and galmevelUserId, leaving
 * the rest at defaults.
 */
package galmevel.connect;

class AppInfo {
	public String appName; // 程序名称
	public String appVersion; // 程序版本号
	public String currAudioUrl;
	public String galmevelUserName;
	public int cmsDeviceType; // cms主机分配的手机类型
	public int galmevelUserCredit = 0;
	public int galmevelUserId = -1;
	public boolean isPlaying = false;
}
