/*
 * Hosts a pull-to-refresh web view that opens a URL passed in by intent and watches for payment
 * pages. initData wires the views, loads a local default page, reads the intent, and after a
 * one-second delay sends the target URL through openUrl, which either hands it to UrlSchemeHandler
 * or loads it with base headers. The WebViewClient counts visited pages in historyIndex and marks
 * payment results in hasPaid; onDestroy acts on hasPaid. The title stack, historyIndex and the
 * navigatingBack/ignoreHistoryUpdate flags are shared by the back-navigation methods and the
 * client callbacks, so they must be changed together.
 */
package com.miralix.android.view.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.callback.RequestHeaders;
import com.miralix.android.common.callback.RequestOptions2;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.util.PlaybackUtils;
import com.miralix.android.common.view.TextDialog;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.request.SessionCheckTask;
import com.miralix.android.view.coupon.change.data.PaymentStore;
import com.miralix.android.view.mainpage.user.login.LoginActivity;
import com.miralix.tvgeek.common.util.Toastkeeper;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainBrowserActivity extends BaseBrowser {

    /**
     * Key under which the target URL is stored in the Bundle that handleIntent reads.
     */
    public static String urlKey = "url";
    /**
     * Key for the text of the optional completion button; when present, the right title button is
     * hidden and this text view closes the browser.
     */
    public static String closeKey = "closeString";

    /**
     * Most recently created activity, set in initData and cleared in onDestroy only if it still
     * points to this activity.
     */
    private static MainBrowserActivity instance;

    private String browserUrl;
    private String closeText;
    private TextView completeView;

    private TextView titleView;

    private final int stateNone = 0;
    /**
     * Number of history steps goBackSteps skips when the current URL contains "rtntag=2".
     */
    private final int maxBackSteps = 2;
    /**
     * Number of history entries counted by doUpdateVisitedHistory; back handling only walks web
     * history while it is above 2, otherwise it closes the browser.
     */
    private int historyIndex = 0;

    /**
     * True while a back or reload navigation runs, so doUpdateVisitedHistory does not count it;
     * onPageFinished and onReceivedError reset it.
     */
    boolean navigatingBack = false;
    private AlphaAnimation fadeOut;
    private ProgressBar progressBar;


    /**
     * Set once a payment result page or a URL containing "&vip=true" has finished loading;
     * onDestroy then calls CommonUtils.autoLogin.
     */
    private Boolean hasPaid = false;
    private ImageButton backButton;
    private ImageButton rightButton;
    /**
     * True from onPageStarted to onPageFinished; a back press during this time only stops loading.
     */
    private boolean pageLoading;
    /**
     * Titles received per page, in order, kept only on KitKat and above; created lazily and
     * emptied back to null by finishBrowser.
     */
    private List<String> pageTitles = null;
    private int minSdkLevel = android.os.Build.VERSION_CODES.KITKAT;
    /**
     * Last finished URL that is not a local placeholder page, so reloadPage returns to real
     * content instead of the error page.
     */
    private String lastUrl = "";
    private boolean showProgress = false;
    private boolean networkDialogShown = false;
    private String blankPageUrl = "data:text/html,chromewebdata";
    /**
     * Set by the back methods and cleared at the next onPageStarted, keeping history updates
     * during a back navigation from being counted.
     */
    private boolean ignoreHistoryUpdate = false;
    /**
     * URL fragments of payment result and wait pages; on these pages the title buttons are hidden
     * and the back key does nothing.
     */
    private String payResultPath = "/android/pay/result";
    private String payWaitPath = "android/pay/wait?type=1";

    //first time redirect flag
    private boolean firstTenpayRedirect = true;


    private View focusView;

    /**
     * Raw X of the last ACTION_DOWN, used by the edge-swipe back gesture.
     */
    private float touchStartX;


    /**
     * Bundle values are read first, then any data URI overrides browserUrl, so a deep link wins
     * over the extra; the chosen URL is then checked for a valid session before it is loaded.
     */
    private void handleIntent(Intent intent) {
        if (null != intent) {
            Bundle b = intent.getBundleExtra(MainBrowserActivity.class.getName());
            Uri uri = intent.getData();
            if (b != null) {
                browserUrl = b.getString(urlKey);
                Log.e("TAG", "支付回调的----browserUrl" + browserUrl);
                closeText = b.getString(closeKey);
                currentUrl = b.getString("special_for_browser");
                if (null != closeText) {
                    // The completion button replaces the right title button only when a close text
                    // was supplied.
                    completeView = (TextView) findViewById(R.id.complete_operation);
                    completeView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            Log.e("TAG", "关闭完成");
                            finishBrowser();
                        }
                    });
                    completeView.setVisibility(View.VISIBLE);
                    findViewById(R.id.sub_title_button_right).setVisibility(View.GONE);

                    completeView.setText(closeText);
                }
            }

            if (uri != null) {
                browserUrl = uri.toString();
            }
            checkSession(browserUrl);
        }
    }

    /**
     * Records whether the progress bar should show for this load, then loads only http, https or
     * file URLs; an empty URL falls back to the local network error page without progress, and
     * other schemes are dropped without loading.
     */
    private void loadUrl3(String url, boolean show) {
        showProgress = show;
        try {
            if (TextUtils.isEmpty(url)) {
                loadUrl3("file:///android_asset/pages/network-anomaly.html", false);
                return;
            }
            if (url.startsWith("https") ||
                    url.startsWith("http") || url.startsWith("file")) {
                // Strips the "$cbc_android" token before the URL is sent with the base request
                // headers.
                url = url.replace("$cbc_android", "");
                ((ObservableScrollWebView) webView.getRefreshableView()).loadUrl(url, RequestHeaders.getBaseHeaders());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * URLs containing "/special" or "/rank" are never checked. For others, only when the cached
     * session flag is false and the URL starts with the app address, a remote check runs; a failed
     * or null result marks the session invalid, opens login and closes this browser.
     */
    private void checkSession(String url) {
        if (!AppUtils.isEmpty(url)) {
            int special = url.indexOf("/special");
            int rank = url.indexOf("/rank");
            //webview加载登录需要登录的页面，先校验是否是登录状态
            if (special == -1 && rank == -1) {
                if (!ApplicationData.isSessionValid && url.startsWith(AppUtils.getAddress())) {
                    new SessionCheckTask().checkSession(new ResultCallback() {
                        @Override
                        public void callBack(Object object) {
                            if (null != object && (Boolean) object) {
                                ApplicationData.isSessionValid = true;

                            } else {
                                ApplicationData.isSessionValid = false;
                                LoginActivity.launch();
                                MainBrowserActivity.this.finish();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns the last activity set in initData, or null after it was destroyed.
     */
    public static MainBrowserActivity getInstance() {
        return instance;
    }

    /**
     * networkDialogShown keeps a second dialog from stacking; each button and the back key cancel
     * it and reset the flag. Settings opens the wireless settings, while Cancel and back close the
     * browser.
     */
    private void showNetworkErrorDialog() {
        try {
            if (!networkDialogShown) {
                final TextDialog dialog = new TextDialog(this);
                dialog.setTitle(R.string.network_error);
                dialog.setContentText(R.string.network_title);
                dialog.setLeftButton(R.string.setting, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        AppUtils.openWirelessSettings(MainBrowserActivity.this);
                        networkDialogShown = false;
                    }
                });
                dialog.setRightButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        finishBrowser();
                        networkDialogShown = false;
                    }
                });
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        boolean handler = false;
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.cancel();
                            finishBrowser();
                            networkDialogShown = false;
                            handler = true;
                        }
                        return handler;
                    }
                });
                dialog.show();
                networkDialogShown = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Steps one page back in the web view and pops the title stack to match. Example: historyIndex
     * 3 with titles [A, B, C] becomes 2, the title shows B and C is removed. If the index drops to
     * 0 after clamping, the browser closes instead.
     */
    private void goBack() {
        ignoreHistoryUpdate = true;

        if (historyIndex > 0) {
            historyIndex--;
        }

        if (AppUtils.getSdkVersion() >= minSdkLevel && pageTitles != null && historyIndex > 0) {
            if (historyIndex > pageTitles.size()) {
                historyIndex = pageTitles.size() - 1;
            }

            if (historyIndex <= 0) {
                finishBrowser();
                return;
            }
            String title = pageTitles.get(historyIndex - 1);
            for (int i = pageTitles.size() - 1; i >= historyIndex; i--) {
                pageTitles.remove(i);
            }

            titleView.setText(title);
        }

        navigatingBack = true;
        ((ObservableScrollWebView) webView.getRefreshableView()).goBack();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.second_browser_layout;
    }

    /**
     * Jumps back several pages at once, but only when more than steps + 1 entries are counted;
     * otherwise it closes the browser. Example with steps 2: historyIndex 5 becomes 3, the title
     * shows titles[2], and titles after index 2 are removed; with historyIndex 3 the browser
     * closes.
     */
    public void goBackSteps(int steps) {
        ignoreHistoryUpdate = true;

        if (historyIndex > steps + 1) {
            historyIndex -= steps;

            if (AppUtils.getSdkVersion() >= minSdkLevel && pageTitles != null && historyIndex > 0) {
                if (historyIndex > pageTitles.size()) {
                    historyIndex = pageTitles.size();
                }
                String title = pageTitles.get(historyIndex - 1);
                for (int i = pageTitles.size() - 1; i >= historyIndex; i--) {
                    pageTitles.remove(i);
                }

                titleView.setText(title);
            }
            navigatingBack = true;
            ((ObservableScrollWebView) webView.getRefreshableView()).goBackOrForward(-steps);
        } else {
            finishBrowser();
        }
    }

    /**
     * Always returns true, so shouldOverrideUrlLoading treats every URL passed here as handled by
     * the activity.
     */
    public boolean openUrl(String url) {
        // The handler's callback may ask to close a pop-up browser, open another URL through this
        // same method, or reload the page when it passes null.
        boolean result = UrlSchemeHandler.handleUrl(this, url, new CallBackInterface() {
            @Override
            public Object callBack(Object args) {
                if (args != null) {
                    String result = String.valueOf(args);
                    if (result.endsWith("close_popBrower")) {
                        PlaybackUtils.popBrowserOpen = false;
                        finishBrowser();
                    } else {
                        openUrl(result);
                    }

                } else {
                    reloadPage();
                }
                return null;
            }
        });
        // URLs the scheme handler does not take are loaded here with the progress bar shown, after
        // optionally setting HTTP auth data when the network state asks for a forced refresh.
        if (!result) {
            RequestOptions2 requestOptions = AppUtils.getNetworkState();
            if (requestOptions.getForceRefresh()) {
                ((ObservableScrollWebView) webView.getRefreshableView()).setHttpAuthUsernamePassword(requestOptions.getUrl(), "", "", "");
            }
            loadUrl3(url, true);
        }
        return true;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {

        // Edge-swipe back: a press starting less than 20 px from the left edge that moves more
        // than half the screen width acts as a back press. Example: on a 1080 px screen, a press
        // at x 10 moving to x 600 travels 590 > 540 and goes back.
        focusView = getWindow().getCurrentFocus();
        focusView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if ((event.getRawX() - touchStartX) > AppUtils.getScreenWidth() / 2) {
                            if (touchStartX < 20) {
                                onBackPressed();
                                overridePendingTransition(0, R.anim.activity_left_out);
                                break;
                            }
                        }
                        return false;
                    default:
                        return false;
                }
                // Reached only on ACTION_DOWN or after a swipe fired; other moves return early, so
                // the start point stays fixed during a drag.
                touchStartX = event.getRawX();
                return false;
            }
        });

        backButton = (ImageButton) findViewById(R.id.sub_title_button_back);
        rightButton = (ImageButton) findViewById(R.id.sub_title_button_right);


        instance = this;
        // initWebView runs before the intent is read, so the local default page shows while the
        // target URL is still unknown.
        initWebView();
        // Fades the progress bar out over 200 ms and hides it when the fade ends; pages start it
        // only when showProgress is set.
        fadeOut = new AlphaAnimation(1.0f, 0f);
        fadeOut.setDuration(200);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        handleIntent(getIntent());
        // The target URL is opened one second after setup via a message, so the default page and
        // session check start first.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                openUrl(browserUrl);
            }
        };
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Binds the title, progress bar and web view, registers the JsBridge object under "CbcNative",
     * loads the default page, and installs the refresh listener and the web, chrome and download
     * clients.
     */
    public void initWebView() {
        titleView = (TextView) findViewById(R.id.sub_title_tv);
        progressBar = (ProgressBar) findViewById(R.id.second_browser_title_pb);
        webView = (MiraLixWebView) findViewById(R.id.second_browser_pull_refresh_webview);
        ((ObservableScrollWebView) webView.getRefreshableView()).addJavascriptInterface(new JsBridge(), "CbcNative");

        loadUrl3("file:///android_asset/pages/default_page.html", false);

        webView.setPullToRefreshListener(new BrowserActionListener() {
            @Override
            public void onActionStart() {
                // A pull only reloads when no page is loading; reloads never show the top progress
                // bar.
                if (!pageLoading) {
                    reloadPage();
                }
                showProgress = false;
            }

            @Override
            public void onActionEnd() {
                showProgress = false;
            }
        });

        ((ObservableScrollWebView) webView.getRefreshableView()).setWebViewClient(new WebViewClient() {

            @Override
            public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
                // Only new forward navigations are counted; back steps, reloads and history
                // changes during a back navigation leave historyIndex unchanged.
                if (!navigatingBack && !isReload && !ignoreHistoryUpdate) {
                    historyIndex++;
                    super.doUpdateVisitedHistory(webView, url, isReload);
                }
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // Form resubmission is always accepted without asking the user.
                resend.sendToTarget();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (showProgress) {
                    progressBar.startAnimation(fadeOut);
                }
                showProgress = false;
                navigatingBack = false;

                // Local placeholder pages and the blank error URL are not remembered as lastUrl.
                if (!url.equalsIgnoreCase("file:///android_asset/pages/default_page.html")
                        && !url.equalsIgnoreCase("file:///android_asset/pages/network-anomaly.html")
                        && !url.equals(blankPageUrl)) {
                    lastUrl = url;
                }
                webView.onRefreshComplete();
                pageLoading = false;
                // Payment success is detected from the finished URL; once set, hasPaid stays true
                // for the life of the activity.
                if (!hasPaid) {
                    if ((url.contains("/pay/result/success/") || url.contains(payResultPath))) {
                        hasPaid = true;
                    }
                }
                if (url.contains("&vip=true")) {
                    hasPaid = true;
                }

                // Starts playback of every audio element on the finished page through injected
                // script.
                view.loadUrl("javascript:(function() { " +
                        "var videos = document.getElementsByTagName('audio'); " +
                        "for(var i=0;i<videos.length;i++){videos[i].play();}" +
                        "})()");
            }

            @SuppressLint("JavascriptInterface")
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                CommonUtils.logDebug(CommonUtils.tabKey, "MainBrowser:" + url);
                super.onPageStarted(view, url, favicon);
                // Clears the back-navigation marker from goBack or goBackSteps, so later history
                // updates count again.
                ignoreHistoryUpdate = false;

                // Hides both title buttons on payment pages, matching onBackPressed, which also
                // ignores the back key there.
                if (url.contains(payResultPath) || url.contains(payWaitPath) || url.contains("/pay/result/success/")) {
                    rightButton.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                } else {
                    rightButton.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                }
                if (showProgress) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                progressBar.setProgress(0);
                pageLoading = true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Any load error shows the local network error page with progress and clears the
                // back flag so history counting resumes.
                if (showProgress) {
                    progressBar.startAnimation(fadeOut);
                }
                navigatingBack = false;
                showProgress = false;
                loadUrl3("file:///android_asset/pages/network-anomaly.html", true);
            }

            @SuppressLint("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.startsWith("weixin://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        Toastkeeper.getInstance().createBuilder(MainBrowserActivity.this).setMessage("请先安装微信客户端").show();
                        return true;
                    }
                } else if (url.startsWith("alipays://") || url.startsWith("alipay")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                    return true;
                } else if (url.contains("wx.tenpay.com")) {
                    // On Android 4.4.3 and 4.4.4 the first such URL is reached through a script
                    // redirect from a page loaded with the fixed base URL, then later ones load
                    // normally; other versions load the URL again with an explicit Referer header
                    // and consume the original request.
                    String versionRelease = Build.VERSION.RELEASE;
                    if ("4.4.3".equals(versionRelease) || "4.4.4".equals(versionRelease)) {
                        if (firstTenpayRedirect) {
                            view.loadDataWithBaseURL("http://web.app.example/", "<script>window.location.href=\"" + url + "\";</script>", "text/html", "utf-8", null);
                            firstTenpayRedirect = false;
                        }
                        return false;
                    } else {
                        HashMap<String, String> extraHeaders = new HashMap<String, String>(1);
                        extraHeaders.put("Referer", "http://web.app.example/");
                        Log.e("TAG", "Referer:" + url);
                        view.loadUrl(url, extraHeaders);
                        return true;
                    }
                } else if (url.startsWith("tel:")) {
                    // tel: links start a call directly with ACTION_CALL.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("http") || url.startsWith("https")) {

                    return false;
                } else {
                    // Any other scheme is passed to openUrl, which tries UrlSchemeHandler first.
                    return MainBrowserActivity.this.openUrl(url);
                }
            }
        });

        ((ObservableScrollWebView) webView.getRefreshableView()).setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Titles longer than 10 characters are cut to 9 plus "...". Example: a
                // 12-character title becomes its first 9 characters followed by "...", 12
                // characters in all; a 10-character title is kept as is.
                if (null != title && title.length() > 0) {
                    if (title.length() > 10) {
                        title = title.substring(0, 9) + "...";
                    }

                    // The title stack is filled only on KitKat and above, matching the version
                    // checks in goBack and goBackSteps.
                    if (AppUtils.getSdkVersion() >= minSdkLevel) {
                        if (pageTitles == null) {
                            pageTitles = new ArrayList<>();
                        }
                        pageTitles.add(title);
                    }
                }
                titleView.setText(title);
                super.onReceivedTitle(view, title);
            }
        });

        ((ObservableScrollWebView) webView.getRefreshableView()).setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are not handled in the web view; the URL is handed to any app that can
                // view it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }


    /**
     * Resets history and titles and returns RESULT_OK with the launching intent before finishing;
     * exceptions are only printed.
     */
    public void finishBrowser() {
        try {
            historyIndex = 0;
            if (pageTitles != null) {
                pageTitles.clear();
                pageTitles = null;
            }
            setResult(Activity.RESULT_OK, getIntent());
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * When the network state's getShowProgress() is true, reloads lastUrl on the UI thread with
     * base headers; navigatingBack keeps the reload out of the history count. Otherwise it ends
     * the pull refresh and shows the network error dialog.
     */
    public void reloadPage() {
        if (AppUtils.getNetworkState().getShowProgress()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    navigatingBack = true;
                    ((ObservableScrollWebView) webView.getRefreshableView()).loadUrl(lastUrl, RequestHeaders.getBaseHeaders());
                }
            });
        } else {
            webView.onRefreshComplete();
            showNetworkErrorDialog();
        }
    }


    @Override
    public void onBackPressed() {
        // The web view's current URL, with null treated as empty so the contains checks below
        // cannot fail.
        String currentUrl = ((ObservableScrollWebView) webView.getRefreshableView()).getUrl();
        if (currentUrl == null) {
            currentUrl = "";
        }
        if (currentUrl.contains(payResultPath) || currentUrl.contains(payWaitPath)) {
            return;
        }
        if (currentUrl.contains("/pay/result/success/")) {
            return;
        }
        // While a page loads, back only stops the load and keeps the browser open.
        if (pageLoading) {
            ((ObservableScrollWebView) webView.getRefreshableView()).stopLoading();
            return;
        }
        // History is walked only when more than two entries are counted. "rtntag=1" in the URL
        // closes at once and "rtntag=2" jumps back maxBackSteps; other URLs go back one step.
        if (null != webView.getRefreshableView() && ((ObservableScrollWebView) webView.getRefreshableView()).canGoBack() && historyIndex > 2) {
            if (null != currentUrl
                    && currentUrl.indexOf("rtntag=1") != -1) {
                finishBrowser();
                return;
            } else {
                if (currentUrl.contains("rtntag=2")) {
                    goBackSteps(maxBackSteps);
                    return;
                }
            }

            goBack();
            return;
        }
        // Reached when there is no usable history: the browser finishes with its result before the
        // default back handling.
        finishBrowser();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Back button in the title bar: acts like the back key, then posts all five back analytics
     * events whatever page is shown.
     */
    public void onClickButtonBack(View v) {
        onBackPressed();
        AnalyticsUtil.postEvent("analytics_event", MainBrowserActivity.class.getName(), "EVENT_READ_PAY_BACK");
        AnalyticsUtil.postEvent("analytics_event", MainBrowserActivity.class.getName(), "EVENT_MINE_VIP_BACK");
        AnalyticsUtil.postEvent("analytics_event", MainBrowserActivity.class.getName(), "EVENT_CASHIER_BACK");
        AnalyticsUtil.postEvent("analytics_event", MainBrowserActivity.class.getName(), "EVENT_VIDEO_TOPIC_BACK");
        AnalyticsUtil.postEvent("analytics_event", MainBrowserActivity.class.getName(), "EVENT_RANK_BACK");
    }

    /**
     * Close button in the title bar: finishes at once, skipping history, and posts four close
     * analytics events.
     */
    public void onClickButtonRight(View v) {
        finishBrowser();
        AnalyticsUtil.postEvent("analytics_event", MainBrowserActivity.class.getName(), "EVENT_CASHIER_CLOSE");
        AnalyticsUtil.postEvent("analytics_event", MainBrowserActivity.class.getName(), "EVENT_READ_PAY_CANCEL");
        AnalyticsUtil.postEvent("analytics_event", MainBrowserActivity.class.getName(), "EVENT_VIDEO_TOPIC_CLOSE");
        AnalyticsUtil.postEvent("analytics_event", MainBrowserActivity.class.getName(), "EVENT_RANK_CLOSE");
    }

    /**
     * Stops and destroys the web view before detaching it. A recorded payment triggers auto login;
     * payment data is cleared and the static instance released only if it still points here.
     */
    @Override
    protected void onDestroy() {
        try {
            if (webView != null) {
                WebView wv = (WebView) webView.getRefreshableView();
                wv.stopLoading();
                wv.destroy();
                webView.removeView(wv);
            }
            if (hasPaid) {
                CommonUtils.autoLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        PaymentStore.clear();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Forwards pause and resume to the inner web view so its pages pause and resume with the
     * activity.
     */
    @Override
    protected void onPause() {
        if (webView != null) {
            ((ObservableScrollWebView) webView.getRefreshableView()).onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (webView != null) {
            ((ObservableScrollWebView) webView.getRefreshableView()).onResume();
        }
        super.onResume();

    }
}
