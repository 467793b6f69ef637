/*
 * Shows a delivery tracking timeline with one row per flow entry, holding its status text and
 * time. Row 0 gets its own icon and colours and every later row a second icon and colours, while
 * only the last row hides the connecting line.
 */
package com.miralix.android.view.coupon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.model.coupon.LogisticsBean;

import java.util.ArrayList;
import java.util.List;

/*
 *物流动态适配器
 * */
public class LogisticsAdapter extends BaseAdapter {

    /**
     * Replaced by the caller's list itself in the constructor.
     */
    private List<LogisticsBean.FlowListBean> flows = new ArrayList<LogisticsBean.FlowListBean>();
    private LayoutInflater inflater;
    private Context context;

    public LogisticsAdapter(Context context, List<LogisticsBean.FlowListBean> flows) {
        this.context=context;
        this.inflater=LayoutInflater.from(context);
        this.flows=flows;
    }

    @Override
    public int getCount() {
        return flows.size();
    }

    @Override
    public Object getItem(int position) {
        return flows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogisticsViewHolder holder=null;
        // Child views are looked up only for a newly inflated row; recycled rows reuse the holder
        // from the tag.
        if(convertView==null){
            holder=new LogisticsViewHolder();
            convertView=inflater.inflate(R.layout.item_logistics_layout,parent,false);
            holder.logisticsIcon=(ImageView)convertView.findViewById(R.id.iv_logistics);
            holder.statusText=(TextView)convertView.findViewById(R.id.tv_status);
            holder.timeText=(TextView)convertView.findViewById(R.id.tv_time);
            holder.lineView=convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        }else{
            holder=(LogisticsViewHolder)convertView.getTag();
        }

        // Both branches set the icon and colours because rows are recycled, and a view first bound
        // at position 0 may later show another position.
        if(position==0){
            holder.logisticsIcon.setBackgroundResource(R.drawable.image_logistics_logo);
            holder.timeText.setTextColor(Color.parseColor("#f53400"));
            holder.statusText.setTextColor(Color.parseColor("#f53400"));
        }else{
            holder.logisticsIcon.setBackgroundResource(R.drawable.image_logisitics_logo2);
            holder.timeText.setTextColor(Color.parseColor("#cdcdcd"));
            holder.statusText.setTextColor(Color.parseColor("#000000"));
        }

        // Only the last index hides the line. With a single entry, row 0 is both highlighted and
        // without a line.
        if(position==flows.size()-1){
            holder.lineView.setVisibility(View.GONE);
        }else{
            holder.lineView.setVisibility(View.VISIBLE);
        }

        holder.statusText.setText(flows.get(position).getFlowStatus());
        holder.timeText.setText(flows.get(position).getFlowTime());
        return convertView;
    }


    /**
     * Holds the icon, two texts and the connecting line found once per inflated row.
     */
    class LogisticsViewHolder{

        ImageView logisticsIcon;
        TextView statusText;
        TextView timeText;
        View lineView;
    }
}
