/*
 * Dispatches the app's custom "miralix:" URLs, usually intercepted from web pages, to native
 * actions. A single static method tests the URL against a chain of prefixes; the first match wins,
 * so tests that share a prefix are ordered with care. Fields after the scheme are separated by
 * '|'. Each branch then does one of these: starts an activity, runs a payment, life or re-login
 * request, or hands a value back through the caller's callback. Shared state is read and written
 * through ApplicationData: the session flag, which a successful re-login sets, and the current cp
 * code used for playback.
 */
package com.miralix.android.view.browser;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.miralix.android.book.BookMainBrowserActivity;
import com.miralix.android.book.view.BookCatalogActivity;
import com.miralix.android.book.view.BookMonthlyPrivilegesActivity;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CmmbConfig;
import com.miralix.android.common.util.PlaybackUtils;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.model.LifeParterInfo;
import com.miralix.android.model.ObjectPair;
import com.miralix.android.request.AccountRequest;
import com.miralix.android.request.AlipayPaymentTask;
import com.miralix.android.request.BalancePayment;
import com.miralix.android.request.BcPayTask;
import com.miralix.android.request.LifeTask;
import com.miralix.android.request.LogUploadTask;
import com.miralix.android.request.ResponseCallback;
import com.miralix.android.request.WeChatPayTask;
import com.miralix.android.login.model.UserInfo2;
import com.miralix.android.view.coupon.change.data.PaymentStore;
import com.miralix.android.view.mainpage.MiraLixMainActivity;
import com.miralix.android.view.mainpage.HomeActivity;
import com.miralix.android.view.mainpage.homepager.news.NewsBottomShareDialog;
import com.miralix.android.view.mainpage.mine.book.BookShelfActivity;
import com.miralix.android.view.mainpage.user.login.LoginActivity;
import com.miralix.android.view.personalcenter.MyVideoActivity;
import com.miralix.android.view.personalcenter.PhoneCodeSendActivity;
import com.miralix.android.view.personalcenter.PurchaseRecordActivity;
import com.miralix.android.view.personalcenter.ShortCutWiFiActivity;
import com.miralix.android.view.personalcenter.UserInfoActivity;
import com.miralix.android.view.personalcenter.UserSettingActivity;
import com.miralix.tvgeek.business.guidepager.MultiTabActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stateless holder for the URL dispatch routine; all work happens in the static method.
 */
public class UrlSchemeHandler {
	/**
	 * Returns false when no prefix matches or a branch's field check fails, but some handled
	 * branches (bcpay, finish, shortcut_wifi on non-matching config) also return false, so callers
	 * must not read false as "unknown URL" alone.
	 */
	public static boolean handleUrl(final Activity activity,String url,CallBackInterface callback){
		// Indexes of the first two '|' separators, shared by most branches; with no '|' both are
		// -1, because indexOf from index 0 also finds nothing.
		int point1=url.indexOf("|");
		int point2=url.indexOf("|", point1+1);
		// Reloads config, options and user cache only when the network state reports progress and
		// the host is the main activity; otherwise the callback receives null so the caller can
		// react.
		if(url.startsWith("miralix:flushPage")){//for刷新提示框按钮
			if(AppUtils.getNetworkState().getShowProgress() && activity instanceof MiraLixMainActivity){
				CommonUtils.logDebug("isSpecialLabel", "MiraLixMainActivity activeNetwork is connected");
				CommonUtils.refreshGalmevelConfig();//重新读取dopool
				CommonUtils.applyOption(true);
				CommonUtils.initUserAndCache();
				return true;
			}else{
				CommonUtils.logDebug("isSpecialLabel", "MiraLixMainActivity activeNetwork is not connected");
				callback.callBack(null);
			}
			return true;
		}else if(url.startsWith("miralix:myself")){//个人中心
			// Expects "miralix:myself|space", "|settings" or "|video" to choose the target screen.
			if(point1!=-1){
				String nextString=url.substring(point1+1);
				Intent intent=new Intent();
				if("space".equals(nextString)){//空间
					intent.setClass(activity, UserInfoActivity.class);
				}else if("settings".equals(nextString)){//设置
					intent.setClass(activity, UserSettingActivity.class);
				}else if("video".equals(nextString)){//我的视频库
					intent.setClass(activity, MyVideoActivity.class);
				}
				activity.startActivity(intent);
				return true;
			}
		}else if(url.startsWith("miralix:life")){//生活
			// Format "miralix:life|type|name"; for "miralix:life|3|abc" the type is "3" and the
			// URL-decoded name is "abc".
			if(point1!=-1&&point2!=-1){
				String type=url.substring(point1+1,point2);
				String name = null;
				try {
					name = URLDecoder.decode(url.substring(point2+1), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				// Copied into a final local so the anonymous callback below can capture it; name
				// stays null if decoding throws.
				final String finalName = name;
				LifeTask lifeTask = new LifeTask(activity,type);
				lifeTask.setCallBack(new ResponseCallback() {
					
					@Override
					public void callBack(Object o) {
						// Several partners open a chooser dialog, exactly one opens directly, and
						// a null or empty result does nothing.
						if(o != null){
							List<LifeParterInfo> list = (List<LifeParterInfo>) o;
							if(list.size() > 1){
								PlaybackUtils.showLifeParterDialog(activity, list,finalName,callback);
							}else if(!list.isEmpty()){
								LifeParterInfo first = list.get(0);
								PlaybackUtils.openLifeParter(activity, first,callback);
							}
						}
					}
				});
				return true;
			}
		}else if(url.startsWith("miralix:iframeUrl")){//web页面
			
			// Passes everything after the first '|' to the caller; with no '|' point1 is -1 and
			// the whole URL is passed.
			callback.callBack(url.substring(point1+1));
			
			return true;
		}else if(url.startsWith("miralix:advert")){//来自推荐列表广告
			// Logs the advert view with title and content id split from the target URL, then hands
			// that URL to the callback; this branch has no return, so it ends at the final return
			// false.
			String nextUrl=url.substring(point1+1);
			ObjectPair<String, String> titleAndContentId = CommonUtils.splitTitleFromUrl(nextUrl);
			new LogUploadTask().uploadLog("advertise","", titleAndContentId.getObject2(),"",titleAndContentId.getObject1());
			
			callback.callBack(nextUrl);
		} else if(url.startsWith("miralix:partner")){//开启三方网址
			// Format "package|class|alternateUrl[|webUrl]"; point4 stays -1 when the fourth field
			// is absent, leaving webUrl null.
			if(url.startsWith("miralix:partner_doumi")){
				int point3=url.indexOf("|", point2+1);
				int point4=-1;
				if(point3!=-1){
					 point4=url.indexOf("|", point3+1);
				}
				String packageName=url.substring(point1+1,point2);
				String className=url.substring(point2+1,point3);
				String webUrlAlternate=null;
				String webUrl=null;
				if(point4==-1){
					webUrlAlternate=url.substring(point3+1);
				}else{
					webUrlAlternate=url.substring(point3+1,point4);
					webUrl=url.substring(point4+1);
				}
				
				// The named component is launched only when it belongs to another, installed app;
				// otherwise the alternate URL opens in a web page.
				if(!packageName.equals(activity.getPackageName()) && CommonUtils.isAppInstalled(activity, packageName)){
					ComponentName componetName=new ComponentName(packageName, className);
					Intent intent = new Intent();
					intent.setComponent(componetName);
					// A web URL, when given, is passed as the "url" extra with pull refresh off
					// and no history entry.
					if(webUrl != null){
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						intent.putExtra("ENABLE_PULL_REFRESH", false);
						intent.putExtra("url", webUrl);
					}
					activity.startActivity(intent);
				}else{
					PlaybackUtils.openWebPage(activity, webUrlAlternate);
				}
			}if(url.startsWith("miralix:partner_zybook")){
				int point3=url.indexOf("|", point2+1);
				int point4=url.indexOf("|", point3+1);
				
				String packageName=url.substring(point1+1,point2);
				String className=url.substring(point2+1,point3);
				String webUrl=url.substring(point3+1,point4);
				String webUrlAlternate= url.substring(point4+1);
				
				// Each candidate package is paired with the same class name so the installed-app
				// lookup can try them all.
				String[] packages=packageName.split("#");
				List<ObjectPair<String,String>> paks = new ArrayList<ObjectPair<String,String>>();
				for(String pack:packages){
					paks.add(new ObjectPair<String,String>(pack,className));
				}
				
				// A non-null pair gives the component to launch with webUrl as its data; null
				// falls back to the alternate URL in a web page.
				ObjectPair<String,String> activityPair = CommonUtils.findInstalledApp(activity, paks);
				if(activityPair != null){
					Intent intent = new Intent();  
					ComponentName cn = new ComponentName(activityPair.getObject1(),activityPair.getObject2());
					intent.setComponent(cn);  
					intent.setData(Uri.parse(webUrl));  
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				    activity.startActivity(intent);
				    return true;
				}else{
					PlaybackUtils.openWebPage(activity, webUrlAlternate);
				}
			}
			return true;
		}else if(url.startsWith("miralix:videoDetails")){//视频列表
			// Resets the global cp code to 0 before playing, and passes the whole URL rather than
			// a parsed id.
			if(point1!=-1){
				ApplicationData.globalContext.currentCpCode = 0;
				PlaybackUtils.playSeriesVideo(activity,url,ApplicationData.globalContext.currentCpCode,callback);
				return true;
			}
		}else if(url.startsWith("miralix:downloadSerial")){//视频列表，无用
		}else if(url.startsWith("miralix:specialBrowser")){//万能连接(在内置浏览器打开)
			// Format "miralix:specialBrowser|special|browserUrl"; both values are bundled under
			// the activity's class name as the extra key.
			if(point1!=-1&&point2!=-1){
				String nurl=url.substring(point1+1,point2);
				String burl=url.substring(point2+1);
				Intent intent = new Intent(activity, MainBrowserActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("special_for_browser", nurl);
				bundle.putString(MainBrowserActivity.urlKey,burl);
				intent.putExtra(MainBrowserActivity.class.getName(), bundle);
				activity.startActivity(intent);
				return true;
			}
		}else if(url.startsWith("miralix:appDownload")){//调用浏览器下载
			PlaybackUtils.openWebPage(activity, url.substring(point1+1));
			return true;
		}else if(url.startsWith("miralix:session_invalid")){
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent);
			return true;
		}else if (url.startsWith("miralix:cbcpay")) {//购买视频
			
			try
			{
			    // Fields after the scheme in order: payType, videoId, videoMoney, resultPath,
			    // videoType, then optional couponRecordId, userMoney and originalAmount; fewer
			    // than five fields throw inside this try and are only logged.
			    String[] split = url.substring(point1+1).split("\\|");
			    
			    String videoId = "";
			    String payType = "";
			    String couponRecordId = "0";
			    String videoMoney = "";
			    String repayResultUrl = "";
			    String videoType = "";
			    String userMoney = "0";
			    String originalAmount = "0";
			    
			    payType = split[0];
			    videoId = split[1];
			    videoMoney = split[2];
			    repayResultUrl = split[3];
			    videoType = split[4];
			    
			    
			    // A sixth field sets only the coupon id; userMoney and originalAmount are read
			    // only when all eight fields exist, so seven fields leave both at "0".
			    if(split.length > 5){
			    	couponRecordId = split[5];
			    }
			    
			    
			    if(split.length > 7){
			    	userMoney = split[6];
			    	originalAmount = split[7];
			    }
			    // The result path is made absolute with the app address; for
			    // "miralix:cbcpay|2|v1|9.9|/r?x=1|3" it becomes address + "/r?x=1&vip=true", with
			    // coupon "0".
			    repayResultUrl = AppUtils.getAddress() + repayResultUrl;
			    
			    if(!TextUtils.isEmpty(videoType) && "3".equals(videoType))
			    {
			      repayResultUrl = repayResultUrl + "&vip=true";
			    }
			    
			    if(!TextUtils.isEmpty(videoType) && "6".equals(videoType))
			    {
			      repayResultUrl = repayResultUrl + "&vip=true";
			    }
			    
			    
			    
			    
			    // Users without a mobile number are sent to phone verification with every payment
			    // field forwarded, and no payment starts here.
			    if (TextUtils.isEmpty(ApplicationData.globalContext.getUserManager().getUserInfo().getMobile()))
			    {
			      Intent intent = new Intent(activity, PhoneCodeSendActivity.class);
			      intent.putExtra("isPaymentAction", true);
			      intent.putExtra("videoId", videoId);
			      intent.putExtra("videoMoney", videoMoney);
			      intent.putExtra("payType", payType);
			      intent.putExtra("videoType", videoType);
			      intent.putExtra("payResultUrl", repayResultUrl);
			      intent.putExtra("couponRecordId", couponRecordId);
			      intent.putExtra("userMoney", userMoney);
			      intent.putExtra("originalAmount", originalAmount);
			      activity.startActivity(intent);
			      return true;
			    }
			    
			    CallBackInterface callBackInterface = null;
			    // Only video types "4", "5" and "6" get a completion callback, which sets
			    // BaseActivity.isRunning when the host is a BaseActivity; other types pass null.
			    if("5".equals(videoType) || "6".equals(videoType) || "4".equals(videoType))
			    {
			      callBackInterface = new CallBackInterface() {
					
					@Override
					public Object callBack(Object result) {
						if(activity instanceof BaseActivity)
						{
							BaseActivity.isRunning = true;
						}
						return null;
					}
				};
			    }
			    
			    // Payment type and video id are stored before any payment task starts.
			    PaymentStore.setPayInfo(activity,payType,videoId);
			    
			    
			    // payType selects the payment class: "1" balance, then "2", "3" and "4" each map
			    // to their own task; any other value starts nothing and still returns true.
			    if("1".equals(payType)){
			      
			      new BalancePayment(activity,callBackInterface).pay(videoMoney, videoId,videoType,repayResultUrl,couponRecordId,userMoney, originalAmount);
			      return true;
			    }else if("2".equals(payType)){
			      
			      new AlipayPaymentTask(activity,repayResultUrl,callBackInterface).submitPayment(videoMoney, videoId,videoType,couponRecordId,userMoney, originalAmount);
			      return true;
			    }else if ("3".equals(payType))
			    {
			      new WeChatPayTask(activity,repayResultUrl,callBackInterface).startPay(videoMoney, videoId,videoType,couponRecordId,userMoney, originalAmount);
			    }else if ("4".equals(payType)){
			      new BcPayTask(activity,repayResultUrl,callBackInterface).startPay(videoMoney, videoId,videoType,couponRecordId,userMoney, originalAmount);
			    }
			  }
			  catch (Exception e)
			  {
			    // Exceptions from short input or a payment task are logged with their message and
			    // the branch still returns true.
			    Log.e("TAG", "支付异常-" + e.getMessage());
			  }
			return true;
		}else if (url.startsWith("miralix:bcpay")) {//网页到网页支付成功
			
			  // Text after the first '#' is appended to the app address; with no '#' the index is
			  // -1 and the whole URL is appended.
			  int pointLine = url.indexOf("#");
			  String nUrl = url.substring(pointLine + 1);
			  Intent uIntent = new Intent();
			  Bundle bundle = new Bundle();
			  bundle.putString(MainBrowserActivity.urlKey, AppUtils.getAddress() + nUrl);
			  uIntent.putExtra(MainBrowserActivity.class.getName(), bundle);
			  // CLEAR_TOP asks Android to reuse an existing browser activity in the stack instead
			  // of stacking a new copy.
			  uIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			  uIntent.setClass(activity, MainBrowserActivity.class);
			  activity.startActivity(uIntent);
			  // Returns false even though a browser page has been opened.
			  return false;
		} else if(url.startsWith("miralix:purchase")) {//购买记录
			Intent intent = new Intent(activity, PurchaseRecordActivity.class);
			activity.startActivity(intent);
			return true;
		} else if(url.startsWith("miralix:child_tab")) {//首页二级标签
			if(point1!=-1){
				String index = url.substring(point1+1);
				
				// Uses the static HomeActivity instance; a non-numeric index makes Integer.valueOf
				// throw NumberFormatException.
				HomeActivity.instance.dispatchChildTab(Integer.valueOf(index));
			}
			return true;
		}else if(url.startsWith("miralix:cmmbVideo")){//播放官方直播频道
			PlaybackUtils.playLiveChannel(activity, url);
			return true;
		} else if(url.startsWith("miralix:shortcut_wifi")){//极简版，WIFI收看设置界面
			// The WiFi settings screen opens only under the shortcut-WiFi config; otherwise the
			// URL is reported as not handled.
			if(CmmbConfig.isShortcutWifi()){
				Intent intent = new Intent(activity,ShortCutWiFiActivity.class);
				activity.startActivity(intent);
			}else{//不是投屏app,返回false
				return false;
			}
			return true;
		}else if(url.startsWith("miralix:newWindows")){//新开窗口
			String nUrl="";
			// Without a '|' the address is not prepended, so only the suffix below reaches the
			// browser.
			if(point1!=-1){
				nUrl=AppUtils.getAddress()+url.substring(point1+1);
			}
			
			Intent uIntent=new Intent(activity, MainBrowserActivity.class);
			Bundle bundle=new Bundle();
			// The "$cbc_android" suffix is appended to every URL opened this way.
			bundle.putString(MainBrowserActivity.urlKey, nUrl+"$cbc_android");
			uIntent.putExtra(MainBrowserActivity.class.getName(), bundle);
			activity.startActivity(uIntent);
			return true;
		}else if(url.startsWith("miralix:activityToUrl")){//关闭页面指定跳转 web登录成功
			if(point1!=-1){
				String nUrl="";
				boolean isFinish=false;
				// Format "path" or "path|finish"; for "miralix:activityToUrl|/home|true" the
				// browser loads address + "/home" and the current activity is then finished.
				if(point2==-1){
					nUrl=url.substring(point1+1);
				}else{
					nUrl=url.substring(point1+1,point2);
					isFinish=Boolean.parseBoolean(url.substring(point2+1));
				}
				if(!AppUtils.isEmpty(nUrl)){
					nUrl=AppUtils.getAddress()+nUrl;
					// An existing browser instance is reused through openUrl; a new one is started
					// only when none exists.
					if(MainBrowserActivity.getInstance()==null){
						Intent uIntent=new Intent();
						Bundle bundle=new Bundle();
						bundle.putString(MainBrowserActivity.urlKey, nUrl);
						uIntent.putExtra(MainBrowserActivity.class.getName(), bundle);
						uIntent.setClass(activity, MainBrowserActivity.class);
						activity.startActivity(uIntent);
					}else{
						MainBrowserActivity.getInstance().openUrl(nUrl);
					}
				}
				// Finishing runs even when the path was empty and nothing was opened.
				if(isFinish)activity.finish();
			}
			return true;
		}else if(url.startsWith("miralix:bookDetails")){//小说点击某一个类目
			if(point1!=-1&&point2!=-1){
				// Format "cateId|path"; the category id is passed as the detail key and the path
				// is made absolute.
				String cateId=url.substring(point1+1,point2);
				String urlStr=AppUtils.getAddress()+url.substring(point2+1);
				Intent mIntent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putString(BookMainBrowserActivity.URL_KEY, urlStr);
				bundle.putString(BookMainBrowserActivity.IS_DETAIL_KEY, cateId);
				bundle.putInt(BookMainBrowserActivity.RT_BTN_MODE_KEY, 2);
				mIntent.putExtra(BookMainBrowserActivity.class.getName(), bundle);
				mIntent.setClass(activity, BookMainBrowserActivity.class);
				activity.startActivity(mIntent);
				return true;
			}
		}else if(url.startsWith("miralix:bookDirectory")){//小说类目
			if(point1!=-1){
				String bookId=url.substring(point1+1);
				// With an invalid session a re-login runs first, and the catalog opens only from
				// its callback; the method returns true before that result arrives.
				if(!ApplicationData.isSessionValid){//需要登录
					new AccountRequest().reLogin(new ResponseCallback() {
						@Override
						public void callBack(Object obj) {
							// Re-login success is a non-null true result; anything else, null
							// included, opens the login screen.
							if(obj!=null&&(Boolean)obj){ //重新登录成功，可以进行后续操作
								ApplicationData.isSessionValid = true;
								Intent mIntent = new Intent();
								
								mIntent.putExtra("catalog_book_id", bookId);
								mIntent.putExtra("catalog_is_online",true);
								mIntent.setClass(activity, BookCatalogActivity.class);
								activity.startActivity(mIntent);
							}else{//重新登录失败，跳转登录界面
								LoginActivity.launch();
							}
						}
					});
					return true;
				}else{
					Intent mIntent = new Intent();
					
					mIntent.putExtra("catalog_book_id", bookId);
					mIntent.putExtra("catalog_is_online",true);
					mIntent.setClass(activity, BookCatalogActivity.class);
					activity.startActivity(mIntent);
				}
				
				
				
				return true;
			}
			return false;
		}else if(url.startsWith("miralix:myApps")){//我的应用
			if(point1!=-1&&point2!=-1){
				// Format "package|class|websiteUrl"; an installed package launches the component,
				// otherwise the website opens.
				int point3=url.indexOf("|", point2+1);
				String packageName=url.substring(point1+1,point2);
				String className=url.substring(point2+1,point3);
				String websiteUrl=url.substring(point3+1);
				if(AppUtils.isPackageInstalled(packageName)){
					Intent intent=new Intent();
					intent.setComponent(new ComponentName(packageName, className));
					activity.startActivity(intent);
					return true;
				}else{
					PlaybackUtils.openWebPage(activity, websiteUrl);
					return true;
				}
			}
		}
		else if(url.startsWith("miralix:iqiyiVideo")){//爱奇艺视频播放
			CommonUtils.stopFloatingWindowService(activity);
			PlaybackUtils.openIqiyiVideo(activity, url.substring(point1+1),1);
			return true;
		}else if (url.startsWith("miralix:mgtvVideo")) {//芒果tv视频播放
			CommonUtils.stopFloatingWindowService(activity);
			PlaybackUtils.openIqiyiVideo(activity, url.substring(point1+1),2);
			return true;
		}else if(url.startsWith("miralix:wasuVideo")){//华数视频播放
			if(point1!=-1&&point2!=-1){
				CommonUtils.stopFloatingWindowService(activity);
				String contentID=url.substring(point1+1,point2);
				String cpc=url.substring(point2+1);
				// The cp code is parsed from the URL and stored globally before playback reads it;
				// a non-numeric value throws NumberFormatException.
				ApplicationData.globalContext.currentCpCode = Integer.valueOf(cpc);
				PlaybackUtils.playSeriesVideo(activity, contentID,ApplicationData.globalContext.currentCpCode,callback);
				return true;
			}
			return false;
		}else if(url.startsWith("miralix:go_cinema")){//电影icon,跳转极简影院或普通影院
			// Same re-login gate as the book branches: the cinema screen, tab index 1, opens only
			// after a successful re-login, or at once when the session is valid.
			if(!ApplicationData.isSessionValid){//需要登录
				new AccountRequest().reLogin(new ResponseCallback() {
					@Override
					public void callBack(Object obj) {
						if(obj!=null&&(Boolean)obj){ //重新登录成功，可以进行后续操作
							ApplicationData.isSessionValid = true;
							if(CmmbConfig.isShowMovie()){
								MultiTabActivity.startMultiTabActivity(activity, 1);
							}else{
								AppUtils.showGlobalToast("努力开发中...", true);
							}
						}else{//重新登录失败，跳转登录界面
							LoginActivity.launch();
						}
					}
				});
				return true;
			}
			// If the movie feature is switched off in config, a toast is shown instead.
			if(CmmbConfig.isShowMovie()){
				MultiTabActivity.startMultiTabActivity(activity, 1);
			}else{
				AppUtils.showGlobalToast("努力开发中...", true);
			}
			return true;
		} else if(url.startsWith("miralix:finish")){
			// Asks the caller to close its pop-up browser, but reports false.
			callback.callBack("close_popBrower");
			return false;
		}else if(url.equals("miralix")){//not match提示
			CommonUtils.logError("未识别标签:"+url);
			return true;
		}else if(url.startsWith("miralix:toBookStore")){//跳转首页书城tab
			Intent mIntent = new Intent();
			mIntent.setClass(activity, BookShelfActivity.class);
			mIntent.putExtra("bsa_tab_index", 1);
			activity.startActivity(mIntent);
			return true;
		}else if(url.startsWith("miralix:bookVipPack")){//小包月
			// Monthly privileges open after a re-login when the session is invalid, and the
			// analytics event is sent only on that path.
			if(!ApplicationData.isSessionValid){//需要登录
				new AccountRequest().reLogin(new ResponseCallback() {
					@Override
					public void callBack(Object obj) {
						if(obj!=null&&(Boolean)obj){ //重新登录成功，可以进行后续操作
							ApplicationData.isSessionValid = true;
							Intent mIntent = new Intent();
							mIntent.setClass(activity, BookMonthlyPrivilegesActivity.class);
							activity.startActivity(mIntent);//跳转到包月界面
							AnalyticsUtil.postEvent("analytics_event", BookShelfActivity.class.getName(), "EVENT_READ_MONTHLY_PAY");
						}else{//重新登录失败，跳转登录界面
							LoginActivity.launch();
						}
					}
				});
				return true;
			}
			
			Intent mIntent = new Intent();
			mIntent.setClass(activity, BookMonthlyPrivilegesActivity.class);
			activity.startActivity(mIntent);//跳转到包月界面
			return true;
		}else if(url.startsWith("miralix:bookIncludeSearch")){//小说--更多，跳转到包含搜索的类目界面
			if(point1!=-1){
				// Format "miralix:bookIncludeSearch|path"; the book browser opens with button mode
				// 1 instead of the detail branch's 2.
				String urlStr=AppUtils.getAddress()+url.substring(point1+1);
				Intent mIntent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putString(BookMainBrowserActivity.URL_KEY, urlStr);
				bundle.putInt(BookMainBrowserActivity.RT_BTN_MODE_KEY, 1);
				mIntent.putExtra(BookMainBrowserActivity.class.getName(), bundle);
				mIntent.setClass(activity, BookMainBrowserActivity.class);
				activity.startActivity(mIntent);
				return true;
			}
			return false;
		}else if(url.startsWith("miralix:bookPayFinish")){//小说支付结果页面--完成
			// Sends the same close request as the finish branch but returns true.
			callback.callBack("close_popBrower");
			return true;
		}else if(url.startsWith("miralix:share")){//分享视频
			// Share details are parsed from the whole URL and shown in the bottom share dialog.
			UserInfo2 shareInfo = CommonUtils.parseDownloadInfo(url);
			new NewsBottomShareDialog(activity, shareInfo).show();
			return true;
		}else if(url.startsWith("miralix:controller")){//跳转顶部控制器
			Intent mIntent = new Intent();
			mIntent.setClass(activity, MultiTabActivity.class);
			activity.startActivity(mIntent);
			return true;
		} 
		
		// Reached when no prefix matched, when a branch's '|' checks failed, or after the advert
		// branch.
		return false;
	}

}
