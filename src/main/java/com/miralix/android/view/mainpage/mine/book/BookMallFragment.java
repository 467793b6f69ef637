/*
 * Book-store tab that shows a web page inside a pull-to-refresh layout. The page URL is looked up
 * once from the stored book tabs, as the one titled "bookhot". Each pull reloads it, and late load
 * progress ends the refresh spinner. Navigations are intercepted: tel: links return false, and
 * everything else goes to UrlSchemeHandler, whose callback can chain to another URL or reload the
 * tab page.
 */
package com.miralix.android.view.mainpage.mine.book;

import android.os.Bundle;
import android.util.Log;

import butterknife.BindView;

import com.miralix.android.R;
import com.miralix.android.base.AbsWebView;
import com.miralix.android.base.BaseFragment2;
import com.miralix.android.common.callback.RequestHeaders;
import com.miralix.android.common.database.TabInfoDAO;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.model.TabInfo;
import com.miralix.android.view.browser.UrlSchemeHandler;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

public class BookMallFragment extends BaseFragment2 implements AbsWebView.OnProgressChangedListener, AbsWebView.OnShouldOverrideUrlListener, OnRefreshListener {


  @BindView(R.id.webview)
  AbsWebView mWebview;
  @BindView(R.id.refreshLayout)
  SmartRefreshLayout mSmartRefreshLayout;
  /**
   * Stays null when no stored tab matches, and then every load is given null.
   */
  private String hotUrl;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_book_mall;
  }

  @Override
  protected void handleArguments(Bundle savedInstanceState) {
    super.handleArguments(savedInstanceState);
    List<TabInfo> hottab = new TabInfoDAO(hostActivity).findBookTabs(false);
    // The first matching tab wins; the method returns as soon as it is found.
    for (TabInfo tab : hottab) {
      if (tab.getTitle().equals("bookhot")) {
        hotUrl = tab.getTabUrl();
        return;
      }
    }
  }

  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    Log.e("TAG", "进度——" + newProgress);
    // From 75 percent progress on, finishRefresh() is called on every progress event.
    if (mSmartRefreshLayout != null && newProgress >= 75) {
      mSmartRefreshLayout.finishRefresh();
    }
  }

  @Override
  public boolean shouldOverrideUrl(WebView view, String url) {

    // tel: links return false and never reach UrlSchemeHandler.
    if (url.startsWith("tel:")) {
      return false;
    }
    return handleUrl(url);
  }

  protected boolean handleUrl(final String url) {
    // A non-null event is turned into a string and fed back into handleUrl, unless it ends with
    // close_popBrower. A null event reloads the tab page with request headers.
    if (!UrlSchemeHandler.handleUrl(hostActivity, url, new CallBackInterface() {
      @Override
      public Object callBack(Object event) {
        String eventUrl;
        if (event != null) {
          eventUrl = String.valueOf(event);
          if (!eventUrl.endsWith("close_popBrower")) {
            handleUrl(eventUrl);
          }
        } else {
          if (mWebview != null)
            mWebview.loadUrl(hotUrl, RequestHeaders.getHeaders());
        }
        return null;
      }
    })) {
      if (url.indexOf("file://") != -1) {
        int length = "file://".length();
        String f = url.substring(length, url.length());
        String url2 = AppUtils.getAddress() + f;
      }
    }
    // Always returns true, so every non-tel URL is reported as handled, even when UrlSchemeHandler
    // declines it.
    return true;
  }

  @Override
  protected void initViews() {
    super.initViews();

    mSmartRefreshLayout.autoRefresh();
    // Load-more is turned off; only pull-to-refresh is used.
    mSmartRefreshLayout.setEnableLoadmore(false);
    mSmartRefreshLayout.setOnRefreshListener(this);
  }

  @Override
  protected void loadData() {
    // The web view listeners are attached in loadData, after the views are bound.
    mWebview.setWebShouldLoadListener(this);
    mWebview.setOnPageChangeListener(this);
  }

  @Override
  public void onRefresh(RefreshLayout refreshLayout) {
    if (mWebview != null) {
      mWebview.loadPage(hotUrl);
      // The spinner is finished right after the load starts, as well as by the progress check.
      mSmartRefreshLayout.finishRefresh();
    }
  }
}
