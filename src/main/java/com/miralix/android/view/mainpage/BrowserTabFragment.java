/*
 * Hosts one home-page tab as a web page inside a pull-to-refresh web view, driven by the tab row
 * that TabInfoDAO returns for the id passed in the fragment arguments. onCreateView wires
 * everything in one pass: an optional category drop-down whose selections rewrite currentUrl, a
 * scroll callback that shows or hides that menu, page callbacks that drive the activity's title
 * progress bar, and a JavaScript bridge. It then loads the page and reloads from the server if the
 * row is marked stale. loadPage prefers currentUrl over tabUrl and shows a bundled offline page
 * when there is no network, while reloadPage and reloadFromServer first resync the URL from the
 * row and clear its stale flag. Clicked links go through handleUrlLoad, and messageHandler chains
 * three asynchronous weather requests that share geoJson, weatherJson and areaId.
 */
package com.miralix.android.view.mainpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.miralix.android.common.database.CateGoryDAO;
import com.miralix.android.common.database.TabInfoDAO;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.util.Constants;
import com.miralix.android.common.util.JsonUtil;
import com.miralix.android.common.util.PlaybackUtils;
import com.miralix.android.common.util.WeatherApi;
import com.miralix.android.common.util.WeatherData;
import com.miralix.android.common.callback.RequestHeaders;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.model.CateGoryInfo;
import com.miralix.android.model.GalmevelBean;
import com.miralix.android.model.ObjectPair;
import com.miralix.android.model.TabInfo;
import com.miralix.android.model.WeatherDetailInfo;
import com.miralix.android.request.RegisterAccountTask;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.view.browser.BrowserActionListener;
import com.miralix.android.view.browser.CHNativeInterface;
import com.miralix.android.view.browser.MiraLixWebView;
import com.miralix.android.view.browser.ObservableScrollWebView;
import com.miralix.android.view.browser.UrlSchemeHandler;
import com.miralix.android.view.mainpage.HomeTabController.TabKey;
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

/**
 * The lint check is suppressed because onCreateView exposes a CHNativeInterface object to page
 * scripts under jsBridgeName.
 */
@SuppressLint("JavascriptInterface")
public class BrowserTabFragment extends Fragment {
    private static boolean sessionFlag = false;
    private DropDownMenu dropDownMenu;
    private RelativeLayout weatherLayout;
    private TextView locationView;
    private TextView weatherView;
    private ProgressBar progressBar;
    private TextView temperatureView;
    private TextView pm25View;
    private TextView pm25DetailView;
    private ImageView weatherImageView;
    private TextView weatherDetailView;
    /**
     * tabId, tabPath and tabUrl start from the fragment arguments; reloadPage and reloadFromServer
     * overwrite the path and URL from the tab row when the row's URL differs from tabUrl.
     */
    private int tabId = 0;
    private String tabPath = "";
    private String tabUrl = "";
    private MiraLixMainActivity mainActivity;
    private MiraLixWebView webView;

    /**
     * Holds a start timestamp in milliseconds, then reloadPage overwrites it with the elapsed
     * whole seconds.
     */
    private long loadStartTime;// 页面加载开始时间
    /**
     * loadPage sets this from its showProgress argument before loading. onPageStarted reads it to
     * decide whether to show the title progress bar, and onPageFinished and onReceivedError clear
     * it after deciding whether to fade that bar out.
     */
    private boolean refreshing = false;// 是否刷新中
    /**
     * The fade runs from opaque to transparent over 200 ms, and its end listener then hides the
     * title progress bar.
     */
    private AlphaAnimation fadeAnimation;// 淡出动画
  
    /**
     * Page scripts reach the bridge object registered at the end of onCreateView through this
     * name.
     */
    private final String jsBridgeName = "CbcNative";
    
    private View rootView;
    /**
     * Holds the category-filtered page URL. When it is null or empty, loadPage falls back to
     * tabUrl.
     */
    private String currentUrl;
    /**
     * Taken from the tab row; a selection click builds currentUrl as server address + this value +
     * the comma-joined selections.
     */
    private String categoryUrl;
    /**
     * Has one slot per category row, indexed like the rows; a null slot means that row's first
     * (default) item is chosen.
     */
    private String [] categorySelections;
    private String categoryId;
    /**
     * Only reloadFromServer sets this flag, and once it is true refreshIfStale does nothing for
     * the life of this fragment.
     */
    private boolean flushed = false;
    private boolean initialized = false;
    TabInfoDAO tabInfoDao;
    SharedPreferences.Editor prefsEditor;
    /**
     * Minute-precision, 12-digit stamp written under "request_time" when the weather chain
     * finishes.
     */
    SimpleDateFormat dateFormat = new  SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault());
    /**
     * loadCategoryInfo sets this to true only when the tab row has a non-empty category id;
     * without it onCreateView builds no drop-down and dropDownMenu stays null.
     */
    private boolean hasCategory;
    /** tab 标题 */
    private String tabTitles[] = { AppUtils.getString(R.string.default_category_title) };
    /** 标记下拉内容1 */
    private List<View> dropMenuContents = new ArrayList<View>();
    private final int firstTabType = 0;
    private final int secondTabType = 1;
    private final int thirdTabType = 2; 
    /**
     * The geo response from step 0 and the weather response from step 1 are kept here, because
     * step 2 reads both after its own request returns.
     */
    JSONObject geoJson;
    JSONObject weatherJson;
    /**
     * Runs a three-step chain keyed by msg.what: 0 fetches the geo lookup in msg.obj, 1 fetches
     * weather for areaId, 2 fetches PM2.5 and renders. Each step's callback posts the next step's
     * URL as a new message. The handler binds to the looper of the thread that constructs the
     * fragment.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    CallBackInterface geoCallBack = new CallBackInterface() {
                        
                        @Override
                        public Object callBack(Object data) {
                            try {
                                // Only a status of "0" continues the chain; any other status ends
                                // it here without an error toast.
                                geoJson = new JSONObject((String) data);
                                if ("0".equals(geoJson.getString("status"))) {
                                    // areaId is a field, not a local variable, because step 1 and
                                    // step 1's callback both need it after this callback returns.
                                    areaId = geoJson.getJSONObject("geo").getString("id");
                                    prefsEditor.putString("areaid", areaId);
                                    prefsEditor.commit();
                                    // The step-1 URL is the same area id combined with
                                    // Constants.observeDirName; step 1 later builds its own
                                    // follow-up URL with Constants.sessionId.
                                    final String url = WeatherApi.buildUrl(areaId, Constants.observeDirName);
                                    // A fresh Message is built because the incoming one belongs to
                                    // the completed handleMessage call; posting through the
                                    // handler starts the next request from the handler's thread
                                    // instead of the callback's.
                                    Message msg= new Message();
                                    msg.what = 1;
                                    msg.obj = url;
                                    messageHandler.sendMessage(msg);
                                }
                            } catch (Exception e) {
                                AppUtils.showGlobalToast("获取天气失败", false);
                                progressBar.setVisibility(View.GONE);
                                e.printStackTrace();
                            }
                            return null;
                        }
                    };
                    // fetchUrlAsync hands the response body to the callback as a String, which the
                    // callback casts back.
                    CommonUtils.fetchUrlAsync((String) msg.obj, geoCallBack);
                    break;
                case 1:
                    CallBackInterface weatherTempCallBack = new CallBackInterface() {
                        
                        @Override
                        public Object callBack(Object data) {
                            try {
                                // Only the parse happens here; the fields are read in step 2, so a
                                // malformed body stops the chain at this point.
                                weatherJson = new JSONObject((String) data);
                                String observeUrl = WeatherApi.buildUrl(areaId, Constants.sessionId);
                                Message msg= new Message();
                                msg.what = 2;
                                msg.obj = observeUrl;
                                messageHandler.sendMessage(msg);                                
                            } catch (Exception e) {
                                AppUtils.showGlobalToast("获取天气失败", false);
                                progressBar.setVisibility(View.GONE);
                                e.printStackTrace();
                            }
                            return null;
                        }
                    };
                    CommonUtils.fetchUrlAsync((String)msg.obj, weatherTempCallBack);
                    break;
                case 2:
                    CallBackInterface pm25CallBack = new CallBackInterface() {
                        
                        @Override
                        public Object callBack(Object data) {
                            try {
                                // The temperature text is the "l1" value with a degree sign
                                // appended, so "23" becomes "23°".
                                temperature = weatherJson.getJSONObject("l").getString("l1") + "°";
                                // An "l5" code missing from WeatherData.details leaves
                                // weatherDetail at its previous value, which is null on the first
                                // run.
                                final WeatherDetailInfo weatherInfo = WeatherData.details.get(weatherJson.getJSONObject("l").getString("l5"));
                                if (weatherInfo != null) {
                                    weatherDetail = weatherInfo.getCnDetail();
                                }
                                city = geoJson.getJSONObject("geo").getString("city");
                                // The icon is looked up by resource name, so code "01" resolves to
                                // "day01_mini".
                                weatherImageId = CommonUtils.getDrawableResId(mainActivity, "day" + weatherJson.getJSONObject("l").getString("l5") + "_mini");
                                // The views are filled before the PM2.5 body is parsed, so a
                                // failure below still leaves temperature, text, city and icon on
                                // screen but saves nothing to preferences.
                                temperatureView.setText(temperature);
                                weatherView.setText(weatherDetail);
                                locationView.setText(city);
                                weatherImageView.setImageResource(weatherImageId);
                                progressBar.setVisibility(View.GONE);
                                JSONObject pmJson = new JSONObject((String) data);
                                pm25Value = pmJson.getJSONObject("p").getString("p1");
                                pm25View.setText(pm25Value);
                                // parseInt throws on non-numeric PM2.5 text, which the catch below
                                // turns into the failure toast.
                                pm25DetailView.setText(CommonUtils.getAqiLevel(Integer.parseInt(pm25Value)));
                                // All cached weather values are written with one timestamp and
                                // committed together, so a failure anywhere above saves none of
                                // them.
                                prefsEditor.putString("request_time", dateFormat.format(new Date()));
                                prefsEditor.putString("weather_temperature", temperature);
                                prefsEditor.putString("weather", weatherDetail);
                                prefsEditor.putString("weather_pm", pm25Value);
                                prefsEditor.putString("weatherLocation", city);
                                prefsEditor.putInt("weather_image_id", weatherImageId);
                                prefsEditor.putString("weather_pm_detail", CommonUtils.getAqiLevel(Integer.parseInt(pm25Value)));
                                prefsEditor.commit();
                            } catch (Exception e) {
                                AppUtils.showGlobalToast("获取天气失败", false);
                                progressBar.setVisibility(View.GONE);
                                e.printStackTrace();
                            }
                            return null;
                        }
                    };
                    CommonUtils.fetchUrlAsync((String)msg.obj, pm25CallBack);
                    break;
            }
        }
    };
    String areaId;
    String temperature;
    String pm25Value;
    String weatherDetail;
    String city;
    int weatherImageId;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a MiraLixMainActivity, or this cast throws ClassCastException.
        mainActivity = (MiraLixMainActivity) activity;
    }

    /**
     * Relies on onAttach having set mainActivity, since the DAO is built with it. The arguments
     * are read here, before onCreateView uses tabPath.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabInfoDao = new TabInfoDAO(mainActivity);
        readArguments();
        fadeAnimation = new AlphaAnimation(1, 0);
        fadeAnimation.setDuration(200);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The title progress bar is hidden only once the fade ends; hiding it when the
                // fade starts would cut the fade short.
                mainActivity.getTabController().setProgressVisibility(View.INVISIBLE);
            }
        });
    }
    
    /**
     * Returns a relative "time ago" text for the tab's last refresh. It returns null if the tab
     * row is missing, the stored time is empty, or the time does not match yyyy-MM-dd HH:mm:ss.
     */
    private String formatLastFlushTime(int id) {
        try {
            TabInfo tabInfo = tabInfoDao.findById(id);
            if (tabInfo == null) {
                CommonUtils.logError("id = " + id + " is null");
                return null;
            }
            String lastFlush = tabInfo.getLastFlushTime();
            if (lastFlush == null || lastFlush.length() == 0) {
                return null;
            }
            // A new pattern is needed because the dateFormat field uses a different, digits-only
            // layout. Only ParseException is caught; any other failure propagates.
            long lastFlushMillis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(lastFlush).getTime();
            long currMillis = AppUtils.getCurrentTimeMillis();
            // The relative text comes from comparing the stored epoch time with the current time.
            return AppUtils.formatTimeAgo(lastFlushMillis, currMillis);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
   
    /**
     * The url argument does not pick the page: currentUrl wins when set, otherwise tabUrl, and
     * both are sent with RequestHeaders.getHeaders(). When offline, the bundled network-anomaly
     * page is loaded without headers.
     */
    private void loadPage(String url, final boolean showProgress) {
        try {
            // Set before the load starts, so onPageStarted for this load sees the right value.
            refreshing = showProgress;
            if (AppUtils.getNetworkState().isConnected()) {
                if (AppUtils.isEmpty(currentUrl)) {
                    ((ObservableScrollWebView)webView.getRefreshableView()).loadUrl(tabUrl, RequestHeaders.getHeaders());
                } else {
                    ((ObservableScrollWebView)webView.getRefreshableView()).loadUrl(currentUrl, RequestHeaders.getHeaders());
                }
            } else {
                ((ObservableScrollWebView)webView.getRefreshableView()).loadUrl("file:///android_asset/pages/network-anomaly.html");
            }
        } catch (Exception e) {
            // Exceptions are only logged, so a failed load leaves the previous page showing.
            e.printStackTrace();
        }
    }
    
    /**
     * Joins the non-empty selections with word. For example, [null, "A", "B"] with "," becomes
     * "A,B," and then "A,B" once the trailing separator is trimmed. It returns null when nothing
     * is selected.
     */
    private String joinCategorySelections(String word) {
        StringBuilder sb = new StringBuilder();
        for (String category : categorySelections) {
            if (category != null && category.length() > 0) {
                sb.append(category).append(word);
            }
        }
        int pos = sb.length();
        if (pos == 0) {
            return null;
        }
        // Deletes exactly word.length() characters, so separators of more than one character are
        // trimmed correctly too.
        sb.delete(pos - word.length(), pos);
        return sb.toString();
    }

    /**
     * Without a bundle the fields keep their initial values: 0 and empty strings.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            tabId = args.getInt("id");
            tabPath = args.getString("tabPath");
            tabUrl = args.getString("tabUrl");
        }
    }
    
    /**
     * Must run before the category block in onCreateView, which depends on hasCategory and
     * categoryId. If the row is missing, hasCategory stays false and categoryUrl stays null.
     */
    private void loadCategoryInfo() {
        TabInfo tabInfo = tabInfoDao.findById(tabId);
        if (tabInfo != null) {
            categoryId = tabInfo.getCategoryId();
            if (AppUtils.isEmpty(categoryId)) {
                hasCategory = false;
                return;
            }
            hasCategory = true;
            categoryUrl = tabInfo.getCategoryUrl();
        }
    }

    /**
     * Matches the fragment tag against each TabKey's toString; a null or unmatched tag falls back
     * to video. The tag therefore decides both the behavior tag in handleUrlLoad and whether the
     * scroll callback manages the drop-down.
     */
    private TabKey getTabType() {
        String tag = getTag();
        for ( TabKey tk : TabKey.values() ) {
            if (tk.toString().equals(tag)) {
                return tk;
            }
        }
        return TabKey.video;
    }

    public void refreshTab() {
        // The refresh-time label is updated before reloadPage runs, because reloadPage overwrites
        // the stored last-refresh time with the current time.
        webView.setRefreshTime(formatLastFlushTime(tabId));
        reloadPage();
    }
    
    /** 收缩下拉列表 */
    public void setDropDownExpanded(boolean floatBtnArrow) {
        // Does nothing on tabs without a category menu or when the menu is already closed; the
        // argument is passed straight to dismiss.
        if (dropDownMenu != null && dropDownMenu.isShowing()) {
            dropDownMenu.dismiss(floatBtnArrow);
        }
    }
    
    /**
     * Reloads from the server only when the row's stale flag is set and this instance has not done
     * so yet. The two flags are forwarded unchanged.
     */
    public void refreshIfStale(boolean firstEnter, boolean requestPage) {
        TabInfo tabInfo = tabInfoDao.findById(tabId);
        if (tabInfo != null) {
            if (!flushed && tabInfo.getIsFlushPage()) {
                reloadFromServer(firstEnter, requestPage);
            }
        } else {
            CommonUtils.logError("abId = " + tabId + " is null!!");
        }
    }
    
    protected boolean handleUrlLoad(String url) {
        // Only the video and space tabs set ApplicationData.behaviorTag; other tab types leave
        // whatever value was there before.
        switch (getTabType()) {
            case video:
                ApplicationData.behaviorTag = "T1-H1";
                break;
            case space:
                ApplicationData.behaviorTag = "T1-H3";
        }
        // UrlSchemeHandler gets the first chance. Only when it returns false is the link rewritten
        // and opened in the activity's browser.
        if (!UrlSchemeHandler.handleUrl(mainActivity, url,
                new CallBackInterface() {
                    @Override
                    public Object callBack(Object data) {
                        // A non-null result is a follow-up URL, routed again unless it ends with
                        // "close_popBrower"; a null result reloads this tab from the server.
                        if (data != null) {
                            String url = String.valueOf(data);
                            if (!url.endsWith("close_popBrower")) {
                                handleUrlLoad(url);
                            }
                        } else {
                            reloadFromServer(true, true);
                        }
                        return null;
                    }
                })) {
            if (url.indexOf("file://") != -1) {
                url = AppUtils.getAddress() + url.substring(
                        "file://".length(), url.length());
            }
            // Unregistered users outside traffic mode see the registration dialog first, and the
            // same URL is retried only after registration returns non-null data.
            if (!ApplicationData.globalContext.getUserManager().isRegist()
                    && !PlaybackUtils.isTrafficMode()) {
                RegisterAccountTask task = new RegisterAccountTask();
                task.registerWithDialog(mainActivity);
                // A final copy is needed because url is reassigned above and the anonymous
                // callback can only capture effectively final locals.
                final String temUrl = url;
                task.setCallback(new ResultCallback() {
                    @Override
                    public void callBack(Object data) {
                        if (data != null) {
                            AppUtils.showGlobalToast(AppUtils.getString(R.string.register_successful), true);
                            handleUrlLoad(temUrl);
                        }
                    }
                });
            } else {
                mainActivity.openBrowser(url, null);
            }
        }
        // Always returns true, so the web view never loads a clicked link itself; tel: links are
        // excluded earlier in shouldOverrideUrlLoading.
        return true;
    }
    
    /**
     * A pull-to-refresh reload. When offline it only ends the refresh indicator. Otherwise it
     * resyncs the URL from the tab row, clears the stale flag and loads with showProgress false,
     * so the pull indicator stands in for the title progress bar.
     */
    public void reloadPage() {
        if (!AppUtils.getNetworkState().isConnected()) {
            webView.onRefreshComplete();
            return;
        }
        loadStartTime = AppUtils.getCurrentTimeMillis();
        webView.startRefreshing();
        TabInfo tabInfo = tabInfoDao.findById(tabId);
        String tabPath = tabInfo.getTabPath();
        String tabUrl = tabInfo.getTabUrl();
        if (!this.tabUrl.equals(tabUrl)) {
            this.tabPath = tabPath;
            this.tabUrl = AppUtils.addBaseAddress(tabUrl);
        }
        // Clears the row's stale flag and stamps the refresh time before the load, so
        // formatLastFlushTime and refreshIfStale see the new state even if the load fails.
        tabInfo.setIsFlushPage(false);
        tabInfo.setLastFlushTime(AppUtils.getCurrentDateTime());
        tabInfoDao.updateTab(tabInfo);
        // Measures only the time spent since the refresh started, not the page load, which begins
        // on the next line.
        loadStartTime = (AppUtils.getCurrentTimeMillis() - loadStartTime)/1000;
        loadPage(this.tabPath, false);
    }

    /**
     * Unlike reloadPage, it shows the offline page when there is no network, uses its own DAO,
     * sets flushed, and loads with showProgress true so the title progress bar appears and then
     * fades.
     */
    public void reloadFromServer(boolean firstEnter, boolean requestPage) {
        if (!AppUtils.getNetworkState().isConnected()) {
            ((ObservableScrollWebView)webView.getRefreshableView()).loadUrl("file:///android_asset/pages/network-anomaly.html");
            return;
        }
        TabInfoDAO dao = new TabInfoDAO(mainActivity);
        TabInfo tabInfo = dao.findById(tabId);
        String tabPath = tabInfo.getTabPath();
        String tabUrl = tabInfo.getTabUrl();
        if (!this.tabUrl.equals(tabUrl)) {
            this.tabPath = tabPath;
            this.tabUrl = AppUtils.addBaseAddress(tabUrl);
        }
        tabInfo.setIsFlushPage(false);
        tabInfo.setLastFlushTime(AppUtils.getCurrentDateTime());
        dao.updateTab(tabInfo);
        // Marks this instance as reloaded, so later refreshIfStale calls do nothing.
        flushed = true;
        loadPage(this.tabPath, true);
    }

    /**
     * Order matters: loadCategoryInfo runs before the category block, and every listener and the
     * bridge are attached before the first load. A stale row causes a second load right after the
     * first, through refreshIfStale.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_brower_fragment_layout, container, false);
        webView = (MiraLixWebView) rootView.findViewById(R.id.main_layout_wb);
        loadCategoryInfo();
        weatherLayout = (RelativeLayout) rootView.findViewById(R.id.weather_rl);
        locationView = ((TextView) rootView.findViewById(R.id.weather_location));
        weatherView = (TextView) rootView.findViewById(R.id.weather);
        progressBar = (ProgressBar) rootView.findViewById(R.id.weather_pb);
        temperatureView = (TextView) rootView.findViewById(R.id.weather_temperature);
        weatherImageView = (ImageView) rootView.findViewById(R.id.weather_image);
        pm25View = (TextView) rootView.findViewById(R.id.weather_pm2_5);
        pm25DetailView = (TextView) rootView.findViewById(R.id.weather_pm2_5_detail);
        weatherDetailView = (TextView) rootView.findViewById(R.id.weather_detail);

        
        if (hasCategory) {
            CateGoryDAO categoryDao = new CateGoryDAO(ApplicationData.globalContext);
            CateGoryInfo categoryInfo = categoryDao.findById(categoryId);
            if (categoryInfo != null) {
                // The list must be built before getCateGoryList reads it.
                categoryInfo.createCateGoryList();
                final ArrayList<ObjectPair<String,String>> lists = categoryInfo.getCateGoryList();
                // One slot per category row, all null at first, so joinCategorySelections returns
                // null until something is picked.
                categorySelections = new String[lists.size()];
                dropDownMenu = (DropDownMenu) rootView.findViewById(R.id.dropDownMenu);
                LinearLayout menuLayout = (LinearLayout)inflater.inflate(R.layout.drop_menu_content, null);
                for (int i = 0; i < lists.size(); ++i) {
                    ObjectPair<String,String> pair = lists.get(i);
                    // The row index is copied into a final local so the click listener below
                    // writes to its own slot.
                    final int index = i;
                    MiralixHorizontalScrollView view = (MiralixHorizontalScrollView) inflater.inflate(R.layout.cbc_horizontal_scrollview, null);
                    List<String> rowItems = new ArrayList<String>();
                    // Each row starts with its title as the default entry, followed by the values
                    // split on "|", so "A|B" gives [title, "A", "B"].
                    rowItems.add(pair.getObject1());
                    String[] content = pair.getObject2().split("\\|");
                    for (String s : content) {
                        rowItems.add(s);
                    }
                    final HorizontalTextAdapter adapter = new HorizontalTextAdapter(getActivity(), rowItems);
                    view.setAdapter(adapter);
                    view.setOnItemClickListener(new MiralixHorizontalScrollView.OnItemClickListener2() {
                        @Override
                        public void onClick(View v) {
                            TextView tv= (TextView)v;
                            tv.setTextColor(Color.parseColor("#000000"));
                            String item = tv.getText().toString();
                            // Picking the row's first entry clears that row's filter instead of
                            // storing the entry.
                            if (item.equals(adapter.getItem(0))) {
                                categorySelections[index] = null;
                            } else {
                                categorySelections[index] = item;
                            }
                            String selectedItems = joinCategorySelections(",");
                            if (AppUtils.isEmpty(selectedItems)) {
                                currentUrl = null;
                            } else {
                                // With selections "A" and "B" the page becomes address +
                                // categoryUrl + "A,B"; clearing every row returns to tabUrl.
                                currentUrl = AppUtils.getAddress() + categoryUrl + selectedItems;
                            }
                            loadPage(tabPath, false);
                        }
                    });
                    menuLayout.addView(view);
                }
                // Every row goes into one content view shown under the single tab title.
                dropMenuContents.add(menuLayout);
                dropDownMenu.setTabsAndViews(Arrays.asList(tabTitles), dropMenuContents);
                dropDownMenu.setCloseListener(new DropDownMenu.OnCloseListener() {
                    @Override
                    public void onClose() {
                        // The closed menu's label shows the selections joined by "-", or the
                        // default title when nothing is selected.
                        String items = joinCategorySelections("-");
                        if (AppUtils.isEmpty(items)) {
                            items = AppUtils.getString(R.string.default_category_title);
                        }
                        dropDownMenu.setTabText(items);
                    }
                });
            } else {
                CommonUtils.logDebug(CommonUtils.logTag, "Can't find " + categoryId + " from server");
            }
        }

        ((ObservableScrollWebView)webView.getRefreshableView()).setOnScrollChagedCallbak(new ObservableScrollWebView.ScrollCallback() {
            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                // A positive diff means the page moved further down, which closes an open menu.
                int diff = t - oldt;
                // Only the video tab with a category menu manages the drop-down on scroll.
                if (getTabType().equals(TabKey.video) && dropDownMenu != null) {
                    if (diff > 0 && dropDownMenu.isShowing()) {
                        dropDownMenu.dismiss(true);
                    }
                    // Near the top (within a third of the screen width, for example 360 px on a
                    // 1080 px screen) the menu is shown only while a filter is active; further
                    // down it is always visible.
                    if (t < AppUtils.getScreenWidth()/3) {
                        if (dropDownMenu.isShowing()) {
                            dropDownMenu.dismiss(false);
                        }
                        if (AppUtils.isEmpty(joinCategorySelections("-"))) {
                            dropDownMenu.setVisibility(View.GONE);
                        } else {
                            dropDownMenu.setVisibility(View.VISIBLE);
                        }
                    } else {
                        dropDownMenu.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        webView.setPullToRefreshListener(new BrowserActionListener() {
            @Override
            public void onActionStart() {
                // A pull hides the title progress bar and runs reloadPage; when the pull ends, the
                // label shows the new last-refresh time from the row.
                mainActivity.getTabController().setProgressVisibility(
                        View.INVISIBLE);
                reloadPage();
            }

            @Override
            public void onActionEnd() {
                webView.setRefreshTime(formatLastFlushTime(tabId));
            }
        });
        ((ObservableScrollWebView)webView.getRefreshableView()).setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) {
                    // Returning false lets the web view handle tel: links itself instead of
                    // handleUrlLoad.
                    return false;
                }
                return handleUrlLoad(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Fades the title progress bar only for loads started with showProgress true, and
                // only while the title is visible.
                if (refreshing
                        && mainActivity.getTabController().isTitleVisible()) {
                    mainActivity.getTabController().getTitleProgressBar()
                            .startAnimation(fadeAnimation);
                }
                refreshing = false;
                if (webView != null) {
                    webView.onRefreshComplete();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                CommonUtils.logDebug(CommonUtils.logTag, "page = " + url);
                // The title progress bar is shown only for refresh-triggered loads, and it
                // restarts from 0 for every page.
                if (refreshing) {
                    mainActivity.getTabController().setProgressVisibility(View.VISIBLE);
                } else {
                    mainActivity.getTabController().setProgressVisibility(View.INVISIBLE);
                }
                mainActivity.getTabController().getTitleProgressBar().setProgress(0);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (refreshing
                        && mainActivity.getTabController().isTitleVisible()) {
                    mainActivity.getTabController().getTitleProgressBar().startAnimation(fadeAnimation);
                }
                refreshing = false;
                if (failingUrl.indexOf("file://") != -1
                        && !"null".equals(failingUrl.substring(
                                "file://".length(),
                                failingUrl.length()))) {
                    String url = AppUtils.getAddress() + failingUrl.substring(
                            "file://".length(),
                            failingUrl.length());
                    handleUrlLoad(url);
                } else {
                    if (webView != null) {
                        ((ObservableScrollWebView) webView.getRefreshableView())
                                .loadUrl("file:///android_asset/pages/network-anomaly.html");
                    }
                }
                if (webView != null) {
                    webView.onRefreshComplete();
                }
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend,
                    Message resend) {
                // Resubmits form data without asking the user.
                resend.sendToTarget();
            }
        });

        ((ObservableScrollWebView)webView.getRefreshableView()).setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Page progress is mirrored into the title bar only while the title is visible.
                if (mainActivity.getTabController().isTitleVisible()) {
                    mainActivity.getTabController().getTitleProgressBar()
                            .setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

    
        ((ObservableScrollWebView) webView.getRefreshableView()).addJavascriptInterface(new CHNativeInterface() {
            @Override
            @JavascriptInterface
            public void lockTouchEvent() {
                // Lets a page script lock the activity's paging; nothing in this class unlocks it.
                mainActivity.setPagingLocked(true);
            }

            @Override
            @JavascriptInterface
            public void getHtmlBiInfo(String bean) {
                // The page's JSON is parsed into a GalmevelBean and posted as "analytics_event"
                // along with the activity's class name.
                AnalyticsUtil.postBeanEvent(
                        JsonUtil.fromJson(bean, GalmevelBean.class),
                        "analytics_event",
                        mainActivity.getClass().getName());
            }

            @Override
            @JavascriptInterface
            public void getAudioStatus(String playType) {
                // nothing to do
            }
            @Override
            @JavascriptInterface
            public void changeTitle(String title) {
                // nothing to do
            }

            @Override
            @JavascriptInterface
            public void showNetworkAnomaly() {
                // loadPage loads currentUrl or tabUrl while online, so the anomaly page is loaded
                // here, on the main thread: page scripts call in on the bridge thread.
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            ((ObservableScrollWebView) webView.getRefreshableView()).loadUrl("file:///android_asset/pages/network-anomaly.html");
                        }
                    }
                });
            }
        }, jsBridgeName);

        // The first load shows title progress; the stale check that follows may then start a
        // server reload.
        loadPage(tabPath, true);
        refreshIfStale(false, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Destroys the underlying web view and clears the field; the page callbacks check for
        // null, so late callbacks skip their web view work.
        if (webView != null) {
            ((WebView) webView.getRefreshableView()).destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the web view's timers; nothing in this class pauses them.
        if (webView != null) {
            ((ObservableScrollWebView)webView.getRefreshableView()).resumeTimers();
        }
    }
}
