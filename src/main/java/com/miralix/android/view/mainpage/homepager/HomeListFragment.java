/*
 * Shows one web page inside a pull-to-refresh container and decides where the links it tries to
 * open should go. The page address arrives in the fragment arguments and handleArguments reads it
 * back. That address is loaded again on each refresh, and also when a scheme callback reports no
 * follow-up link. Load progress stops the refresh spinner. Detail links open a native news screen,
 * other links go to UrlSchemeHandler, and anything it does not take opens in MainBrowserActivity.
 */
package com.miralix.android.view.mainpage.homepager;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;

import com.miralix.android.R;
import com.miralix.android.base.AbsWebView;
import com.miralix.android.base.BaseFragment2;
import com.miralix.android.base.ToggleListener;
import com.miralix.android.common.callback.RequestHeaders;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.view.browser.MainBrowserActivity;
import com.miralix.android.view.browser.UrlSchemeHandler;
import com.miralix.android.view.mainpage.homepager.news.NewsDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.smtt.sdk.WebView;

public class HomeListFragment extends BaseFragment2 implements AbsWebView.OnProgressChangedListener, AbsWebView.OnShouldOverrideUrlListener, OnRefreshListener {

    @BindView(R.id.home_webview)
    AbsWebView mWebview;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;

    /**
     * Page address read from the "url" argument and reloaded by onRefresh and by the handleUrl
     * callback; it is separate from the url parameters of the link methods.
     */
    private String url;
    ToggleListener webCallback;

    /**
     * Stores the address under the "url" key that handleArguments reads back.
     */
    public static HomeListFragment newInstance(String url) {
        HomeListFragment fragment = new HomeListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_list;
    }

    @Override
    protected void handleArguments(Bundle arguments) {
        super.handleArguments(arguments);
        if (arguments != null) {
            url = arguments.getString("url");
        }
    }

    @Override
    protected void initListeners() {
        // setWebCallback must run before this, or the web view is handed a null callback.
        mWebview.setWebCallback(webCallback);
        mWebview.setWebShouldLoadListener(this);
        mWebview.setOnPageChangeListener(this);
    }

    @Override
    protected void loadData() {
    }

    public void setWebCallback(ToggleListener webCallback) {
        this.webCallback = webCallback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The spinner stops once progress reaches 75, before the page has fully loaded; each later
        // progress call at or above 75 calls finishRefresh again.
        if (mSmartRefreshLayout != null && newProgress >= 75) {
            mSmartRefreshLayout.finishRefresh();
        }
    }


    public void openBrowser(String url, String closeToHome) {
        try {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString(MainBrowserActivity.urlKey, url);
            // The close key is added only for a non-empty value, so a null or empty closeToHome
            // leaves it out of the bundle.
            if (!AppUtils.isEmpty(closeToHome)) {
                bundle.putString(MainBrowserActivity.closeKey, closeToHome);
            }
            // The bundle is nested under the browser class name instead of being added as separate
            // extras.
            intent.putExtra(MainBrowserActivity.class.getName(), bundle);
            intent.setClass(getActivity(), MainBrowserActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理子类特殊URL
     *
     * @param view web view
     * @param url requested url
     * @return true when the url is handled here
     */
    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        // Detail links open natively from the last two path segments. For example,
        // ".../twDetail/A1/77" gives itemCode "A1" and tId "77", and "A1/77" is passed to
        // NewsDetailActivity. The url needs at least two "/"-separated segments for this indexing.
        if (url.contains("twDetail")) {
            String[] splitedUrl = url.split("/");
            String itemCode = splitedUrl[splitedUrl.length - 2];
            String tId = splitedUrl[splitedUrl.length - 1];
            String  detailUrl = itemCode + "/" + tId;
            Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
            intent.putExtra("url", detailUrl);
            getActivity().startActivity(intent);
            return true;
        } else {
            return handleUrl(url);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        mSmartRefreshLayout.autoRefresh();
        // With load-more off, only a pull-down refresh reaches onRefresh, which reloads the page
        // address with RequestHeaders.getHeaders().
        mSmartRefreshLayout.setEnableLoadmore(false);
        mSmartRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * 处理共用链接
     */
    protected boolean handleUrl(final String url) {
        // Callback for UrlSchemeHandler. A non-null result is treated as the next link and handled
        // recursively, unless it ends with "close_popBrower". A null result reloads this
        // fragment's own page address, not the link being handled.
        final CallBackInterface callback = new CallBackInterface() {
            @Override
            public Object callBack(Object obj) {
                if (obj != null) {
                    String nextUrl = String.valueOf(obj);
                    if (nextUrl.endsWith("close_popBrower")) {
                        return null;
                    } else {
                        handleUrl(nextUrl);
                        return null;
                    }
                }
                if (mWebview != null) {
                    mWebview.loadUrl(HomeListFragment.this.url, RequestHeaders.getHeaders());
                }
                return null;
            }
        };
        if (!UrlSchemeHandler.handleUrl(getActivity(), url, callback)) {
            String cacheUrl = null;
            String htmlUrl = url;
            if (url.indexOf("file://") != -1) {
                cacheUrl = url.substring("file://".length(), url.length());
                htmlUrl = AppUtils.getAddress() + cacheUrl;
            }
            openBrowser(htmlUrl, null);
        }
        // Every link that reaches this method counts as handled, whether the scheme handler took
        // it or the browser was opened.
        return true;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (mWebview != null) {
            mWebview.loadUrl(url, RequestHeaders.getHeaders());
        }
    }
}
