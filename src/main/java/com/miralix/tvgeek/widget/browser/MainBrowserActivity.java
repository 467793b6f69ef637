/*
 * Shows a web page whose URL and optional close-button label come from the launching intent, and
 * opens that page one second after creation. Two WebView clients drive shared state. The history
 * callback counts forward navigations in step, and the title callback appends shortened titles to
 * titles. The page callbacks toggle isLoading, isBack and isLoadedPage, and show or fade the
 * progress bar. Back presses and goBackStep pop step and titles together, so the header title
 * follows WebView history. A page's custom view, such as video, moves into a separate container,
 * and the orientation flips.
 */
package com.miralix.tvgeek.widget.browser;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.common.util.NetWorkUtil;
import com.miralix.tvgeek.common.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Title:webview加载网页 Description:两种调用，一种设置右边按钮，一种不设置右边按钮。
 */
public class MainBrowserActivity extends AppCompatActivity {
    /**
     * Intent extra key for the page URL, read in receiveMessage.
     */
    public static String INTENT_KEY_URL = "browser_url";
    /**
     * Intent extra key for the close-button label. When it is present, the text button replaces
     * the right image button.
     */
    public static String closeButtonString = "closeString";
    /**
     * Fades the progress bar from opaque to transparent over 200 ms. It is built in initData and
     * hides the bar when it ends.
     */
    private AlphaAnimation alphaAnimation;
    private String browserUrl;
    private String btn_closeString;
    FrameLayout fl_video;
    private View rootView;
    ProgressBar mProgressBar;
    TextView btn_close;
    TextView titleText;
    ImageButton sub_title_button_right;
    YzWebView mWebView;
    /**
     * 存放view内容的容器对象
     */
    FrameLayout verticalView;
    private float x;
    /**
     * 默认branch
     */
    private final int stepDefault = 0;
    /**
     * 返回branch
     */
    private final int returnStep = 1;

    /*
     * 当前页面webView的回退层数 0 表示起始页面 1表示当前页面情况
     */
    private int step = stepDefault;
    /**
     * 当前页面是否是回退或刷新时加载的页面
     */
    boolean isLoadedPage = false;
    /**
     * 用于储存网页的标题，实现webview的回退功能
     */
    private List<String> titles = null;

    /**
     * 4.4 及以上版本才记录网页标题
     */
    private int specialSdkVersion = Build.VERSION_CODES.KITKAT;
    /*
     * 用于存储当前的flush url 然后flush page，解决特殊url的问题
     */
    private String currentFlushUrl = "";
    /**
     * 当进行页面跳转的时候是否需要显示进度条
     */
    private boolean isShowProgressBar = false;
    /**
     * 是否正在显示dialog对话框
     */
    private boolean isShowingDialog = false;

    /**
     * URL reported for the WebView's error placeholder. onPageFinished keeps it, and the local
     * network-anomaly page, out of currentFlushUrl, so a refresh returns to the last real page.
     */
    private String errorLoadFilterURL = "data:text/html,chromewebdata";

    /**
     * Set by goBack and goBackStep and cleared in onPageStarted, so the history update from a back
     * move does not increment step.
     */
    private boolean isBack = false;

    /**
     * Fragments of the payment result and waiting page URLs. While one of these pages is shown,
     * onBackPressed ignores the back key.
     */
    private String pay_result_url = "/android/pay/result?";
    private String pay_wait_url = "android/pay/wait?type=1";
    /**
     * True between onPageStarted and onPageFinished. A back press while it is true stops the load
     * instead of navigating.
     */
    private boolean isLoading;


    /**
     * 强制横屏,全屏
     */
    private void fullScreen() {
        // Toggles by the current orientation. Portrait switches to landscape full screen with the
        // title bar hidden; otherwise it returns to portrait with the flag cleared and the title
        // shown. Both onShowCustomView and onHideCustomView call this, so each call flips the
        // state.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            findViewById(R.id.second_browser_title_fl).setVisibility(View.GONE);

        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            findViewById(R.id.second_browser_title_fl).setVisibility(View.VISIBLE);

        }
    }

    /**
     * Most recently created activity, set in initData. onDestroy clears it only while it still
     * points to that activity, so destroying an older instance leaves a newer one in place.
     */
    private static MainBrowserActivity instance;

    public static MainBrowserActivity getInstance() {
        return instance;
    }

    /**
     * Moves one page back in WebView history and keeps step and titles in step with it. Example:
     * step 3 with titles [A, B, C] becomes step 2, shows B in the header and trims titles to [A,
     * B].
     */
    private void goBack() {
        isBack = true;
        if (step > 0) {
            step--;
        }
        if (SystemUtil.getSdkVersion() >= specialSdkVersion && titles != null && step > 0) {
            if (step > titles.size()) {
                step = titles.size() - 1;
                if (step < returnStep) {
                    closeBrowser();
                    return;
                }
            }
            String currentStr = titles.get(step - 1);

            for (int i = titles.size() - 1; i >= step; i--) {
                titles.remove(i);
            }

            titleText.setText(currentStr);
        }
        // Marks the coming load as a history load, so doUpdateVisitedHistory does not count it as
        // a new step.
        isLoadedPage = true;
        mWebView.goBack();
    }

    /**
     * Records whether this load shows the progress bar; onPageStarted reads the flag, and
     * onPageFinished or onReceivedError resets it. A null or empty URL loads the bundled
     * network-anomaly page instead. That recursion stops after one level because the page's URL is
     * not empty.
     */
    private void loadUrl(String url, boolean isShowProgressBar) {
        this.isShowProgressBar = isShowProgressBar;
        try {
            if (TextUtils.isEmpty(url)) {
                loadUrl("file:///android_asset/pages/network-anomaly.html", false);
                return;
            }
            mWebView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the URL and close-button label from the intent; a null intent leaves both unset. It
     * relies on onCreate having already looked up btn_close and sub_title_button_right.
     */
    private void receiveMessage(Intent intent) {
        if (intent == null) {
            return;
        }
        browserUrl = intent.getStringExtra(INTENT_KEY_URL);
        btn_closeString = intent.getStringExtra(closeButtonString);
        if (btn_closeString != null) {
            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeBrowser();
                }
            });
            btn_close.setVisibility(View.VISIBLE);
            sub_title_button_right.setVisibility(View.GONE);
            btn_close.setText(btn_closeString);
        }
    }

    /**
     * Resets the history counter and drops the title list before finishing. Exceptions are printed
     * and swallowed.
     */
    public void closeBrowser() {
        try {
            step = 0;
            if (titles != null) {
                titles.clear();
                titles = null;
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Layout inflated in onCreate. A zero id would skip both setContentView and initData.
     */
    public int getResLayoutId() {
        return R.layout.second_browser_layout;
    }

    /**
     * 跳过N个历史页面
     *
     * @param skipNum
     *            跳过的历史页面数量
     */
    public void goBackStep(int skipNum) {
        isBack = true;
        // Needs at least skipNum + 2 steps, otherwise the browser closes. Example: step 5 and
        // skipNum 2 give step 3 and show titles.get(2).
        if (step > skipNum + 1) {
            step -= skipNum;
        } else {
            closeBrowser();
            return;
        }
        if (SystemUtil.getSdkVersion() >= specialSdkVersion && titles != null && step > 0) {

            // When titles holds fewer entries than step, step is clamped to the list size, so the
            // last stored title is shown and nothing is removed.
            if (step > titles.size()) {
                step = titles.size();
            }
            String currentStr = titles.get(step - 1);

            for (int i = titles.size() - 1; i >= step; i--) {
                titles.remove(i);
            }
            titleText.setText(currentStr);
        }
        isLoadedPage = true;
        // Jumps back skipNum history entries at once. isLoadedPage, set just above, keeps that
        // load from incrementing step.
        mWebView.goBackOrForward(-skipNum);
    }

    public void initControls() {
        // Installs the activity's own clients. initData calls this before any URL is loaded.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // Counts only new forward navigations. Loads marked by isLoadedPage (back or
                // refresh), reloads and back moves leave step unchanged.
                if (!isLoadedPage && !isReload && !isBack) {
                    step++;
                    super.doUpdateVisitedHistory(view, url, isReload);
                }
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // Resends form data on reload of a POST result without prompting.
                resend.sendToTarget();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Fades the bar only if this load showed it. Both flags then reset, so the next
                // load starts without the bar unless loadUrl asks for it again.
                if (isShowProgressBar) {
                    mProgressBar.startAnimation(alphaAnimation);
                }
                isShowProgressBar = false;
                isLoadedPage = false;

                // Remembers the last real page for menuFlushPage, skipping the local error page
                // and the WebView's error placeholder.
                if (!url.equalsIgnoreCase("file:///android_asset/pages/network-anomaly.html")
                        && !url.equals(errorLoadFilterURL)) {
                    currentFlushUrl = url;
                }
                isLoading = false;

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Any page start ends the back move marked by isBack. The bar restarts at zero and
                // is visible only when this load requested it.
                isBack = false;
                if (isShowProgressBar) {
                    mProgressBar.setVisibility(View.VISIBLE);
                } else {
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
                mProgressBar.setProgress(0);
                isLoading = true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                // On a failed load the bar fades and the history flag resets. Then the local
                // network-anomaly page loads with the progress bar, because loadUrl sets that flag
                // true again.
                if (isShowProgressBar) {
                    mProgressBar.startAnimation(alphaAnimation);
                }
                isLoadedPage = false;
                isShowProgressBar = false;
                loadUrl("file:///android_asset/pages/network-anomaly.html", true);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The hit-test result of the last touch decides below whether this load is
                // user-driven. With no result, the WebView loads the URL itself.
                WebView.HitTestResult hrt = mWebView.getHitTestResult();
                if (hrt == null) {
                    return false;
                }
                int hitType = hrt.getType();// 点击的链接类型
                // Non-http schemes other than the flush-page link are swallowed and not loaded.
                if (!url.startsWith("http") && !url.startsWith("dxkyd:flushPage")) {
                    return true;
                }
                // A nonzero type means the load came from a touched element, so it goes through
                // openUrl. Type 0 (unknown, e.g. a redirect or script navigation) is left to the
                // WebView, except the flush-page link.
                if (hitType != 0 || url.startsWith("dxkyd:flushPage")) {
                    view.clearFocus();
                    openUrl(url);
                    // After openUrl has handled the flush-page link, the start URL from the intent
                    // is loaded again.
                    if (url.startsWith("dxkyd:flushPage")) {
                        mWebView.loadUrl(browserUrl);
                    }
                    return true;
                }
                return false;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Engine progress, from 0 to 100, drives the bar that onPageStarted reset to 0.
                mProgressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Titles longer than 10 characters become the first 9 characters plus "...". An
                // 11-character title shows as 12 characters, while a 10-character one is kept. On
                // KitKat and later, each non-empty title is appended to titles, which goBack and
                // goBackStep trim.
                if (title != null && title.length() > 0) {
                    if (title.length() > 10) {
                        // 只保留前九个字符
                        title = title.substring(0, 9) + "...";
                    }

                    if (SystemUtil.getSdkVersion() >= specialSdkVersion) {
                        if (titles == null) {
                            titles = new ArrayList<String>();
                        }

                        titles.add(title);
                    }
                }
                titleText.setText(title);
                super.onReceivedTitle(view, title);
            }

            // Callback of the custom view now on screen. onHideCustomView notifies it.
            private CustomViewCallback mCallBack;

            @Override
            public void onHideCustomView() {
                // Flips the orientation back, restores the normal layout and empties the video
                // container.
                fullScreen();
                if (mCallBack != null) {
                    mCallBack.onCustomViewHidden();
                }
                verticalView.setVisibility(View.VISIBLE);
                fl_video.removeAllViews();
                fl_video.setVisibility(View.GONE);
                super.onHideCustomView();
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callBack) {
                // 使webview全屏
                fullScreen();
                // 隐藏其他的View
                verticalView.setVisibility(View.GONE);
                fl_video.setVisibility(View.VISIBLE);
                // The page's custom view goes into fl_video, and its callback is kept for
                // onHideCustomView.
                fl_video.addView(view);
                mCallBack = callBack;
                super.onShowCustomView(view, callBack);
            }

        });
    }

    protected void initData(Bundle savedInstanceState) {
        // Publishes this activity through getInstance before controls and data are set up.
        instance = this;

        initControls();
        // Fade-out that hides the bar after loads that showed it.
        alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 当动画结束后隐藏控件
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        });

        // Reads the intent after the controls exist, so the URL and close button are ready for the
        // delayed open.
        receiveMessage(getIntent());
        // Opens the intent URL one second later on this thread's looper. openUrl loads it with the
        // progress bar.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                openUrl(browserUrl);
            }
        }.sendEmptyMessageDelayed(0, 1 * 1000);
    }

    /**
     * 刷新当前页面
     */
    public void menuFlushPage() {
        // Does nothing without a network connection. It posts to the UI thread, so callers on
        // other threads can use it. isLoadedPage keeps the reload from counting as a new step.
        if (NetWorkUtil.isNetworkConnected(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isLoadedPage = true;
                    mWebView.loadUrl(currentFlushUrl);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // The checks run in order. Payment result or waiting pages swallow the key; a page still
        // loading is stopped; with history past the first step, the page goes back. Otherwise the
        // browser closes and the default back handling runs.
        String url = mWebView.getUrl();
        if (url != null && url.contains(pay_result_url)){
            return;
        }else if (url != null && url.contains(pay_wait_url)) {
            return;
        }else {
            if(isLoading){
                mWebView.stopLoading();
                return;
            }else if (mWebView != null && mWebView.canGoBack() && step > returnStep) {
                goBack();
                return;
            }
            closeBrowser();

            super.onBackPressed();
        }
    }

    /**
     * 头部的返回按钮
     */
    public void onClickButtonBack(View view) {
        // The header back button follows the same rules as the hardware back key.
        onBackPressed();
    }

    public void onClickButtonRight(View view) {
        // The right header button closes the browser whatever the history.
        closeBrowser();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int contentViewId = getResLayoutId();
        if (contentViewId != 0) {
            setContentView(contentViewId);
        }
        // Views are looked up before initData, which installs clients on mWebView and configures
        // btn_close.
        mWebView = (YzWebView) findViewById(R.id.main_browser_web_view);
        mProgressBar = (ProgressBar) findViewById(R.id.second_browser_title_pb);

        btn_close = (TextView) findViewById(R.id.complete_operation);
        titleText = (TextView) findViewById(R.id.sub_title_tv);
        sub_title_button_right = (ImageButton) findViewById(R.id.sub_title_button_right);

        fl_video = (FrameLayout) findViewById(R.id.horizatal_video);
        verticalView = (FrameLayout) findViewById(R.id.vertical_video);

        if (contentViewId != 0) {
            initData(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Stops and destroys the WebView before super.onDestroy. Failures are printed and
            // ignored.
            mWebView.stopLoading();
            mWebView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /*
     * 记录下我需要打开的需要记录的url
     */
    public boolean openUrl(String url) {
        // Passes the URL to SpecialLabelHandle with a callback. A null result refreshes the page,
        // a result ending in "close_popBrower" closes the browser, and any other result is opened
        // recursively. When the handler returns false, the URL loads with the progress bar. The
        // method always returns true.
        if (!SpecialLabelHandle.isSpecialLabel(this, url, new CallBackInterface() {

            @Override
            public Object callBack(Object arg) {
                if (arg != null) {
                    String url = String.valueOf(arg);
                    if (url.endsWith("close_popBrower")) {
                        closeBrowser();
                    } else {
                        openUrl(url);
                    }
                } else {
                    menuFlushPage();
                }
                return null;
            }
        })){
            loadUrl(url, true);
        }
        return true;
    }

}
