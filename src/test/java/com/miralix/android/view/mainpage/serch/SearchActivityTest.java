package com.miralix.android.view.mainpage.serch;

import static com.miralix.android.view.mainpage.Screens.follow;
import static com.miralix.android.view.mainpage.Screens.page;
import static com.miralix.android.view.mainpage.Screens.settle;
import static com.miralix.android.view.mainpage.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.flowlayout.TagFlowLayout;
import com.miralix.android.view.mainpage.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Search from the home shell's search box: the server's hot words and suggestions, a hot word
 * filling the box, going to the history and opening the results page, and a result opening its
 * page in place.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    @Test
    public void hotWordSearchesAndIsRememberedAndAResultOpensItsPage() throws Exception {
        // the search box shows the hint word of the tab setting, stored by the first start
        HomeActivity first = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        until(() -> ((ViewPager) first.findViewById(R.id.home_pager)).getAdapter() != null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        assertEquals("River Town", ((TextView) home.findViewById(R.id.tv_search_key)).getText().toString());
        home.findViewById(R.id.tv_search_key).performClick();
        SearchActivity a = follow(home, SearchActivity.class);
        AutoCompleteTextView input = a.findViewById(R.id.actv_search);
        assertEquals("River Town", input.getHint().toString());

        // suggestions for what is typed
        input.setText("Night");
        until(() -> input.getAdapter().getCount() == 1);
        assertEquals("Night Train", input.getAdapter().getItem(0).toString());
        input.setText("");

        // the hot words, two a row; a tap searches the word
        final RecyclerView hot = a.findViewById(R.id.rl_recommended_keyword);
        until(() -> hot.getAdapter() != null);
        assertEquals(10, hot.getAdapter().getItemCount());
        hot.measure(0, 0);
        hot.layout(0, 0, 1080, 1920);
        hot.getChildAt(1).performClick();
        settle();
        assertEquals("Night Train", input.getText().toString());
        android.webkit.WebView results = page(a.findViewById(R.id.webview));
        assertEquals(StubServer.BASE + "/android/search?type=all&keyword=Night+Train", shadowOf(results).getLastLoadedUrl());
        String detail = StubServer.BASE + "/android/detail/series/101";
        assertTrue(shadowOf(results).getWebViewClient().shouldOverrideUrlLoading(results, detail));
        assertEquals(detail, shadowOf(results).getLastLoadedUrl());

        // back on the keyword page, the word heads the history
        a.onBackPressed();
        settle();
        TagFlowLayout history = a.findViewById(R.id.fl_history_list);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("Night Train", history.getAdapter().getItem(0));
    }
}
