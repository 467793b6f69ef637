/*
 * Binds a list of coupon beans to rows of the shared coupon item layout, with no group header. The
 * constructor keeps the caller's list by reference, so getCount and getView read whatever that
 * list holds when they run. For each row, getView picks a card or coupon background and a time
 * line from the bean's type string, then fills the name, amount and description from the same
 * bean.
 */
package com.miralix.android.view.coupon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.model.coupon.CardBean;

import java.util.ArrayList;
import java.util.List;

/*
 * 会员卡和优惠券列表适配器
 * */
public class CouponCardAdapter extends BaseAdapter {

    /**
     * Overwritten by the constructor with the caller's list itself, not a copy, so the caller's
     * later changes show up once the adapter is told the data changed.
     */
    private List<CardBean.CouponListBean> coupons = new ArrayList<CardBean.CouponListBean>();
    private LayoutInflater inflater;
    private Context context;

    public CouponCardAdapter(Context context, List<CardBean.CouponListBean> coupons) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.coupons = coupons;
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponCardViewHolder holder = null;
        // The findViewById lookups run only when a new row is inflated; a recycled row reuses the
        // holder kept in its tag, so any property set below keeps the previous row's value unless
        // it is set again on every call.
        if (convertView == null) {
            holder = new CouponCardViewHolder();
            convertView = inflater.inflate(R.layout.item_coupon_layout, parent, false);
            holder.nameInfoLayout = (RelativeLayout) convertView.findViewById(R.id.rl_name_info);
            holder.cardText = (TextView) convertView.findViewById(R.id.tv_card);
            holder.numText = (TextView) convertView.findViewById(R.id.tv_num);
            holder.logoImage = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.ll_info);
            holder.couponNameText = (TextView) convertView.findViewById(R.id.tv_coupon_name);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
            holder.descText = (TextView) convertView.findViewById(R.id.tv_text);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.backLayout = (RelativeLayout) convertView.findViewById(R.id.rl_back);
            convertView.setTag(holder);
        } else {
            holder = (CouponCardViewHolder) convertView.getTag();
        }

        // The header strip is always hidden and the detail block always shown, because this list
        // has no section header.
        holder.nameInfoLayout.setVisibility(View.GONE);
        holder.infoLayout.setVisibility(View.VISIBLE);
        // Type "couponVip" gets the card background and a start-to-end range; "coupon" gets the
        // coupon background and an expiry hint; any other type sets neither, so a recycled row
        // keeps its old background and time text.
        if ("couponVip".equals(coupons.get(position).getCouponType())) {
            holder.backLayout.setBackgroundResource(R.drawable.image_card_background);
            // Both times go through Long.parseLong, so each must be a decimal digit string or a
            // NumberFormatException is thrown; the text reads start + "到" + end + "使用".
            String startTime = AppUtils.formatDateChinese(Long.parseLong(coupons.get(position).getStratTime()));
            String endTime = AppUtils.formatMonthDay(Long.parseLong(coupons.get(position).getEndTime()));
            holder.timeText.setText(startTime + "到" + endTime + "使用");
        } else if ("coupon".equals(coupons.get(position).getCouponType())) {
            holder.backLayout.setBackgroundResource(R.drawable.image_coupon_background);
            holder.timeText.setText(AppUtils.getExpireHint(coupons.get(position).getEndTime()));
        }

        // getCouponTitle must not return null here, since toString is called on it.
        holder.couponNameText.setText(coupons.get(position).getCouponTitle().toString());
        holder.priceText.setText(coupons.get(position).getCouponContentNum());
        holder.descText.setText(coupons.get(position).getCouponContent());

        return convertView;
    }

    /**
     * Holds the child views found once per inflated row and stored in the row's tag.
     */
    class CouponCardViewHolder {

        RelativeLayout nameInfoLayout;
        RelativeLayout backLayout;
        LinearLayout infoLayout;
        TextView cardText;
        TextView numText;
        ImageView logoImage;
        TextView couponNameText; // 优惠券名称
        TextView priceText;
        TextView descText;
        TextView timeText;
    }
}
