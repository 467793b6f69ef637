/*
 * Inflates the change-records layout into a bare activity, using a plain Application so the app's
 * own Application subclass is not created. It checks the MultiStateView inside: its success view
 * has the shape the records screen expects, and it keeps exactly one child, swapping it on
 * showSuccess and showNetError.
 */
package com.miralix.android.view.coupon.change.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.miralix.android.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiStateViewTest {

    @Test
    public void changeRecordsLayoutSwitchesBetweenItsStateViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The layout is set after setup(), so only this layout's views are in the activity.
        activity.setContentView(R.layout.activity_change_detail_list);
        MultiStateView states = (MultiStateView) activity.findViewById(R.id.multi_changeview);

        // the records list screen expects its success view to be a refresh layout with the list at child 1
        View success = states.getSuccessView();
        // A different success view would break the records screen's cast to a refresh layout.
        assertTrue(success instanceof SmartRefreshLayout);
        // Child 1, not child 0, must be the list; child 0 is taken by another view.
        assertTrue(((ViewGroup) success).getChildAt(1) instanceof RecyclerView);

        // one state shows at a time; loading is the first one
        assertEquals(1, states.getChildCount());
        states.showSuccess();
        // showSuccess attaches the same object getSuccessView returned, not a fresh inflation.
        assertSame(success, states.getChildAt(0));
        // Switching away replaces the success view, so the child count stays one.
        states.showNetError();
        assertEquals(1, states.getChildCount());
        // The net-error view's retry button starts hidden.
        assertEquals(View.GONE, states.getChildAt(0).findViewById(R.id.btn_tryagain).getVisibility());
    }
}
