/*
 * Tests the downloads screen from the mine tab, using a real download. download() runs a
 * DownloadController job against the server's HLS playlist and blocks until the controller reports
 * a downloaded entry. The test then opens DownloadActivity: a tap on the single row starts
 * DownLoadVideoActivity with the title. The delete icon turns on edit mode for the video tab, and
 * paging to tab 1 turns it off. Deleting the row in edit mode empties the list. The list is
 * measured and laid out by hand before rows are read, since an unlaid list has no children.
 */
package com.miralix.android.view.mainpage.mine.download;

import static com.miralix.android.view.mainpage.Screens.click;
import static com.miralix.android.view.mainpage.Screens.fromMineTab;
import static com.miralix.android.view.mainpage.Screens.next;
import static com.miralix.android.view.mainpage.Screens.settle;
import static com.miralix.android.view.mainpage.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.miralix.android.R;
import com.miralix.android.ijkplayer.util.ResourceMarker;
import com.miralix.android.ijkplayer.DownLoadVideoActivity;
import com.miralix.android.view.mainpage.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;

import galmevel.bean.DownloadEntity;
import galmevel.model.VideoItem;
import galmevel.manager.DownloadController;
import galmevel.manager.callback.category.DownloadedInfoListener;
import stubserver.StubServer;

/**
 * The downloads from the mine tab: a finished video plays offline, edit mode deletes it, and
 * turning to the novels tab leaves edit mode.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        Screens.login();
    }

    /** A video downloaded from the stand-in server's HLS, as a detail page's download button does. */
    private static void download(int id, String name) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Storage is reported mounted and its root is moved to an ancestor of the app's external
        // files dir. This gives the controller a mounted external storage with existing
        // directories to write to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File appExternal = ctx.getExternalFilesDir(null);
        ShadowEnvironment.setExternalStorageDirectory(appExternal.getParentFile().getParentFile().getParentFile().toPath());
        // A one-element array lets the anonymous listener record the result, since it can only
        // capture effectively final locals.
        final boolean[] done = new boolean[1];
        DownloadController m = DownloadController.init(ctx);
        DownloadedInfoListener listener = new DownloadedInfoListener() {
            @Override
            public void onUpdateDownloadedInfo(ArrayList items) {
                // Flips to true as soon as the downloaded list holds any entry.
                done[0] = !items.isEmpty();
            }
        };
        m.setDownloadedInfoListener(listener);
        VideoItem v = new VideoItem(id);
        v.setName(name);
        v.setType(80);
        v.setUrl(StubServer.BASE + "/hls/" + id + "/index.m3u8");
        m.beginDownloadItem(new DownloadEntity(v));
        // Gives the download at most 300 settle rounds. If the flag is still false after that, the
        // assert below fails with "download finished".
        for (int i = 0; i < 300 && !done[0]; i++) {
            settle();
        }
        assertTrue("download finished", done[0]);
        // Detaches the listener, so later controller updates do not touch this call's array.
        m.removeDownloadedInfoListener(listener);
    }

    @Test
    public void finishedVideoPlaysOfflineAndEditModeDeletesIt() throws Exception {
        download(10002, "River Town 2");
        DownloadActivity a = fromMineTab(R.id.tv_mine_download, DownloadActivity.class);
        final ListView list = a.findViewById(android.R.id.list);
        // Waits for the one finished download to be listed.
        until(() -> list.getAdapter().getCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        // Clicks row 0, which should start offline playback carrying the video's name under
        // ResourceMarker.KEY_TITLE.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent play = next(a);
        assertEquals(DownLoadVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("River Town 2", play.getStringExtra(ResourceMarker.KEY_TITLE));

        // edit mode on the video tab ends when the novels tab is turned to
        click(a.findViewById(R.id.iv_delete));
        // The video tab is fragment 0. It is kept so its adapter can still be checked after the
        // pager moves away.
        DownloadedListFragment videos = (DownloadedListFragment) a.getSupportFragmentManager().getFragments().get(0);
        assertTrue(videos.getAdapter().isEditMode());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_delete_complete).getVisibility());
        ((ViewPager) a.findViewById(R.id.vp_channel)).setCurrentItem(1);
        settle();
        assertFalse(videos.getAdapter().isEditMode());

        ((ViewPager) a.findViewById(R.id.vp_channel)).setCurrentItem(0);
        // Back on the video tab, edit mode is off again, so the delete icon is clicked once more
        // to turn it on.
        settle();
        click(a.findViewById(R.id.iv_delete));
        // Lays the list out again so row 0 and its delete checkbox exist before the tap.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.cbc_iv_delete).performClick();
        // Waits until the server-side delete shows in the list as zero rows.
        until(() -> list.getAdapter().getCount() == 0);
    }
}
