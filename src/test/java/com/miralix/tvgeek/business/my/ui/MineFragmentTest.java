/*
 * Opens the module's home on the Mine tab for a signed-in user and follows its rows into the
 * history, message and settings screens. The open helper taps a row, checks the intent it started
 * and builds that screen. The tests then wait for the asynchronous server answers before reading
 * lists, toasts or dialogs. History tests that count rows clear the server's entries first, and
 * cover paging, a load that fails on a bad session, and an edit tap while a refresh is pending.
 */
package com.miralix.tvgeek.business.my.ui;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.miralix.tv.controller.ControllerApplication;
import com.miralix.tv.controller.ControllerTestSupport;
import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.guidepager.MultiTabActivity;
import com.miralix.tvgeek.business.my.MineApiService;
import com.miralix.tvgeek.business.my.bean.HistoryInfo;
import com.miralix.tvgeek.common.http.RetrofitManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.miralix.tv.controller.ControllerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Mine tab of the module's home: the signed-in user's name, the watch history from the module's
 * API, the head picture taken from the album, and the settings screen's update check showing the
 * server's update notes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MineFragmentTest {

    private Application app;
    /**
     * Rebuilt before each test from a fresh sign-in, so no screen state carries between tests.
     */
    private MultiTabActivity tabs;

    @Before
    public void setUp() throws Exception {
        app = ControllerTestSupport.signIn();
        // Setting TAB_INDEX_KEY to 2 opens the home on the Mine tab, whose rows and buttons the
        // tests tap.
        tabs = Robolectric.buildActivity(MultiTabActivity.class,
                new Intent(app, MultiTabActivity.class).putExtra(MultiTabActivity.TAB_INDEX_KEY, 2)).setup().get();
    }

    /** Taps a Mine row and opens the screen it starts. */
    private <T extends android.app.Activity> T open(int row, Class<T> screen) {
        tabs.findViewById(row).performClick();
        // Robolectric records a started activity instead of launching it. The helper reads the
        // recorded intent, checks that it names the expected class, then builds that screen with
        // the same intent so its extras arrive.
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void historyListsWhatTheServerKeeps() throws Exception {
        // The name shown comes from the session that signIn set up.
        assertEquals("Demo", ((TextView) tabs.findViewById(R.id.c_my_username)).getText().toString());
        MineApiService api = RetrofitManager.createService(MineApiService.class);
        // Clears the server's history so the one entry added next is the only row expected.
        for (HistoryInfo.ListBean old : api.getHistoryList(1, 100).blockingFirst().getList()) {
            api.delectHistory(old.getId()).blockingFirst();
        }
        api.addHistory("v7", "video", "Seventh film", "", "100", "10", "", "").blockingFirst();

        HistoryActivity history = open(R.id.tv_history, HistoryActivity.class);
        RecyclerView list = (RecyclerView) history.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Lays out the list at screen size so the view holder at position 0 exists for the lookup.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Seventh film", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_channel_name)).getText().toString());
    }

    @Test
    public void historyLoadMoreShowsTheLastShortPage() throws Exception {
        MineApiService api = RetrofitManager.createService(MineApiService.class);
        for (HistoryInfo.ListBean old : api.getHistoryList(1, 100).blockingFirst().getList()) {
            api.delectHistory(old.getId()).blockingFirst();
        }
        // Twelve entries exceed the first page of 10, which leaves 2 for the second page.
        for (int i = 1; i <= 12; i++) {
            api.addHistory("v" + i, "video", "Film " + i, "", "100", "10", "", "").blockingFirst();
        }

        HistoryActivity history = open(R.id.tv_history, HistoryActivity.class);
        RecyclerView list = (RecyclerView) history.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // Calls the load-more handler directly on the activity.
        history.onLoadmore((SmartRefreshLayout) history.findViewById(R.id.swiperefresh));
        // the second page holds the last 2 entries
        await(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void historyThatFailsToLoadCanStillBeEdited() throws Exception {
        // Replaces the session with one the server does not accept, so the history request fails
        // and the screen shows its failure toast.
        ControllerApplication.setControllerApplication(app, "expired-session", "Demo");
        HistoryActivity history = open(R.id.tv_history, HistoryActivity.class);
        // String.valueOf turns a missing toast into the text "null", so startsWith is never called
        // on null while the test waits.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("获取历史记录失败"));
        // After the failed load the refresh must have stopped, and the edit tap must still show
        // the delete bar.
        assertFalse(((SmartRefreshLayout) history.findViewById(R.id.swiperefresh)).isRefreshing());
        history.findViewById(R.id.iv_delect).performClick();
        assertEquals(View.VISIBLE, history.findViewById(R.id.tv_delect).getVisibility());
    }

    @Test
    public void historyEditTappedWhileLoadingLeavesRefreshOn() throws Exception {
        // Adds one entry so the first load has a row; older entries are not cleared here, so the
        // test awaits only a non-empty list.
        RetrofitManager.createService(MineApiService.class)
                .addHistory("v7", "video", "Seventh film", "", "100", "10", "", "").blockingFirst();
        HistoryActivity history = open(R.id.tv_history, HistoryActivity.class);
        RecyclerView list = (RecyclerView) history.findViewById(R.id.recyclerView);
        SmartRefreshLayout refresh = (SmartRefreshLayout) history.findViewById(R.id.swiperefresh);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // the list refreshing again, its answer not yet taken in
        refresh.autoRefresh();
        // Runs one main-looper task so the second refresh is in progress when edit is tapped.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(refresh.isRefreshing());
        history.findViewById(R.id.iv_delect).performClick();
        await(() -> !refresh.isRefreshing());
        assertTrue(refresh.autoRefresh());
    }

    @Test
    public void messagesListTheServersPush() throws Exception {
        NotifyMessageActivity messages = open(R.id.iv_notify_message, NotifyMessageActivity.class);
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("新剧集上线", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_channel_name)).getText().toString());
    }

    @Test
    public void headPictureFromTheAlbumOpensTheAlbum() throws Exception {
        tabs.findViewById(R.id.c_head_image).performClick();
        // Idling lets the picture-source dialog appear before its gallery option is tapped; that
        // tap must start an ACTION_PICK intent.
        ControllerTestSupport.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(tabs).getNextStartedActivity().getAction());
    }

    @Test
    public void settingsUpdateCheckShowsTheServersNotes() throws Exception {
        SettingActivity settings = open(R.id.iv_setting, SettingActivity.class);
        // the row naming the screen's update handler
        ((View) settings.findViewById(R.id.tv_version).getParent()).performClick();
        // The update check answers asynchronously, and its dialog fragment appears under the tag
        // updateApp once the server's reply is handled.
        await(() -> settings.getSupportFragmentManager().findFragmentByTag("updateApp") != null);
        DialogFragment update = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("updateApp");
        // The expected notes are the text the server's update reply carries.
        assertEquals("修复了一些问题。", ((TextView) update.getView().findViewById(R.id.tv_version_desc)).getText().toString());
    }

    @Test
    public void settingsClearCacheDialogClosesOnAnOutsideTouch() throws Exception {
        SettingActivity settings = open(R.id.iv_setting, SettingActivity.class);
        // 清除缓存, whose dialog closes on an outside touch and keeps Back from closing it
        ((View) settings.findViewById(R.id.tv_cache_size).getParent()).performClick();
        ControllerTestSupport.idle();
        // The clear-cache dialog fragment is looked up by the activity's class name, the tag it is
        // shown under.
        Dialog clearing = ((DialogFragment) settings.getSupportFragmentManager()
                .findFragmentByTag(SettingActivity.class.getName())).getDialog();
        assertTrue(clearing.isShowing());
        // An ACTION_OUTSIDE event, with zero times and coordinates, reports a touch outside the
        // dialog's window; the dialog must close on it.
        clearing.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertFalse(clearing.isShowing());
    }
}
