/*
 * Tests a fragment that lists "space" items read from the app's cache. Each test first stores one
 * item under the key "miralixSpace_key" in the "miralixACache" cache, then hosts a new
 * SpaceFragment in a bare FragmentActivity. The tests check three things: a tap on that item
 * starts LoginActivity, an RxBus2 post after the host is destroyed goes through, and the destroyed
 * fragment no longer sits in ApplicationData.globalContext.numTip. The host controller is shared
 * between showSpace, the tests and the teardown.
 */
package com.miralix.android.view.mainpage;

import static com.miralix.android.view.mainpage.Screens.click;
import static com.miralix.android.view.mainpage.Screens.next;
import static com.miralix.android.view.mainpage.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.DataCache;
import com.miralix.android.ijkplayer.util.RxBus2;
import com.miralix.android.view.mainpage.user.login.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * The older shell's "my space" page with the space items the server gave and the cache keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class SpaceFragmentTest {

    /**
     * Set by showSpace. It is read by the teardown and by the tests that destroy the activity
     * themselves.
     */
    private ActivityController<FragmentActivity> host;

    @Before
    public void startServer() {
        StubServer.start();
    }

    @After
    public void closeSpace() {
        // Two tests destroy the host themselves. This check keeps teardown from driving an already
        // destroyed activity through pause, stop and destroy again.
        if (!host.get().isDestroyed()) {
            host.pause().stop().destroy();
        }
    }

    private FragmentActivity showSpace() throws Exception {
        JSONArray items = new JSONArray().put(new JSONObject().put("spaceImageUrl", StubServer.BASE + "/img/space1.png")
                .put("spaceName", "登录").put("spaceTag", "miralix:myself|login"));
        // The item is cached before the activity and fragment exist, so the fragment finds it when
        // it first builds its list.
        DataCache.getInstance(RuntimeEnvironment.getApplication(), "miralixACache").putJSONArray("miralixSpace_key", items);
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches the fragment at once, so its views exist before settle and the
        // lookups that follow.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SpaceFragment()).commitNow();
        settle();
        return host.get();
    }

    @Test
    public void loginItemOpensTheLogin() throws Exception {
        FragmentActivity space = showSpace();
        // The single cached item is the first child of space_items.
        click(((ViewGroup) space.findViewById(R.id.space_items)).getChildAt(0));
        assertEquals(LoginActivity.class.getName(), next(space).getComponent().getClassName());
    }

    @Test
    public void aLoginAfterThePageClosedLeavesItAlone() throws Exception {
        showSpace();
        host.pause().stop().destroy();
        // There is no assertion here: the test passes as long as posting to the bus after the page
        // is gone does not throw.
        RxBus2.getDefault().post(true);
    }

    @Test
    public void theClosedPageIsNoLongerToldOfDownloads() throws Exception {
        // The fragment showSpace added is the only one in the manager. It is held before the
        // destroy so it can be looked for in numTip afterwards.
        Fragment page = showSpace().getSupportFragmentManager().getFragments().get(0);
        host.pause().stop().destroy();
        assertFalse(ApplicationData.globalContext.numTip.contains(page));
    }
}
