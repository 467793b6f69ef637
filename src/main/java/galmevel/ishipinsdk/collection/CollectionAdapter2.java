/*
 * Binds collection entries to list rows, each with a name, a logo image, a play icon and an
 * optional checkbox. Check states live in a SparseBooleanArray keyed by row position; it is
 * written by checkbox changes, by selectedOrCancelAll and by callers through getCheckedArray. When
 * a listener is set, each checkbox change reports whether all rows are now checked. The play icon
 * carries its item as a tag, and onClick uses it to open either the series episode page or the
 * player.
 */
package galmevel.ishipinsdk.collection;

import galmevel.ishipinsdk.listener.BaseListAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import galmevel.bean.CollectionItem;
import galmevel.image.ImageDiskCache;
import galmevel.ishipinsdk.listener.ItemCheckedChangeListener;
import galmevel.model.ResItem;
import galmevel.model.util.ResourceIdResolver;
import galmevel.model.VideoItem;
import galmevel.ui.ViewCache;

/**
 * 收藏列表适配器
 */
public class CollectionAdapter2 extends BaseListAdapter<CollectionItem> implements
		View.OnClickListener {

	 private ImageDiskCache manager;

	private boolean isShowCheckBox = false;// 是否显示checkbox
	private SparseBooleanArray mCheckedArray = new SparseBooleanArray();// 保存列表中CheckBox的勾选状态
	private ItemCheckedChangeListener mItemCheckedChangeListener;// 设置条目选中状态变化时的监听器
	private ResourceIdResolver mRetriever;// 资源ID获取类

	public CollectionAdapter2(Context context) {
		super(context);

		manager = ImageDiskCache.getInstance(context);
		mRetriever = ResourceIdResolver.getInstance(context);
		// Registers a placeholder bitmap, decoded from a drawable looked up by name, with the
		// shared image cache.
		manager.setNormalImage(BitmapFactory.decodeResource(context.getResources(),
				mRetriever.execute("drawable", "galmevel_normal_img")));
	}

	/**
	 * 根据当前条目下标保存此条目的勾选状态
	 * 
	 * @param position
	 *            条目下标
	 * @param isChecked
	 *            CheckBox要设置的状态
	 */
	private void updateCheckArray(int position, boolean isChecked) {
		// The listener gets true only when this change checks a box and the checked count reaches
		// the data size; with 3 rows and 2 already checked, checking the third gives 3 >= 3, so
		// true, while any uncheck gives false.
		mCheckedArray.append(position, isChecked);
		if (mItemCheckedChangeListener != null) {
			mItemCheckedChangeListener.onItemCheckedChangeListener(isChecked ? (getSelectedCount() >= mData.size()) : false);
		}
	}

	public void clearChecked() {
		if (mCheckedArray.size() > 0) {
			mCheckedArray.clear();
		}
	}

	public SparseBooleanArray getCheckedArray() {
		return mCheckedArray;
	}

	/**
	 * Counts only positions 0 to size-1 stored as true, so entries at positions past the current
	 * data size are ignored.
	 */
	public int getSelectedCount() {
		int count = 0;
		for (int i = 0; i < this.mData.size(); i++) {
			if (mCheckedArray.get(i, false)) {
				count++;
			}
		}
		return count;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					mRetriever.execute("layout", "galmevel_item_colltection"),
					parent, false);
		}
		CheckBox cbox = (CheckBox) ViewCache.get(convertView,
				mRetriever.execute("id", "galmevel_collection_item_checkbox"));
		ImageView imgviPlay = (ImageView) ViewCache.get(convertView,
				mRetriever.execute("id", "galmevel_collection_item_imgvi_play"));
		TextView tvName = (TextView) ViewCache.get(convertView,
				mRetriever.execute("id", "galmevel_collection_tv_name"));
		ImageView imgvi = (ImageView) ViewCache.get(convertView,
				mRetriever.execute("id", "galmevel_collection_item_image"));
		if (mData.get(position) != null && mData.get(position).getResItem() != null) {
			if (mData.get(position).getResItem().getName() != null) {
				// 为TextView设置文本
				tvName.setText(mData.get(position).getResItem().getName());
			}
		}
		// 为CheckBox设置勾选状态变化监听器
		cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				updateCheckArray(position, isChecked);
			}
		});

		if (isShowCheckBox) {
			cbox.setVisibility(View.VISIBLE);
			cbox.setChecked(mCheckedArray.get(position, false));
		} else {
			// A hidden checkbox keeps whatever state it had; only visible ones are synced with
			// mCheckedArray.
			cbox.setVisibility(View.GONE);
		}
		imgviPlay.setTag(mData.get(position));
		//采用OnClick方式进行系列节目和单个节目的播放入口做区分
		imgviPlay.setOnClickListener(this);
		CollectionItem item = (CollectionItem) getItem(position);
		// The image is read through the shared disk cache with the entry's id, logo URL and target
		// view.
		manager.readImage(item.getResItem().getId(), item.getResItem()
				.getLogoUrl(), imgvi);
		return convertView;
	}

	/**
	 * 获取是否显示每个条目的CheckBox
	 * 
	 * @return boolean true是显示 false是不显示
	 */
	public boolean isShowCheckBox() {
		return isShowCheckBox;
	}

	/**
	 * 点击播放按钮，进行系列节目和单个节目的播放入口进行区分
	 */
	@Override
	public void onClick(View v) {
		// The tag is the CollectionItem set in getView.
		ResItem resItem = ((CollectionItem) v.getTag()).getResItem();
		Intent it = null;
		// Series entries open CollectionSeriesListActivity with the series id and name; plain
		// videos start the player by action and category with the VideoItem as the "channel"
		// extra; any other type does nothing.
		if (ResItem.TYPE_SERIES == resItem.getType()) {// 系列节目item
			it = new Intent(mContext, CollectionSeriesListActivity.class);
			it.putExtra(CollectionSeriesListActivity.KEY_SERIES_ID,
					resItem.getId());
			it.putExtra(CollectionSeriesListActivity.KEY_SERIES_NAME,
					resItem.getName());
		} else if (resItem instanceof VideoItem) {// 单个节目item
			VideoItem channel = (VideoItem) resItem;
			if(Build.CPU_ABI.contains("arm")){
				it = new Intent("galmevel.intent.action.activity.ijkplayer");
			} else {
				it = new Intent("galmevel.intent.action.activity.ijkplayer");
			} 
			it.addCategory("galmevel.intent.my_category");
			it.putExtra("channel", channel);
		} else {
			return;
		}
		mContext.startActivity(it);
	}

	/**
	 * 设置是否显示checkbox
	 * 
	 * @param isShowCheckBox
	 *            true是显示CheckBox，false是不显示
	 */
	public void setShowCheckBox(boolean isShowCheckBox) {
		this.isShowCheckBox = isShowCheckBox;
		// Notifying rebinds the rows so checkboxes appear or vanish.
		this.notifyDataSetChanged();
	}

	/**
	 * 对列表中的所有条目进行全选或者取消全选
	 * 
	 * @param isSelectedAll
	 *            true选中所有条目 false取消全选
	 */
	public void selectedOrCancelAll(boolean isSelectedAll) {
		for (int position = 0; position < mData.size(); position++) {
			// Writes to the array without calling the listener, so the caller must update its own
			// select-all state.
			mCheckedArray.put(position, isSelectedAll);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 设置条目checkbox勾选状态变化监听器
	 * 
	 * @param listener
	 *            监听器
	 */
	public void setItemCheckedChangeListener(ItemCheckedChangeListener listener) {
		this.mItemCheckedChangeListener = listener;
	}
}
