package com.miralix.android.common.scan.decode;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.miralix.android.common.scan.camera.CameraManager;
import com.miralix.android.view.mainpage.CbcScanCodeActivity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the scan loop of CbcScanCodeActivity: asks the camera for a preview frame, decodes the
 * part under the scan box on a worker thread, and asks again until a code is found, which goes
 * to the activity's handleDecodeResult on the main thread.
 */
public class CaptureHandler extends Handler {

    /** Decode modes: one-dimensional bar codes, QR codes, or both. */
    public static final int DECODE_BARCODE = 256;
    public static final int DECODE_QRCODE = 512;
    public static final int DECODE_ALL = DECODE_BARCODE | DECODE_QRCODE;

    private static final int MSG_FRAME = 1;
    private static final int MSG_SUCCEEDED = 2;
    private static final int MSG_FAILED = 3;

    private final CbcScanCodeActivity activity;
    private final CameraManager cameraManager;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private boolean running = true;

    public CaptureHandler(CbcScanCodeActivity activity, CameraManager cameraManager, int decodeMode) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        List<BarcodeFormat> formats = new ArrayList<>();
        if ((decodeMode & DECODE_QRCODE) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        if ((decodeMode & DECODE_BARCODE) != 0) {
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.CODE_39);
            formats.add(BarcodeFormat.UPC_A);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader.setHints(hints);
        decodeThread = new HandlerThread("scan-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_FRAME) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        cameraManager.requestPreviewFrame(decodeHandler, MSG_FRAME);
    }

    private void decode(byte[] frame, int frameWidth, int frameHeight) {
        // The frame comes in the sensor's landscape orientation and the framing rect is worked
        // out for the upright screen, so the frame is turned upright (90 degrees clockwise, as
        // the preview is shown) before it is cut.
        byte[] data = new byte[frameWidth * frameHeight];
        for (int y = 0; y < frameHeight; y++) {
            for (int x = 0; x < frameWidth; x++) {
                data[x * frameHeight + frameHeight - 1 - y] = frame[x + y * frameWidth];
            }
        }
        int width = frameHeight;
        int height = frameWidth;
        Rect rect = activity.getFramingRect();
        if (rect == null || rect.left < 0 || rect.top < 0 || rect.right > width || rect.bottom > height
                || rect.isEmpty()) {
            rect = new Rect(0, 0, width, height);
        }
        Result result = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    rect.left, rect.top, rect.width(), rect.height(), false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // nothing found in this frame
        } finally {
            reader.reset();
        }
        if (result != null) {
            obtainMessage(MSG_SUCCEEDED, result).sendToTarget();
        } else {
            obtainMessage(MSG_FAILED).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (!running) {
            return;
        }
        if (msg.what == MSG_SUCCEEDED) {
            running = false;
            activity.handleDecodeResult((Result) msg.obj, new Bundle());
        } else if (msg.what == MSG_FAILED) {
            cameraManager.requestPreviewFrame(decodeHandler, MSG_FRAME);
        }
    }

    /**
     * Stops the loop and its worker thread.
     */
    public void quit() {
        running = false;
        decodeThread.quit();
        removeMessages(MSG_SUCCEEDED);
        removeMessages(MSG_FAILED);
    }
}
