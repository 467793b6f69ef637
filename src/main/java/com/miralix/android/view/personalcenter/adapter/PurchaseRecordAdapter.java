/*
 * Binds PurchaseRecordInfo entries to purchaserecord_item rows showing a cover, name, price,
 * purchase time and type-specific details. getView reuses rows via a ViewHolder stored in the row
 * tag. It loads covers through ImageLoader and refreshes the list when the loader reports true.
 */
package com.miralix.android.view.personalcenter.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.util.ImageLoader;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.model.PurchaseRecordInfo;

import java.util.List;

public class PurchaseRecordAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<PurchaseRecordInfo> records;
	private ImageLoader imageLoader;

	public PurchaseRecordAdapter(Activity activity, List<PurchaseRecordInfo> records) {
		super();
		this.records = records;
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		imageLoader = new ImageLoader();
	}
	@Override
	public int getCount() {
		return records.size();
	}
	@Override
	public Object getItem(int position) {
		return records.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.purchaserecord_item, parent,false);
			holder.cover=(ImageView)convertView.findViewById(R.id.purchase_video_image);
			holder.videoName=(TextView)convertView.findViewById(R.id.purchase_video_name);
			holder.directorName=(TextView)convertView.findViewById(R.id.purchase_director_name);
			holder.protagonistName=(TextView)convertView.findViewById(R.id.purchase_protagonist_name);
			holder.videoMoney =(TextView)convertView.findViewById(R.id.purchase_video_money);
			holder.purchaseTime=(TextView)convertView.findViewById(R.id.purchase_purchase_time);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		PurchaseRecordInfo info=records.get(position);
		// An empty or null cover URL falls back to the placeholder, so a recycled row drops the
		// old cover.
		if(!TextUtils.isEmpty(info.getVideoImageUrl())){
			imageLoader.display(info.getVideoImageUrl(), holder.cover,
					R.drawable.play_history_example,new CallBackInterface() {
				@Override
				public Object callBack(Object obj) {
					if((Boolean)obj){
						notifyDataSetChanged();
					}
					return null;
				}
			});
		}else{
			holder.cover.setImageResource(R.drawable.play_history_example);
		}
		holder.videoName.setText(info.getVideoName());
		// The purchase time is shown after the label "购买时间: " (purchase time), and the price as
		// "¥" plus getVideoMoney(), e.g. 12 gives "¥12".
		holder.purchaseTime.setText("购买时间: "+info.getPurchaseTime());
		holder.videoMoney.setText("¥"+info.getVideoMoney());
		// Type "1" shows the director and protagonist lines; protagonist is made visible again in
		// case the recycled row had hidden it.
		if("1".equals(info.getVideoType())){
			holder.directorName.setText("导演: "+info.getDirectorName());
			holder.protagonistName.setVisibility(View.VISIBLE);
			holder.protagonistName.setText("主演: "+info.getProtagonistName());
		}else if("2".equals(info.getVideoType())){
			holder.directorName.setText("视频包期限: "+info.getVideoPackDuration()+"天");
			holder.protagonistName.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * Holds the row's views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder{
		ImageView cover;
		TextView videoName,directorName,protagonistName,purchaseTime,videoMoney;
	}

}
