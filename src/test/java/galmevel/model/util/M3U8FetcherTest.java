/*
 * Fetches the stub server's master playlist synchronously with M3U8Fetcher and reads the results
 * straight after the call. The redirect must return the same URL, the success callback must
 * receive the same VideoItem, and its bandwidth info must hold two variants, with 64000 as the
 * standard one and the index playlist in its 64 folder as the standard URL.
 */
package galmevel.model.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import galmevel.model.BandWidthInfo;
import galmevel.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class M3U8FetcherTest {

    @Test
    public void variantPlaylistGivesTheBandwidths() {
        StubServer.start();
        final List<Object> results = new ArrayList<>();
        M3U8Fetcher fetcher = new M3U8Fetcher();
        fetcher.setM3U8ParserListener(new M3U8ParserListener() {
            @Override
            public void onParseSucess(VideoItem video) {
                results.add(video);
            }

            @Override
            public void onParseError(ErrorType eType, int statusCode) {
                results.add(eType + " " + statusCode);
            }
        });
        VideoItem video = new VideoItem(10001);
        String master = StubServer.BASE + "/hls/10001/master.m3u8";
        assertEquals(master, fetcher.M3U8Redirect(video, master));
        assertSame(video, results.get(0));
        BandWidthInfo info = video.getBandWidth();
        assertEquals(2, info.getBandWidths().size());
        assertEquals(64000, info.getStandardBandWidth());
        assertEquals(StubServer.BASE + "/hls/10001/64/index.m3u8", info.getStandardVideoUrl());
    }
}
