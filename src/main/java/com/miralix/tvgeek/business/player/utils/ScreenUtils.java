/*
 * Moves the player's root view between its normal container and the activity's content view to
 * switch between full-screen and small floating modes. Entering full screen also sets the window
 * full-screen flag, hides the system bars and forces landscape; exiting undoes each step and
 * forces portrait. Every method needs a context that WindowUtil.scanForActivity resolves to an
 * activity.
 */
package com.miralix.tvgeek.business.player.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.miralix.tvgeek.common.util.WindowUtil;

public class ScreenUtils {

    public static void enterFullScreen(Context context, int type, ViewGroup normalTargetContainer, FrameLayout rootView) {
        // 获取根view
        Activity activity = WindowUtil.scanForActivity(context);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 隐藏状态栏
        WindowUtil.hideSystemBar(activity);
        // 横向
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ViewGroup contentView = activity.findViewById(Window.ID_ANDROID_CONTENT);
        // With type 12 rootView is removed from the content view itself, otherwise from
        // normalTargetContainer; it must have no parent before addView below, or Android throws
        // IllegalStateException.
        if (type == 12) {
            contentView.removeView(rootView);
        } else {
            normalTargetContainer.removeView(rootView);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.addView(rootView, layoutParams);

    }

    public static void exitFullScreen(Context context, int type, ViewGroup normalTargetContainer, FrameLayout rootView) {
        Activity activity = WindowUtil.scanForActivity(context);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowUtil.showSystemBar(activity);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ViewGroup contentView = activity.findViewById(Window.ID_ANDROID_CONTENT);
        // rootView leaves the content view and goes back into normalTargetContainer, filling it.
        contentView.removeView(rootView);


        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        normalTargetContainer.addView(rootView, layoutParams);
    }

    public static void enterTinyWindow(Context context, FrameLayout rootView) {
        Activity activity = WindowUtil.scanForActivity(context);
        ViewGroup contentView = activity.findViewById(Window.ID_ANDROID_CONTENT);

        // Width is 60% of screen width and height keeps 16:9, so a 1080 px wide screen gives 648
        // by 364 px after the int cast drops 364.5.
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams((int) (WindowUtil.getScreenWidth(context) * 0.6f),
                (int) (WindowUtil.getScreenWidth(context) * 0.6f * 9f / 16f));
        // Places the window in the bottom-end corner, inset 8 dp from the right and bottom edges.
        frameLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        frameLayoutParams.rightMargin = WindowUtil.dp2px(context, 8f);
        frameLayoutParams.bottomMargin = WindowUtil.dp2px(context, 8f);
        contentView.addView(rootView, frameLayoutParams);
    }

    public static void exitTinyWindow(Context context,  ViewGroup normalTargetContainer, FrameLayout rootView) {
        Activity activity = WindowUtil.scanForActivity(context);
        ViewGroup contentView = activity.findViewById(Window.ID_ANDROID_CONTENT);
        // Takes rootView out of the content view and restores it to normalTargetContainer at full
        // size.
        contentView.removeView(rootView);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        normalTargetContainer.addView(rootView, layoutParams);
    }
}
