/*
 * Keeps one process-wide IjkVideoView that outlives the page showing it. The page takes it with
 * getVideoView. startFloatWindow moves it into a system overlay window without its controller. A
 * tap on that window starts the page class set by setActivityClass with the floating video, and
 * removeFloatWindow hands the view back with its player state intact. The floating flag means the
 * overlay is added at most once, and pause does nothing while the overlay shows.
 */
package com.miralix.android.ijkplayer.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.ijkplayer.VideoBean;
import com.miralix.android.ijkplayer.util.PlayerIntentKeys;

/**
 * Owns the one IjkVideoView that the player page shows, so that the video can go on playing in a
 * small window above other apps after the page is left, and come back to the page.
 */
public class FloatPlayer {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile FloatPlayer instance;
    /**
     * Created lazily with the application context, so it holds on to no single page.
     */
    private IjkVideoView videoView;
    private Class<? extends Activity> activityClass;
    private FrameLayout floatView;
    private WindowManager windowManager;
    private boolean floating;
    private VideoBean floatingVideo;
    private boolean skipEnd;
    private long endOffset;

    public static FloatPlayer getInstance() {
        if (instance == null) {
            synchronized (FloatPlayer.class) {
                if (instance == null) {
                    instance = new FloatPlayer();
                }
            }
        }
        return instance;
    }

    public IjkVideoView getVideoView() {
        if (videoView == null) {
            videoView = new IjkVideoView(ApplicationData.globalContext);
        }
        return videoView;
    }

    /** The page that the floating window goes back to. */
    public void setActivityClass(Class<? extends Activity> activityClass) {
        this.activityClass = activityClass;
    }

    public void setSkipEnd(boolean skipEnd, long endOffset) {
        this.skipEnd = skipEnd;
        this.endOffset = endOffset;
    }

    public String getPlayingUrl() {
        return videoView == null ? null : videoView.getPlayingUrl();
    }

    public boolean isFloating() {
        return floating;
    }

    public boolean isShowing() {
        return floating;
    }

    public boolean isPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    /** Moves the playing video into a small window above other apps. */
    public void startFloatWindow(VideoBean video, String url) {
        if (floating || videoView == null) {
            return;
        }
        floatingVideo = video;
        Context context = ApplicationData.globalContext;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // A view may have only one parent, so it is detached from the page before it goes into
        // floatView.
        ViewGroup parent = (ViewGroup) videoView.getParent();
        if (parent != null) {
            parent.removeView(videoView);
        }
        // Takes the page's controller off the view, so the small window shows only the picture and
        // the close button.
        videoView.setVideoController(null);
        floatView = new FrameLayout(context);
        floatView.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView closeButton = new ImageView(context);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                release();
            }
        });
        floatView.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // Returning true consumes every touch, and lifting a finger opens the page, so a tap
        // anywhere except the close button goes back to the page.
        floatView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    backToPage();
                }
                return true;
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From Android 8.0 on, drawing over other apps needs TYPE_APPLICATION_OVERLAY; older
        // releases take TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so keys and the input method stay with the app below.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.END | Gravity.BOTTOM;
        // Half the screen width at 16:9: a 1080-pixel-wide screen gives 540 by 303, since 540 * 9
        // / 16 = 303.75 is cut by integer division.
        params.width = context.getResources().getDisplayMetrics().widthPixels / 2;
        params.height = params.width * 9 / 16;
        windowManager.addView(floatView, params);
        floating = true;
        // Restarts the player only if it was paused; a playing video goes on as it is.
        videoView.resume();
    }

    private void backToPage() {
        if (activityClass == null || floatingVideo == null) {
            return;
        }
        Intent intent = new Intent(ApplicationData.globalContext, activityClass);
        intent.putExtra(PlayerIntentKeys.VIDEO_BEAN, floatingVideo);
        // Starting an activity from the application context, not from an activity, needs
        // FLAG_ACTIVITY_NEW_TASK. The window stays until removeFloatWindow or release.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationData.globalContext.startActivity(intent);
    }

    /** Takes the window away; the video view stays with its state for the page to take over. */
    public void removeFloatWindow() {
        if (floating) {
            // The video view leaves floatView first, so the page can add it to its own layout.
            floatView.removeView(videoView);
            windowManager.removeView(floatView);
            floatView = null;
            floating = false;
        }
    }

    public void hide() {
        removeFloatWindow();
    }

    /** The page's Back: the controller may use it (leave full screen, locked). */
    public boolean onBackPressed() {
        // Returns false when there is no view or no controller, so the page then handles Back
        // itself.
        return videoView != null && videoView.getController() != null && videoView.getController().handleBackPressed();
    }

    public void pause() {
        // While the window shows, this call does nothing and the video keeps playing.
        if (videoView != null && !floating) {
            videoView.pause();
        }
    }

    public void resume() {
        if (videoView != null) {
            videoView.resume();
        }
    }

    public void stop() {
        stopPlayback();
    }

    public void stopPlayback() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    public void release() {
        // The window goes first, so the view leaves the overlay; the view object stays and can be
        // played again.
        removeFloatWindow();
        if (videoView != null) {
            videoView.release();
        }
    }
}
