/*
 * Builds and drives the main screen's tab host. The constructor reads the stored tab entries,
 * sorts them, inflates the main layout, binds its views, registers one tab per entry in a host
 * whose tab buttons are hidden, and then looks for an authorizable Wi-Fi hotspot. Tabs are
 * switched by tag through switchTab, the back button or an intent extra; each switch sets which
 * title bar shows, and switchTab also asks the shown page to refresh through
 * notifyCurrentFragment. getCurrentFragment resolves the current tag to the BrowserTabFragment
 * actually on screen, unwrapping ChildTabFragment pages. A last-watched banner starts playback
 * when tapped and hides itself when a reusable delay timer fires.
 */
package com.miralix.android.view.mainpage;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.database.TabInfoDAO;
import com.miralix.android.common.manager.CbcWifiManager;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.util.DelayTimer;
import com.miralix.android.common.util.PlaybackUtils;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.model.MiraLixSpotInfo;
import com.miralix.android.model.HistoryInfo;
import com.miralix.android.model.TabInfo;
import com.miralix.android.view.personalcenter.MyVideoActivity;
import com.miralix.android.view.video.history.PlayHistoryActivity;
import com.miralix.android.view.widget.LetterView;

import java.util.Collections;
import java.util.List;

public class HomeTabController implements View.OnClickListener {

    private MiraLixTabHost tabHost;

    private MiraLixMainActivity activity;

    private FragmentManager fragmentManager;

    private View rootView;

    private ProgressBar titleProgressBar;

    /**
     * Tag of the last non-search tab selected. onClickButtonBack returns to it, and it starts at
     * tw before any switch.
     */
    private String currentTabName = TabKey.tw.toString();

    /**
     * Read by setProgressVisibility: while this is false, the title progress bar is forced
     * INVISIBLE whatever visibility is requested.
     */
    private boolean titleVisible = true;

    /**
     * Constant names double as tab tags: toString() gives the name, and onTabChanged maps a tag
     * back with valueOf, which throws IllegalArgumentException for a tag that is not one of these
     * names.
     */
    public enum TabKey {
        tw, shortVideoTab, video, space, search

    }

    private View[] tabViews = new View[4];

    private List<TabInfo> tabInfos;

    private String searchUrl;

    /**
     * When true, initTabs calls refreshTabs once after adding the tabs and then clears this flag.
     */
    private boolean initialTabSwitch = false;

    private LetterView letterView;

    private RelativeLayout lastWatchTip;

    private ImageView lastWatchTipRight;

    private TextView lastWatchTipContent;

    private View mainTitleSearchView;

    private View mainTitleLayout;// 带有search、历史、缓存按钮的title

    private View subTitleLayout;

    private RelativeLayout authSsidTip;// 认证ssid的提示view

    private CbcWifiManager wifiManager;// wifi管理器

    private MiraLixSpotInfo authApInfo;// 认证的ssid热点信息

    private View vipTitleLayout;// vip的title

    Button vipActionButton;

    private DelayTimer tipTimer;

    /**
     * Milliseconds the last-watched banner stays up after each showLastWatchTip call.
     */
    private long tipDurationMillis = 5000;

    /**
     * initTabs must run before checkAuthAp, because checkAuthAp shows authSsidTip, and that view
     * is only bound by initTabs through bindViews.
     */
    public HomeTabController(MiraLixMainActivity activity, boolean isInitTab) {
        this.activity = activity;
        this.fragmentManager = activity.getFragmentManager();
        this.initialTabSwitch = isInitTab;

        // Tabs are added in this sorted order, so the sort fixes the indices used by
        // setCurrentTab(0) and by the current_page intent extra.
        tabInfos = new TabInfoDAO(activity).findTabs(false);
        Collections.sort(tabInfos);

        // 初始化tab数据
        initTabs();

        // 检测是否有可认证连接的热点
        checkAuthAp();
    }

    /**
     * Caches view references from the given root. The VIP action button reports its clicks to this
     * controller.
     */
    private void bindViews(View rootView) {
        titleProgressBar = (ProgressBar) rootView.findViewById(R.id.main_title_pb);
        tabHost = (MiraLixTabHost) rootView.findViewById(android.R.id.tabhost);
        mainTitleLayout = rootView.findViewById(R.id.main_title_fl);
        mainTitleSearchView = rootView.findViewById(R.id.main_title_button_search);
        letterView = (LetterView) rootView.findViewById(R.id.video_num_tip);
        subTitleLayout = rootView.findViewById(R.id.sub_title_fl);
        lastWatchTip = (RelativeLayout) rootView.findViewById(R.id.last_watch_video_tip);
        lastWatchTipRight = (ImageView) rootView.findViewById(R.id.last_watch_video_tip_right);
        lastWatchTipContent = (TextView) rootView.findViewById(R.id.last_watch_video_tip_content);
        authSsidTip = (RelativeLayout) rootView.findViewById(R.id.auth_ssid_tip);
        vipTitleLayout = rootView.findViewById(R.id.vip_title_layout);
        vipActionButton = (Button) rootView.findViewById(R.id.vip_action);
        vipActionButton.setOnClickListener(this);
    }

    /**
     * Acts only when Wi-Fi is enabled and the global SSID-keyed map is non-empty. It scans, shows
     * the tip for the first listed network whose SSID is a key, and keeps that entry in
     * authApInfo; with no match, the tip's visibility is left untouched.
     */
    private void checkAuthAp() {
        // 若存在可授权连接的wifi，提示
        wifiManager = new CbcWifiManager(activity);
        if (wifiManager.isWifiEnabled() && ApplicationData.globalContext.authApList != null
                && ApplicationData.globalContext.authApList.size() > 0) {
            wifiManager.startScan();
            List<ScanResult> list = wifiManager.getWifiList();
            outer: for (ScanResult result : list) {
                if (ApplicationData.globalContext.authApList.containsKey(result.SSID)) {
                    authApInfo = ApplicationData.globalContext.authApList.get(result.SSID);
                    authSsidTip.setVisibility(View.VISIBLE);
                    break outer;
                }
            }
        }
    }

    private void bindListeners() {
        mainTitleSearchView.setOnClickListener(this);
        lastWatchTipRight.setOnClickListener(this);
        lastWatchTip.setOnClickListener(this);
        rootView.findViewById(R.id.auth_ssid_tip_close).setOnClickListener(this);
        authSsidTip.setOnClickListener(this);
        // Each tab change hides the keyboard and sets which title bar is shown.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                AppUtils.hideKeyboard(activity);
                // Selecting the search tab does not replace currentTabName, so going back from
                // search returns to the previous tab.
                if (!TabKey.search.toString().equals(tabId)) {
                    currentTabName = tabId;
                }
                // 标题的处理
                switch (TabKey.valueOf(tabId)) {
                // tw and video hide all three title layouts. shortVideoTab and space show only the
                // main title. search only shows the sub title, leaving the other layouts and
                // titleVisible as they were.
                case tw:
                case video:
                {
                    titleVisible = true;
                    mainTitleLayout.setVisibility(View.GONE);
                    vipTitleLayout.setVisibility(View.GONE);
                    subTitleLayout.setVisibility(View.GONE);

                }
                    break;
                case shortVideoTab: {
                    titleVisible = true;
                    mainTitleLayout.setVisibility(View.VISIBLE);
                    subTitleLayout.setVisibility(View.GONE);
                    vipTitleLayout.setVisibility(View.GONE);
                }
                    break;
                case space: {
                    titleVisible = true;
                    mainTitleLayout.setVisibility(View.VISIBLE);
                    vipTitleLayout.setVisibility(View.GONE);
                    subTitleLayout.setVisibility(View.GONE);
                }
                    break;
                case search: {
                    subTitleLayout.setVisibility(View.VISIBLE);
                }
                    break;
                }
            }
        });

        tabHost.setCurrentTabByTag(TabKey.tw.toString());
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    /**
     * 设置进度条的显示与否
     */
    public void setProgressVisibility(int visibility) {
        // A hidden title keeps the bar INVISIBLE, which still reserves its space, instead of
        // applying the caller's value.
        if (titleVisible) {
            titleProgressBar.setVisibility(visibility);
        } else {
            titleProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the entry's name inside book-title brackets and replaces the banner's click listener,
     * set to this controller by bindListeners, with one that replays this entry. It then starts or
     * restarts the hide timer.
     */
    public void showLastWatchTip(final HistoryInfo info) {
        lastWatchTip.setVisibility(View.VISIBLE);
        lastWatchTipContent.setText("《" + info.getObjectName() + "》");
        lastWatchTip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // parseInt throws NumberFormatException if the stored type is not a number.
                int resType = Integer.parseInt(info.getResType());

                // For type 40, openIqiyiVideo gets the id with mode 1 when cp is -2 and mode 2
                // when cp is -3; any other cp for this type does nothing.
                if (resType == 40) {

                    if (info.getCp() == -2) {

                        PlaybackUtils.openIqiyiVideo(activity, info.getVideoId(), 1);

                    } else if (info.getCp() == -3) {

                        PlaybackUtils.openIqiyiVideo(activity, info.getVideoId(), 2);

                    }

                } else {
                    String videoUrl = info.getDetailUrl();

                    String[] items = videoUrl.split("/");
                    // This takes the second-to-last path segment: "x/detail/movie/123" splits into
                    // [x, detail, movie, 123], giving "movie". A URL with no slash yields one item
                    // and throws ArrayIndexOutOfBoundsException.
                    String mediaType = items[items.length - 2];

                    String videoId = info.getVideoId();
                    PlaybackUtils.playVideoById(activity, videoUrl, videoId, info.getCp(), mediaType);
                }

            }
        });

        // The timer is built once and reused, so each later call only restarts it with
        // tipDurationMillis.
        if (tipTimer == null) {
            tipTimer = new DelayTimer(new CallBackInterface() {

                @Override
                public Object callBack(Object object) {

                    // The hide is posted with runOnUiThread so the view change runs on the UI
                    // thread, whichever thread DelayTimer calls back on.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (lastWatchTip.getVisibility() == View.VISIBLE) {
                                lastWatchTip.setVisibility(View.GONE);
                            }
                        }
                    });

                    return null;
                }
            });
        }
        tipTimer.start(tipDurationMillis);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * 切换到某个标签
     */
    public void switchTab(TabKey tab) {
        // Exceptions during the switch are printed and swallowed, so the steps before the throw
        // stay applied.
        try {
            // Hides the unwatched-download badge on space. On other tabs it shows the badge when
            // the count is non-zero and otherwise leaves its visibility unchanged.
            if (tab.toString().equals(TabKey.space.toString())) {
                letterView.setVisibility(View.GONE);
            } else {
                if (ApplicationData.globalContext.getUnWatchDownLaodedVideo() != 0) {
                    letterView.setVisibility(View.VISIBLE);
                }
            }

            tabHost.setCurrentTabByTag(tab.toString());
            // After the host switch, the newly current page gets a non-forced, non-animated
            // refresh check.
            notifyCurrentFragment(false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置首页搜索按钮的显示与否，为true时隐藏
     */
    public void setSearchButtonHidden(boolean hide) {
        if (hide) {
            // Looks up by id the same view held in mainTitleSearchView.
            rootView.findViewById(R.id.main_title_button_search).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.main_title_button_search).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 通知当前tab的fragment
     */
    public void notifyCurrentFragment(boolean forceLoad, boolean showAnim) {
        // The fragment is null when nothing is registered under the current tag yet, or when the
        // tab holds no browser page, such as space; then only an error is logged.
        BrowserTabFragment fragment = getCurrentFragment();

        if (fragment != null) {
            fragment.refreshIfStale(forceLoad, showAnim);
        } else {
            CommonUtils.logError("特殊情况CbcHotMainBrowerFragment 没有初始化完成，所以为空");
        }
    }

    /** PlaybackUtils calls this after rewriting the traffic-mode tab: the page shown reloads from its new address. */
    public void setTrafficMode(boolean trafficMode) {
        notifyCurrentFragment(true, false);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Passes the paging lock to the video tab's ChildTabFragment. It does nothing when another tab
     * is current or when the video tab holds another fragment type.
     */
    public void notifyVideoTab(boolean pagingLocked) {
        String tabId = tabHost.getCurrentTabTag();

        if (TabKey.video.toString().equals(tabId)) {
            Fragment f = activity.getFragmentManager()
                    .findFragmentByTag(tabId);
            if (f instanceof ChildTabFragment) {
                ((ChildTabFragment) f).setPagingLocked(pagingLocked);
            }
        }
    }

    public void initTabs() {
        // Each call inflates a fresh root and rebinds every view field, so views obtained earlier
        // through getRootView or getTitleProgressBar belong to the previous layout.
        rootView = activity.getLayoutInflater().inflate(R.layout.miralix_main_layout, null);
        bindViews(rootView);
        bindListeners();
        tabHost.setup(activity.getBaseContext(), fragmentManager, R.id.miralix_main_tabhost_tabcontent);

        for (TabInfo info : tabInfos) {
            // Every tab fragment receives its entry's id, path and URL as arguments;
            // ChildTabFragment reads "id" to find its child ids.
            Bundle bundle = new Bundle();
            bundle.putInt("id", info.getId());
            bundle.putString("tabPath", info.getTabPath());
            bundle.putString("tabUrl", info.getTabUrl());
            // The title serves as both the tag and the indicator text, so onTabChanged can only
            // map it back when it equals a TabKey name.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(info.getTitle()).setIndicator(info.getTitle());
            // The search entry gets no tab in the host; only its URL is kept for openSearch.
            if (info.getTitle().equals(TabKey.search.toString())) {// 如果为搜索
                searchUrl = info.getTabUrl();

            } else if (info.getTitle().equals(TabKey.tw.toString())) { // 如果为首页
                // The new shell's HomeFragment is a support fragment, which this host of
                // android.app fragments cannot hold; the home row's channels page like a child tab.
                tabHost.addTab(tabSpec, ChildTabFragment.class, bundle);
            } else if (!AppUtils.isEmpty(info.getChildTabId())) { // 如果为子tab页
                // Any entry with child ids gets ChildTabFragment before the space check runs, so a
                // space entry that has child ids would not get SpaceFragment.
                tabHost.addTab(tabSpec, ChildTabFragment.class, bundle);
            } else if (info.getTitle().equals(TabKey.space.toString())) {
                tabHost.addTab(tabSpec, SpaceFragment.class, bundle);
            } else { // 如果为其他普通页面
                tabHost.addTab(tabSpec, BrowserTabFragment.class, bundle);
            }

        }

        if (initialTabSwitch) {
            tabHost.refreshTabs();
            initialTabSwitch = false;
        }
        // The tab buttons are hidden, so tabs change only through code.
        tabHost.getTabWidget().setVisibility(View.GONE);
        // Starts on index 0, the first sorted entry that received a tab (the search entry never
        // does).
        tabHost.setCurrentTab(0);

    }

    /**
     * "current_page" is a tab index in the order the tabs were added. Without the extra, the
     * current tab is kept.
     */
    public void selectPageFromIntent() {
        final Intent intent = activity.getIntent();
        if (intent.hasExtra("current_page")) {
            int targetTab = intent.getIntExtra("current_page", 0);
            tabHost.setCurrentTab(targetTab);
        }
    }



    /**
     * Restores currentTabName, the last non-search tab selected.
     */
    public void onClickButtonBack(View v) {
        tabHost.setCurrentTabByTag(currentTabName);
    }

    /**
     * Download and history stop the floating window service before starting their activity. Search
     * passes searchUrl, which stays null when no search entry was stored. Each matched button
     * posts an analytics event; other ids do nothing.
     */
    public void onClickTitleButton(View v) {
        Intent intent = null;
        switch (v.getId()) {
        case R.id.main_title_button_download:
            CommonUtils.stopFloatingWindowService(activity);
            intent = new Intent();
            intent.setClass(activity, MyVideoActivity.class);
            activity.startActivity(intent);
            AnalyticsUtil.postEvent("analytics_event", activity.getClass().getName(), "EVENT_HOME_MY_VIDEO");
            break;
        case R.id.vip_title_button_history:// vip的历史记录
        case R.id.main_title_button_history:
            CommonUtils.stopFloatingWindowService(activity);

            intent = new Intent();
            intent.setClass(activity, PlayHistoryActivity.class);
            activity.startActivity(intent);
            AnalyticsUtil.postEvent("analytics_event", activity.getClass().getName(), "EVENT_HOME_HISTORY");
            break;
        case R.id.vip_title_button_search:
        case R.id.main_title_button_search:
            activity.openSearch(searchUrl);
            AnalyticsUtil.postEvent("analytics_event", activity.getClass().getName(), "EVENT_HOME_SEARCH");

            break;
        }
    }

    public boolean isTitleVisible() {
        return titleVisible;
    }

    public ProgressBar getTitleProgressBar() {
        return titleProgressBar;
    }

    public BrowserTabFragment getCurrentFragment() {
        final String tabId = tabHost.getCurrentTabTag();
        final FragmentManager fm = activity.getFragmentManager();
        final Fragment f = fm.findFragmentByTag(tabId);
        BrowserTabFragment fragment;
        // The video tab may hold a ChildTabFragment, whose current page is returned, or a plain
        // BrowserTabFragment. On other tabs a ChildTabFragment also gives its current page; the
        // result is null when no fragment is registered under the tag yet or it is no
        // BrowserTabFragment (the space tab).
        if (TabKey.video.toString().equals(tabId)) {
            if (f instanceof ChildTabFragment) {
                fragment = ((ChildTabFragment) f).getCurrentPage();
            }else if(f instanceof BrowserTabFragment){
                fragment =(BrowserTabFragment) f;
            }
             else {
                fragment = null;
                CommonUtils.logError("特殊情况CbcHotChildTabFragment 为空");
            }
        } else if (f instanceof ChildTabFragment) {
            fragment = ((ChildTabFragment) f).getCurrentPage();
        } else if (f instanceof BrowserTabFragment) {
            fragment = (BrowserTabFragment) f;
        } else {
            fragment = null;
        }

        return fragment;
    }

    /**
     * Does nothing before the first showLastWatchTip, which is where the timer is created.
     */
    public void stopTipTimer() {
        if (tipTimer != null) {
            tipTimer.cancel();
        }
    }

    /**
     * Updates the badge whatever tab is current, then hides it on space. With no current tag, it
     * stops after the badge update.
     */
    public void refreshTabState() {
        CommonUtils.updateUnwatchedBadge(letterView);
        String tabId = tabHost.getCurrentTabTag();
        if (AppUtils.isEmpty(tabId)) {
            return;
        }
        if (tabId.equals(TabKey.space.toString())) {
            letterView.setVisibility(View.GONE);
        }
    }

}
