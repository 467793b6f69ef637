/*
 * Shows a PopupWindow anchored below a view, configured from a PopupWindowBuilderImpl held from
 * construction. init only records the host window, which show later reads for the background alpha
 * and the full-height check, so init must come before show. show builds and displays the popup
 * when it isn't already showing, and this class is also the dismiss listener, which restores the
 * host window's alpha to 1.
 */
package com.miralix.tvgeek.widget.dialog.delegate;

import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.miralix.tvgeek.common.util.WindowUtil;
import com.miralix.tvgeek.widget.dialog.impl.BaseBuilderImpl;
import com.miralix.tvgeek.widget.dialog.impl.PopupWindowBuilderImpl;

/**
 * 功能：PopupWindow Delegate
 */

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class PopupWindowDelegate extends BaseDialogDelegate implements PopupWindow.OnDismissListener {

    private PopupWindow popupWindow;
    private PopupWindowBuilderImpl mPopupWindowBuilder;
    private Window mWindow;

    /**
     * Accepts only a PopupWindowBuilderImpl; any other builder, null included, is rejected.
     */
    public PopupWindowDelegate(PopupWindow popupWindow, BaseBuilderImpl baseDialogBuilder) {
        this.popupWindow = popupWindow;
        if (baseDialogBuilder instanceof PopupWindowBuilderImpl) {
            mPopupWindowBuilder = (PopupWindowBuilderImpl) baseDialogBuilder;
        } else {
            throw new IllegalArgumentException("your set dialogBuilder is not PopupWindowBuilderImpl");
        }

    }

    private void showAsDropDown() {
        if (mPopupWindowBuilder == null) throw new NullPointerException("your popupWindowBuilder is null");

        View mAttchView = mPopupWindowBuilder.mAttchView;
        if (mAttchView == null) throw new NullPointerException("your attch view must not null");
        View mContentView = mPopupWindowBuilder.mContentView;
        if (mContentView == null) throw new IllegalArgumentException("You must set the view that you want to show");
        // 配置宽高，获取各个参数
        popupWindow.setContentView(mContentView);
        popupWindow.setOutsideTouchable(mPopupWindowBuilder.mOutCancelable);
        // A focusable popup takes the back key and closes on it; turning focus off for
        // mCancelBackpress leaves back presses to the window beneath.
        popupWindow.setFocusable(!mPopupWindowBuilder.mCancelBackpress);//设置是否影响后面的事件
        popupWindow.setTouchable(true);
        popupWindow.setWidth(mPopupWindowBuilder.mWidth);
        popupWindow.setHeight(mPopupWindowBuilder.mHeight);
        //对齐方式
        int mGravity = mPopupWindowBuilder.mGravity;
        //x，y偏移量
        int mOffsetX = mPopupWindowBuilder.mOffsetX;
        int mOffsetY = mPopupWindowBuilder.mOffsetY;

//        设置背景变暗
        if (mPopupWindowBuilder.mbackAlpha != -1) {
            // Dims by lowering the whole host window's alpha, which onDismiss resets to 1.
            WindowManager.LayoutParams params = mWindow.getAttributes();
            params.alpha = mPopupWindowBuilder.mbackAlpha;
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mWindow.setAttributes(params);
        }
        //处理 7.0 弹窗位置问题
        handleFullScreen(popupWindow);
//        PopupWindow注册监听器
        popupWindow.setOnDismissListener(this);
//        设置动画
        popupWindow.setAnimationStyle(mPopupWindowBuilder.mAnimations);

        // The four-argument showAsDropDown with gravity is the reason for the KitKat API
        // requirement.
        popupWindow.showAsDropDown(mAttchView, mOffsetX, mOffsetY, mGravity);

    }

    /**
     * On Android N and above, a height equal to the screen height from WindowUtil is shrunk to the
     * space under the anchor plus the absolute y offset: with 1920 pixels, an anchor bottom at 400
     * and an offset of -20, the height becomes 1540.
     */
    private void handleFullScreen(PopupWindow popupWindow) {
        View mAttchView = mPopupWindowBuilder.mAttchView;
        int mOffsetY = mPopupWindowBuilder.mOffsetY;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            //获取mAttchView在屏幕上的可见区域
            mAttchView.getGlobalVisibleRect(rect);
            //屏幕尺寸
            DisplayMetrics dm = mAttchView.getResources().getDisplayMetrics();
            if (mPopupWindowBuilder.mHeight == WindowUtil.getScreenHeight(mWindow.getContext(), true)) {
//                总高度减view到顶部的高度 剩下就是bottom到底部的距离
                popupWindow.setHeight(dm.heightPixels - rect.bottom + Math.abs(mOffsetY));
            }


        }
    }

    @Override
    public BaseDialogDelegate show() {
        // Every show reapplies all builder settings before displaying.
        if (!popupWindow.isShowing()) {
            this.showAsDropDown();
        }
        return this;
    }

    @Override
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Skips the base init, so the host window gets no dim or animation from it; the popup applies
     * its own in showAsDropDown.
     */
    @Override
    public void init(Window window, BaseBuilderImpl dialogBuilder) {
        this.mWindow = window;
    }

    @Override
    public void onDismiss() {
        Log.e("TAG","李雷");
        if (mWindow != null) {
            // 弹窗消失时，恢復背景
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            lp.alpha = 1f;
            mWindow.setAttributes(lp);
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing a showing popup also runs onDismiss, which restores the host alpha, before
        // the popup is dropped.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
