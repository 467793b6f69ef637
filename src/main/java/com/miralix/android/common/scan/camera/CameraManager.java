package com.miralix.android.common.scan.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera for the QR scanner, shows its preview on a surface and hands single
 * preview frames to a handler for decoding.
 */
public class CameraManager {

    private final Context context;
    private Camera camera;
    private Point cameraResolution;
    private boolean previewing;

    public CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the camera, if it is not open yet, and starts its preview on holder.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = largestPreviewSize(parameters);
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
                camera.setParameters(parameters);
            }
            Camera.Size preview = camera.getParameters().getPreviewSize();
            cameraResolution = preview != null ? new Point(preview.width, preview.height)
                    : new Point(context.getResources().getDisplayMetrics().heightPixels,
                    context.getResources().getDisplayMetrics().widthPixels);
            camera.setDisplayOrientation(90);
        }
        camera.setPreviewDisplay(holder);
        if (!previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    private static Camera.Size largestPreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                if (best == null || s.width * s.height > best.width * best.height) {
                    best = s;
                }
            }
        }
        return best;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            if (previewing) {
                camera.stopPreview();
                previewing = false;
            }
            camera.release();
            camera = null;
        }
    }

    /**
     * @return the preview size in camera orientation (landscape: x is the long side)
     */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    /**
     * Sends the next preview frame to handler as message what, with the frame bytes as obj and
     * the frame width and height as arg1 and arg2.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null || !previewing) {
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                if (cameraResolution != null && handler != null) {
                    handler.obtainMessage(what, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                }
            }
        });
    }
}
