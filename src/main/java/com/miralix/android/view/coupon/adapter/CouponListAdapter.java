/*
 * Builds a short wallet summary: at most three membership cards, then at most three coupons, each
 * group headed by a strip that shows its full count. The constructor flattens the two source lists
 * into displayList, puts a typed placeholder bean in place of an empty group, and records in
 * vipCount and couponCount how many real rows each group takes. getView uses those counts to tell
 * whether a position is a card row, a coupon row or a placeholder, and which row carries the
 * header. A header tap opens CouponActivity with the whole group list, and a detail tap opens
 * CouponDetailsActivity with the row's bean.
 */
package com.miralix.android.view.coupon.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.miralix.android.view.coupon.CouponActivity;
import com.miralix.android.view.coupon.CouponDetailsActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CouponListAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Full source lists, kept so each header can show the total count and a header tap can pass
     * every item, not only the three shown.
     */
    private List<CardBean.CouponListBean> vipList; // 会员卡列表
    private List<CardBean.CouponListBean> couponList; // 优惠券列表
    /**
     * Rows actually shown: card rows first, then coupon rows. Each group takes 1 to 3 rows, so the
     * size is between 2 and 6.
     */
    private List<CardBean.CouponListBean> displayList = new ArrayList<CardBean.CouponListBean>();

    /**
     * Number of real card rows in displayList, 0 to 3. When it is 0, position 0 is a placeholder,
     * so coupon rows start at 1; otherwise they start at vipCount.
     */
    int vipCount;
    /**
     * Number of real coupon rows shown, 0 to 3. When it is 0, the single row after the card group
     * is a placeholder.
     */
    int couponCount;

    public CouponListAdapter(Activity activity, List<CardBean.CouponListBean> vipList,
                             List<CardBean.CouponListBean> couponList) {

        this.activity = activity;
        this.couponList = couponList;
        this.vipList = vipList;

        // A blank bean with only its type set stands in for an empty group. When the card
        // placeholder has already taken this bean, a fresh one is made for the coupon placeholder.
        CardBean.CouponListBean bean = new CardBean.CouponListBean();
        // The card count splits three ways: 0 adds a card placeholder, 1 to 3 adds every card, 4
        // or more adds the first three. The coupon list then follows the same rule. For example, 5
        // cards and 2 coupons give rows [v0, v1, v2, c0, c1].
        if (vipList.size() == 0) { // 会员卡数量为0时，添加数据
            bean.setCouponType("couponVip");
            displayList.add(bean);
            if (couponList.size() == 0) { // 优惠券数量为0时，添加数据
                bean = new CardBean.CouponListBean();
                bean.setCouponType("coupon");
                displayList.add(bean);
            } else if (couponList.size() > 0 && couponList.size() < 4) { // 优惠券在1~3张之间时，把所有的优惠券显示在列表上
                displayList.addAll(couponList);
            } else { //  否则显示前3张优惠券
                // This branch runs only when the list has at least 4 items, so indices 0 to 2
                // exist.
                displayList.add(couponList.get(0));
                displayList.add(couponList.get(1));
                displayList.add(couponList.get(2));
            }
        } else if (vipList.size() > 0 && vipList.size() < 4) { // 会员卡在1~3张之间时，把所有的会员卡显示在列表上
            displayList.addAll(vipList);
            if (couponList.size() == 0) { // 优惠券数量为0时，添加数据
                bean.setCouponType("coupon");
                displayList.add(bean);
            } else if (couponList.size() > 0 && couponList.size() < 4) { // 优惠券在1~3张之间时，把所有的优惠券显示在列表上
                displayList.addAll(couponList);
            } else { //  否则显示前3张优惠券
                displayList.add(couponList.get(0));
                displayList.add(couponList.get(1));
                displayList.add(couponList.get(2));
            }
        } else { // 否则显示前3张会员卡
            displayList.add(vipList.get(0));
            displayList.add(vipList.get(1));
            displayList.add(vipList.get(2));
            if (couponList.size() == 0) { // 优惠券数量为0时，添加数据
                bean.setCouponType("coupon");
                displayList.add(bean);
            } else if (couponList.size() > 0 && couponList.size() < 4) { // 优惠券在1~3张之间时，把所有的优惠券显示在列表上
                displayList.addAll(couponList);
            } else { //  否则显示前3张优惠券
                displayList.add(couponList.get(0));
                displayList.add(couponList.get(1));
                displayList.add(couponList.get(2));
            }
        }

        // Capped at 3 to match the rows added above. For example, 7 cards give vipCount 3, while
        // the header still shows 7 from vipList.size().
        vipCount = vipList.size() > 3 ? 3 : vipList.size(); // 会员卡数量
        couponCount = couponList.size() > 3 ? 3 : couponList.size(); // 优惠券数量
        inflater = LayoutInflater.from(activity);

    }

    @Override
    public int getCount() {
        return displayList.size();
    }

    @Override
    public Object getItem(int position) {
        return displayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponListViewHolder holder = null;
        // Lookups run only for a newly inflated row; recycled rows take the holder from the tag,
        // so visibility and text must be reset on every bind.
        if (convertView == null) {
            holder = new CouponListViewHolder();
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
            holder = (CouponListViewHolder) convertView.getTag();
        }

        // With no cards, position 0 is the card placeholder and coupon rows begin at position 1.
        if (vipCount == 0) { // 会员卡数量为0
            // Placeholder row: header with a zero count and the detail block hidden.
            if (position == 0) {
                holder.nameInfoLayout.setVisibility(View.VISIBLE);
                holder.logoImage.setBackgroundResource(R.drawable.image_wallet_vip);
                holder.infoLayout.setVisibility(View.GONE);
                holder.cardText.setText("会员卡");
                holder.numText.setText("0张");
            } else { // 优惠券展示
                // With no coupons either, the only row left is the coupon placeholder at position
                // 1.
                if (couponCount == 0) { // 优惠券数量为0
                    holder.nameInfoLayout.setVisibility(View.VISIBLE);
                    holder.logoImage.setBackgroundResource(R.drawable.image_wallet_coupon);
                    holder.infoLayout.setVisibility(View.GONE);
                    holder.cardText.setText("优惠券");
                    holder.numText.setText("0张");
                } else {
                    // Only the first coupon row shows the header, and it uses the full coupon
                    // total rather than the three-row cap.
                    if (position == 1) {
                        holder.nameInfoLayout.setVisibility(View.VISIBLE);
                        holder.cardText.setText("优惠券");
                        holder.numText.setText(couponList.size() + "张");
                        holder.logoImage.setBackgroundResource(R.drawable.image_wallet_coupon);
                    } else {
                        holder.nameInfoLayout.setVisibility(View.GONE);
                    }
                    holder.backLayout.setBackgroundResource(R.drawable.image_coupon_background);
                    holder.infoLayout.setVisibility(View.VISIBLE);
                    holder.couponNameText.setText(displayList.get(position).getCouponTitle().toString());
                    holder.priceText.setText(displayList.get(position).getCouponContentNum());
                    holder.descText.setText(displayList.get(position).getCouponContent());
                    // Coupon rows show an expiry hint built from the end time, not a date range.
                    holder.timeText.setText(AppUtils.getExpireHint(displayList.get(position).getEndTime()));
                }
            }
        } else {
            // Positions 0 to vipCount-1 are real card rows; with vipCount 2, that is positions 0
            // and 1.
            if (position < vipCount) { // 会员卡展示
                if (position == 0) {
                    holder.nameInfoLayout.setVisibility(View.VISIBLE);
                    holder.cardText.setText("会员卡");
                    holder.numText.setText(vipList.size() + "张");
                    holder.logoImage.setBackgroundResource(R.drawable.image_wallet_vip);
                } else {
                    holder.nameInfoLayout.setVisibility(View.GONE);
                }

                holder.backLayout.setBackgroundResource(R.drawable.image_card_background);
                holder.infoLayout.setVisibility(View.VISIBLE);
                holder.couponNameText.setText(displayList.get(position).getCouponTitle().toString());
                holder.priceText.setText(displayList.get(position).getCouponContentNum());
                holder.descText.setText(displayList.get(position).getCouponContent());
                // Both times must be decimal digit strings for Long.parseLong, or a
                // NumberFormatException is thrown.
                String startTime = AppUtils.formatDateChinese(Long.parseLong(displayList.get(position).getStratTime()));
                String endTime = AppUtils.formatMonthDay(Long.parseLong(displayList.get(position).getEndTime()));
                holder.timeText.setText(startTime + "到" + endTime + "使用");
            } else { // 优惠券展示
                // When there are cards but no coupons, position vipCount is the coupon
                // placeholder.
                if (couponCount == 0) { // 优惠券数量为0
                    holder.nameInfoLayout.setVisibility(View.VISIBLE);
                    holder.logoImage.setBackgroundResource(R.drawable.image_wallet_coupon);
                    holder.infoLayout.setVisibility(View.GONE);
                    holder.cardText.setText("优惠券");
                    holder.numText.setText("0张");
                } else {
                    // The first coupon row sits at index vipCount, for example index 3 when three
                    // cards are shown.
                    if (position == vipCount) {
                        holder.nameInfoLayout.setVisibility(View.VISIBLE);
                        holder.cardText.setText("优惠券");
                        holder.numText.setText(couponList.size() + "张");
                        holder.logoImage.setBackgroundResource(R.drawable.image_wallet_coupon);
                    } else {
                        holder.nameInfoLayout.setVisibility(View.GONE);
                    }
                    holder.backLayout.setBackgroundResource(R.drawable.image_coupon_background);
                    holder.infoLayout.setVisibility(View.VISIBLE);
                    holder.couponNameText.setText(displayList.get(position).getCouponTitle().toString());
                    holder.priceText.setText(displayList.get(position).getCouponContentNum());
                    holder.descText.setText(displayList.get(position).getCouponContent());
                    holder.timeText.setText(AppUtils.getExpireHint(displayList.get(position).getEndTime()));
                }
            }
        }

        // Captured as final so the header listener reads the bean from this bind, not from a later
        // row that reuses the view.
        final CardBean.CouponListBean item = displayList.get(position);
        // A header tap routes by the row bean's type: the card type opens the list screen with
        // every card, the coupon type with every coupon, and any other type does nothing.
        // Placeholders carry a type, so tapping an empty group still opens the screen, with an
        // empty list.
        holder.nameInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if ("couponVip".equals(item.getCouponType())) {
                    intent = new Intent();
                    intent.setClass(activity, CouponActivity.class);
                    intent.putExtra("list", (Serializable) vipList);
                    intent.putExtra("type", "couponVip");
                } else if ("coupon".equals(item.getCouponType())) {
                    intent = new Intent();
                    intent.setClass(activity, CouponActivity.class);
                    intent.putExtra("list", (Serializable) couponList);
                    intent.putExtra("type", "coupon");
                } else {
                    return;
                }
                // Request code 0 is used for every launch from this adapter.
                activity.startActivityForResult(intent, 0);
            }
        });

        // The detail tap passes the displayed bean cast to Serializable, so
        // CardBean.CouponListBean must implement Serializable or the cast throws
        // ClassCastException. Placeholder rows hide this block, so it cannot be tapped on them.
        holder.infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CouponDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("couponListBean", (Serializable) displayList.get(position));
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, 0);
            }
        });

        return convertView;
    }

    /**
     * Holds the child views found once per inflated row and stored in the row's tag.
     */
    class CouponListViewHolder {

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
