/*
 * Tests the home tab's channel picker, built from an activity, the index of the current channel
 * and the channel names. The test shows the sheet and lays its RecyclerView out by hand. It then
 * checks the row count and that only the current row's CheckBox is checked, taps another row, and
 * expects the listener to receive that row's position and the sheet to be closed.
 */
package com.miralix.android.view.mainpage.homepager.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.miralix.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home tab's channel picker: it lists every channel with the current one checked, and a tap
 * reports the channel's position and closes the sheet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeTabFragmentTest {

    @Test
    public void pickingAChannelReportsItAndCloses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final List<Integer> picked = new ArrayList<>();
        // Index 1 marks the current channel, so row 1, "体育", is expected checked and row 0
        // unchecked.
        HomeTabFragment sheet = new HomeTabFragment(activity, 1, Arrays.asList("推荐", "体育", "娱乐"));
        sheet.setOnChannelSelectedListener(new HomeTabFragment.ChannelSelectListener() {
            @Override
            public void onChannelSelected(int position) {
                picked.add(position);
            }
        });
        sheet.show();
        // Runs the work the main looper has queued, so the sheet's views exist before they are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = sheet.findViewById(R.id.recyclerview);
        // A RecyclerView that is never measured and laid out binds no rows, so getChildAt would
        // find nothing.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1000);
        assertEquals(3, list.getAdapter().getItemCount());
        CheckBox current = list.getChildAt(1).findViewById(R.id.tv_channel_name);
        assertEquals("体育", current.getText().toString());
        assertTrue(current.isChecked());
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.tv_channel_name)).isChecked());

        // Tapping row 2 should report exactly position 2 and dismiss the sheet.
        list.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(2), picked);
        assertFalse(sheet.isShowing());
    }
}
