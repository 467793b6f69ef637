/*
 * Robolectric tests for MultiTabActivity's bottom tabs and for the guide tab's channel and genre
 * lists, run against the StubServer. setUp starts the stub server, clears IRControlSendUtil's
 * static instance and the IR patterns recorded by IrEmitterShadow, and stores an empty session for
 * "tester". Each screen test builds the activity, polls with await until a fragment's list is
 * filled, and lays the list out so rows exist before clicking. IR output is compared with pulses
 * read from the gehua raw resource. Detail and favourite checks go through the started intent and
 * MineApiService.
 */
package com.miralix.tvgeek.business.guidepager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrDataList;
import com.miralix.tv.controller.ControllerApplication;
import com.miralix.tv.controller.ControllerTestSupport;
import com.miralix.tv.controller.utils.IRControlSendUtil;
import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.guidepager.adapter.GuideAdapter;
import com.miralix.tvgeek.business.guidepager.bean.GuideListBean;
import com.miralix.tvgeek.business.guidepager.bean.ProgrameDetailBean;
import com.miralix.tvgeek.business.guidepager.fragment.HomeFragment;
import com.miralix.tvgeek.business.guidepager.fragment.SubChannleFragment;
import com.miralix.tvgeek.business.guidepager.fragment.SubGuideFragment;
import com.miralix.tvgeek.business.guidepager.ui.ProgrameDetailActivity;
import com.miralix.tvgeek.business.cinema.fragment.CinemaFragment;
import com.miralix.tvgeek.business.my.MineApiService;
import com.miralix.tvgeek.business.my.bean.CollectionInfo;
import com.miralix.tvgeek.business.my.ui.MineFragment;
import com.miralix.tvgeek.common.http.RetrofitManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import stubhost.IrEmitterShadow;

import static com.miralix.tv.controller.ControllerTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The module's home: three named bottom tabs, each opening its page; the TV guide, tab 0: channel
 * lists and programmes by genre from the guide API (the stand-in server), "换台" sending the
 * channel number to the TV by IR, digits then OK, and a programme row's detail, 收藏 adding it to
 * the module's favourites.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiTabActivityTest {

    /**
     * Runs before each test so the IR sender is rebuilt and only this test's patterns are counted.
     */
    @Before
    public void setUp() {
        StubServer.start();
        IRControlSendUtil.instances = null;
        IrEmitterShadow.PATTERNS.clear();
        // An empty session is the default; programmeRowOpensItsDetailThatCollectsAndGoesBack signs
        // in before building the activity.
        ControllerApplication.setControllerApplication(RuntimeEnvironment.getApplication(), "", "tester");
    }

    /** The guide tab's first channel list (type 1), once loaded, laid out. */
    private static RecyclerView channelList(MultiTabActivity tabs) throws Exception {
        // The guide page is the fragment in main_content, and it must be HomeFragment on the
        // default tab.
        Fragment home = tabs.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(home instanceof HomeFragment);

        // The condition returns on the first SubChannleFragment that has a view, true only once
        // that fragment's list has rows.
        await(() -> {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (f instanceof SubChannleFragment && f.getView() != null) {
                    RecyclerView list = (RecyclerView) f.getView().findViewById(R.id.recyclerView);
                    return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
                }
            }
            return false;
        });
        // Takes the first SubChannleFragment in the fragment manager's order, the same one the
        // wait above found when it is the only one with a view.
        SubChannleFragment central = null;
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof SubChannleFragment && central == null) {
                central = (SubChannleFragment) f;
            }
        }
        RecyclerView list = (RecyclerView) central.getView().findViewById(R.id.recyclerView);
        // Laid out at 1080x1920 so its rows are bound and can be found by position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void guideTabListsChannelsAndSwitchesByIr() throws Exception {
        // No extras, so the activity opens on its default guide tab.
        MultiTabActivity tabs = Robolectric.buildActivity(MultiTabActivity.class).setup().get();
        RecyclerView list = channelList(tabs);
        // the server's channel type 1: Central 1 (number 1) and Central 5 (number 2)
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 1 is the second channel; its name, then its change button, are checked.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Central 5", ((TextView) row.findViewById(R.id.tv_channel_name)).getText().toString());

        // The change button sends the channel's number and then OK, so two patterns are awaited.
        row.findViewById(R.id.btn_change).performClick();
        ControllerTestSupport.awaitPatterns(2);
        // its number (2), then OK, with the default remote's codes
        assertEquals(2, IrEmitterShadow.PATTERNS.size());
        // Expected pulses come from the gehua code table for the key names "2" and "ok".
        assertArrayEquals(defaultKey("2"), IrEmitterShadow.PATTERNS.get(0));
        assertArrayEquals(defaultKey("ok"), IrEmitterShadow.PATTERNS.get(1));
    }

    @Test
    public void bottomTabsAreNamedAndEachOpensItsPage() throws Exception {
        MultiTabActivity tabs = Robolectric.buildActivity(MultiTabActivity.class).setup().get();
        // The three arrays are parallel by index: tab view, label and the fragment class each tab
        // shows.
        int[] ids = {R.id.selector_guide, R.id.selector_cinema, R.id.selector_my};
        String[] names = {"电视", "放映厅", "我的"};
        Class<?>[] pages = {HomeFragment.class, CinemaFragment.class, MineFragment.class};
        for (int i = 0; i < ids.length; i++) {
            View tab = tabs.findViewById(ids[i]);
            assertEquals(names[i], ((TextView) tab.findViewById(R.id.tv_tab_name)).getText().toString());
        }
        // Clicks from the last tab to the first, so every click moves away from the page currently
        // shown.
        for (int i = ids.length - 1; i >= 0; i--) {
            tabs.findViewById(ids[i]).performClick();
            // Idles the main looper so the fragment show and hide transaction is applied before
            // visibility is checked.
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
                for (Class<?> page : pages) {
                    if (page.isInstance(f)) {
                        // For every page fragment present, the clicked tab's page must be visible
                        // and every other page hidden; the class name labels a failure.
                        assertEquals(page.getSimpleName(), page == pages[i], !f.isHidden());
                    }
                }
            }
        }
    }

    @Test
    public void genreTabListsItsProgrammesWithTheirChannel() throws Exception {
        MultiTabActivity tabs = Robolectric.buildActivity(MultiTabActivity.class).setup().get();
        Fragment home = tabs.getSupportFragmentManager().findFragmentById(R.id.main_content);
        TabLayout tabLayout = (TabLayout) home.getView().findViewById(R.id.guide_tab_layout);
        // More than three tabs means the genre tabs from the guide API have been added.
        await(() -> tabLayout.getTabCount() > 3);
        int sports = -1;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Finds the tab whose text is "体育"; if none matched, sports would stay -1 and getTabAt
            // would return null.
            if ("体育".contentEquals(tabLayout.getTabAt(i).getText())) {
                sports = i;
            }
        }
        tabLayout.getTabAt(sports).select();
        // A one-element array lets the await lambda hand the found list back.
        RecyclerView[] list = new RecyclerView[1];
        await(() -> {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                // Picks the SubGuideFragment whose "tabName" argument is "体育", as several genre
                // pages can exist at once.
                if (f instanceof SubGuideFragment && f.getView() != null && f.getArguments().getString("tabName").equals("体育")) {
                    list[0] = (RecyclerView) f.getView().findViewById(R.id.recyclerView);
                }
            }
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0;
        });
        list[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list[0].layout(0, 0, 1080, 1920);
        // the guide API's sports programmes, each with the first channel airing it today
        assertEquals(2, list[0].getAdapter().getItemCount());
        View row = list[0].findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Football Tonight", ((TextView) row.findViewById(R.id.tv_current_name)).getText().toString());
        assertEquals("Central 1", ((TextView) row.findViewById(R.id.tv_channel_name)).getText().toString());
    }

    @Test
    public void programmeWithNoScheduleRowTodayReportsNoDetailAndNoWeekList() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        List<String> calls = new ArrayList<>();
        // The adapter is driven on its own, without an activity, with a listener that records
        // which callback each tap reaches.
        GuideAdapter adapter = new GuideAdapter(app);
        adapter.setOnChannelListener(new OnChannelListener() {
            @Override public void onSwitchChannel(String channelId) { calls.add("switch"); }
            @Override public void onCheckWeekList(String channelId, String dateStr) { calls.add("week"); }
            @Override public void onCheckDetail(String programId) { calls.add("detail"); }
            @Override public void onNUllWeekList() { calls.add("noWeek"); }
            @Override public void onNUllDetail() { calls.add("noDetail"); }
        });
        // one with its channel but no schedule row today, one airing nowhere today
        adapter.onRefreshData(false, Arrays.asList(new Gson().fromJson("[{title:'Late Film',thumbs:['"
                + StubServer.BASE + "/img/p1.png'],channel_objs:[{name:'Central 1'}],schedule_objs:[]},{title:'Old Film',"
                + "thumbs:['" + StubServer.BASE + "/img/p2.png'],channel_objs:[],schedule_objs:[]}]", GuideListBean.ObjsBean[].class)));
        // A bare RecyclerView with a linear layout manager is enough to bind the two rows for
        // clicking.
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // For each row, a row tap is expected to report noDetail and a tap on the programme name
        // noWeek, in that order. That gives four calls for the two rows, neither of which has a
        // schedule row today.
        for (int i = 0; i < 2; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            row.performClick();
            row.findViewById(R.id.tv_current_name).performClick();
        }
        assertEquals("[noDetail, noWeek, noDetail, noWeek]", calls.toString());
    }

    @Test
    public void programmeRowOpensItsDetailThatCollectsAndGoesBack() throws Exception {
        // Adding a favourite needs a signed-in user, so this test signs in first.
        ControllerTestSupport.signIn();
        MultiTabActivity tabs = Robolectric.buildActivity(MultiTabActivity.class).setup().get();
        View row = channelList(tabs).findViewHolderForAdapterPosition(0).itemView;
        String title = ((TextView) row.findViewById(R.id.tv_current_name)).getText().toString();
        row.performClick();
        Intent[] started = new Intent[1];
        // The intent is stored from inside the lambda, so it can build the detail screen after the
        // wait ends.
        await(() -> (started[0] = shadowOf(tabs).getNextStartedActivity()) != null);
        // The detail screen gets the programme from the intent's serializable "bean" extra.
        ProgrameDetailActivity detail = Robolectric.buildActivity(ProgrameDetailActivity.class, started[0]).setup().get();
        // the programme on now: its title, description and crew from the guide API
        assertEquals(title, ((TextView) detail.findViewById(R.id.tv_programe_title)).getText().toString());
        // The description is the title wrapped in 《》 followed by "正在播出。".
        assertEquals("《" + title + "》正在播出。", ((TextView) detail.findViewById(R.id.tv_programe_desc)).getText().toString());
        RecyclerView actors = (RecyclerView) detail.findViewById(R.id.rv_programe_actors);
        // Laid out at 1080x360 so the first crew row is bound.
        actors.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
        actors.layout(0, 0, 1080, 360);
        ProgrameDetailBean.ObjsBean bean = (ProgrameDetailBean.ObjsBean) started[0].getSerializableExtra("bean");
        assertEquals(bean.getCrews().get(0).getStar_name(), ((TextView) actors.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.tv_actor_name)).getText().toString());

        tap(detail, "收藏");
        MineApiService api = RetrofitManager.createService(MineApiService.class);
        CollectionInfo.ListBean[] fav = new CollectionInfo.ListBean[1];
        // Polls page 1 of the favourites, 10 items, until an entry has the programme's title as
        // its object name.
        await(() -> (fav[0] = api.getCollectionList(1, 10).blockingFirst().getList().stream()
                .filter(f -> title.equals(f.getObjectName())).findFirst().orElse(null)) != null);
        // The favourite must point at the programme's id and use its first picture.
        assertEquals(bean.getProgram_id(), fav[0].getObjectId());
        assertEquals(bean.getPictures().get(0), fav[0].getImg());

        tap(detail, "返回");
        // The back word on the detail screen finishes the activity.
        assertTrue(detail.isFinishing());
    }

    /**
     * Clicks the first view under the decor view whose text contains the word; with no match,
     * get(0) throws.
     */
    private static void tap(Activity activity, String word) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static int[] defaultKey(String fkey) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The gehua raw resource is a UTF-8 JSON list of IR data, and only its first entry's keys
        // are searched.
        try (java.io.InputStreamReader in = new java.io.InputStreamReader(
                app.getResources().openRawResource(R.raw.gehua), "UTF-8")) {
            IrDataList list = new Gson().fromJson(in, IrDataList.class);
            for (IrData.IrKey key : list.getIrDataList().get(0).keys) {
                if (key.fkey.equals(fkey)) {
                    // A pulse string such as "9000,4500" becomes {9000, 4500}, in the form
                    // IrEmitterShadow records.
                    String[] parts = key.pulse.split(",");
                    int[] out = new int[parts.length];
                    for (int i = 0; i < parts.length; i++) out[i] = Integer.parseInt(parts[i]);
                    return out;
                }
            }
        }
        // A key name missing from the table fails the test with that name as the message.
        throw new AssertionError(fkey);
    }
}
