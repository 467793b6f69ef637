/*
 * Lists invalid cards with the same title and expiry text as the valid-card list, but on an
 * invalid-card background image and with no click handling. The isVip flag, fixed at construction,
 * picks both the background and the button label for every row.
 */
package com.miralix.android.view.mainpage.mine.wallet.card;

import android.content.Context;
import android.support.annotation.NonNull;

import com.miralix.android.R;
import com.miralix.android.base.refresh.BaseSelectAdapter;
import com.miralix.android.base.refresh.ItemViewHolder;
import com.miralix.android.model.coupon.CardBean;
import com.miralix.tvgeek.common.util.TimeUtils;

public class InvalidCardAdapter extends BaseSelectAdapter<CardBean.CouponListBean, ItemViewHolder> {

    private boolean isVip;

    public InvalidCardAdapter(Context context, boolean isVip) {
        super(context);
        this.isVip = isVip;
    }

    @Override
    protected void onBindItem(@NonNull ItemViewHolder holder, int position, CardBean.CouponListBean item) {
        String botText;
        if (isVip) {
            // Both branches set the background, so a recycled row never keeps the image of the
            // other kind.
            holder.setImageResource(R.id.iv_wallet_card_back, R.mipmap.wallet_vip_card_invalid);
            botText = "开通会员";
        } else {
            holder.setImageResource(R.id.iv_wallet_card_back, R.mipmap.wallet_coupon_card_invalid);
            botText = "立即使用";
        }
        holder.setText(R.id.tv_open_vip, botText);
        holder.setText(R.id.tv_vip_type, item.getCouponTitle());
        String endTime = "有效期至"
                + TimeUtils.date2String(Long.parseLong(item.getEndTime()), "yyyy年MM月dd日");
        holder.setText(R.id.tv_vip_deadline, endTime);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_wallet_invalid_card;
    }
}
