/*
 * Shows an HTML ad page full-screen in a WebView, with a title text, a load progress bar and a
 * close button. onCreate resolves the layout and view ids by name through ResourceIdResolver and
 * reads the page address from the launching Intent under BUNDLE_KEY_URL. It then calls initView,
 * initData and setListener in that order, because the last two use the views that initView finds.
 * Links that are followed load in the same WebView, the back key walks the WebView history, and a
 * download hands its address to another app via ACTION_VIEW and closes this screen.
 */
package galmevel.ishipinsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import galmevel.model.util.ResourceIdResolver;

/**
 * 通用的广告页面，用于播放以Html形式实现的广告
 */
public class AdvertiseActivity extends Activity {

    /**
     * Intent extra key under which callers pass the ad page address; onCreate reads it with
     * getStringExtra.
     */
    public static final String BUNDLE_KEY_URL = "url";
    private ResourceIdResolver mResIdRetriever;
    private ImageView mAcloseBtn;
    private WebView mAdvertiseWebView;
    private TextView mAdvertiseTitleTv;

    private ProgressBar mLoadProgressbar;
    /**
     * Page address from the launching Intent; it may be null, and then initData sets up the
     * WebView but loads nothing.
     */
    private String url;

    /**
     * Configures the WebView and starts loading url; initView must have run first, because every
     * view field used here is assigned there.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initData(){


        final WebSettings adWebSettings = mAdvertiseWebView.getSettings();
        // Below KITKAT automatic image loading starts off and onPageFinished switches it on once
        // the page has loaded, so images come after the rest of the page; from KITKAT on, images
        // load straight away.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            adWebSettings.setLoadsImagesAutomatically(true);
        }else{
            adWebSettings.setLoadsImagesAutomatically(false);
        }
        adWebSettings.setJavaScriptEnabled(true);
        adWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Load progress, from 0 to 100, drives the progress bar, and the page title replaces the
        // title text.
        mAdvertiseWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mLoadProgressbar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mAdvertiseTitleTv.setText(title);
            }
        });

        mAdvertiseWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
                // The clicked address is loaded into this same WebView before the default result
                // is returned.
                view.loadUrl(urlStr);
                return super.shouldOverrideUrlLoading(view, urlStr);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                mLoadProgressbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String urlStr) {
                super.onPageFinished(view, urlStr);

                mLoadProgressbar.setVisibility(View.GONE);
                // The setting changes only on the first finished page, and only when it started
                // off; later pages already see it as true.
                if(!adWebSettings.getLoadsImagesAutomatically()){
                    adWebSettings.setLoadsImagesAutomatically(true);
                }

            }
        });

        if(url != null)
        mAdvertiseWebView.loadUrl(url);
    }

    public void initView() {
        // Ids are resolved at runtime by type and name, so each of these names must exist in the
        // layout set in onCreate.
        mAcloseBtn = (ImageView) findViewById(mResIdRetriever.execute("id","advertise_btn_close"));
        mAdvertiseWebView = (WebView) findViewById(mResIdRetriever.execute("id","advertise_webview_content"));
        mAdvertiseTitleTv = (TextView)findViewById(mResIdRetriever.execute("id","advertise_tv_title"));
        mLoadProgressbar = (ProgressBar)findViewById(mResIdRetriever.execute("id","advertise_progressbar_webview_loadprogress"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which is why the resolver and
        // layout follow it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mResIdRetriever = ResourceIdResolver.getInstance(this);
        setContentView(mResIdRetriever.execute("layout","galmevel_acitvity_advertise_webview"));

        url = getIntent().getStringExtra(BUNDLE_KEY_URL);
        initView();
        initData();
        setListener();
    }

    public void setListener() {
        mAcloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mAdvertiseWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Back only steps through WebView history while there is some; otherwise
                    // returning false leaves the key to the Activity, which closes.
                    if (keyCode == KeyEvent.KEYCODE_BACK && mAdvertiseWebView.canGoBack()) {
                        mAdvertiseWebView.goBack(); //goBack()表示返回WebView的上一页面
                        return true;
                    }
                }
                return false;
            }
        });

        mAdvertiseWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The download address is opened by whichever app handles ACTION_VIEW, and the ad
                // screen finishes right after starting it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                finish();
            }
        });
    }
}
