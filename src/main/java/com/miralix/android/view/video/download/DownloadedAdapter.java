/*
 * Binds finished downloads to list rows, showing each one's name, size in megabytes and cover.
 * Items with no play-history record are marked with a red dot. The history DAO is checked on every
 * bind, so a video gets the normal play icon once a history entry exists for its id. Deleting asks
 * the download controller to remove the item and also deletes its history record; the adapter's
 * items are not changed by the delete.
 */
package com.miralix.android.view.video.download;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.database.HistoryDAO;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.model.HistoryInfo;
import com.miralix.android.view.video.BaseVideoAdapter;

import galmevel.bean.DownloadEntity;
import galmevel.manager.DownloadController;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class DownloadedAdapter extends BaseVideoAdapter<DownloadEntity> {
	private Context context2;
	private DownloadController downloadManager;
	HistoryDAO historyDao;

	public DownloadedAdapter(Context context, DownloadController downloadManager) {
		super(context);
		context2 = context;
		historyDao = new HistoryDAO(context);
		this.downloadManager = downloadManager;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View rowView = null;
		if (convertView == null) {
			holder = new ViewHolder();
			rowView = inflater.inflate(R.layout.cbc_item_downloaded, parent,
					false);
			holder.name = (TextView) rowView.findViewById(R.id.cbc_tv_name);
			holder.cover = (android.widget.ImageView) rowView
					.findViewById(R.id.cbc_image);
			holder.deleteButton = (android.widget.ImageView) rowView
					.findViewById(R.id.cbc_iv_delete);
			holder.playButton = (android.widget.ImageView) rowView
					.findViewById(R.id.cbc_iv_play);
			holder.sizeText = (android.widget.TextView) rowView.findViewById(R.id.download_total_size);
			holder.deleteListener = new DeleteClickListener();
			holder.deleteButton.setOnClickListener(holder.deleteListener);
			rowView.setTag(holder);
		} else {
			rowView = convertView;
			holder = (ViewHolder) rowView.getTag();
		}
		holder.item = items.get(position);
		holder.deleteButton.setTag(holder);
		holder.playButton.setTag(holder);
		// 未播放过的下载项显示红点
		if (null == historyDao.findById(holder.item.getResItem()
				.getId())) {
			holder.playButton.setImageResource(R.drawable.shape_red_dot);
		} else {
			holder.playButton.setImageResource(R.drawable.download_broadcast);
		}
		holder.name.setText(holder.item.getResItem().getName());
		// Converts bytes to megabytes in 1024-based units. Example: 5,767,168 bytes / 1,048,576 =
		// 5.5, shown as "5.50M".
		Double megabytes = holder.item.getFileLength() / (1024.0 * 1024.0);
		holder.sizeText.setText(formatSize(megabytes) + "M");
		// Leaves it to the base class to decide which of the delete and play buttons this row
		// shows.
		setSwitchVisible(holder.deleteButton, holder.playButton, position);
		if (!AppUtils.isEmpty(items.get(position).getResItem().getLogoUrl())) {
			helper.display(items.get(position).getResItem().getLogoUrl(), holder.cover,
					R.drawable.play_history_example, new CallBackInterface() {

						@Override
						public Object callBack(Object param) {
							Boolean isFromCache = (Boolean) param;
							if (isFromCache) {
								notifyDataSetChanged();
							}
							return null;
						}
					});

		}

		return rowView;
	}

	public String formatSize(double number) {
		// Always two decimals and at least one integer digit: 0.3 formats as "0.30" and 12 as
		// "12.00".
		NumberFormat fmat = new DecimalFormat("0.00");
		return fmat.format(number).toString();

	}

	/**
	 * Empty because deletes take effect at once in DeleteClickListener, so nothing is left to send
	 * later.
	 */
	@Override
	public void commitSelection() {
	}

	class DeleteClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();

			// The id check limits the action to the delete button, even if this listener is
			// attached to another view.
			if (v.getId() == R.id.cbc_iv_delete) {
				downloadManager.deleteDownloadItem(holder.item);
				HistoryInfo historyInfo=historyDao.findById(holder.item.getResItem().getId());
				// A video that was never played has no history record, so the lookup may return
				// null.
				if(historyInfo!=null){
					historyDao.deleteHistory(historyInfo);
				}
			}
		}
	}

	static class ViewHolder {
		TextView name;
		ImageView cover;
		DownloadEntity item;
		ImageView deleteButton;
		ImageView playButton;
		DeleteClickListener deleteListener;
		TextView sizeText;

	}
}
