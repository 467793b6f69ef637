/*
 * Builds a bottom sheet dialog from a subclass layout, binds its views with ButterKnife, sizes the
 * sheet from the screen and the size fields, and ties a presenter to the dialog's window. onCreate
 * runs in a fixed order: inflate and bind, set content, clear the sheet background, size the
 * window, attach the presenter, then initViews. The size fields must be set before onCreate,
 * because applyWindowLayout reads them only there. Detaching from the window detaches the
 * presenter and unbinds, and a later attach binds again.
 */
package com.miralix.android.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.miralix.android.R;

public abstract class BaseBottomSheetDialog2<P extends BasePresenter2> extends BottomSheetDialog implements MvpView {

    private Unbinder unbinder = null;

    protected P presenter;
    /**
     * WRAP_CONTENT is negative, so with these defaults the checks in applyWindowLayout fall
     * through to heights computed from the screen.
     */
    protected int peekHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    protected int dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * When true, applyWindowLayout applies only positive peekHeight and dialogHeight values
     * instead of choosing a height itself.
     */
    protected boolean customSize = false;
    protected boolean draggable = true;

    public BaseBottomSheetDialog2(@NonNull Context context) {
        super(context);
    }

    private void applyWindowLayout(Window window) {
        if (window == null) return;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View sheet = window.findViewById(R.id.design_bottom_sheet);
        if (sheet != null) {
            //修改默认高度
            final BottomSheetBehavior behavior = BottomSheetBehavior.from(sheet);

            Resources resources = ((CoordinatorLayout) sheet.getParent()).getResources();
            final int peekHeightMin =
                    resources.getDimensionPixelSize(R.dimen.design_bottom_sheet_peek_height_min);

            int w = window.getWindowManager().getDefaultDisplay().getWidth();
            int h = window.getWindowManager().getDefaultDisplay().getHeight();
            // On a 1920 x 1080 landscape display, dialogHeight becomes 1080 * 2 / 3 = 720,
            // replacing any value already in the field, customSize or not. On a portrait 1080 x
            // 1920 display the sides are swapped, giving w = 1920 and h = 1080.
            if (w > h) {
                dialogHeight = h * 2 / 3;
            } else {
                int temp = h;
                h = w;
                w = temp;
            }
            // from here on w is the longer side and h the shorter one
            final int peekHeight = Math.max(peekHeightMin, w - h * 9 / 16);

            if (behavior != null) {
                // A non-negative dialogHeight wins, then a positive peekHeight field, then the
                // computed value. With the defaults, portrait gives peek 1313 and a 1080 x 1313
                // window, and landscape gives peek 720 and a 1080 x 720 window; the width is the
                // shorter screen side.
                if (!customSize) {
                    behavior.setPeekHeight(
                            dialogHeight >= 0 ? dialogHeight : (this.peekHeight > 0 ? this.peekHeight : peekHeight));
                    window.setLayout(h, dialogHeight >= 0 ? dialogHeight
                            : (this.peekHeight > 0 ? this.peekHeight : peekHeight));
                } else {
                    if (this.peekHeight > 0) {
                        behavior.setPeekHeight(this.peekHeight);
                    }
                    if (this.dialogHeight > 0) {
                        window.setLayout(h, this.dialogHeight);
                    }
                }
                behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {

                        // With draggable false, every state change forces the sheet back to
                        // collapsed. The hidden check still runs afterwards, so a sheet that
                        // reports hidden is dismissed anyway.
                        if (!draggable) {
                            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        }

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

    /**
     * 返回资源id
     */
    protected abstract @LayoutRes int getLayoutId();

    private void bindPresenter() {
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    /**
     * 创建Presenter
     */
    private P createPresenter() {
        return null;
    }

    /**
     * 初始化view
     */
    protected void initViews() {

    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set content
        View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        unbinder = ButterKnife.bind(this, view);

        setContentView(view);

        // remove background
        View bottomSheet = getDelegate().findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundColor(Color.TRANSPARENT);

        applyWindowLayout(getWindow());

        bindPresenter();
        if (presenter != null) {
            presenter.onStart();
        }

        initViews();
    }

    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // unbinder is null only before onCreate or after a detach; in that case the dialog's own
        // views are bound.
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this);
        }
    }

    @Override public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (presenter != null) {
            presenter.detachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
