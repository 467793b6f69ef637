/*
 * Binds a list of AppPaterInfo entries to rows of the my_app_item layout, each with an icon, name,
 * text and one button. getView reuses rows through a ViewHolder kept in the row's tag. It also
 * stores that holder on the button, so ButtonClickListener can find the row's current item on
 * click. The button reads Open when the package in getAppInfo().getObject1() is installed and
 * Install otherwise. A click starts that package's component or opens getAppDownloadUrl() as a web
 * page.
 */
package com.miralix.android.view.personalcenter.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.ImageLoader;
import com.miralix.android.common.util.PlaybackUtils;
import com.miralix.android.model.AppPaterInfo;
import com.miralix.android.model.CallBackInterface;

import java.util.List;

public class MyAppAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<AppPaterInfo> apps;
	private ImageLoader imageLoader;

	public MyAppAdapter(Activity activity, List<AppPaterInfo> apps) {
		super();
		this.apps = apps;
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		imageLoader = new ImageLoader();
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// 加载布局
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_app_item, parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.app_image);
			holder.name = (TextView) convertView.findViewById(R.id.app_name);
			holder.text = (TextView) convertView.findViewById(R.id.app_text);
			holder.button = (Button) convertView.findViewById(R.id.app_button);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AppPaterInfo info = apps.get(position);
		// The holder is tagged on the button and holder.info is reassigned on every bind, so a
		// recycled row's listener acts on the item now shown, not the one the row was first
		// created for.
		holder.button.setTag(holder);
		holder.info = info;
		// 设置图标
		if (!TextUtils.isEmpty(info.getAppIcon())) {
			imageLoader.display(info.getAppIcon(), holder.icon,
					R.drawable.play_history_example, new CallBackInterface() {
						@Override
						public Object callBack(Object obj) {
							// When the loader reports true through the callback, the whole list is
							// redrawn so the loaded icon appears.
							if ((Boolean) obj) {
								notifyDataSetChanged();
							}
							return null;
						}
					});
		} else {
			// Without an icon URL the placeholder is set explicitly; otherwise a recycled row
			// would keep the previous item's icon.
			holder.icon.setImageResource(R.drawable.play_history_example);
		}
		// 应用名
		holder.name.setText(info.getAppName());
		if (!AppUtils.isEmpty(info.getAppText())) {
			holder.text.setText(info.getAppText());
		} else {
			// Cleared rather than left alone so a recycled row does not show the previous item's
			// text.
			holder.text.setText("");
		}
		// 按钮
		holder.button.setOnClickListener(new ButtonClickListener());
		if (AppUtils.isPackageInstalled(info.getAppInfo().getObject1())) {
			holder.button.setText(R.string.my_app_open);
		} else {
			holder.button.setText(R.string.my_app_install);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView text;
		Button button;
		AppPaterInfo info;
	}

	class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			final AppPaterInfo info = holder.info;
			// Install state is checked again at click time, since it can change between binding
			// the row and the click.
			if (AppUtils.isPackageInstalled(info.getAppInfo().getObject1())) {
				// 打开应用
				Intent mIntent = new Intent();
				// getObject1() is used as the package name and getObject2() as the class name of
				// the activity to start.
				mIntent.setComponent(new ComponentName(info.getAppInfo()
						.getObject1(), info.getAppInfo().getObject2()));
				activity.startActivity(mIntent);
			} else {
				// 跳转到下载地址
				PlaybackUtils.openWebPage(activity, info.getAppDownloadUrl());
			}
		}
	}
}
