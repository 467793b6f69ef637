/*
 * Turns device tilt readings into player full-screen changes and activity orientation requests. An
 * OrientationEventListener built in the constructor reports angles. Each report is checked against
 * the system auto-rotate setting and mapped to portrait, landscape or reverse landscape. It then
 * goes to a handler that uses currentOrientation to skip repeats and decide whether to enter or
 * exit full screen. Callers must call enable(true) to start readings and release() to stop them,
 * and an optional OrientationListener hears each mapped rotation.
 */
package com.miralix.tvgeek.business.player.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.miralix.tvgeek.business.player.IMediaPlayerImpl;
import com.miralix.tvgeek.common.util.WindowUtil;

public class PlayerOrientationHelper {
    private Context mContext;

    private IMediaPlayerImpl mBasePlayerView;

    /**
     * Last mapped orientation, one of the constants below, or 0 before any event; 0 matches none,
     * so the first mapped reading always runs its handler fully.
     */
    private int currentOrientation;

    private final int PORTRAIT = 1;//  竖屏
    private final int LANDSCAPE = 2; //横屏
    private final int REVERSE_LANDSCAPE = 3;//横屏反向

    private OrientationListener mOrientationListener;

    public PlayerOrientationHelper(Context context, IMediaPlayerImpl mBasePlayerView) {
        currentOrientation = 0;
        mOrientationListener = null;
        orientationEventListener = null;
        this.mContext = context;
        this.mBasePlayerView = mBasePlayerView;
        // A null context throws here, before any listener exists, so later methods can rely on
        // mContext.
        if (this.mContext == null)
            throw new NullPointerException("your set context is null");
        createOrientationEventListener(context);
    }

    private void createOrientationEventListener(final Context context) {
        orientationEventListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                boolean lockScreen = getScreenIslocked();

                // Readings are ignored unless auto-rotate reads as on or the setting is missing,
                // so the callback below always receives true.
                if (!lockScreen)
                    return;
                if (mOrientationListener != null) {
                    mOrientationListener.orientationEnable(lockScreen);
                }
                Activity activity = WindowUtil.scanForActivity(context);
                if (activity == null)
                    return;

                // Angles 340 to 359 count as portrait; below that only 260 to 280 (landscape) and
                // 70 to 90 (reverse landscape) act, so 275 goes landscape, 85 reverse, 350
                // portrait, while 10, 180 or ORIENTATION_UNKNOWN (-1) change nothing.
                if (orientation < 340) { // 横竖屏
                    if (orientation >= 260 && orientation <= 280) {
                        //如果是横屏
                        onOrientationLandscape(activity);
                        if (mOrientationListener != null)
                            mOrientationListener.rotateListener(orientation, true);
                    } else if (orientation >= 70 && orientation <= 90) {
                        //如果是反向横屏
                        onOrientationReverseLandscape(activity);
                        if (mOrientationListener != null)
                            mOrientationListener.rotateListener(orientation, true);
                    }
                } else {
                    //如果是竖屏
                    onOrientationPortrait(activity);
                    if (mOrientationListener != null)
                        mOrientationListener.rotateListener(orientation, false);
                }
            }
        };
    }

    protected OrientationEventListener orientationEventListener;

    /**
     * Has no effect once release() has cleared the listener; no readings arrive until
     * enable(true).
     */
    public void enable(boolean enable) {
        if (orientationEventListener != null) {
            if (enable)
                orientationEventListener.enable();
            else
                orientationEventListener.disable();
        }
    }


    /**
     * True when the ACCELEROMETER_ROTATION system setting is 1, false for any other value, and
     * true if the setting cannot be found.
     */
    public boolean getScreenIslocked() {
        int status = 0;
        try {
            status = Settings.System.getInt(mContext.getApplicationContext().
                    getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return true;
        }
        return status == 1;
    }


    protected void onOrientationLandscape(Activity activity) {
        if (currentOrientation == LANDSCAPE)
            return;
        // Turning from portrait while the player is already full screen only records the new state
        // and leaves the requested orientation alone.
        if (currentOrientation == PORTRAIT && mBasePlayerView.isFullScreen()) {// 是竖屏，全屏
            currentOrientation = LANDSCAPE;
            return;
        }
        currentOrientation = LANDSCAPE;

        if (!mBasePlayerView.isFullScreen())
            mBasePlayerView.enterFullScreen();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    protected void onOrientationPortrait(Activity activity) {
        if (currentOrientation == PORTRAIT)
            return;

        // Coming from either landscape while not full screen only records portrait; otherwise,
        // including the first event from state 0, the player leaves full screen and portrait is
        // forced.
        if ((currentOrientation == LANDSCAPE || currentOrientation == REVERSE_LANDSCAPE) && !mBasePlayerView.isFullScreen()) {
            // 是横屏或横屏反向，不是全屏
            currentOrientation = PORTRAIT;
            return;
        }

        currentOrientation = PORTRAIT;
        mBasePlayerView.exitFullScreen();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Same steps as onOrientationLandscape, using the reverse landscape state and orientation.
     */
    protected void onOrientationReverseLandscape(Activity activity) {
        if (currentOrientation == REVERSE_LANDSCAPE)
            return;
        if (currentOrientation == PORTRAIT && mBasePlayerView.isFullScreen()) {// 是竖屏，全屏
            currentOrientation = REVERSE_LANDSCAPE;
            return;
        }
        currentOrientation = REVERSE_LANDSCAPE;

        if (!mBasePlayerView.isFullScreen())
            mBasePlayerView.enterFullScreen();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    /**
     * Resets the state to portrait and stops readings; the listener is dropped, so this helper
     * cannot be enabled again.
     */
    public void release() {
        if (orientationEventListener != null) {
            currentOrientation = PORTRAIT;
            enable(false);
            orientationEventListener = null;
        }
    }

    public void setOrientationListener(OrientationListener listener) {
        mOrientationListener = listener;
    }

    public interface OrientationListener {
        void orientationEnable(boolean lockScreen);

        void rotateListener(int orientation, boolean isLandscape);
    }

}
