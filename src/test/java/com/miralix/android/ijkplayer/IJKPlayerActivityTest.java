/*
 * Plays videos through the app's launch paths and checks what the shared FloatPlayer singleton
 * ends up playing. The paths are PlaybackUtils.playVideoById from a plain activity, the Play link
 * of an episode page in the in-app browser, and the episode lists of the series panel and the
 * download sheet. Robolectric records started Intents without running them, so each one is read
 * from the launcher and handed to a newly built IJKPlayerActivity. A download on mobile data with
 * MONETDownload off is expected to raise a dialog titled dialog_download_setting_title. Background
 * work is awaited by polling conditions with SdkTestSupport.await.
 */
package com.miralix.android.ijkplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.util.PlaybackUtils;
import com.miralix.android.common.util.PreferenceUtil;
import com.miralix.android.ijkplayer.player.FloatPlayer;
import com.miralix.android.ijkplayer.util.PlayerIntentKeys;
import com.miralix.android.view.browser.MainBrowserActivity;
import com.miralix.android.view.browser.MiraLixWebView;
import com.miralix.android.view.video.VideoTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import galmevel.SdkTestSupport;
import galmevel.model.VideoItem;

import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/**
 * The video page as a home-page tile starts it (PlaybackUtils.playVideoById) and as an episode
 * page's Play link starts it, on the stand-in server; the series panel of an episode.
 */
@RunWith(RobolectricTestRunner.class)
public class IJKPlayerActivityTest {

    @Test
    public void playVideoByIdOpensThePlayerOnTheServersStream() throws Exception {
        // A signed-in user (the server answers video info only with a session).
        VideoTestSupport.signIn();
        // A bare Activity serves as the launcher; only the Intent it records is used.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PlaybackUtils.playVideoById(home, "/android/detail/transcoded/10101", "10101", 0, "");
        // nextStarted reads the Intent the home activity recorded; Robolectric does not start the
        // activity itself.
        Intent started = VideoTestSupport.nextStarted(home);
        assertNotNull(started);
        assertEquals(IJKPlayerActivity.class.getName(), started.getComponent().getClassName());

        // Building the player from that exact Intent hands on its extras, such as the video bean.
        IJKPlayerActivity player = Robolectric.buildActivity(IJKPlayerActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The URL is read from the FloatPlayer singleton, not from the activity, and
        // StubServer.BASE + /hls/<id>/index.m3u8 is the stream address expected for id 10101.
        assertEquals(StubServer.BASE + "/hls/10101/index.m3u8",
                FloatPlayer.getInstance().getVideoView().getPlayingUrl());

        // a download on mobile data, with that switched off in the settings, asks under its title
        SdkTestSupport.onMobileData();
        // Mobile data together with MONETDownload false is the case where addDownloadTask asks
        // first; the assertion reads the newest dialog's title.
        PreferenceUtil.putBoolean("MONETDownload", false);
        VideoHelper.addDownloadTask(player, player.findViewById(R.id.ll_webview), new VideoItem(10101));
        assertEquals(player.getString(R.string.dialog_download_setting_title), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialog_textview_layout_tv_title)).getText().toString());
    }

    @Test
    public void playLinkOfAnEpisodePageOpensThatEpisodeAndItsSeriesPanelAnother() throws Exception {
        VideoTestSupport.signIn();
        // Episode 3 of series 101, whose Play link is expected to start video 10103.
        String url = StubServer.BASE + "/android/detail/series/101/3";
        Bundle pageBundle = new Bundle();
        pageBundle.putString(MainBrowserActivity.urlKey, url);
        MainBrowserActivity browser = Robolectric.buildActivity(MainBrowserActivity.class, new Intent()
                .putExtra(MainBrowserActivity.class.getName(), pageBundle)).setup().get();
        // Two seconds of looper time let the browser load the page before its last URL is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The refreshable view's first child is the WebView; this cast chain depends on that
        // layout.
        WebView page = (WebView) ((ViewGroup) ((MiraLixWebView) browser.findViewById(
                R.id.second_browser_pull_refresh_webview)).getRefreshableView()).getChildAt(0);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        // the page's Play link, tapped
        String html = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        // Captures the miralix:videoDetails href of the anchor whose text is the Play label.
        Matcher play = Pattern.compile("href=\"(miralix:videoDetails[^\"]*)\">播放<").matcher(html);
        assertTrue(play.find());
        // The page HTML-escapes the href, so &amp; is turned back into & before the URL goes to
        // the WebViewClient as a tap.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, play.group(1).replace("&amp;", "&"));
        Intent started = VideoTestSupport.nextStarted(browser);
        assertEquals(IJKPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(10103, ((VideoBean) started.getSerializableExtra(PlayerIntentKeys.VIDEO_BEAN)).getId());

        // the player's series button: the panel marks episode 3 as playing, and "2" plays episode 2
        IJKPlayerActivity player = Robolectric.buildActivity(IJKPlayerActivity.class, started).setup().get();
        player.findViewById(R.id.full_btn_relative_series).performClick();
        // The panel is added as a fragment asynchronously, so the test waits for its tag, then
        // idles the looper to lay out its list.
        SdkTestSupport.await("the series panel",
                () -> player.getSupportFragmentManager().findFragmentByTag("seriesListDialogFragment") != null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView episodes = player.getSupportFragmentManager().findFragmentByTag("seriesListDialogFragment")
                .getView().findViewById(R.id.rv_video_list);
        // Adapter position 2 is the third episode, the one now playing.
        assertEquals(View.VISIBLE, episodes.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.iv_current_isplaying).getVisibility());
        // The URL from before the tap is kept so the wait ends on any change; the exact address is
        // checked after.
        String third = FloatPlayer.getInstance().getVideoView().getPlayingUrl();
        episodes.findViewHolderForAdapterPosition(1).itemView.performClick();
        SdkTestSupport.await("episode 2", () -> !third.equals(FloatPlayer.getInstance().getVideoView().getPlayingUrl()));
        assertEquals(StubServer.BASE + "/hls/10102/index.m3u8", FloatPlayer.getInstance().getVideoView().getPlayingUrl());
    }

    /** Whether a thread is still running the download sheet's episode fetch. */
    private static boolean episodeFetchAlive() {
        // Scans every live thread's stack; the startsWith prefix also matches inner and anonymous
        // classes of EpisodeSheetDialog.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("com.miralix.android.ijkplayer.widget.bottomsheet.EpisodeSheetDialog")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The title of the newest dialog after before, "" while there is none or it is still being built. */
    private static String questionTitle(Dialog before) {
        Dialog latest = ShadowDialog.getLatestDialog();
        // Comparing with before by reference stops a dialog that was already showing before the
        // tap from satisfying the wait.
        if (latest == null || latest == before) {
            return "";
        }
        try {
            TextView title = latest.findViewById(R.id.dialog_textview_layout_tv_title);
            return title == null ? "" : title.getText().toString();
        } catch (RuntimeException stillBuilding) {
            return "";
        }
    }

    @Test
    public void anEpisodePickedInTheDownloadSheetOnMobileDataAsksAndLeavesNoThread() throws Exception {
        VideoTestSupport.signIn();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Starting from the series page with type "series" gives the player an episode list for
        // the download sheet.
        PlaybackUtils.playVideoById(home, "/android/detail/series/101/3", "101", 0, "series");
        Intent started = VideoTestSupport.nextStarted(home);
        assertEquals(IJKPlayerActivity.class.getName(), started.getComponent().getClassName());
        IJKPlayerActivity player = Robolectric.buildActivity(IJKPlayerActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the download button lists the episodes; episode 2 picked on mobile data, with that switched off
        SdkTestSupport.onMobileData();
        PreferenceUtil.putBoolean("MONETDownload", false);
        player.findViewById(R.id.video_btm_download).performClick();
        SdkTestSupport.await("the download sheet",
                () -> player.getSupportFragmentManager().findFragmentByTag("downloadBottomDialog") != null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView episodes = player.getSupportFragmentManager().findFragmentByTag("downloadBottomDialog")
                .getView().findViewById(R.id.rv_video_list);
        // The dialog that is latest before the tap is kept so that only a newer one counts as the
        // question.
        Dialog before = ShadowDialog.getLatestDialog();
        // Position 1 is episode 2.
        episodes.findViewHolderForAdapterPosition(1).itemView.performClick();
        SdkTestSupport.await("the download setting question", () -> questionTitle(before).length() > 0);
        Dialog asked = ShadowDialog.getLatestDialog();
        assertEquals(player.getString(R.string.dialog_download_setting_title), questionTitle(before));

        // its cancel button closes it, and the fetch's thread is gone
        asked.findViewById(R.id.dialog_textview_layout_btn_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SdkTestSupport.await("the question closed", () -> !asked.isShowing());
        // The fetch runs on its own thread; the wait ends once no stack holds an
        // EpisodeSheetDialog frame after the cancel.
        SdkTestSupport.await("the fetch thread ended", () -> !episodeFetchAlive());
        assertFalse(asked.isShowing());
    }
}
