/*
 * Drives a support DialogFragment from a builder, with the same content, sizing and cancel rules
 * as the plain-dialog delegate, but reaches the Dialog through getDialog. show adds the fragment
 * through the activity's support FragmentManager; init and the cancel wiring need getDialog to
 * return a dialog, so they must run once the fragment has created it. Bottom sheets are sized to
 * the screen width from WindowUtil instead of MATCH_PARENT, and onDestroy only dismisses, keeping
 * the fragment reference.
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
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.miralix.tvgeek.common.util.WindowUtil;
import com.miralix.tvgeek.widget.dialog.impl.BaseBuilderImpl;
import com.miralix.tvgeek.widget.dialog.impl.BottomDialogBuilderImpl;
import com.miralix.tvgeek.widget.dialog.impl.DialogBuilderImpl;

/**
 * 功能：DialogFragment Delegate
 */
public class DialogFragmentDelegate extends BaseDialogDelegate {

    /**
     * Used both to reach the FragmentManager and, for bottom sheets, to get the screen width.
     */
    private Context mContext;
    private DialogFragment dialogFragment;

    public DialogFragmentDelegate(Context context, DialogFragment dialogFragment) {
        mContext = context;
        this.dialogFragment = dialogFragment;
    }

    @Override
    public BaseDialogDelegate show() {
        // Nothing is shown unless the context is a FragmentActivity; the fragment is added only if
        // not already added, tagged with the activity's class name.
        if (mContext instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
            if (dialogFragment != null && !dialogFragment.isAdded()) {
                dialogFragment.show(fm, mContext.getClass().getName());
            }
        }
        return this;
    }

    @Override
    public void dismiss() {
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    @Override
    public void init(Window mWindow, BaseBuilderImpl builder) {
        super.init(mWindow, builder);

        View contentView = builder.mContentView;
        // Requires the fragment to have created its dialog; this is the dialog whose content is
        // replaced below.
        Dialog dialog = dialogFragment.getDialog();
        if (contentView == null) throw new IllegalArgumentException("You must set the view that you want to show");
        //先从原父布局中移除
        ViewGroup oldParent = (ViewGroup) contentView.getParent();
        // A view can have only one parent, so it is detached from any previous host first.
        if (oldParent != null) {
            oldParent.removeView(contentView);
        }
        contentView.setBackgroundColor(Color.WHITE);

        // Must precede the design_bottom_sheet lookup, which finds the container wrapping this
        // content.
        dialog.setContentView(contentView);

        //设置宽高和位置偏移量
        if (builder instanceof DialogBuilderImpl) {
            DialogBuilderImpl builderImpl = (DialogBuilderImpl) builder;
            mWindow.setLayout(builderImpl.mWidth, builderImpl.mHeight);
            WindowManager.LayoutParams attributes = mWindow.getAttributes();

            // These offsets count from the edge set by gravity, as WindowManager layout params
            // define them.
            attributes.x = builderImpl.mOffsetX;
            attributes.y = builderImpl.mOffsetY;
            attributes.gravity = builderImpl.mGravity;
            mWindow.setAttributes(attributes);
        } else if (builder instanceof BottomDialogBuilderImpl) {
            final BottomDialogBuilderImpl baseBuilder = (BottomDialogBuilderImpl) builder;
            final View view = mWindow.findViewById(R.id.design_bottom_sheet);
            // Without the sheet container, no sizing or callback is set and only bottom gravity
            // applies.
            if (view != null) {
                final BottomSheetBehavior mBottomSheetBehavior =
                        BottomSheetBehavior.from(view);
                // 获得根View >> CoordinatorLayout
                CoordinatorLayout parent = (CoordinatorLayout) view.getParent();
                // 获得最初始的高度
                int peekHeight = parent.getResources().getDimensionPixelSize(R.dimen.design_bottom_sheet_peek_height_min);
                // 获得屏幕宽度
                int viewWidth = mWindow.getWindowManager().getDefaultDisplay().getWidth();
                // 默认状态高度：最小高度与屏幕高度减去16:9区域高度中的较大值
                int defaultPeekHeight = Math.max(peekHeight, mWindow.getWindowManager().getDefaultDisplay().getHeight() - viewWidth * 9 / 16);
                // 获取最大高度、以及初始化高度
                int maxHeight = baseBuilder.mMaxHeight;
                int setPeekHeight = baseBuilder.mPeekHeight;
                //是否可以上滑
                boolean canScrollTop = baseBuilder.canScrollTop;
                // defaultPeekHeight is the larger of the minimum peek and what remains below a
                // 16:9 area of the display width: 1080 x 1920 gives 1920 - 607 = 1313, while 1920
                // x 1080 gives 0, so the minimum wins.
                if (null != mBottomSheetBehavior) {
                    if (canScrollTop) {
                        // With upward scroll, values apply only when positive; the window width is
                        // the screen width from WindowUtil and the height is maxHeight.
                        if (setPeekHeight > 0) {
                            mBottomSheetBehavior.setPeekHeight(setPeekHeight);
                        }
                        if (maxHeight > 0) {
                            mWindow.setLayout(WindowUtil.getScreenWidth(mContext), maxHeight);
                        }
                    } else {
                        // Otherwise peek and window height are one value: maxHeight when zero or
                        // more, else a positive mPeekHeight, else the default; mPeekHeight 500
                        // with maxHeight -1 gives 500, and maxHeight 700 gives 700.
                        int baseHeight = defaultPeekHeight;
                        if (setPeekHeight > 0) {
                            baseHeight = setPeekHeight;
                        }
                        if (maxHeight >= 0) {
                            baseHeight = maxHeight;
                        }
                        mBottomSheetBehavior.setPeekHeight(baseHeight);
                        mWindow.setLayout(WindowUtil.getScreenWidth(mContext), baseHeight);
                    }

                    // Registered only when a behavior exists; with enableScroll off any state
                    // change snaps back to collapsed, and the hidden state dismisses the fragment.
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


            }
            // Bottom gravity is applied for every bottom builder, even when no sheet container was
            // found.
            mWindow.setGravity(Gravity.BOTTOM);
        }
        //设置触摸外部和回退键是否可以关闭dialog
        handleTouchListener(builder);
    }

    private void handleTouchListener(BaseBuilderImpl builder) {
        // Needs the fragment's dialog to exist. With mCancelBackpress, the listener consumes the
        // back key, and the dialog stays cancelable only when an outside touch may cancel it.
        Dialog dialog = dialogFragment.getDialog();
        dialog.setCanceledOnTouchOutside(builder.mOutCancelable);
        if (builder.mCancelBackpress) {
            DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes only the first back event of a press; other keys return false and
                    // get default handling.
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            };
            dialog.setCancelable(builder.mOutCancelable);
            dialog.setOnKeyListener(keyListener);
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses only while the fragment is added; the reference is kept, so a later show can
        // add it again.
        if (dialogFragment != null && dialogFragment.isAdded()) {
            dialogFragment.dismiss();
        }
    }
}
