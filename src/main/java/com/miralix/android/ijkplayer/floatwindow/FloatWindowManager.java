/*
 * Checks for and requests the overlay permission through a lazily created single instance.
 * checkPermission returns true below Android M and otherwise asks Settings.canDrawOverlays.
 * applyPermission shows a confirmation dialog. Confirming opens the system overlay settings for
 * this package with REQUEST_CODE and does not call the callback, so the result has to be checked
 * again in onActivityResult. Cancelling reports false.
 */
package com.miralix.android.ijkplayer.floatwindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The overlay permission that the floating player window needs.
 */
public class FloatWindowManager {
    /** Request code of the system permission page; the caller's onActivityResult checks again. */
    public static final int REQUEST_CODE = 1;

    public interface PermissionCallback {
        /** false when the user declined before the system page was opened. */
        void onResult(boolean res);
    }

    /**
     * volatile, so the double-checked locking below never hands another thread a partly built
     * instance.
     */
    private static volatile FloatWindowManager instance;

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    public boolean checkPermission(Context context) {
        // Below API 23 there is no runtime overlay check, so permission is taken as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    /** Asks the user, then opens the system page that grants the permission. */
    public void applyPermission(final Activity activity, final PermissionCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("开启悬浮窗需要授予显示在其他应用上层的权限，是否前往设置？")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "package:" URI opens the settings page for this app only.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivityForResult(intent, REQUEST_CODE);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback may be null; dismissing the dialog any other way calls
                        // neither button.
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                })
                .show();
    }
}
