/*
 * Binds a list of VideoItem entries to rows that show a name, a formatted duration and a logo
 * image. Rows are recycled through a ViewHolder stored in each row's tag. Logos load through one
 * shared ImageLoader with a placeholder drawable. When the loader's callback reports true, the
 * whole adapter is notified so the list redraws.
 */
package com.miralix.android.view.video.playdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.util.ImageLoader;
import com.miralix.android.model.CallBackInterface;

import galmevel.model.VideoItem;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class VideoListAdapter extends BaseAdapter {

	private Context context;
	private List<VideoItem> items;

	public VideoListAdapter(Context context, List<VideoItem> items) {
		this.context = context;
		this.items = items;

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private ImageLoader imageLoader = new ImageLoader();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the layout parameters of the row's root element
			// are not applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_relative_list, null, false);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.history_video_name);
			holder.logoView = (ImageView) convertView
					.findViewById(R.id.history_video_image);
			holder.durationView = (TextView) convertView
					.findViewById(R.id.history_video_offset);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The holder is also attached to the name and logo views, so code that is handed only one
		// of those views can still reach the row's holder.
		holder.nameView.setTag(holder);
		holder.logoView.setTag(holder);
		if (items != null) {
			holder.item = items.get(position);
			holder.nameView.setText(holder.item.getName());
			String duration = CommonUtils.formatDuration(holder.item
					.getDuration());
			holder.durationView.setText(duration);
			if (!AppUtils.isEmpty(holder.item.getLogoUrl())) {
				imageLoader.display(holder.item.getLogoUrl(), holder.logoView,
						R.drawable.play_history_example,
						new CallBackInterface() {

							@Override
							public Object callBack(Object data) {
								// The loader's callback data is cast to Boolean. A true value
								// rebinds every visible row by notifying the adapter.
								boolean result = (Boolean) data;
								if (result)
									VideoListAdapter.this.notifyDataSetChanged();
								return null;
							}
						});
			} else {
				// Without a logo URL the placeholder is set directly, so a recycled row does not
				// keep an earlier item's image.
				holder.logoView.setImageResource(R.drawable.play_history_example);
			}
		}
		return convertView;
	}

	private static class ViewHolder {

		VideoItem item;
		TextView nameView;
		ImageView logoView;
		TextView durationView;
	}

}
