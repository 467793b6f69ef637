/*
 * Tests a news detail page reached the way a user reaches it. HomeActivity starts, and the first
 * home channel's web view client is handed a news link; the activity that link starts is then
 * followed. With a logged-in user, the test checks the loaded page URL and waits for the comment
 * count. It then sends a comment through the input dialog, toggles the favourite and shares to QQ
 * through a chooser. Each server-driven change is awaited with until rather than read at once.
 */
package com.miralix.android.view.mainpage.homepager.news;

import static com.miralix.android.view.mainpage.Screens.click;
import static com.miralix.android.view.mainpage.Screens.follow;
import static com.miralix.android.view.mainpage.Screens.page;
import static com.miralix.android.view.mainpage.Screens.settle;
import static com.miralix.android.view.mainpage.Screens.shown;
import static com.miralix.android.view.mainpage.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.view.mainpage.HomeActivity;
import com.miralix.android.view.mainpage.Screens;
import com.miralix.android.view.mainpage.homepager.HomeListFragment;
import com.miralix.android.view.mainpage.homepager.home.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * A news item opened from a home channel link: its page, the comment count from the share info, a
 * comment added, the favourite toggle, and sharing to QQ with the news' own title.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    private static NewsDetailActivity openFromHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        final HomeFragment channels = (HomeFragment) shown(home);
        // The channel pages are only there once the pager has an adapter, so the test waits for
        // that before reading the child fragments.
        until(() -> ((ViewPager) channels.getView().findViewById(R.id.home_pager)).getAdapter() != null);
        HomeListFragment first = (HomeListFragment) channels.getChildFragmentManager().getFragments().get(0);
        android.webkit.WebView web = page(first.getView().findViewById(R.id.home_webview));
        // Calling the client directly acts as a link tap inside the page. The client turns the
        // path "/android/twDetail/news/700" into a NewsDetailActivity, and the test later expects
        // that activity to load BASE + "/news/700".
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, StubServer.BASE + "/android/twDetail/news/700");
        return follow(home, NewsDetailActivity.class);
    }

    @Test
    public void newsShowsItsCountTakesACommentAndAFavouriteAndShares() throws Exception {
        // Logs in before the page opens, so the page is shown for a logged-in user.
        Screens.login();
        final NewsDetailActivity a = openFromHome();
        assertEquals(StubServer.BASE + "/news/700", shadowOf(page(a.findViewById(R.id.webveiw))).getLastLoadedUrl());
        final TextView count = a.findViewById(R.id.tv_comment_num);
        // The count comes from the server's share info and starts at "0".
        until(() -> "0".equals(count.getText().toString()));

        click(a.findViewById(R.id.tv_write_comment));
        // At this point the comment input is the only fragment in the activity's manager.
        DialogFragment input = (DialogFragment) a.getSupportFragmentManager().getFragments().get(0);
        ((EditText) input.getDialog().findViewById(R.id.et_message)).setText("Good news");
        input.getDialog().findViewById(R.id.btn_send).performClick();
        // Once the comment is sent, the count goes from "0" to "1".
        until(() -> "1".equals(count.getText().toString()));

        click(a.findViewById(R.id.iv_collect));
        until(() -> a.findViewById(R.id.iv_collect).isSelected());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        click(a.findViewById(R.id.iv_share));
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof NewsBottomShareDialog);
        share.findViewById(R.id.tv_share_qq_friend).performClick();
        // The share is started for a result as a chooser, and the actual send intent travels
        // inside its EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Harbour reopens", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Returning RESULT_OK for the chooser is what leads to the success toast checked after
        // settle.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, null);
        settle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
