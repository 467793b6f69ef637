/*
 * Connects MineFragment's annotated fields and its click handler to the inflated layout. The
 * constructor looks up each view in source by id and assigns it to the fragment's field, and it
 * throws if a required id is missing or has the wrong type, naming the field or method in the
 * message. Ten clickable views each get a debouncing listener that forwards to onViewClicked, and
 * each is also kept in a field here so unbind can detach it. unbind is meant to run once: it
 * clears the target's seven view fields and all ten listeners, and a second call throws because
 * target is already null.
 */
package com.miralix.android.view.mainpage.mine.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miralix.android.R;
import com.miralix.android.view.mainpage.user.CircleImageView;

public class MineFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    private MineFragment target;

    /**
     * These fields exist only so unbind can remove each listener from the same view it was set on.
     */
    private View viewIvMineHead;
    private View viewIvNotifyMessage;
    private View viewIvMineSetting;
    private View viewTvMineBook;
    private View viewTvMineDownload;
    private View viewTvMineCollection;
    private View viewTvMineHistory;
    private View viewTvMineWallet;
    private View viewTvMineWifi;
    private View viewTvMineOpenVip;

    @UiThread
    public MineFragment_ViewBinding(final MineFragment target, View source) {
        this.target = target;

        View view;
        // The head image is both a field and a click target, so it uses findRequiredView with a
        // separate cast instead of findRequiredViewAsType.
        view = Utils.findRequiredView(source, R.id.iv_mine_head, "field 'ivMineHead' and method 'onViewClicked'");
        target.ivMineHead = Utils.castView(view, R.id.iv_mine_head, "field 'ivMineHead'", CircleImageView.class);
        viewIvMineHead = view;
        // DebouncingOnClickListener calls doClick and suppresses rapid repeated clicks, and every
        // listener here forwards to the same onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These six views are fields only and get no listener.
        target.ivMineVipLable = Utils.findRequiredViewAsType(source, R.id.iv_mine_vip_lable, "field 'ivMineVipLable'", ImageView.class);
        target.ivLoginHeadLable = Utils.findRequiredViewAsType(source, R.id.iv_login_head_lable, "field 'ivLoginHeadLable'", ImageView.class);
        target.tvMineNickname = Utils.findRequiredViewAsType(source, R.id.tv_mine_nickname, "field 'tvMineNickname'", TextView.class);
        target.tvMineVipDeadline = Utils.findRequiredViewAsType(source, R.id.tv_mine_vip_deadline, "field 'tvMineVipDeadline'", TextView.class);
        target.rvMineHistory = Utils.findRequiredViewAsType(source, R.id.rv_mine_history, "field 'rvMineHistory'", RecyclerView.class);
        target.rvMineBooks = Utils.findRequiredViewAsType(source, R.id.rv_mine_books, "field 'rvMineBooks'", RecyclerView.class);
        // From here on each view is only a click target; the local view is reused, so it is saved
        // in its field before the next lookup.
        view = Utils.findRequiredView(source, R.id.iv_notify_message, "method 'onViewClicked'");
        viewIvNotifyMessage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_mine_setting, "method 'onViewClicked'");
        viewIvMineSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_mine_open_vip, "method 'onViewClicked'");
        viewTvMineOpenVip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_mine_history, "method 'onViewClicked'");
        viewTvMineHistory = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_mine_book, "method 'onViewClicked'");
        viewTvMineBook = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_mine_download, "method 'onViewClicked'");
        viewTvMineDownload = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_mine_collection, "method 'onViewClicked'");
        viewTvMineCollection = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_mine_wallet, "method 'onViewClicked'");
        viewTvMineWallet = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_mine_wifi, "method 'onViewClicked'");
        viewTvMineWifi = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MineFragment target = this.target;
        // Guards against a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's fields drops its references to the old view hierarchy while the
        // fragment object itself stays alive.
        target.ivMineHead = null;
        target.ivMineVipLable = null;
        target.ivLoginHeadLable = null;
        target.tvMineNickname = null;
        target.tvMineVipDeadline = null;
        target.rvMineHistory = null;
        target.rvMineBooks = null;

        // Each listener captures target, so it is removed before the view reference is dropped.
        viewIvMineHead.setOnClickListener(null);
        viewIvMineHead = null;
        viewIvNotifyMessage.setOnClickListener(null);
        viewIvNotifyMessage = null;
        viewIvMineSetting.setOnClickListener(null);
        viewIvMineSetting = null;
        viewTvMineOpenVip.setOnClickListener(null);
        viewTvMineOpenVip = null;
        viewTvMineHistory.setOnClickListener(null);
        viewTvMineHistory = null;
        viewTvMineBook.setOnClickListener(null);
        viewTvMineBook = null;
        viewTvMineDownload.setOnClickListener(null);
        viewTvMineDownload = null;
        viewTvMineCollection.setOnClickListener(null);
        viewTvMineCollection = null;
        viewTvMineWallet.setOnClickListener(null);
        viewTvMineWallet = null;
        viewTvMineWifi.setOnClickListener(null);
        viewTvMineWifi = null;
    }
}
