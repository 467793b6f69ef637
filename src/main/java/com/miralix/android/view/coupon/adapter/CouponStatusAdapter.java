/*
 * Shows invalid or used cards or coupons in a greyed style. The bean list and a single type string
 * for the whole list are fixed at construction. getView picks each row's background from the
 * bean's status and, for cards only, shows a start-to-end date line, then sets every text field to
 * the same grey.
 */
package com.miralix.android.view.coupon.adapter;

import android.content.Context;
import android.graphics.Color;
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
 *失效列表和使用列表适配器
 **/
public class CouponStatusAdapter extends BaseAdapter {

    /**
     * One type applies to every row. getView handles only "couponVip" and "coupon"; with any other
     * value, the background and time line stay as the recycled view had them.
     */
    private String couponType; // 会员卡或优惠券
    /**
     * Replaced by the caller's list itself in the constructor, so the caller's later changes are
     * read on the next bind.
     */
    private List<CardBean.CouponListBean> coupons = new ArrayList<CardBean.CouponListBean>();
    private LayoutInflater inflater;
    private Context context;

    public CouponStatusAdapter(Context context, List<CardBean.CouponListBean> coupons, String couponType) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.coupons = coupons;
        this.couponType = couponType;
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
        CouponStatusViewHolder holder = null;
        // Child views are looked up only for a newly inflated row; recycled rows reuse the holder
        // from the tag.
        if (convertView == null) {
            holder = new CouponStatusViewHolder();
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
            holder = (CouponStatusViewHolder) convertView.getTag();
        }
        // This list has no group header; every row shows only the detail block.
        holder.nameInfoLayout.setVisibility(View.GONE);
        holder.infoLayout.setVisibility(View.VISIBLE);
        if ("couponVip".equals(couponType)) {
            // Card lists show the time line, and they must reset it to visible because the same
            // view could have hidden it.
            holder.timeText.setVisibility(View.VISIBLE);
            // Only the statuses "invalid" and "used" change the background; any other status keeps
            // the background from the recycled row.
            if ("invalid".equals(coupons.get(position).getCouponStatus())) {
                holder.backLayout.setBackgroundResource(R.drawable.image_invalid_background);
            } else if ("used".equals(coupons.get(position).getCouponStatus())) {
                holder.backLayout.setBackgroundResource(R.drawable.image_use_background);
            }
            // Both times must be decimal digit strings, or Long.parseLong throws
            // NumberFormatException.
            String startTime = AppUtils.formatDateChinese(Long.parseLong(coupons.get(position).getStratTime()));
            String endTime = AppUtils.formatMonthDay(Long.parseLong(coupons.get(position).getEndTime()));
            holder.timeText.setText(startTime + "到" + endTime + "使用");
        } else if ("coupon".equals(couponType)) {
            // Coupon rows hide the time line, so no time field is parsed for them.
            holder.timeText.setVisibility(View.GONE);
            if ("invalid".equals(coupons.get(position).getCouponStatus())) {
                holder.backLayout.setBackgroundResource(R.drawable.image_invalid_cpupon_background);
            } else if ("used".equals(coupons.get(position).getCouponStatus())) {
                holder.backLayout.setBackgroundResource(R.drawable.image_coupon_use_background);
            }
        }
        holder.couponNameText.setText(coupons.get(position).getCouponTitle().toString());
        holder.priceText.setText(coupons.get(position).getCouponContentNum());
        holder.descText.setText(coupons.get(position).getCouponContent());
        // All four colours are set on every bind, so a recycled row always gets the same grey.
        holder.couponNameText.setTextColor(Color.parseColor("#999999"));
        holder.priceText.setTextColor(Color.parseColor("#999999"));
        holder.descText.setTextColor(Color.parseColor("#999999"));
        holder.timeText.setTextColor(Color.parseColor("#999999"));
        return convertView;
    }

    class CouponStatusViewHolder {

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
