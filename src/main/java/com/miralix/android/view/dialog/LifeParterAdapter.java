/*
 * Binds each LifeParterInfo in the list to a grid cell showing its name and, when its image path
 * is not empty, an image loaded through the inherited helper with a default icon as placeholder.
 * Cells are recycled through a ViewHolder kept as the view's tag, and a successful image load
 * calls notifyDataSetChanged so the grid redraws.
 */
package com.miralix.android.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.BaseListAdapter;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.model.LifeParterInfo;

class LifeParterAdapter extends BaseListAdapter<LifeParterInfo> {
	
	public LifeParterAdapter(Context context) {
		super(context);
	}

	/**
	 * Holds the two child views of one inflated cell so a recycled cell skips the findViewById
	 * lookups.
	 */
	class ViewHolder {
		TextView nameView;
		ImageView imageView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.dialog_life_item, parent,
					false);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.life_item_text);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.life_item_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LifeParterInfo parter = items.get(position);
		holder.nameView.setText(parter.getParterName());
		String url = parter.getImagePath();
		if (!AppUtils.isEmpty(url)) {
			CallBackInterface callback = new CallBackInterface() {
				@Override
				public Object callBack(Object obj) {
					// The helper reports the load result as a Boolean, and only true refreshes the
					// adapter so the new image shows.
					boolean rc = (Boolean) obj;
					if (rc) {
						notifyDataSetChanged();
					}
					return null;
				}
			};
			helper.display(url, holder.imageView, R.drawable.life_default_icon,
					callback);
		}
		return convertView;
	}
}
