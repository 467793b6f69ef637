/*
 * Exercises the home shell's tab pages against the stub server: the channel pages in a ViewPager,
 * their web views' link handling, and the popular, media and mine tabs. It also covers the "more"
 * button's popup. Each test starts HomeActivity, then waits with until or settle for the server's
 * answers before reading adapters, web view URLs or the next started intent. Pages are reached
 * through Screens.page, which takes the platform WebView inside each page view. A tapped link is
 * simulated by calling the shadow's recorded WebViewClient directly. Login state comes from
 * Screens.login, so logged-out checks are made before it is called.
 */
package com.miralix.android.view.mainpage;

import static com.miralix.android.view.mainpage.Screens.click;
import static com.miralix.android.view.mainpage.Screens.fromMineTab;
import static com.miralix.android.view.mainpage.Screens.next;
import static com.miralix.android.view.mainpage.Screens.page;
import static com.miralix.android.view.mainpage.Screens.settle;
import static com.miralix.android.view.mainpage.Screens.shown;
import static com.miralix.android.view.mainpage.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.model.HistoryInfo;
import com.miralix.android.request.HistoryTask;
import com.miralix.android.view.browser.CHNativeInterface;
import com.miralix.android.view.browser.MainBrowserActivity;
import com.miralix.android.view.mainpage.homepager.HomeListFragment;
import com.miralix.android.view.mainpage.homepager.home.HomeFragment;
import com.miralix.android.view.mainpage.homepager.home.HomeTabFragment;
import com.miralix.android.view.mainpage.homepager.news.NewsDetailActivity;
import com.miralix.android.view.mainpage.mine.book.BookShelfActivity;
import com.miralix.android.view.mainpage.mine.mine.MineFragment;
import com.miralix.android.view.mainpage.mine.wallet.ui.WalletActivity;
import com.miralix.android.view.mainpage.popular.PopularFragment;
import com.miralix.android.view.mainpage.user.login.LoginActivity;
import com.miralix.android.view.personalcenter.ShortCutWiFiActivity;
import com.miralix.tv.controller.ui.activity.ControllerPanelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The home shell's pages as the server's tab setting fills them: the channels tab with its picker
 * and news links, the popular and video tabs, the mine tab, and the "more" popup.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {

    /**
     * Base URL of the stub server; the expected page and link URLs are built from it.
     */
    static final String BASE = StubServer.BASE;

    @Before
    public void startServer() {
        StubServer.start();
    }

    private static HomeActivity start(Intent intent) throws Exception {
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        settle();
        return a;
    }

    /**
     * Selects the tab through the bottom bar, as a tap would, then settles so the tab's requests
     * get answers.
     */
    private static void select(HomeActivity a, int tab) throws Exception {
        ((BottomNavigationView) a.findViewById(R.id.bnv_home)).setSelectedItemId(tab);
        settle();
    }

    @Test
    public void channelsTabShowsTheServersChannelsAndANewsLinkOpensTheNews() throws Exception {
        HomeActivity a = start(new Intent());
        final HomeFragment home = (HomeFragment) shown(a);
        final ViewPager pager = home.getView().findViewById(R.id.home_pager);
        // Polls until the adapter holds both channel pages, failing after about five seconds.
        until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals("推荐", pager.getAdapter().getPageTitle(0));
        assertEquals("本地", pager.getAdapter().getPageTitle(1));

        // The first child fragment is taken as the first channel's page.
        HomeListFragment first = (HomeListFragment) home.getChildFragmentManager().getFragments().get(0);
        android.webkit.WebView web = page(first.getView().findViewById(R.id.home_webview));
        assertEquals(BASE + "/android/home", shadowOf(web).getLastLoadedUrl());
        // A twDetail link is intercepted (true) and opens the news screen. The url extra keeps
        // only the path after /android/twDetail/, so a link ending in twDetail/news/700 gives
        // news/700.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BASE + "/android/twDetail/news/700"));
        Intent news = next(a);
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("news/700", news.getStringExtra("url"));

        // the channel picker moves the pager to the channel picked
        click(home.getView().findViewById(R.id.iv_show_more));
        // HomeTabFragment is a Dialog here, and the last one among the shown dialogs is taken as
        // the channel picker.
        Dialog sheet = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            sheet = d instanceof HomeTabFragment ? d : sheet;
        }
        RecyclerView list = sheet.findViewById(R.id.recyclerview);
        // The picker's list is measured and laid out by hand to a 1080x1000 area so it has child
        // views to click. Child 1 is the second channel.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1000);
        list.getChildAt(1).performClick();
        settle();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aChannelPageReportingNoNetworkShowsTheErrorPage() throws Exception {
        HomeActivity a = start(new Intent());
        final HomeFragment home = (HomeFragment) shown(a);
        // Waiting for the adapter makes sure the channel pages exist before the first one is
        // fetched.
        until(() -> ((ViewPager) home.getView().findViewById(R.id.home_pager)).getAdapter() != null);
        HomeListFragment first = (HomeListFragment) home.getChildFragmentManager().getFragments().get(0);
        android.webkit.WebView web = page(first.getView().findViewById(R.id.home_webview));
        // page scripts reach the bridge on a thread of its own
        Thread script = new Thread(((CHNativeInterface) shadowOf(web).getJavascriptInterface("CbcNative"))::showNetworkAnomaly);
        script.start();
        script.join();
        // settle runs the main looper so that work the bridge posted from the script thread
        // reaches the web view before its URL is read.
        settle();
        assertEquals("file:///android_asset/pages/network-anomaly.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void popularAndVideoTabsShowTheirPages() throws Exception {
        HomeActivity a = start(new Intent());
        // Lets the home tab finish loading its channels before the first tab switch.
        until(() -> ((ViewPager) shown(a).getView().findViewById(R.id.home_pager)).getAdapter() != null);

        select(a, R.id.tab_popu);
        PopularFragment popular = (PopularFragment) shown(a);
        android.webkit.WebView web = page(popular.getView().findViewById(R.id.popular_webview));
        // The popular page opens a search over all types with the keyword night.
        assertEquals(BASE + "/android/search?type=all&keyword=night", shadowOf(web).getLastLoadedUrl());
        // a plain link opens in the browser screen
        String link = BASE + "/android/detail/transcoded/501";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent browser = next(a);
        assertEquals(MainBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(link, browser.getBundleExtra(MainBrowserActivity.class.getName()).getString(MainBrowserActivity.urlKey));

        select(a, R.id.tab_media);
        Fragment video = shown(a);
        assertTrue(video instanceof com.miralix.android.view.mainpage.childtab.ChildTabFragment);
        ViewPager channels = video.getView().findViewById(R.id.home_pager);
        // The media tab has its own pager, holding two channel pages.
        assertEquals(2, channels.getAdapter().getCount());
        assertEquals("剧集", channels.getAdapter().getPageTitle(0));
        assertEquals("电影", channels.getAdapter().getPageTitle(1));
    }

    @Test
    public void mineTabShowsTheLoggedInUserWithHisHistoryAndOpensHisEntries() throws Exception {
        // current_page 3 opens the mine tab before any login, so these first checks see the
        // logged-out state.
        HomeActivity loggedOut = start(new Intent().putExtra("current_page", 3));
        MineFragment mine = (MineFragment) shown(loggedOut);
        // On the mine tab the search bar has zero height; it gets its 48 dp back on the home tab
        // at the end of the test.
        assertEquals(0, loggedOut.findViewById(R.id.rl_search).getHeight());
        assertEquals("未登录", ((TextView) mine.getView().findViewById(R.id.tv_mine_nickname)).getText().toString());
        click(mine.getView().findViewById(R.id.tv_mine_wallet));
        assertEquals(LoginActivity.class.getName(), next(loggedOut).getComponent().getClassName());

        Screens.login();
        HistoryInfo watched = new HistoryInfo();
        watched.setVideoId("500");
        watched.setObjectName("Summer Rain");
        watched.setResType("1");
        // The history entry is added through the app's own request with a null context. settle
        // lets that request complete before the tab loads the history.
        new HistoryTask(null).addHistory(watched);
        settle();

        // A fresh activity is started so the mine tab loads the logged-in user and the history
        // saved above.
        HomeActivity a = start(new Intent().putExtra("current_page", 3));
        MineFragment mine2 = (MineFragment) shown(a);
        final RecyclerView history = mine2.getView().findViewById(R.id.rv_mine_history);
        until(() -> history.getAdapter() != null);
        assertEquals(1, history.getAdapter().getItemCount());
        // Demo is the nickname expected for the seed user that Screens.login signs in.
        assertEquals("Demo", ((TextView) mine2.getView().findViewById(R.id.tv_mine_nickname)).getText().toString());
        click(mine2.getView().findViewById(R.id.tv_mine_wallet));
        assertEquals(WalletActivity.class.getName(), next(a).getComponent().getClassName());
        select(a, R.id.tab_home);
        assertTrue(a.findViewById(R.id.tv_search_key).isShown());
        // 48 dp converted to pixels with the screen density and rounded, for example 48 at density
        // 1.0 or 144 at density 3.0.
        assertEquals(Math.round(48 * a.getResources().getDisplayMetrics().density), a.findViewById(R.id.rl_search).getHeight());
    }

    @Test
    public void mineTabWifiScreenIsLeftByBackAndByClose() throws Exception {
        // Each half opens its own home activity and Wi-Fi screen, because the first screen is
        // finishing after its back button.
        ShortCutWiFiActivity wifi = fromMineTab(R.id.tv_mine_wifi, ShortCutWiFiActivity.class);
        click(wifi.findViewById(R.id.sub_title_button_back));
        assertTrue(wifi.isFinishing());
        wifi = fromMineTab(R.id.tv_mine_wifi, ShortCutWiFiActivity.class);
        // The right title button closes the screen, as back does.
        click(wifi.findViewById(R.id.sub_title_button_right));
        assertTrue(wifi.isFinishing());
    }

    @Test
    public void morePopupOpensNovelsAndAsksLoginThenOpensTheRemoteControl() throws Exception {
        HomeActivity a = start(new Intent());
        a.findViewById(R.id.iv_show_more).performClick();
        // The popup is not a dialog, so it is read from the application shadow's latest popup
        // window.
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(more.isShowing());
        more.getContentView().findViewById(R.id.tv_novel).performClick();
        Intent novels = next(a);
        assertEquals(BookShelfActivity.class.getName(), novels.getComponent().getClassName());
        // The default passed is 0, so reading 1 shows that the novel entry set tab index 1 itself.
        assertEquals(1, novels.getIntExtra("bsa_tab_index", 0));
        // Choosing an entry dismisses the popup, so it is opened again for each later entry.
        assertTrue(!more.isShowing());

        // history without a session asks for login
        a.findViewById(R.id.iv_show_more).performClick();
        more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.tv_history).performClick();
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());

        // with a session the server confirms, the remote control opens the TV controller
        Screens.login();
        // The flag is cleared after login, so the remote control must have the session confirmed
        // by the server. The final check shows that this set the flag back to true.
        ApplicationData.isSessionValid = false;
        a.findViewById(R.id.iv_show_more).performClick();
        more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.tv_control).performClick();
        // settle lets the session check answer before the started screen is read.
        settle();
        Intent tv = next(a);
        assertEquals(ControllerPanelActivity.class.getName(), tv.getComponent().getClassName());
        assertTrue(ApplicationData.isSessionValid);
    }
}
