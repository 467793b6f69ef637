/*
 * Shows an HTML agreement bundled in the app's assets inside a WebView and closes through the back
 * icon, with the view and click bound by ButterKnife.
 */
package com.miralix.android.view.mainpage.setting;

import android.webkit.WebView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miralix.android.R;
import com.miralix.android.base.BaseMVPActivity;

public class PrivacyActivity extends BaseMVPActivity {

    @BindView(R.id.webview)
    WebView webview;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        webview.loadUrl("file:///android_asset/agreement.html");
    }


    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        onBackPressed();
    }

}
