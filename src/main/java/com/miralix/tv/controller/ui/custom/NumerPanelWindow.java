/*
 * Shows a bottom-sheet number pad whose digit keys build a number of up to three digits in tv_num.
 * Every key, close included, is reported to a NumberKeyPress callback by view id. onCreate
 * inflates the layout, makes the sheet background transparent and sizes the window through
 * performBeforeShow. Only then does it wire the buttons, so tvNum and the listeners exist only
 * after the dialog is created. The m-prefixed height fields and the two scroll flags steer
 * performBeforeShow's sizing.
 */
package com.miralix.tv.controller.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.miralix.tvgeek.R;

public class NumerPanelWindow extends BottomSheetDialog {
    private TextView tvNum;
    private View mMenuView;
    private NumberKeyPress numberKeyPress;

    public NumerPanelWindow(@NonNull Context context) {
        super(context);
    }

    private void initListener() {
        tvNum = (TextView) mMenuView.findViewById(R.id.tv_num);
        mMenuView.findViewById(R.id.num0).setOnClickListener(mClickListener);
        mMenuView.findViewById(R.id.num1).setOnClickListener(mClickListener);
        mMenuView.findViewById(R.id.num2).setOnClickListener(mClickListener);
        mMenuView.findViewById(R.id.num3).setOnClickListener(mClickListener);
        mMenuView.findViewById(R.id.num4).setOnClickListener(mClickListener);
        mMenuView.findViewById(R.id.num5).setOnClickListener(mClickListener);
        mMenuView.findViewById(R.id.num6).setOnClickListener(mClickListener);
        mMenuView.findViewById(R.id.num7).setOnClickListener(mClickListener);
        mMenuView.findViewById(R.id.num8).setOnClickListener(mClickListener);
        mMenuView.findViewById(R.id.num9).setOnClickListener(mClickListener);
        mMenuView.findViewById(R.id.num_close).setOnClickListener(mClickListener);

    }


    /**
     * Negative means not set: the sizing code uses mPeekHeight only when above 0, and mMaxHeight
     * only when 0 or more (above 0 when top scrolling is on).
     */
    protected int mPeekHeight = -2;
    protected int mMaxHeight = -2;
    protected boolean mCanScrollTop = false;
    protected boolean enableScroll = true;

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The callback gets the raw view id before the display is updated, for the close key
            // as well; the close key does nothing else here.
            if (numberKeyPress != null) numberKeyPress.pressNum(v.getId());
            switch (v.getId()) {
                case R.id.num0:
                    setTextNum(0);
                    break;
                case R.id.num1:
                    setTextNum(1);
                    break;
                case R.id.num2:
                    setTextNum(2);
                    break;
                case R.id.num3:
                    setTextNum(3);
                    break;
                case R.id.num4:
                    setTextNum(4);
                    break;
                case R.id.num5:
                    setTextNum(5);
                    break;
                case R.id.num6:
                    setTextNum(6);
                    break;
                case R.id.num7:
                    setTextNum(7);
                    break;
                case R.id.num8:
                    setTextNum(8);
                    break;
                case R.id.num9:
                    setTextNum(9);
                    break;
                default:
                    break;
            }
        }
    };

    private void performBeforeShow(Window window) {
        if (window == null) return;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View bottomSheet = window.findViewById(android.support.design.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            final BottomSheetBehavior mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
            //最小露出高度
            int peekHeight = ((CoordinatorLayout) bottomSheet.getParent()).getResources().getDimensionPixelSize(android.support.design.R.dimen.design_bottom_sheet_peek_height_min);
            // These are display sizes in pixels; in portrait they are swapped below, so bestWidth
            // ends as the longer side and bestHeight as the shorter.
            int bestWidth = window.getWindowManager().getDefaultDisplay().getWidth();
            int bestHeight = window.getWindowManager().getDefaultDisplay().getHeight();
            if (bestWidth > bestHeight) {//横屏
                // In landscape the sheet is capped at two thirds of the screen height, for example
                // 720 px on a 1920 x 1080 display, and this cap then overrides the computed height
                // below.
                mMaxHeight = bestHeight * 2 / 3;
            } else {//竖屏,交换宽高
                int tmp = bestHeight;
                bestHeight = bestWidth;
                bestWidth = tmp;
            }
            //如果比16:9还要瘦高,以16:9算
            int newHeight = bestHeight * 9 / 16;
            // This is the height left after a 16:9 area across the short side, never below the
            // minimum peek height. For a 1080 x 1920 portrait screen, 1080 * 9 / 16 = 607, so
            // newHeight = 1920 - 607 = 1313.
            newHeight = Math.max(peekHeight, bestWidth - newHeight);
            if (mBottomSheetBehavior != null) {
                // Without top scrolling, the peek height and window height are both forced to the
                // chosen value, with mMaxHeight taking priority over mPeekHeight; the window width
                // is the short screen side.
                if (!mCanScrollTop) {
                    if (mPeekHeight > 0) {
                        newHeight = mPeekHeight;
                    }
                    if (mMaxHeight >= 0) newHeight = mMaxHeight;
                    mBottomSheetBehavior.setPeekHeight(newHeight);
                    window.setLayout(bestHeight, newHeight);
                } else {
                    // With top scrolling only explicit values are applied, and the window is
                    // resized only when mMaxHeight is set.
                    if (mPeekHeight > 0)
                        mBottomSheetBehavior.setPeekHeight(mPeekHeight);
                    if (mMaxHeight > 0) {
                        newHeight = mMaxHeight;
                        window.setLayout(bestHeight, newHeight);
                    }
                }
                mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        // When scrolling is disabled, every state change snaps the sheet back to
                        // collapsed.
                        if (!enableScroll) {
                            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        }
                        // Dragging the sheet fully away dismisses the dialog.
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            dismiss();
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    }
                });
            }
        }
        window.setGravity(Gravity.BOTTOM);
    }

    private void setTextNum(int n) {
        // setFlags replaces all paint flags with underline, which clears anti-aliasing, so
        // anti-aliasing is switched back on after it.
        tvNum.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvNum.getPaint().setAntiAlias(true);
        CharSequence oldNum = tvNum.getText();
        // Keeps only the last digits so that at most three show: "123" plus 4 becomes "234", while
        // "12" plus 5 becomes "125".
        if (oldNum.length() >= 3) {
            oldNum = oldNum.subSequence(1, 3);
            tvNum.setText(oldNum.toString() + n);
        } else {
            tvNum.setText(oldNum.toString() + n);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMenuView = LayoutInflater.from(getContext()).inflate(R.layout.number_dialog_layout, null);
        setContentView(mMenuView);
        // The sheet container's background is cleared to transparent so that only the inflated
        // layout's own background shows.
        getDelegate().findViewById(android.support.design.R.id.design_bottom_sheet).setBackgroundColor(Color.TRANSPARENT);
        performBeforeShow(getWindow());
        // Runs after setContentView because it looks up views inside the inflated layout.
        initListener();
    }

    public void setNumberKeyPress(NumberKeyPress numberKeyPress) {
        this.numberKeyPress = numberKeyPress;
    }

    public interface NumberKeyPress {
        void pressNum(int viewId);
    }
}
