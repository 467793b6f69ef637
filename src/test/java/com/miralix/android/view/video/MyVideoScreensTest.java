package com.miralix.android.view.video;

import static galmevel.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.miralix.android.R;
import com.miralix.android.ijkplayer.DownLoadVideoActivity;
import com.miralix.android.ijkplayer.IJKPlayerActivity;
import com.miralix.android.ijkplayer.VideoHelper;
import com.miralix.android.ijkplayer.util.ResourceMarker;
import com.miralix.android.model.HistoryInfo;
import com.miralix.android.request.HistoryTask;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.view.mainpage.mine.favorite.presenter.VideoRequest;
import com.miralix.android.view.personalcenter.MyVideoActivity;
import com.miralix.android.view.video.download.DownloadingActivity;
import com.miralix.android.view.video.history.PlayHistoryActivity;
import com.miralix.android.view.widget.PullToRefreshListView;

import galmevel.bean.DownloadEntity;
import galmevel.manager.DownloadController;
import galmevel.model.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/**
 * The server play history (home title button), and the favourites and offline-download tabs of
 * My Video with the downloading screen their shortcut opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MyVideoScreensTest {

    private static ListView rows(View list) {
        return ((PullToRefreshListView) list).getRefreshableView();
    }

    /** Taps the first data row (the pull-to-refresh list carries a header row before it). */
    private static void tapFirst(ListView list) {
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
    }

    @Test
    public void historyScreenListsServerHistoryAndATapPlaysIt() {
        VideoTestSupport.signIn();
        HistoryInfo watched = new HistoryInfo();
        watched.setVideoId("10101");
        watched.setObjectName("River Town 1");
        watched.setResType("80");
        watched.setVideoUrl(StubServer.BASE + "/hls/10101/index.m3u8");
        watched.setImgUrl("");
        watched.setSeriesItemId("");
        new HistoryTask(null).addHistory(watched);

        final PlayHistoryActivity page = Robolectric.buildActivity(PlayHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayHistoryActivity.class)).setup().get();
        final ListView list = rows(page.findViewById(R.id.my_history_list));
        await("history rows", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        tapFirst(list);
        Intent player = VideoTestSupport.nextStarted(page);
        assertEquals(IJKPlayerActivity.class.getName(), player.getComponent().getClassName());
    }

    @Test
    public void favouritesTabListsServerFavouritesAndATapPlaysIt() {
        VideoTestSupport.signIn();
        final Object[] added = new Object[1];
        new VideoRequest(null).addFavorite("510", "80", new ResultCallback() {
            @Override
            public void callBack(Object result) {
                added[0] = result;
            }
        });
        await("favourite added", () -> added[0] != null);

        final MyVideoActivity page = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        ((ViewPager) page.findViewById(R.id.pager)).setCurrentItem(2);
        await("favourites page", () -> page.findViewById(R.id.my_collection_list) != null);
        final ListView list = rows(page.findViewById(R.id.my_collection_list));
        await("favourite rows", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        tapFirst(list);
        Intent player = VideoTestSupport.nextStarted(page);
        assertEquals(IJKPlayerActivity.class.getName(), player.getComponent().getClassName());
    }

    @Test
    public void downloadsTabShowsFinishedAndRunningDownloads() {
        VideoTestSupport.signIn();
        Context ctx = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(
                ctx.getExternalFilesDir(null).getParentFile().getParentFile().getParentFile().toPath());
        final DownloadController downloads = DownloadController.init(ctx);
        MyVideoActivity starter = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        VideoHelper.addDownloadTask(starter, null, episode(10002, "River Town 2"));
        await("first download", () -> downloads.getDownloadedEntities().size() == 1);
        VideoHelper.addDownloadTask(starter, null, episode(10003, "River Town 3"));
        downloads.pauseDownloadItem(downloads.getDownloadingEntities().get(0));

        final MyVideoActivity page = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        final ListView done = page.findViewById(android.R.id.list);
        await("downloaded row", () -> done.getAdapter().getCount() == 1);
        done.performItemClick(null, 0, 0);
        Intent player = org.robolectric.Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(DownLoadVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(StubServer.BASE + "/hls/10002/index.m3u8", player.getStringExtra(ResourceMarker.KEY_URL));

        View shortcut = page.findViewById(R.id.downloading_shortcut_layout);
        await("downloading shortcut", () -> shortcut.getVisibility() == View.VISIBLE);
        shortcut.performClick();
        Intent running = org.robolectric.Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(DownloadingActivity.class.getName(), running.getComponent().getClassName());
        DownloadingActivity list = Robolectric.buildActivity(DownloadingActivity.class, running).setup().get();
        final ListView rows = list.findViewById(android.R.id.list);
        await("downloading row", () -> rows.getAdapter().getCount() == 1);
        // a tap on a paused row resumes it, and it lands among the finished ones
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        await("second download", () -> downloads.getDownloadedEntities().size() == 2);
    }

    private static VideoItem episode(int id, String name) {
        VideoItem v = new VideoItem(id);
        v.setName(name);
        v.setType(80);
        v.setUrl(StubServer.BASE + "/hls/" + id + "/index.m3u8");
        return v;
    }
}
