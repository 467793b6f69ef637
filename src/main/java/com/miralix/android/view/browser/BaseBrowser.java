/*
 * Base activity for browser screens that hold a pull-to-refresh web view. It pauses page audio by
 * injecting a script when the activity pauses, and replays it on resume if the page last reported
 * that audio was playing. It also exposes a JavaScript bridge through which the page reports its
 * audio state and analytics events. Subclasses supply the layout, view setup and data loading;
 * until they assign webView, the audio calls do nothing.
 */
package com.miralix.android.view.browser;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.JsonUtil;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.model.GalmevelBean;
import com.miralix.tvgeek.business.share.ShareKeeper;

public abstract class BaseBrowser extends BaseActivity {

    /**
     * Assigned by subclasses; controlAudio returns early while this view or its inner refreshable
     * view is null.
     */
    protected MiraLixWebView webView;
    protected String        currentUrl;

    /**
     * 当前播放状态
     */
    private boolean         audioPlaying       = true;
    // 暂停或恢复网页中的音频
    protected void controlAudio(boolean isPause) {
        if (webView == null || webView.getRefreshableView() == null) {
            return;
        }
        // Pausing injects a script that pauses each audio element still playing; resuming calls
        // play on every audio element, whether or not it was paused.
        if (isPause) {
            ((ObservableScrollWebView) webView.getRefreshableView()).loadUrl("javascript:(function() { var videos = document.getElementsByTagName('audio'); for(var i=0;i<videos.length;i++){if(!videos[i].paused){videos[i].pause();}}})()");
        } else {
            ((ObservableScrollWebView) webView.getRefreshableView()).loadUrl("javascript:(function() { var videos = document.getElementsByTagName('audio'); for(var i=0;i<videos.length;i++){videos[i].play();}})()");
        }
    }
    /**
     * Methods are callable from page JavaScript, and Android runs them off the UI thread, so
     * audioPlaying is written from that thread.
     */
    public class JsBridge {
        @JavascriptInterface
        public void getAudioStatus(String isPlaying) {
            // Any value other than the exact string "true", including null, counts as not playing,
            // so onResume will not restart audio.
            audioPlaying = "true".equals(isPlaying);
        }
        @JavascriptInterface
        public void getHtmlBiInfo(String message) {
            GalmevelBean bean = JsonUtil.fromJson(message, GalmevelBean.class);
            // The logged source name is this bridge class's name, not the activity's.
            AnalyticsUtil.postBeanEvent(bean, "analytics_event", this.getClass().getName());
        }

        @JavascriptInterface
        public void lockTouchEvent() {
        }

    }

    @Override
    protected abstract int getLayoutId();

    @Override
    protected abstract void initView();

    @Override
    protected abstract void initData();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareKeeper.getInstance().performQQOrNativeShareResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        // Pauses on every pause regardless of audioPlaying, so the flag keeps the page's last
        // reported state for onResume.
        controlAudio(true);
        super.onPause();
    }
    @Override
    protected void onResume() {
        // Audio is resumed only when the page last reported it as playing.
        if (audioPlaying) {
            controlAudio(false);
        }
        super.onResume();
    }
}
