/*
 * Shows search results in a web view. search and loadData build the result URL from the server
 * prefix and the URL-encoded keyword, then pass it to handleUrl. handleUrl lets UrlSchemeHandler
 * claim the URL, consumes web-search markers, and otherwise loads it through loadPage. The
 * WebViewClient keeps historyCount, isLoading, isGoingBack, skipHistory and lastValidUrl up to
 * date, and onBackPressed reads them to stop a load, go back one or two pages, or reset the count.
 * Load errors show a bundled network page, and scheme-handler callbacks can return to the last
 * real page or offer a network dialog.
 */
package com.miralix.android.view.mainpage.serch;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;

import com.miralix.android.R;
import com.miralix.android.base.BaseFragment2;
import com.miralix.android.common.callback.RequestHeaders;
import com.miralix.android.common.callback.RequestOptions2;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.view.TextDialog;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.view.browser.UrlSchemeHandler;
import com.miralix.android.view.mainpage.homepager.news.NewsDetailActivity;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 搜索结果页
 */
public class SearchResultFragment extends BaseFragment2 {

    @BindView(R.id.webview)
    WebView mWebView;

    private String keyword; // 搜索词
    private String searchUrlPrefix;
    private boolean isLoading;
    private String lastValidUrl = "";

    {
        // Built once per instance from the server address. The keyword is later appended
        // URL-encoded.
        searchUrlPrefix = AppUtils.getAddress() + "/android/search?type=all&keyword=";
    }

    /**
     * Keeps a second network dialog from opening while one is showing. Each way out of the dialog
     * sets it back to false.
     */
    private boolean networkDialogShown = false;
    private String blankPageUrl = "data:text/html,chromewebdata";
    /**
     * Set by goBackSteps so that step is not counted as a new history entry, and cleared when the
     * next page starts loading.
     */
    private boolean skipHistory = false;
    private boolean webSearchPending = false;


    /**
     * 历史记录计数，用于返回键回退
     */
    private final int baseHistoryCount = 0;
    /**
     * Counts forward navigations seen in doUpdateVisitedHistory. onBackPressed steps back inside
     * the web view only while this exceeds backThreshold.
     */
    private int historyCount = baseHistoryCount;
    private final int backThreshold = 2;
    /**
     * True from a back navigation until the next page finishes or fails, so pages reached by going
     * back are not counted again.
     */
    boolean isGoingBack = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result;
    }

    private void loadPage(String url, boolean skipThisHistory) {
        try {
            if (TextUtils.isEmpty(url)) {
                // An empty URL shows the bundled network error page instead. The recursive call
                // passes a non-empty URL, so it stops after one level.
                loadPage("file:///android_asset/pages/network-anomaly.html", false);
                return;
            }

            // Only http, https and bundled asset file URLs are loaded, and any other URL is ignored. The
            // "$cbc_android" marker is stripped before loading.
            if (url.startsWith("https") || url.startsWith("http")
                    || (url.startsWith("file:///android_asset/") && !url.contains(".."))) {
                url = url.replace("$cbc_android", "");
                mWebView.loadUrl(url, RequestHeaders.getBaseHeaders());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置历史记录计数
     */
    public void resetHistoryCount() {
        try {
            // A count of zero makes onBackPressed stop stepping back until more pages are counted.
            historyCount = baseHistoryCount;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void goBackInHistory() {
        // The count never drops below zero. isGoingBack keeps the page reached by goBack from
        // being counted again.
        if (historyCount > 0) {
            historyCount--;
        }
        this.isGoingBack = true;
        mWebView.goBack();
    }

    /**
     * 回退step步历史。
     */
    public void goBackSteps(int step) {
        this.skipHistory = true;
        // Example with step 2: a count of 5 passes 5 > 3, becomes 3 and moves back two entries. A
        // count of 3 fails the check and is reset to 0 without navigating.
        if (historyCount > step + 1) {
            historyCount = historyCount - step;
            this.isGoingBack = true;
            mWebView.goBackOrForward(0 - step);
        } else {
            resetHistoryCount();
        }
    }

    private void initWebViewClient() {
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void doUpdateVisitedHistory(WebView view, String url,
                                               boolean isReload) {
                // Only new forward loads are counted; back navigations, reloads and the step taken
                // by goBackSteps are not. super is called only for counted loads.
                if (!isGoingBack && !isReload && !skipHistory) {
                    historyCount++;
                    super.doUpdateVisitedHistory(view, url, isReload);
                }
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend,
                                           Message resend) {
                // Form data is always sent again without asking the user.
                resend.sendToTarget();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A finished load ends any back navigation, so the next new page is counted again.
                isGoingBack = false;
                // 记录有效url以便webview断层时回退至此url
                if (!url
                        .equalsIgnoreCase("file:///android_asset/pages/default_page.html")
                        && !url
                        .equalsIgnoreCase("file:///android_asset/pages/network-anomaly.html")
                        && !url.equals(blankPageUrl)) {
                    lastValidUrl = url;
                }
                isLoading = false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Starting a load clears skipHistory, so only the navigation started by
                // goBackSteps is skipped.
                skipHistory = false;
                isLoading = true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Any load error shows the bundled network page. onPageFinished keeps that page
                // out of lastValidUrl, so reloadLastValidPage still returns to the page before the
                // error.
                isGoingBack = false;
                // 跳转到搜索异常界面
                loadPage("file:///android_asset/pages/network-anomaly.html", true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {

                    // Links with the mdb scheme go to the system as ACTION_VIEW. If starting the
                    // activity throws, the catch below still consumes the link.
                    if(url.startsWith("mdb://")){
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                    // The last two path segments, such as "twDetail/42", are passed to
                    // NewsDetailActivity as "url".
                    if(url.contains("twDetail")){

                        String[] split = url.split("/");
                      String detailUrl =split[split.length-2] + "/"+split[split.length-1];

                        Intent  intent = new Intent(getActivity(), NewsDetailActivity.class);
                        intent.putExtra("url",detailUrl);
                        getActivity().startActivity(intent);
                        return true;
                    }
                    return handleUrl(url);
                } catch (Exception e) {
                    // Any failure consumes the link, so the web view does not load it.
                    return true;
                }

            }
        });
    }

    public void onWebSearchRequested(String keyword) {
        this.webSearchPending = true;
    }

    public boolean handleUrl(String url) {
        Log.e("TAG", "url----" + url);
        // 预处理自定义的调用native的url
        CallBackInterface backInter = new CallBackInterface() {

            @Override
            public Object callBack(Object obj) {

                // The scheme handler calls back with a URL or null. A URL ending in
                // "close_popBrower" resets the history count, any other URL re-enters handleUrl,
                // and null reloads the last valid page.
                if (obj != null) {
                    String url = String.valueOf(obj);
                    if (url.endsWith("close_popBrower")) {
                        resetHistoryCount();
                    } else {
                        handleUrl(url);
                    }
                } else {
                    reloadLastValidPage();
                }
                return null;
            }
        };

        if (UrlSchemeHandler.handleUrl(hostActivity, url, backInter)) {
            return true;
        }

        // h5 web search request
        if (url.startsWith("miralix:web_search")) {
            // Format is "miralix:web_search|<encoded keyword>", and the text after the first '|' is
            // decoded as UTF-8. Without a '|', indexOf gives -1 and the whole URL is taken. Decode
            // errors are ignored, and the link is consumed either way.
            String keyword = url.substring(url.indexOf("|") + 1);
            try {
                onWebSearchRequested(URLDecoder.decode(keyword,
                        "utf-8"));
            } catch (Exception e) {
            }
            return true;
        }

        // 其他url直接加载
        RequestOptions2 networkState = AppUtils.getNetworkState();
        // When the network state asks for a forced refresh, an HTTP auth entry with empty realm,
        // user name and password is stored for that state's URL before loading.
        if (networkState.getForceRefresh()) {
            mWebView.setHttpAuthUsernamePassword(networkState.getUrl(), "", "", "");
        }
        loadPage(url, true);
        // Returns true in every path, so the web view never loads by itself a link that reaches
        // this method.
        return true;
    }

    /**
     * 接口暴露，外部搜索组件可操作
     */
    public void search(String keyword) {
        // The keyword is stored even when the web view is not bound yet, and loadData later builds
        // the same URL once the view exists. For example, "a b" is encoded as "a+b".
        this.keyword = keyword;
        if (mWebView != null && !TextUtils.isEmpty(this.keyword)) {
            String url = searchUrlPrefix + encodeKeyword(this.keyword);
            handleUrl(url);
        }
    }

    /**
     * 资源的加载
     */
    @Override
    protected void loadData() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        // The client is installed before the first load, so that load's page events already update
        // isLoading, historyCount and lastValidUrl.
        initWebViewClient();
        if (!TextUtils.isEmpty(keyword)) {
            String url = searchUrlPrefix + encodeKeyword(keyword);
            handleUrl(url);
        }
    }

    private static String encodeKeyword(String keyword) {
        try {
            // Java always supports UTF-8, so the fallback to the raw keyword is not expected to
            // run.
            return URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return keyword;
        }
    }

    /**
     * 拦截返回键处理,应该在activity的onbackpressed里调用完成返回动作
     */
    @Override
    public boolean onBackPressed() {
        String currentUrl = mWebView.getUrl();
        // Always returns true, and while a page is loading back only stops the load. Example: with
        // a count of 4 and a URL containing "rtntag=2", it goes back two entries, leaving 2. The
        // same page without the tag goes back one entry, leaving 3. With a count of 2 or less, or
        // on the default page, only the count is reset.
        if (isLoading) {
            mWebView.stopLoading();
        } else if (mWebView.canGoBack()
                && historyCount > backThreshold
                && (currentUrl == null || currentUrl.indexOf("file:///android_asset/pages/default_page.html") == -1)) {

            // rtntag=2 的页面一次回退两步
            if (currentUrl != null && currentUrl.contains("rtntag=2")) {
                goBackSteps(backThreshold);
            } else {
                goBackInHistory();
            }
        } else {
            resetHistoryCount();
        }
        return true;
    }

    public void reloadLastValidPage() {
        if (AppUtils.getNetworkState().isConnected()) {
            // The load runs on the UI thread. isGoingBack is set first, so returning to this page
            // is not counted as new history.
            hostActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    SearchResultFragment.this.isGoingBack = true;
                    mWebView.loadUrl(lastValidUrl,
                            RequestHeaders.getBaseHeaders());
                }
            });
        } else {
            showNetworkErrorDialog();
        }
    }

    /**
     * 显示重连或者网络设置对话框
     */
    private void showNetworkErrorDialog() {
        try {
            // Both buttons and the back key cancel the dialog and clear the flag. Cancel and the
            // back key also reset the history count, while the settings button opens wireless
            // settings instead.
            if (!networkDialogShown) {
                final TextDialog dialog = new TextDialog(hostActivity);
                dialog.setTitle(R.string.network_error);
                dialog.setContentText(R.string.network_title);
                dialog.setLeftButton(R.string.setting,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                AppUtils.openWirelessSettings(hostActivity);
                                networkDialogShown = false;
                            }
                        });
                dialog.setRightButton(R.string.cancel,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                resetHistoryCount();
                                networkDialogShown = false;
                            }
                        });
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.cancel();
                            resetHistoryCount();
                            networkDialogShown = false;
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                dialog.show();
                networkDialogShown = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
