/*
 * Hosts one tab's web page in a pull-to-refresh web view and picks what it loads: the tab URL, a
 * URL filtered by the categories chosen in a drop-down, or a bundled network-error page. onCreate
 * reads the tab id, path and URL from the arguments; onCreateView builds the views, the optional
 * category menu, the scroll handling, the web view clients and the script bridge, then loads the
 * page and refreshes it if the stored tab record asks for that. refreshFromNetwork and refreshPage
 * write the tab record (path, URL, flush flag, last flush time) before reloading. A Handler runs
 * three asynchronous weather requests in a chain, each callback posting the next step, and caches
 * the results in shared preferences. The refreshing flag set by loadPage decides whether the
 * activity's progress bar is shown and then faded out.
 */
package com.miralix.android.book;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.callback.RequestHeaders;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.util.Constants;
import com.miralix.android.common.util.JsonUtil;
import com.miralix.android.common.util.WeatherApi;
import com.miralix.android.common.util.WeatherCodes;
import com.miralix.android.common.database.CateGoryDAO;
import com.miralix.android.common.database.TabInfoDAO;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.model.CateGoryInfo;
import com.miralix.android.model.GalmevelBean;
import com.miralix.android.model.ObjectPair;
import com.miralix.android.model.TabInfo;
import com.miralix.android.model.WeatherDetailInfo;
import com.miralix.android.view.browser.BrowserActionListener;
import com.miralix.android.view.browser.CHNativeInterface;
import com.miralix.android.view.browser.MiraLixWebView;
import com.miralix.android.view.browser.ObservableScrollWebView;
import com.miralix.android.view.browser.UrlSchemeHandler;
import com.miralix.android.view.mainpage.HomeTabController;
import com.miralix.android.view.widget.MiralixHorizontalScrollView;
import com.miralix.android.view.widget.DropDownMenu;
import com.miralix.android.view.widget.HorizontalTextAdapter;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
// 浏览器fragment
public class BookBrowserFragment extends Fragment {
	/**
	 * Page scripts reach the bridge object registered in setupWebView as a global JavaScript
	 * object with this name.
	 */
	private final String jsInterfaceName = "CbcNative";
	private View rootView;
	private MiraLixWebView webView;
	private String categoryUrl;
	/**
	 * refreshPage first holds a start time here, then replaces it with elapsed whole seconds.
	 */
	private long loadStartTime;
	/**
	 * A 200 ms fade whose end hides the activity's progress bar; it is started only when a load
	 * begun with fullSync finishes or fails.
	 */
	private AlphaAnimation fadeOutAnimation;
	// 该fragment绑定的webview加载的页面ID
	private int tabId = 0;
	private String tabPath = "";
	// 刷新时借助该url来加载对应的页面
	private String tabUrl = "";
	/**
	 * True while a load started with fullSync is running; onPageStarted shows the progress bar and
	 * onPageFinished or onReceivedError fade it out only when this is set, then clear it.
	 */
	private boolean refreshing = false;
	private static boolean sPending;
	/**
	 * Set by refreshFromNetwork so that flushIfStale does not refresh this instance a second time,
	 * even if the stored flush flag is set again.
	 */
	private boolean flushed = false;
	/**
	 * Category-filtered URL; loadPage uses tabUrl whenever this is null or empty.
	 */
	private String currentUrl;
	private BookMainActivity mainActivity;

	private String categoryId;
	private boolean hasCategory;
	private RelativeLayout weatherLayout;
	private TextView weatherLocationView;
	private TextView weatherTextView;
	private ProgressBar weatherProgressBar;
	private TextView temperatureView;
	private ImageView weatherImageView;
	private TextView pm25View;
	private TextView pm25DetailView;
	private TextView weatherDetailView;
	/**
	 * Writes the request_time value stored with cached weather: year, month, day, hour and minute
	 * as twelve digits with no separators.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault());
	
	/**
	 * Created in onCreate; loadTabInfo, flushIfStale, formatLastFlushTime and refreshPage all read
	 * it, so they must run after onCreate.
	 */
	TabInfoDAO tabInfoDao;
	SharedPreferences.Editor editor;
	
	String temperature;
	String weatherDetail;
	String weatherLocation;
	int weatherImageId;
	String pm25;
	String areaId;
	/**
	 * geoJson and weatherJson outlive each callback so the third weather step can read the city
	 * and the current conditions fetched by the first two.
	 */
	JSONObject weatherJson;
	JSONObject geoJson;
	
	/**
	 * Returns the stored last flush time as relative text for the pull-to-refresh label, or null
	 * when there is no tab record, the time is empty or it cannot be parsed.
	 */
	private String formatLastFlushTime(int tabId) {
		try {
			TabInfo info = tabInfoDao.findById(tabId);
			if (info == null) {
				CommonUtils.logError("id = " + tabId + " is null");
				return null;
			}
			String flushTime = info.getLastFlushTime();
			if (flushTime == null || flushTime.length() == 0) {
				return null;
			}
			// The stored string must match this pattern; anything else raises ParseException and
			// the method returns null.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date curDate = formatter.parse(flushTime);
			return AppUtils.formatTimeAgo(curDate.getTime(),
					AppUtils.getCurrentTimeMillis());
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	// 加载页面，无网络时加载网络异常页面
	private void loadPage(String pagePath, boolean fullSync) {
		// refreshing takes fullSync before the load starts so that onPageStarted, which runs after
		// this, sees the right value. Online, currentUrl wins over tabUrl and is sent with the
		// shared request headers; offline, the bundled error page is loaded. Any exception is
		// printed and swallowed, so the caller never learns of a failed load.
		try {
			refreshing = fullSync;
			boolean isNetInfoConnected = AppUtils.getNetworkState().isConnected();
            if (isNetInfoConnected) {
				if(AppUtils.isEmpty(currentUrl)){
					((ObservableScrollWebView) webView.getRefreshableView()).loadUrl(tabUrl, RequestHeaders.getHeaders());
				}else{
					((ObservableScrollWebView) webView.getRefreshableView()).loadUrl(currentUrl, RequestHeaders.getHeaders());
				}
				
			} else {
				((ObservableScrollWebView) webView.getRefreshableView()).loadUrl(
						"file:///android_asset/pages/network-anomaly.html");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Each case only builds the URL and callback for its step; the single fetch call after the
	 * switch runs it. A what value other than 0, 1 or 2 returns before any fetch. A failure in any
	 * step shows a toast, hides the weather spinner and ends the chain.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String url = "";
			CallBackInterface backInterface = null;
			switch (msg.what) {
			case 0:
				url = (String) msg.obj;
				backInterface = new CallBackInterface() {
					@Override
					public Object callBack(Object returnObject) {
						try {
							// Only status "0" continues the chain; any other status ends it with
							// no toast and leaves the weather spinner as it is.
							geoJson = new JSONObject((String) returnObject);
							String statusString = geoJson.getString("status");
							if ("0".equals(statusString)) {
								areaId = geoJson.getJSONObject("geo").getString("id");
								// The area id is stored under "areaid" and also kept in the field,
								// because steps 1 and 2 build their URLs from the field.
								editor.putString("areaid", areaId);
								editor.commit();
								String requestUrl = WeatherApi.buildUrl(areaId, Constants.observeDirName);
								Message message = new Message();
								message.what = 1;
								message.obj = requestUrl;
								handler.sendMessage(message);
							}
						} catch (Exception e) {
							AppUtils.showGlobalToast("获取天气失败", false);
							weatherProgressBar.setVisibility(View.GONE);
							e.printStackTrace();
						}
						return null;
					}
				};
				break;
			case 1:
				url = (String) msg.obj;
				backInterface = new CallBackInterface() {
					@Override
					public Object callBack(Object returnObject) {
						try {
							weatherJson = new JSONObject((String) returnObject);
							// The weather JSON is kept in the field rather than used here; step 2
							// reads it after its own response arrives.
							String requestUrl = WeatherApi.buildUrl(areaId, Constants.sessionId);
							Message message = new Message();
							message.what = 2;
							message.obj = requestUrl;
							handler.sendMessage(message);
						} catch (Exception e) {
							AppUtils.showGlobalToast("获取天气失败", false);
							weatherProgressBar.setVisibility(View.GONE);
							e.printStackTrace();
						}
						return null;
					}
				};

				break;
			case 2:

				url = (String) msg.obj;
				backInterface = new CallBackInterface() {

					@Override
					public Object callBack(Object returnObject) {
						try {
							// Field l1 of object l becomes the temperature text with a degree sign
							// appended, so "23" shows as "23°".
							temperature = weatherJson.getJSONObject("l").getString("l1")+ "°";
							// The code in l5 is used twice: as the key into WeatherCodes.detailMap
							// and in the drawable name, so code "07" looks up "day07_mini". If the
							// map has no entry, weatherDetail keeps its earlier value.
							WeatherDetailInfo detailInfo = WeatherCodes.detailMap.get(weatherJson.getJSONObject("l").getString("l5"));
							if (detailInfo != null) {
								weatherDetail = detailInfo.getCnDetail();
							}

							weatherLocation = geoJson.getJSONObject("geo").getString("city");
							weatherImageId = CommonUtils.getDrawableResId(mainActivity,"day"+ weatherJson.getJSONObject("l").getString("l5")+ "_mini");
							temperatureView.setText(temperature);
							weatherTextView.setText(weatherDetail);
							weatherLocationView.setText(weatherLocation);
							weatherImageView.setImageResource(weatherImageId);
							weatherProgressBar.setVisibility(View.GONE);
							// Only this step's response carries PM2.5; p1 must parse as an integer
							// for the AQI level, and if it does not, the weather views above are
							// already updated when the catch runs.
							JSONObject pm25Json = new JSONObject((String) returnObject);
							pm25 = pm25Json.getJSONObject("p").getString("p1");
							pm25View.setText(pm25);
							pm25DetailView.setText(CommonUtils.getAqiLevel(Integer.parseInt(pm25)));
							// The cached copy keeps time, temperature, text, city, image id, PM2.5
							// and its level, written together in one commit.
							editor.putString("request_time", dateFormat.format(new Date()));
							editor.putString("weather_temperature", temperature);
							editor.putString("weather", weatherDetail);
							editor.putString("weather_pm", pm25);
							editor.putString("weatherLocation", weatherLocation);
							editor.putInt("weather_image_id", weatherImageId);
							editor.putString("weather_pm_detail", CommonUtils.getAqiLevel(Integer.parseInt(pm25)));
							editor.commit();
							
						} catch (Exception e) {
							AppUtils.showGlobalToast("获取天气失败", false);
							weatherProgressBar.setVisibility(View.GONE);
							e.printStackTrace();
						}

						return null;
					}

				};
				break;
			default:
				return;
			}
			CommonUtils.fetchUrlAsync(url, backInterface);
		}

		
	};
	private List<View> dropDownViews = new ArrayList<View>();
	private DropDownMenu dropDownMenu;
	/**
	 * One slot per category row, sized when the menu is built; null means the row's first item is
	 * selected.
	 */
	private String[] categoryValues;
	/**
	 * A single title, so the drop-down menu gets exactly one tab.
	 */
	private String[] categoryTitles = { AppUtils
			.getString(R.string.default_category_title) };
	private final int positionDefault = 0;
	private final int positionSecond = 1;
	private final int positionThird = 2;

	/**
	 * Joins the non-empty selections and removes the trailing separator: {"a", null, "b"} with ","
	 * gives "a,b," and then "a,b". It returns null when nothing is selected. categoryValues must
	 * already be built; every caller here runs only after the menu exists.
	 */
	private String joinSelectedCategories(String separator) {
		StringBuilder sb = new StringBuilder();
		for (String value : categoryValues) {
			if (value != null && value.length() > 0) {
				sb.append(value);
				sb.append(separator);
			}
		}
		int length = sb.length();
		if (length == 0) {
			return null;
		}
		// Deleting exactly separator.length() characters removes the last separator, which the
		// loop always appends.
		sb.delete((length - separator.length()), length);
		return sb.toString();
	}

	/**
	 * 接收Fragment的参数
	 */
	private void readArguments() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			// Missing keys leave tabId at 0 and the two strings null, which later equals and load
			// calls would not accept.
			tabId = arguments.getInt("id");
			tabPath = arguments.getString("tabPath");
			tabUrl = arguments.getString("tabUrl");
			Log.e("TAG", "tab有人——" + tabUrl);
		}
	}

	/**
	 * hasCategory becomes true only when the stored tab has a non-empty category id; with no
	 * record both category fields keep their defaults.
	 */
	private void loadTabInfo() {
		TabInfo info = tabInfoDao.findById(tabId);
		if (info != null) {
			categoryId = info.getCategoryId();
			if (!AppUtils.isEmpty(categoryId)) {
				hasCategory = true;
				categoryUrl = info.getCategoryUrl();
			} else {
				hasCategory = false;
			}
		}
	}

	/**
	 * The fragment tag is matched against the TabKey names; a tag that matches none, or a null
	 * tag, is treated as video.
	 */
	private HomeTabController.TabKey currentTabType() {
		String tabsKey = getTag();
        for (HomeTabController.TabKey tabKey : HomeTabController.TabKey.values()) {
            if (tabKey.toString().equals(tabsKey)) {
                return tabKey;
            }
        }
		return HomeTabController.TabKey.video;
	}

	public void flushIfStale(boolean fullSync, boolean displayProgress) {

		TabInfo tabInfo = tabInfoDao.findById(tabId);
		if (tabInfo != null) {
			boolean flush = tabInfo.getIsFlushPage();
			// Refreshes only when the stored record asks for it and this instance has not already
			// flushed.
			if (!flushed && flush) {
				refreshFromNetwork(fullSync, displayProgress);
			}
		} else {
			CommonUtils.logError("abId = " + tabId + " is null!!");
		}
	}

	public boolean handleBackPressed() {
		return false;
	}

	/**
	 * Always returns true, so shouldOverrideUrlLoading stops the web view from loading any URL
	 * that reaches here itself.
	 */
	protected boolean handleUrl(final String url) {
		// 埋点
		switch (currentTabType()) {
		case video:
			// 视频
			ApplicationData.behaviorTag = "T1-H1";
			break;
		case space:
			ApplicationData.behaviorTag = "T1-H3";
			break;
		default:
			break;
		}
		// The scheme handler's callback feeds back into this method: a returned URL is handled
		// again unless it ends with close_popBrower, and a null result forces a full refresh with
		// progress.
		boolean handled = UrlSchemeHandler.handleUrl(mainActivity, url,
				new CallBackInterface() {
					@Override
					public Object callBack(Object returnObject) {
						if (returnObject != null) {
							String returnURL = String.valueOf(returnObject);
							// 以close_popBrower结尾时不处理
							if (returnURL.endsWith("close_popBrower")) {

							} else {
								Log.e("TAG", "打开000");
								handleUrl(returnURL);
							}
						} else {
							Log.e("TAG", "打开111");
							refreshFromNetwork(true, true);
						}
						return null;
					}
				});
		if (!handled) {
			String newUrl = url;
			if (url.indexOf("file://") != -1) {
				newUrl = AppUtils.getAddress() + newUrl.substring("file://".length(),
						newUrl.length());
			}
			Log.e("TAG", "打开222");
			mainActivity.openUrl(newUrl, null);
		}
		return true;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BookMainActivity, or this cast throws ClassCastException.
		mainActivity = (BookMainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The DAO is created before the views exist because onCreateView's loadTabInfo and the
		// refresh paths depend on it.
		tabInfoDao = new TabInfoDAO(mainActivity);
		readArguments();
		fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnimation.setDuration(200);
		fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				mainActivity.getPresenter().getProgressBar().setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_brower_fragment_layout,
				container, false);
		webView = (MiraLixWebView) rootView.findViewById(R.id.main_layout_wb);
		loadTabInfo();
		weatherLayout = (RelativeLayout) rootView.findViewById(R.id.weather_rl);
		weatherLocationView = (TextView) rootView.findViewById(R.id.weather_location);
		weatherTextView = (TextView) rootView.findViewById(R.id.weather);
		weatherProgressBar = (ProgressBar) rootView.findViewById(R.id.weather_pb);
		temperatureView = (TextView) rootView.findViewById(R.id.weather_temperature);
		weatherImageView = (ImageView) rootView.findViewById(R.id.weather_image);
		pm25View = (TextView) rootView.findViewById(R.id.weather_pm2_5);
		pm25DetailView = (TextView) rootView.findViewById(R.id.weather_pm2_5_detail);
		weatherDetailView = (TextView) rootView.findViewById(R.id.weather_detail);
		
		if (hasCategory) {
			CateGoryDAO cateGoryDao = new CateGoryDAO(
					ApplicationData.globalContext);
			CateGoryInfo cateGoryInfo = cateGoryDao.findById(categoryId);
			if (cateGoryInfo != null) {
				// Each category pair becomes one row: its first item is the pair's first value,
				// followed by the second value split on "|", so a second value of "x|y" gives
				// [first, "x", "y"].
				cateGoryInfo.createCateGoryList();
				ArrayList<ObjectPair<String, String>> cateGoryList = cateGoryInfo.getCateGoryList();
				categoryValues = new String[cateGoryList.size()];
				dropDownMenu = (DropDownMenu) rootView.findViewById(R.id.dropDownMenu);
				LinearLayout contentView = (LinearLayout) inflater.inflate(
						R.layout.drop_menu_content, null);
				for (int position = 0; position < cateGoryList.size(); position++) {
					ObjectPair<String, String> category = cateGoryList.get(position);
					MiralixHorizontalScrollView horizontalScrollView = (MiralixHorizontalScrollView) inflater
							.inflate(R.layout.cbc_horizontal_scrollview, null);
					List<String> categoriesStrings = new ArrayList<String>();
					categoriesStrings.add(category.getObject1());
					String categoryValue = category.getObject2();
					String[] cates = categoryValue.split("\\|");
					for (String catetory : cates) {
						categoriesStrings.add(catetory);
					}
					final HorizontalTextAdapter adapter = new HorizontalTextAdapter(getActivity(), categoriesStrings);
					horizontalScrollView.setAdapter(adapter);
					// The row index is captured so each click listener writes only its own slot of
					// categoryValues.
					final int currentPosition = position;
					horizontalScrollView
							.setOnItemClickListener(new MiralixHorizontalScrollView.OnItemClickListener2() {

								@Override
								public void onClick(View v) {
									TextView textView = (TextView) v;
									textView.setTextColor(Color
											.parseColor("#000000"));
									String itemValue = textView.getText()
											.toString();
									// Choosing the row's first item clears that row's selection
									// instead of storing its text.
									if (itemValue.equals(adapter.getItem(0))) {
										categoryValues[currentPosition] = null;
									} else {
										categoryValues[currentPosition] = itemValue;
									}
									String categoryValue = joinSelectedCategories(",");
									// With no selection, currentUrl is cleared so loadPage falls
									// back to tabUrl. Otherwise the URL is address + categoryUrl +
									// comma-joined values.
									if (AppUtils.isEmpty(categoryValue)) {
										currentUrl = null;
									} else {
										categoryValue = categoryUrl+categoryValue;
										currentUrl = AppUtils.getAddress() + categoryValue;
									}
									loadPage(tabPath, false);
								}
							});
					contentView.addView(horizontalScrollView);
				}
				dropDownViews.add(contentView);
				dropDownMenu.setTabsAndViews(Arrays.asList(categoryTitles),
						dropDownViews);
				dropDownMenu.setCloseListener(new DropDownMenu.OnCloseListener() {

					@Override
					public void onClose() {
						// The tab label joins the selections with "-", or shows the default title
						// when nothing is selected.
						String categoryValue = joinSelectedCategories("-");
						if (AppUtils.isEmpty(categoryValue)) {
							categoryValue = AppUtils.getString(R.string.default_category_title);
						}
						dropDownMenu.setTabText(categoryValue);
					}
				});
			} else {
				CommonUtils.logDebug(CommonUtils.tabKey,
						"Can't find " + categoryId + " from server");
			}
		}
		((ObservableScrollWebView) webView.getRefreshableView()).setOnScrollChagedCallbak(new ObservableScrollWebView.ScrollCallback() {
					@Override
					public void onScrolled(int scrollX, int scrollY, int oldX,int oldY) {
						// Only the video tab reacts. Scrolling down (deltaY > 0) closes an open
						// menu; near the top, above a third of the screen width, the menu stays
						// hidden unless something is selected; further down it is always shown.
						int deltaY = scrollY - oldY;
						if (currentTabType().equals(HomeTabController.TabKey.video)) {
							if (dropDownMenu != null) {
								if (deltaY > 0 && dropDownMenu.isShowing()) {
									dropDownMenu.dismiss(true);
								}
								if (scrollY < AppUtils.getScreenWidth() / 3) {
									if (dropDownMenu.isShowing()) {
										dropDownMenu.dismiss(false);
									}
									// 若没有分类信息则隐藏tab,有则显示
									String categoryValue = joinSelectedCategories("-");
									if (AppUtils.isEmpty(categoryValue)) {
										dropDownMenu.setVisibility(View.GONE);
									} else {
										dropDownMenu.setVisibility(View.VISIBLE);
									}

								} else {
									dropDownMenu.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				});
		// The clients are installed before the first load so it triggers their callbacks;
		// flushIfStale runs last so a stale tab reloads with the stored URL.
		setupWebView();
		loadPage(tabPath, true);
		flushIfStale(false, false);
		return rootView;
	}

	@Override
	public void onDestroy() {
		// The underlying web view is destroyed and the field cleared; the clients check for null
		// afterwards because callbacks can still arrive.
		if (webView != null) {
			WebView wb = (WebView) webView.getRefreshableView();
			wb.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes the web view's timers each time the fragment becomes visible again.
		if (webView != null) {
			((ObservableScrollWebView) webView.getRefreshableView()).resumeTimers();
		}
	}

	public void refreshFromNetwork(boolean fullSync, boolean displayProgress) {
		boolean isNetInfoConnected = AppUtils.getNetworkState().isConnected();
		// Offline, only the error page is loaded; the tab record is left as it is.
		if (isNetInfoConnected) {
			TabInfoDAO tabInfoDAO = new TabInfoDAO(mainActivity);
			TabInfo tabInfo = tabInfoDAO.findById(tabId);
			String page = tabInfo.getTabPath();
		  String pageUrl = tabInfo.getTabUrl();
			// When the stored URL differs from tabUrl, the stored path is adopted and the URL is
			// rebased with the server address.
			if(!tabUrl.equals(pageUrl)){
				tabPath = page;
				tabUrl = AppUtils.addBaseAddress(pageUrl);
			}
			
			// Clearing the flag and stamping the time mark the tab as fresh, and the record is
			// saved before the load begins.
			tabInfo.setIsFlushPage(false);
			String date = AppUtils.getCurrentDateTime();
			tabInfo.setLastFlushTime(date);
			tabInfoDAO.updateTab(tabInfo);
			flushed = true;
			// A full-sync load, so the activity's progress bar is shown and then faded out.
			loadPage(tabPath, true);
		} else {
			((ObservableScrollWebView) webView.getRefreshableView()).loadUrl(
					"file:///android_asset/pages/network-anomaly.html");
		}
	}

	 //刷新tab页面
	public void refreshPage() {
		boolean isNetInfoConnected = AppUtils.getNetworkState().isConnected();
		// This is the pull-to-refresh path: it updates the record as refreshFromNetwork does but
		// leaves flushed unset and loads without full sync, so only the pull indicator shows
		// progress.
		if (isNetInfoConnected) {
			loadStartTime = AppUtils.getCurrentTimeMillis();
			webView.startRefreshing();
			TabInfo tabInfo = tabInfoDao.findById(tabId);
			String page = tabInfo.getTabPath();
			String pageUrl = tabInfo.getTabUrl();
			if(!tabUrl.equals(pageUrl)){
				tabPath = page;
				tabUrl = AppUtils.addBaseAddress(pageUrl);
			}
			tabInfo.setIsFlushPage(false);
			String date = AppUtils.getCurrentDateTime();
			tabInfo.setLastFlushTime(date);
			tabInfoDao.updateTab(tabInfo);
			// Integer division gives whole seconds, so 1500 ms of record work becomes 1.
			loadStartTime = (AppUtils.getCurrentTimeMillis() - loadStartTime) / 1000;
			loadPage(tabPath, false);
		} else {
			// Offline, the pull indicator is simply stopped; no error page is loaded here.
			webView.stopRefreshing();
		}
	}

	private void setupWebView() {
		webView.setPullToRefreshListener(new BrowserActionListener() {
			@Override
			public void onActionStart() {
				// The pull indicator replaces the activity's progress bar, and the switch's only
				// branch sends every tab to refreshPage.
				mainActivity.getPresenter().getProgressBar().setVisibility(View.INVISIBLE);
				switch (currentTabType()) {
				default:
					refreshPage();
					break;
				}
			}

			@Override
			public void onActionEnd() {
				// After the pull ends, the label shows the relative flush time, which is null when
				// none is stored.
				webView.setRefreshTime(formatLastFlushTime(tabId));
			}
		});
		((ObservableScrollWebView) webView.getRefreshableView()).setWebViewClient(new WebViewClient(){


			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				// tel: links return false so the web view handles them itself; every other URL
				// goes to handleUrl.
				if(url.startsWith("tel:")){
	        return  false;
	      }
				return handleUrl(url);
			}
			
			@Override
			public void onFormResubmission(WebView webView, Message dontResend, Message resend) {
				// Form data is sent again without asking the user.
				resend.sendToTarget();
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (refreshing) {
					mainActivity.getPresenter().getProgressBar().startAnimation(fadeOutAnimation);
				}
				refreshing = false;
				if (webView != null) {
					webView.stopRefreshing();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				CommonUtils.logDebug(CommonUtils.tabKey, "page = " + url);
				// The bar is shown only for full-sync loads and reset to zero at the start of each
				// page.
				if (refreshing) {
					mainActivity.getPresenter().getProgressBar().setVisibility(View.VISIBLE);
				} else {
					mainActivity.getPresenter().getProgressBar().setVisibility(View.INVISIBLE);
				}
				mainActivity.getPresenter().getProgressBar().setProgress(0);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (refreshing) {
					mainActivity.getPresenter().getProgressBar().startAnimation(fadeOutAnimation);
				}
				refreshing = false;
				if(failingUrl.indexOf("file://") != -1&&!"null".equals(failingUrl.substring("file://".length(), failingUrl.length()))){
					String newUrl = AppUtils.getAddress()+failingUrl.substring("file://".length(), failingUrl.length());
					handleUrl(newUrl);
				}else{
					if (webView != null) {
						((ObservableScrollWebView) webView.getRefreshableView()).loadUrl("file:///android_asset/pages/network-anomaly.html");
					}
				}
				if (webView != null) {
					webView.stopRefreshing();
				}
			}
		});
		
		((ObservableScrollWebView) webView.getRefreshableView()).setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Progress is always forwarded; whether it is seen depends on the visibility set
				// in onPageStarted.
				mainActivity.getPresenter().getProgressBar().setProgress(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				
			}
			
		});
		//处理浏览器回调
		((ObservableScrollWebView) webView.getRefreshableView()).addJavascriptInterface(
				new CHNativeInterface() {
					// Page scripts send analytics JSON through this method; the title and audio
					// status callbacks do nothing.
					@Override
					@JavascriptInterface
					public void getHtmlBiInfo(String jsonStr) {
						// The JSON is mapped to a GalmevelBean and posted as an "analytics_event"
						// tagged with the host activity's class name.
						AnalyticsUtil.postBeanEvent(JsonUtil.fromJson(jsonStr,GalmevelBean.class), "analytics_event", 
								  							mainActivity.getClass().getName());
					}
					
					@JavascriptInterface
					@Override
					public void changeTitle(String newTitle) {
					}
					
					@Override
					public void getAudioStatus(String stutas) {
					}
					
					@JavascriptInterface
					@Override
					public void lockTouchEvent() {
						// The page can put the activity into edit mode; nothing in this fragment
						// turns it off again.
						mainActivity.setEditMode(true);
					}
					
					@JavascriptInterface
					@Override
					public void showNetworkAnomaly() {
						// loadPage loads the tab or category page while online, so the error page is
						// loaded here, on the main thread: page scripts call in on the bridge thread.
						mainActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (webView != null) {
									((ObservableScrollWebView) webView.getRefreshableView()).loadUrl("file:///android_asset/pages/network-anomaly.html");
								}
							}
						});
					}
				}, jsInterfaceName);
	}

}
