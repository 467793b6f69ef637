/*
 * Binds favorite entries to list rows and lets the user remove them locally in edit mode,
 * collecting their ids for a single server delete. A delete tap drops the entry from items and
 * adds its id to the inherited textBuffer as a comma-separated list. commitSelection later sends
 * that whole list through AccountRequest. Each row's holder is stored both on the row and on its
 * delete button, so the shared listener can find which entry was tapped.
 */
package com.miralix.android.view.video.collection;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.model.CollectionInfo;
import com.miralix.android.request.AccountRequest;
import com.miralix.android.view.video.BaseVideoAdapter;
import com.miralix.android.view.widget.PullToRefreshBase.Mode;
import com.miralix.android.view.widget.PullToRefreshListView;

public class CollectionAdapter2 extends BaseVideoAdapter<CollectionInfo> {

	/**
	 * Kept so a delete can change the pull mode once the list holds less than a full page.
	 */
	private PullToRefreshListView listView;

	public CollectionAdapter2(Context context, PullToRefreshListView listView) {
		super(context);
		this.listView = listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View rowView = null;
		if (convertView == null) {
			holder = new ViewHolder();
			rowView = inflater.inflate(R.layout.cbc_item_collection, parent,
					false);
			holder.name = (TextView) rowView
					.findViewById(R.id.collection_video_name);
			holder.cover = (android.widget.ImageView) rowView
					.findViewById(R.id.collection_image);
			holder.deleteButton = (android.widget.ImageView) rowView
					.findViewById(R.id.collection_delete);
			holder.deleteListener = new DeleteClickListener();
			holder.deleteButton.setOnClickListener(holder.deleteListener);
			rowView.setTag(holder);
		} else {
			rowView = convertView;
			holder = (ViewHolder) rowView.getTag();
		}
		// Retagged on every bind because a recycled row may now show a different entry.
		holder.deleteButton.setTag(holder);
		CollectionInfo item = items.get(position);
		holder.item = item;
		setEditVisible(holder.deleteButton, position);
		if (!AppUtils.isEmpty(item.getVideoImage())) {
			helper.display(item.getVideoImage(), holder.cover,
					R.drawable.play_history_example,
					new CallBackInterface() {

						@Override
						public Object callBack(Object param) {
							Boolean isFromCache = (Boolean) param;
							// A cover served from cache triggers notifyDataSetChanged, which
							// rebinds the visible rows.
							if (isFromCache) {
								notifyDataSetChanged();
							}
							return null;
						}
					});

		}
		holder.name.setText(item.getVideoName());
		return rowView;
	}

	@Override
	public void commitSelection() {
		// A null or empty buffer means nothing was deleted, so no request is sent. Example:
		// deleting ids 7 and then 9 leaves "7,9", which goes out in one deleteFavorites call.
		StringBuilder textBuffer = getTextBuffer();
		if (textBuffer != null && textBuffer.length() > 0) {
			new AccountRequest().deleteFavorites(textBuffer.toString());
		}

	}

	class DeleteClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			items.remove(holder.item);
			// The first delete creates the buffer, and each later one adds a comma before its id,
			// so the text never starts with a comma.
			if (textBuffer == null) {
				textBuffer = new StringBuilder();
			} else if (textBuffer.length() != 0)
				textBuffer.append(",");
			textBuffer.append(holder.item.getId());
			// With fewer rows than a page left, pulling up for more is turned off and only
			// pull-down refresh remains.
			if (getCount() < CollectionFragment.pageSize) {

				listView.setMode(Mode.PULL_FROM_START);
			}
			notifyDataSetChanged();

		}
	}

	class ViewHolder {
		TextView name;
		ImageView cover;
		CollectionInfo item;
		ImageView deleteButton;
		DeleteClickListener deleteListener;
	}

}
