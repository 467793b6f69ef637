/*
 * Shows one home tab's web page in a web view under a pull-to-refresh layout. handleArguments
 * looks up the URL stored for the short-video tab. loadData starts an automatic refresh, and
 * onRefresh loads that URL with the shared request headers. onProgressChanged closes the refresh
 * spinner once loading reaches 75 percent. Links the page tries to open are never loaded in place:
 * detail links go to NewsDetailActivity, URLs claimed by UrlSchemeHandler go there, and any other
 * URL opens in MainBrowserActivity.
 */
package com.miralix.android.view.mainpage.popular;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;

import com.miralix.android.R;
import com.miralix.android.base.AbsWebView;
import com.miralix.android.base.BaseFragment2;
import com.miralix.android.common.callback.RequestHeaders;
import com.miralix.android.common.database.TabInfoDAO;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.model.TabInfo;
import com.miralix.android.view.browser.MainBrowserActivity;
import com.miralix.android.view.browser.UrlSchemeHandler;
import com.miralix.android.view.mainpage.HomeTabController;
import com.miralix.android.view.mainpage.homepager.news.NewsDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.smtt.sdk.WebView;

public class PopularFragment extends BaseFragment2 implements AbsWebView.OnProgressChangedListener
        , AbsWebView.OnShouldOverrideUrlListener, OnRefreshListener {
    @BindView(R.id.popular_webview)
    AbsWebView mWebview;
    private String tabUrl;
    private String currentUrl;
    @BindView(R.id.refreshLayout_popular)
    SmartRefreshLayout mSmartRefreshLayout;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_popular;
    }


    @Override
    protected void handleArguments(Bundle arguments) {
        super.handleArguments(arguments);
        // The tab is looked up by title, using the enum constant's name as that title. If no row
        // matches, tabUrl stays null.
        TabInfo tabInfo = new TabInfoDAO(getActivity()).findByTitle(HomeTabController.TabKey.shortVideoTab.toString());
        if(tabInfo!=null){
            tabUrl = tabInfo.getTabUrl();

        }

    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        if(mSmartRefreshLayout!=null){
            // The refresh indicator closes once progress reaches 75 of 100, so it does not wait
            // for the page to finish.
            if(newProgress >= 75 ){
                mSmartRefreshLayout.finishRefresh();
            }
        }
    }
    /**
     * Packs the extras into one Bundle stored under the browser class's full name, and adds
     * closeName only when it is non-empty. Any exception is printed and the link is dropped.
     */
    public void openBrowser(String url, String closeName) {
        try {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString(MainBrowserActivity.urlKey, url);

            if (!AppUtils.isEmpty(closeName)) {
                bundle.putString(MainBrowserActivity.closeKey, closeName);
            }

            intent.putExtra(MainBrowserActivity.class.getName(), bundle);
            intent.setClass(getActivity(), MainBrowserActivity.class);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
if(url.contains("twDetail")){

    String[] split = url.split("/");
    String detailUrl =split[split.length-2] + "/"+split[split.length-1];

    Intent  intent = new Intent(getActivity(), NewsDetailActivity.class);
    intent.putExtra("url",detailUrl);
    getActivity().startActivity(intent);
    return true;
}
        return handleUrl(url);
    }
    /**
     * Returns true in every path, so the web view never loads the link itself.
     */
    protected boolean handleUrl(String url) {
        // 拦截特殊的url

        CallBackInterface backInter = new CallBackInterface() {

            @Override
            public Object callBack(Object obj) {
                // The scheme handler calls back with a follow-up URL or null. A URL not ending in
                // "close_popBrower" goes through handleUrl again, and null reloads the tab's start
                // page.
                if (obj != null) {
                    String url = String.valueOf(obj);
                    if (!url.endsWith("close_popBrower"))
                        handleUrl(url);
                } else {
                    if (mWebview != null) {
                        mWebview.loadUrl(tabUrl, RequestHeaders.getHeaders());
                    }
                }
                return null;
            }

        };

        if (!UrlSchemeHandler.handleUrl(getActivity(), url, backInter)) {
            if (url.indexOf("file://") != -1) {
                url = AppUtils.getAddress() + url.substring("file://".length(),
                        url.length());
            }

            openBrowser(url, null);
        }
        return true;
    }
    @Override
    protected void initListeners() {
        // Registers this fragment for link interception and progress updates; shouldOverrideUrl
        // and onProgressChanged depend on this.
        mWebview.setWebShouldLoadListener(this);
        mWebview.setOnPageChangeListener(this);
    }

    @Override
    protected void loadData() {
        // Only pull-to-refresh is used. autoRefresh shows the spinner and calls onRefresh, which
        // performs the first load.
        mSmartRefreshLayout.setEnableLoadmore(false);
        mSmartRefreshLayout.setOnRefreshListener(this);
        mSmartRefreshLayout.autoRefresh();


    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        currentUrl = tabUrl;
        mWebview.loadUrl(currentUrl, RequestHeaders.getHeaders());
    }
}
