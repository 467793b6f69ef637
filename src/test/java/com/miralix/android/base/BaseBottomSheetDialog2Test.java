/*
 * Checks that a bottom sheet built on BaseBottomSheetDialog2 sizes itself from the display in a
 * 360 by 640 dp portrait configuration at mdpi. The test shows a minimal subclass over a started
 * activity and drains the main looper. It then compares the window size and the design library's
 * sheet behavior against values computed from the same display.
 */
package com.miralix.android.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.miralix.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The bottom sheet base sizes its sheet from the display: in portrait the sheet is as wide as the
 * screen and peeks at the long side minus a 16:9 area of the short side.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-port-mdpi")
public class BaseBottomSheetDialog2Test {

    /**
     * Minimal concrete subclass that gives the base a stock platform row layout, which is enough
     * because only sizing is checked.
     */
    static class Sheet extends BaseBottomSheetDialog2 {
        Sheet(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }
    }

    @Test
    public void portraitSheetPeeksAboveASixteenByNineArea() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Sheet sheet = new Sheet(activity);
        sheet.show();
        // Runs the messages queued on the main looper, so work posted while showing the dialog is
        // done before anything is measured.
        shadowOf(Looper.getMainLooper()).idle();

        int w = activity.getWindowManager().getDefaultDisplay().getWidth();
        int h = activity.getWindowManager().getDefaultDisplay().getHeight();
        // Integer division truncates, so a 360 by 640 display gives 640 - 3240 / 16 = 640 - 202 =
        // 438 rather than 437.5.
        int expected = h - w * 9 / 16;
        // The peek height sits on the BottomSheetBehavior of the design library's sheet container,
        // so the test looks that view up by the library's id.
        View bottomSheet = sheet.getWindow().findViewById(R.id.design_bottom_sheet);
        assertEquals(expected, BottomSheetBehavior.from(bottomSheet).getPeekHeight());
        assertEquals(w, sheet.getWindow().getAttributes().width);
        assertEquals(expected, sheet.getWindow().getAttributes().height);
    }
}
