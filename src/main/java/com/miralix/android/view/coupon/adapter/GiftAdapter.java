/*
 * Lists gift rewards with an icon, title, validity date and promotion name, plus one action button
 * whose label, visibility and target screen depend on the gift's numeric status. Status 1 offers
 * claiming until the gift expires. Statuses 2 to 4 show a logistics button and an expected
 * delivery line, and status 4 also shows the success label. The button opens AwardInfoActivity for
 * status 1 and LogisticsActivity for any other status, passing the gift id and icon URL.
 */
package com.miralix.android.view.coupon.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.ImageLoader;
import com.miralix.android.model.coupon.PresentBean;
import com.miralix.android.view.coupon.AwardInfoActivity;
import com.miralix.android.view.coupon.LogisticsActivity;

import java.util.ArrayList;
import java.util.List;

/*
 * 礼品适配器
 * */
public class GiftAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * One loader per adapter, created in the constructor and used for every row's icon.
     */
    private ImageLoader imageLoader; // 图片加载
    /**
     * Replaced by the caller's list itself in the constructor.
     */
    private List<PresentBean.GiftListBean> gifts = new ArrayList<PresentBean.GiftListBean>();// 礼品列表

    public GiftAdapter(Activity activity, List<PresentBean.GiftListBean> gifts) {
        this.activity = activity;
        this.gifts = gifts;
        inflater = LayoutInflater.from(activity);
        imageLoader = new ImageLoader();
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder = null;
        if (convertView == null) {
            holder = new GiftViewHolder();
            convertView = inflater.inflate(R.layout.item_gift_layout, parent, false);
            holder.nowGetText = (TextView) convertView.findViewById(R.id.tv_now_get);
            holder.getSuccessText = (TextView) convertView.findViewById(R.id.tv_get_success);
            holder.giftImage = (ImageView) convertView.findViewById(R.id.iv_gift_image);
            holder.giftNameText = (TextView) convertView.findViewById(R.id.tv_gift_name);
            holder.giftTimeText = (TextView) convertView.findViewById(R.id.tv_time_gift);
            holder.newLogoImage = (ImageView) convertView.findViewById(R.id.iv_new_logo);
            holder.timeOverText = (TextView) convertView.findViewById(R.id.tv_time_over);
            holder.activityNameText = (TextView) convertView.findViewById(R.id.tv_activity_name);
            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }

        // An empty URL shows the default picture directly; otherwise the loader shows the same
        // picture as its placeholder while it loads the URL.
        if (!AppUtils.isEmpty(gifts.get(position).getGiftIconUrl())) {
            imageLoader.display(gifts.get(position).getGiftIconUrl(), holder.giftImage, R.drawable.image_falute_present, null);
        } else {
            holder.giftImage.setImageResource(R.drawable.image_falute_present);
        }

        // Integer.parseInt throws NumberFormatException if the status is null or not a whole
        // number. A status outside 1 to 4 skips every branch below, so the button, labels and hint
        // keep the recycled row's state.
        final int status = Integer.parseInt(gifts.get(position).getGiftStatus());
        if (status == 1) {
            holder.getSuccessText.setVisibility(View.GONE);
            holder.newLogoImage.setVisibility(View.VISIBLE);
            // Here the end time is a date string in the pattern yyyy年MM月dd日; it is parsed to
            // milliseconds and turned back into a decimal string for getExpireHint.
            String dateText = AppUtils.getExpireHint(String.valueOf(AppUtils.parseDateMillis(gifts.get(position).getEndTime(),
                    "yyyy年MM月dd日")));
            holder.timeOverText.setText(dateText);
            // The claim button is hidden only when the hint equals the exact text "已到期", so this
            // depends on getExpireHint returning that literal.
            if ("已到期".equals(dateText)) {
                holder.nowGetText.setVisibility(View.GONE);
            } else {
                holder.nowGetText.setVisibility(View.VISIBLE);
            }

            holder.nowGetText.setText("立即领取");
        } else if (status == 2 || status == 3) {
            holder.getSuccessText.setVisibility(View.GONE);
            holder.newLogoImage.setVisibility(View.GONE);
            holder.nowGetText.setText("查看物流");
            holder.nowGetText.setVisibility(View.VISIBLE);
            // The expected time is inserted as given; a value of 7 reads "预计送达时间：领取之日起7天后到达".
            holder.timeOverText.setText("预计送达时间：领取之日起" + gifts.get(position).getExpectTime() + "天后到达");
        } else if (status == 4) {
            holder.getSuccessText.setVisibility(View.VISIBLE);
            holder.newLogoImage.setVisibility(View.GONE);
            holder.nowGetText.setText("查看物流");
            holder.nowGetText.setVisibility(View.VISIBLE);
            holder.timeOverText.setText("预计送达时间：领取之日起" + gifts.get(position).getExpectTime() + "天后到达");
        }

        // A new listener is set on every bind. It captures this row's status and position, so the
        // button always acts on the gift currently shown.
        holder.nowGetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (status == 1) {
                    intent.setClass(activity, AwardInfoActivity.class);
                } else {
                    intent.setClass(activity, LogisticsActivity.class);
                }
                intent.putExtra("id", gifts.get(position).getId());
                intent.putExtra("image", gifts.get(position).getGiftIconUrl());
                activity.startActivityForResult(intent, 0);

            }
        });

        holder.giftNameText.setText(gifts.get(position).getGiftTitle());
        // The end time string is shown unchanged, between "有效期：" and "之前".
        holder.giftTimeText.setText("有效期：" + gifts.get(position).getEndTime() + "之前");
        holder.activityNameText.setText(gifts.get(position).getPromotionName());
        return convertView;
    }

    class GiftViewHolder {
        TextView nowGetText;
        TextView getSuccessText;
        ImageView giftImage;
        TextView giftNameText;
        TextView giftTimeText;
        ImageView newLogoImage;
        TextView timeOverText;
        TextView activityNameText; // 活动名称
    }
}
