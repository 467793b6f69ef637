/*
 * Lists valid coupon or VIP cards with a title, an expiry date and an action button whose label
 * depends on the isVip flag. Button taps are reported to a CouponCardListener with that flag, not
 * with the tapped item.
 */
package com.miralix.android.view.mainpage.mine.wallet.card;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.base.refresh.BaseSelectAdapter;
import com.miralix.android.base.refresh.ItemViewHolder;
import com.miralix.android.model.coupon.CardBean;
import com.miralix.tvgeek.common.util.TimeUtils;

public class CouponCardAdapter extends BaseSelectAdapter<CardBean.CouponListBean, ItemViewHolder> {

    private boolean isVip;
    private CouponCardListener cardListener;

    public CouponCardAdapter(Context context, CouponCardListener listener) {
        // Without a flag, the adapter shows VIP cards.
        this(context, true, listener);
    }

    public CouponCardAdapter(Context context, boolean isVip, CouponCardListener listener) {
        super(context);
        this.isVip = isVip;
        this.cardListener = listener;
    }

    @Override
    protected void onBindItem(@NonNull ItemViewHolder holder, int position, CardBean.CouponListBean item) {
        holder.setText(R.id.tv_open_vip, isVip ? "开通会员" : "立即使用");
        holder.setText(R.id.tv_vip_type, item.getCouponTitle());
        String endTime = "有效期至"
                + TimeUtils.date2String(Long.parseLong(item.getEndTime()), "yyyy年MM月dd日");
        holder.setText(R.id.tv_vip_deadline, endTime);
        ((TextView) holder.getView(R.id.tv_open_vip)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cardListener != null)
                    cardListener.onActionClick(isVip);
            }
        });
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_wallet_card;
    }

    public interface CouponCardListener {
        void onActionClick(boolean isVip);
    }
}
