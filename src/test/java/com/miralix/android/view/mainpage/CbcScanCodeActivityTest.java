/*
 * Tests how the scanner activity handles a decoded code, under Robolectric. Most tests call
 * handleDecodeResult directly with a built Result. One test instead draws a QR code into a camera
 * preview frame and has the camera's shadow deliver it. Each test builds a fresh activity, then
 * checks the Intent its shadow recorded and that the activity is finishing.
 */
package com.miralix.android.view.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.miralix.android.R;
import com.miralix.android.view.browser.MainBrowserActivity;
import com.miralix.android.view.personalcenter.UserSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

import galmevel.SdkTestSupport;

/**
 * What the scanner does with a read code: a web link opens the browser, a miralix link goes to
 * the app's own screen, anything unknown is shown as a toast, and the scanner closes either way.
 */
@RunWith(RobolectricTestRunner.class)
public class CbcScanCodeActivityTest {

    /**
     * The Result carries only the text and a QR format, with no raw bytes and no result points.
     */
    private static Result code(String text) {
        return new Result(text, null, null, BarcodeFormat.QR_CODE);
    }

    @Test
    public void webLinkOpensTheBrowserAndCloses() {
        CbcScanCodeActivity a = Robolectric.buildActivity(CbcScanCodeActivity.class).setup().get();
        a.handleDecodeResult(code("https://127.0.0.1:18080/page.html"), new Bundle());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainBrowserActivity.class.getName(), next.getComponent().getClassName());
        // The browser gets its URL from a bundle stored under the browser's class name, under the
        // key urlKey.
        assertEquals("https://127.0.0.1:18080/page.html",
                next.getBundleExtra(MainBrowserActivity.class.getName()).getString(MainBrowserActivity.urlKey));
        assertTrue(a.isFinishing());
    }

    // a 360x640 screen: the box's rect in the upright frame also lies inside the sideways one
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void codeFillingTheScanBoxIsReadFromTheCamera() throws Exception {
        CbcScanCodeActivity a = Robolectric.buildActivity(CbcScanCodeActivity.class).setup().get();
        a.surfaceCreated(((SurfaceView) a.findViewById(R.id.activity_scancode_layout_surfaceview)).getHolder());
        View box = a.findViewById(R.id.activity_scancode_layout_scan_crop_view);
        View screen = a.findViewById(R.id.activity_scancode_layout_capture_container);
        // the camera's landscape frame, shown turned 90 degrees clockwise over the screen: frame
        // point (x, y) is upright point (h - 1 - y, x), the screen's x scaled by h and y by w
        Point size = a.getCameraManager().getCameraResolution();
        int w = size.x, h = size.y;
        // Converts the box position from screen pixels to upright-frame pixels. For example, with
        // a 640x480 camera (w=640, h=480) on a 360-wide screen, a box left edge of 60 gives
        // 60*480/360 = 80.
        int left = box.getLeft() * h / screen.getWidth(), top = box.getTop() * w / screen.getHeight();
        // Zero margin makes the code's modules span exactly the box's scaled width and height, so
        // the code fills the scan box.
        BitMatrix qr = new QRCodeWriter().encode("https://127.0.0.1:18080/scanned", BarcodeFormat.QR_CODE,
                box.getWidth() * h / screen.getWidth(), box.getHeight() * w / screen.getHeight(),
                Collections.singletonMap(EncodeHintType.MARGIN, 0));
        // Sized as a YUV 4:2:0 preview buffer: a w*h luma plane followed by half as many chroma
        // bytes. Every byte starts at 0xff, so the frame is white.
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Inverts the rotation: frame point (x, y) is upright point (h - 1 - y, x). The
                // box offset is then subtracted so the result indexes the code's own matrix.
                int ux = h - 1 - y - left, uy = x - top;
                if (ux >= 0 && uy >= 0 && ux < qr.getWidth() && uy < qr.getHeight() && qr.get(ux, uy)) {
                    // Only luma bytes are written, at row y and column x; each dark module becomes
                    // a zero, that is black, pixel.
                    frame[y * w + x] = 0;
                }
            }
        }
        // Reads the camera from the manager's private field so its shadow can push the frame as a
        // preview callback.
        Camera camera = ReflectionHelpers.getField(a.getCameraManager(), "camera");
        shadowOf(camera).invokePreviewCallback(frame);
        // Waits, under the label shown, until the activity is finishing, which marks that the
        // decoded link was handled.
        SdkTestSupport.await("the code read", a::isFinishing);
        assertEquals("https://127.0.0.1:18080/scanned", shadowOf(a).getNextStartedActivity()
                .getBundleExtra(MainBrowserActivity.class.getName()).getString(MainBrowserActivity.urlKey));
    }

    @Test
    public void miralixLinkOpensItsScreen() {
        CbcScanCodeActivity a = Robolectric.buildActivity(CbcScanCodeActivity.class).setup().get();
        a.handleDecodeResult(code("miralix:myself|settings"), new Bundle());
        assertEquals(UserSettingActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void unknownTextIsShownAndNothingOpens() {
        CbcScanCodeActivity a = Robolectric.buildActivity(CbcScanCodeActivity.class).setup().get();
        a.handleDecodeResult(code("hello"), new Bundle());
        // Runs the main looper's posted tasks so a toast posted there is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("无法识别的二维码:hello", ShadowToast.getTextOfLatestToast());
        // Null shows that no screen was started for text that is neither a web link nor a miralix
        // link.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }
}
