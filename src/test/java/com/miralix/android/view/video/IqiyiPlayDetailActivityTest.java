package com.miralix.android.view.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.miralix.android.R;
import com.miralix.android.common.util.PlaybackUtils;
import com.miralix.android.model.HistoryInfo;
import com.miralix.android.request.HistoryTask;
import com.miralix.android.request.ResponseCallback;

import galmevel.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubserver.StubServer;

/** The iQiyi detail page as a home tile opens it: PlaybackUtils.openIqiyiVideo on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class IqiyiPlayDetailActivityTest {

    @Test
    public void openIqiyiVideoShowsThePartnerPageAndSavesHistoryOnClose() {
        VideoTestSupport.signIn();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PlaybackUtils.openIqiyiVideo(home, "10101", 1);
        Intent started = VideoTestSupport.nextStarted(home);
        assertEquals(IqiyiPlayDetailActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<IqiyiPlayDetailActivity> page =
                Robolectric.buildActivity(IqiyiPlayDetailActivity.class, started).setup();
        WebView web = page.get().findViewById(R.id.iqiyi_play_detail);
        assertEquals(StubServer.BASE + "/hls/10101/index.m3u8", shadowOf(web).getLastLoadedUrl());

        page.pause().stop().destroy();
        final Object[] rows = new Object[1];
        HistoryTask history = new HistoryTask(null);
        history.loadHistoryPage(1, 10, new ResponseCallback() {
            @Override
            public void callBack(Object result) {
                rows[0] = result;
            }
        });
        SdkTestSupport.await("history", () -> rows[0] != null);
        List<?> list = (List<?>) rows[0];
        assertTrue(!list.isEmpty());
        HistoryInfo saved = (HistoryInfo) list.get(0);
        assertEquals("10101", saved.getVideoId());
        assertEquals(-2, saved.getCp());
    }
}
