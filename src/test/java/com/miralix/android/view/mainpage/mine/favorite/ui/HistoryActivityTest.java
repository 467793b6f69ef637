/*
 * Tests the watch history and favourites screens from the mine tab. Entries are first added
 * through the app's own request classes: HistoryTask for video 500, HistoryRequest for news 701
 * and FavoriteRequest for news 702. The screens are then opened, where pager tab 0 holds videos
 * and tab 1 holds news, each with a list found through list(). The history test selects and
 * deletes the video in edit mode and confirms with loadHistoryPage that the server holds none. It
 * then taps the news row and checks that NewsDetailActivity loads the news URL and that the
 * server's page for it has the expected text.
 */
package com.miralix.android.view.mainpage.mine.favorite.ui;

import static com.miralix.android.view.mainpage.Screens.click;
import static com.miralix.android.view.mainpage.Screens.follow;
import static com.miralix.android.view.mainpage.Screens.fromMineTab;
import static com.miralix.android.view.mainpage.Screens.page;
import static com.miralix.android.view.mainpage.Screens.settle;
import static com.miralix.android.view.mainpage.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.miralix.android.R;
import com.miralix.android.model.HistoryInfo;
import com.miralix.android.request.FavoriteRequest;
import com.miralix.android.request.HistoryRequest;
import com.miralix.android.request.HistoryTask;
import com.miralix.android.view.mainpage.Screens;
import com.miralix.android.view.mainpage.homepager.news.NewsDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.List;
import java.util.Scanner;

import stubserver.StubServer;

/**
 * The watch history and the favourites from the mine tab: the video and news lists as the server
 * keeps them, deleting a selected entry there, and a news row opening its page.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        Screens.login();
    }

    /**
     * Both tab pages use the same recyclerView id, so one helper serves them.
     */
    private static RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void historyListsVideosAndNewsAndDeletesTheSelectedVideo() throws Exception {
        HistoryInfo watched = new HistoryInfo();
        watched.setVideoId("500");
        watched.setObjectName("Summer Rain");
        watched.setResType("1");
        new HistoryTask(null).addHistory(watched);
        new HistoryRequest(null).addHistory("701", null);
        // Lets both adds finish before the screen asks for its lists.
        settle();

        HistoryActivity a = fromMineTab(R.id.tv_mine_history, HistoryActivity.class);
        List<Fragment> pages = a.getSupportFragmentManager().getFragments();
        final RecyclerView videos = list(pages.get(0));
        // The adapter can be null until the first answer arrives, so it is checked before its
        // count.
        until(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 1);
        ((ViewPager) a.findViewById(R.id.vp_channel)).setCurrentItem(1);
        settle();
        // The news fragment is looked up only after paging to it, once it has been created.
        final RecyclerView news = list(a.getSupportFragmentManager().getFragments().get(1));
        until(() -> news.getAdapter() != null && news.getAdapter().getItemCount() == 1);

        ((ViewPager) a.findViewById(R.id.vp_channel)).setCurrentItem(0);
        settle();
        // Once iv_delete is on, a row tap selects the row instead of opening it, and
        // tv_delete_complete deletes the selection.
        click(a.findViewById(R.id.iv_delete));
        videos.measure(0, 0);
        videos.layout(0, 0, 1080, 1920);
        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        click(a.findViewById(R.id.tv_delete_complete));
        until(() -> videos.getAdapter().getItemCount() == 0);

        // the server no longer holds it
        final Object[] left = new Object[1];
        // Asks for page 1 with 10 per page. The callback stores the result, so a non-null value
        // means the answer came.
        new HistoryTask(null).loadHistoryPage(1, 10, o -> left[0] = o);
        until(() -> left[0] != null);
        assertEquals(0, ((List<?>) left[0]).size());

        // a news row opens the news' page, which the server answers
        ((ViewPager) a.findViewById(R.id.vp_channel)).setCurrentItem(1);
        settle();
        news.measure(0, 0);
        news.layout(0, 0, 1080, 1920);
        news.findViewHolderForAdapterPosition(0).itemView.performClick();
        NewsDetailActivity detail = follow(a, NewsDetailActivity.class);
        String url = shadowOf(page(detail.findViewById(R.id.webveiw))).getLastLoadedUrl();
        assertEquals(StubServer.BASE + "/news/701", url);
        // The "\\A" delimiter makes next() return the whole body, which must contain the news
        // text.
        assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("New bus line"));
    }

    @Test
    public void favouritesListTheFavouredNews() throws Exception {
        // Favourites news 702 before the collection screen loads its lists.
        new FavoriteRequest().addFavorite("702", null);
        settle();

        CollectionActivity a = fromMineTab(R.id.tv_mine_collection, CollectionActivity.class);
        ((ViewPager) a.findViewById(R.id.vp_channel)).setCurrentItem(1);
        settle();
        final RecyclerView news = list(a.getSupportFragmentManager().getFragments().get(1));
        // The news list on tab 1 should show the single favourite.
        until(() -> news.getAdapter() != null && news.getAdapter().getItemCount() == 1);
    }
}
