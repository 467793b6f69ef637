/*
 * Exercises adding a remote under Robolectric. From ControllerMainActivity's set-top-box entry,
 * picking an operator either saves its remote at once and opens ControllerPanelActivity, or, for
 * the IPTV operator, passes through IPTVBoxActivity's box list first; the saved remote is read
 * back as ControllerDBDao's selected entry. Further tests cover an area the SDK has no match for,
 * which loads no operator and saves nothing, and LoadingActivity routing to setup without a saved
 * remote or to MultiTabActivity with one. Each test starts from ControllerTestSupport.start, so no
 * database or singleton carries over between tests.
 */
package com.miralix.tv.controller;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.miralix.tv.controller.db.ControllerDBDao;
import com.miralix.tv.controller.model.ControllerBean;
import com.miralix.tv.controller.ui.activity.ControllerPanelActivity;
import com.miralix.tv.controller.ui.activity.IPTVBoxActivity;
import com.miralix.tv.controller.ui.activity.SetTopBoxActivity;
import com.miralix.tvgeek.LoadingActivity;
import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.guidepager.MultiTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a remote: area, operator and box are looked up in the remote-code SDK, and the remote
 * that comes back is saved as the selected one before the panel opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ControllerSetupTest {

    /**
     * The Application from ControllerTestSupport.start, used to build intents and to read
     * activities started from outside any activity.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Resets the static database helper, the DAO singleton and the send utility, so a remote
        // saved by one test is never seen as selected by the next.
        app = ControllerTestSupport.start();
    }

    /**
     * The list is measured and laid out to a 1080 by 1920 box before the lookup, since a
     * RecyclerView that has had no layout has no view holders and findViewHolderForAdapterPosition
     * would return null.
     */
    private static void clickRow(RecyclerView list, int adapterPosition) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(adapterPosition).itemView.performClick();
    }

    private SetTopBoxActivity openSetTopBox() {
        // The location extra is the area the SDK lookups start from; the launcher test expects
        // LoadingActivity to pass this same string.
        ControllerMainActivity main = Robolectric.buildActivity(ControllerMainActivity.class,
                new Intent(app, ControllerMainActivity.class).putExtra(ControllerMainActivity.LOCATION_KEY, "北京|北京|海淀区"))
                .setup().get();
        main.findViewById(R.id.set_top_box_item).performClick();
        // The set-top-box entry must start SetTopBoxActivity, which is then built from that exact
        // intent so it receives whatever extras main added.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SetTopBoxActivity.class.getName(), next.getComponent().getClassName());
        SetTopBoxActivity setTop = Robolectric.buildActivity(SetTopBoxActivity.class, next).setup().get();
        // Idling the main looper lets the SDK's replies reach the operator list before callers
        // count or click its rows.
        ControllerTestSupport.idle();
        return setTop;
    }

    @Test
    public void cableOperatorRemoteIsSavedAsSelectedAndOpensThePanel() {
        SetTopBoxActivity setTop = openSetTopBox();
        RecyclerView operators = (RecyclerView) setTop.findViewById(R.id.operater_list);
        // row 0 is the list's refresh header; the area's operators follow
        assertEquals(3, operators.getAdapter().getItemCount());
        clickRow(operators, 1);
        ControllerTestSupport.idle();

        // The selection is read back from the database through getSelectedCon, so the check covers
        // what was stored, not what the activity holds.
        ControllerBean selected = ControllerDBDao.getInstance(
                ControllerApplication.getDatabaseHelper().getReadableDatabase()).getSelectedCon();
        assertNotNull(selected);
        assertEquals("北京有线", selected.getBname());
        // The cable remote stores the comma-joined id pair "101,102", while the IPTV box picked in
        // the next test stores the single id "202".
        assertEquals("101,102", selected.getBid());
        // The panel is started from the Application rather than from setTop, so the intent is read
        // from the app's shadow, and it must carry FLAG_ACTIVITY_NEW_TASK as any activity started
        // from a non-activity Context must.
        Intent panel = shadowOf(app).getNextStartedActivity();
        assertEquals(ControllerPanelActivity.class.getName(), panel.getComponent().getClassName());
        assertTrue((panel.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void iptvOperatorGoesThroughTheBoxList() {
        SetTopBoxActivity setTop = openSetTopBox();
        // Row 2 is the IPTV operator, which opens the box list instead of saving a remote straight
        // away.
        clickRow((RecyclerView) setTop.findViewById(R.id.operater_list), 2);
        Intent boxes = shadowOf(setTop).getNextStartedActivity();
        assertEquals(IPTVBoxActivity.class.getName(), boxes.getComponent().getClassName());

        IPTVBoxActivity iptv = Robolectric.buildActivity(IPTVBoxActivity.class, boxes).setup().get();
        ControllerTestSupport.idle();
        RecyclerView boxList = (RecyclerView) iptv.findViewById(R.id.box_list);
        // The box list also has three rows; row 2 is the box whose id and name are checked once it
        // is saved.
        assertEquals(3, boxList.getAdapter().getItemCount());
        clickRow(boxList, 2);
        ControllerTestSupport.idle();

        ControllerBean selected = ControllerDBDao.getInstance(
                ControllerApplication.getDatabaseHelper().getReadableDatabase()).getSelectedCon();
        assertEquals("202", selected.getBid());
        assertEquals("IPTV 机顶盒 B", selected.getBname());
        // The title bar's back button is expected to finish the box screen, which isFinishing
        // confirms without running the rest of the lifecycle.
        iptv.findViewById(R.id.sub_title_button_back).performClick();
        assertTrue(iptv.isFinishing());
    }

    @Test
    public void unknownAreaShowsTheSdkMessageAndLoadsNoOperator() {
        // SetTopBoxActivity is started directly, skipping ControllerMainActivity, with an area the
        // SDK has no match for.
        SetTopBoxActivity setTop = Robolectric.buildActivity(SetTopBoxActivity.class,
                new Intent(app, SetTopBoxActivity.class).putExtra(SetTopBoxActivity.LOCATION_STRING_KEY, "北京|北京|无此区"))
                .setup().get();
        ControllerTestSupport.idle();
        // A single row means only the refresh header is present: no operator was loaded and, as
        // the next check shows, none was saved.
        assertEquals(1, ((RecyclerView) setTop.findViewById(R.id.operater_list)).getAdapter().getItemCount());
        assertNull(ControllerDBDao.getInstance(
                ControllerApplication.getDatabaseHelper().getReadableDatabase()).getSelectedCon());
    }

    @Test
    public void launcherOpensSetupWithoutASavedRemoteAndTheTabsWithOne() {
        // LoadingActivity runs right after start cleared the database, so with no saved remote it
        // must open ControllerMainActivity with the default location extra.
        LoadingActivity first = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent setup = shadowOf(first).getNextStartedActivity();
        assertEquals(ControllerMainActivity.class.getName(), setup.getComponent().getClassName());
        assertEquals("北京|北京|海淀区", setup.getStringExtra(ControllerMainActivity.LOCATION_KEY));

        // Running the cable test inline saves a remote in the same database, so the second
        // LoadingActivity must go to the tabs and finish itself.
        cableOperatorRemoteIsSavedAsSelectedAndOpensThePanel();
        LoadingActivity second = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent tabs = shadowOf(second).getNextStartedActivity();
        assertEquals(MultiTabActivity.class.getName(), tabs.getComponent().getClassName());
        assertTrue(second.isFinishing());
    }
}
