/*
 * Connects WalletActivity's view field and click handler to its inflated layout, and later undoes
 * that. The constructor looks up each view by id, assigns tvChangeNum and sets a debouncing
 * listener on six clickable views that all forward to the single onViewClicked(). Each clicked
 * view is kept in a field so that unbind() can detach it. unbind() may run only once, and
 * afterwards the activity holds no view references from this binding.
 */
package com.miralix.android.view.mainpage.mine.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miralix.android.R;

public class WalletActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind(); a null value marks the bindings as already cleared.
     */
    private WalletActivity target;

    private View viewIvBack;
    private View viewTvVipCard;
    private View viewTvCouponCard;
    private View viewTvGiftCard;
    private View viewTvOpenVip;
    private View viewTvOpenMouthVip;

    @UiThread
    public WalletActivity_ViewBinding(final WalletActivity target, View source) {
        this.target = target;

        View view;
        // The description string is used only in the error raised when the view is missing or is
        // not a TextView.
        target.tvChangeNum = Utils.findRequiredViewAsType(source, R.id.tv_change_num, "field 'tvChangeNum'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        viewIvBack = view;
        // The debouncing listener ignores a rapid repeat tap before it forwards the view to
        // onViewClicked().
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView ) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_vip_card, "method 'onViewClicked'");
        viewTvVipCard = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView ) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_coupon_card, "method 'onViewClicked'");
        viewTvCouponCard = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView ) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_gift_card, "method 'onViewClicked'");
        viewTvGiftCard = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView ) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_open_vip, "method 'onViewClicked'");
        viewTvOpenVip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView ) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_open_mouth_vip, "method 'onViewClicked'");
        viewTvOpenMouthVip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView ) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        WalletActivity target = this.target;
        // Because target is cleared first, a second unbind() hits this check and throws instead of
        // running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvChangeNum = null;

        // Removing each listener stops taps from reaching a released activity, and nulling the
        // fields lets the views be collected.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewTvVipCard.setOnClickListener(null);
        viewTvVipCard = null;
        viewTvCouponCard.setOnClickListener(null);
        viewTvCouponCard = null;
        viewTvGiftCard.setOnClickListener(null);
        viewTvGiftCard = null;
        viewTvOpenVip.setOnClickListener(null);
        viewTvOpenVip = null;
        viewTvOpenMouthVip.setOnClickListener(null);
        viewTvOpenMouthVip = null;
    }
}
