/*
 * Drives a plain Dialog from a builder: init runs the base window setup, installs the builder's
 * content view, sizes the window by the builder's runtime type, then wires outside-touch and
 * back-key cancelling. A DialogBuilderImpl gives a fixed size, gravity and offsets; a
 * BottomDialogBuilderImpl gives a bottom sheet whose peek and height follow the rules below. Once
 * onDestroy clears the dialog, show and dismiss do nothing.
 */
package com.miralix.tvgeek.widget.dialog.delegate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.design.R;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.miralix.tvgeek.widget.dialog.impl.BaseBuilderImpl;
import com.miralix.tvgeek.widget.dialog.impl.BottomDialogBuilderImpl;
import com.miralix.tvgeek.widget.dialog.impl.DialogBuilderImpl;

/**
 * 功能：Dialog Delegate
 */

public class DialogDelegate extends BaseDialogDelegate {

    private Dialog mDialog;


    public DialogDelegate(Context context, Dialog dialog) {
        mDialog = dialog;
    }

    @Override
    public BaseDialogDelegate show() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
        return this;
    }

    @Override
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void init(Window window, BaseBuilderImpl builder) {
        super.init(window, builder);
        View contentView = builder.mContentView;
        if (contentView == null) throw new IllegalArgumentException("You must set the view that you want to show");
        //先从原父布局中移除
        ViewGroup oldParent = (ViewGroup) contentView.getParent();
        // A view can have only one parent, so it is detached from any earlier host before it
        // becomes the dialog content.
        if (oldParent != null) {
            oldParent.removeView(contentView);
        }
        // The base init made the window background transparent, so the content carries its own
        // white fill.
        contentView.setBackgroundColor(Color.WHITE);

        // Must come before the bottom-sheet lookup, which searches the window for the sheet
        // container that holds this content.
        mDialog.setContentView(contentView);

        //设置宽高和位置偏移量
        if (builder instanceof DialogBuilderImpl) {
            DialogBuilderImpl dialogBuilderImpl = (DialogBuilderImpl) builder;
            window.setLayout(dialogBuilderImpl.mWidth, dialogBuilderImpl.mHeight);
            WindowManager.LayoutParams attributes = window.getAttributes();

            attributes.x = dialogBuilderImpl.mOffsetX;
            attributes.y = dialogBuilderImpl.mOffsetY;
            attributes.gravity = dialogBuilderImpl.mGravity;
            window.setAttributes(attributes);
        } else if (builder instanceof BottomDialogBuilderImpl) {
            final BottomDialogBuilderImpl baseBuilder = (BottomDialogBuilderImpl) builder;
            // Without a design_bottom_sheet container in the window, sizing and the callback are
            // skipped and only bottom gravity applies.
            final View view = window.findViewById(R.id.design_bottom_sheet);
            if (view != null) {
                final BottomSheetBehavior mBottomSheetBehavior =
                        BottomSheetBehavior.from(view);
                // 获得根View >> CoordinatorLayout
                CoordinatorLayout parent = (CoordinatorLayout) view.getParent();
                // 获得最初始的高度
                int peekHeight = parent.getResources().getDimensionPixelSize(R.dimen.design_bottom_sheet_peek_height_min);
                // 获得屏幕宽度
                int viewWidth = window.getWindowManager().getDefaultDisplay().getWidth();
                // 默认状态高度：最小高度与屏幕高度减去16:9区域高度中的较大值
                int defaultPeekHeight = Math.max(peekHeight, window.getWindowManager().getDefaultDisplay().getHeight() - viewWidth * 9 / 16);
                // 获取最大高度、以及初始化高度
                int maxHeight = baseBuilder.mMaxHeight;
                int setPeekHeight = baseBuilder.mPeekHeight;
                //是否可以上滑
                boolean canScrollTop = baseBuilder.canScrollTop;
                // defaultPeekHeight example: on a 1080 x 1920 display, 1080 * 9 / 16 is 607 in
                // integer math and 1920 - 607 = 1313, above the minimum peek; on 1920 x 1080 the
                // sum is 0, so the minimum peek wins.
                if (null != mBottomSheetBehavior) {
                    if (canScrollTop) {
                        // With upward scroll, each value applies only if positive: maxHeight sets
                        // the window height and mPeekHeight the collapsed height; otherwise the
                        // behavior keeps its own.
                        if (maxHeight > 0) {
                            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight);
                        }
                        Log.e("TAG","设置2："+setPeekHeight);
                        if (setPeekHeight > 0) {
                            mBottomSheetBehavior.setPeekHeight(setPeekHeight);
                        }
                    } else {
                        // Without upward scroll, peek and window height share one value: maxHeight
                        // if zero or more, else a positive mPeekHeight, else the default;
                        // mPeekHeight 600 with maxHeight -1 gives 600, and maxHeight 800 gives
                        // 800.
                        int baseHeight = defaultPeekHeight;
                        if (setPeekHeight > 0) {
                            baseHeight = setPeekHeight;
                        }
                        if (maxHeight >= 0) {
                            baseHeight = maxHeight;
                        }
                        Log.e("TAG","设置："+baseHeight);
                        mBottomSheetBehavior.setPeekHeight(baseHeight);
                        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, baseHeight);
                    }

                }

                // On any state change, a builder with enableScroll off forces the sheet back to
                // collapsed, and reaching the hidden state dismisses the dialog.
                mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        if (!baseBuilder.enableScroll) {
                            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        }
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            dismiss();
                            return;
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                    }
                });
            }
            window.setGravity(Gravity.BOTTOM);
        }
        //设置触摸外部和回退键是否可以关闭dialog
        handleTouchListener(builder);
    }

    /**
     * With mCancelBackpress, the listener consumes the back key, and the dialog stays cancelable
     * only when an outside touch may cancel it.
     */
    private void handleTouchListener(BaseBuilderImpl builder) {
        mDialog.setCanceledOnTouchOutside(builder.mOutCancelable);
        if (builder.mCancelBackpress) {
            DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes only the first event of a back press (repeat count 0); other keys
                    // fall through to the dialog's normal handling.
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            };
            mDialog.setCancelable(builder.mOutCancelable);
            mDialog.setOnKeyListener(keyListener);
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses and drops the dialog, so later show and dismiss calls are no-ops.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }


}
