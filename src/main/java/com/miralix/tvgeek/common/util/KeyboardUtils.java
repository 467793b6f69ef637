package com.miralix.tvgeek.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a listener when the soft keyboard opens or closes, from the visible part of the window.
 */
public class KeyboardUtils {

    public interface OnSoftKeyBoardChangeListener {
        void onSoftKeyBoardChange(boolean isKeyBoardShow, int softKeybardHeight);
    }

    public static void setOnSoftkeyboardChangeListener(Activity activity, final OnSoftKeyBoardChangeListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int height = decorView.getRootView().getHeight() - rect.bottom;
                // a keyboard takes more than a fifth of the screen, the navigation bar less
                boolean show = height > decorView.getRootView().getHeight() / 5;
                if (show != shown) {
                    shown = show;
                    listener.onSoftKeyBoardChange(show, show ? height : 0);
                }
            }
        });
    }
}
