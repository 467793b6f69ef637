/*
 * Lists finished downloads under a shortcut bar that sums up downloads in progress. Tapping the
 * bar opens DownloadingActivity, and tapping a row plays the file. Both views are filled by
 * DownloadController listeners: onUpdateDownloadedInfo copies the finished entries into the list
 * the adapter shares, and onUpdateDownloadingInfo fills the bar. The listeners are registered when
 * the view is built and removed in onDestroy.
 */
package com.miralix.android.view.video.download;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.ijkplayer.DownLoadVideoActivity;
import com.miralix.android.ijkplayer.util.ResourceMarker;
import com.miralix.android.view.video.BaseVideoAdapter;
import com.miralix.android.view.video.VideoFragment;

import galmevel.bean.DownloadEntity;
import galmevel.manager.DownloadController;
import galmevel.manager.callback.category.DownloadedInfoListener;
import galmevel.manager.callback.category.DownloadingInfoListener;
import galmevel.model.VideoItem;

import java.util.ArrayList;

public class DownloadedFragment extends VideoFragment implements
		OnClickListener, OnItemClickListener, DownloadedInfoListener, DownloadingInfoListener {
	private ListView listView;
	private DownloadedAdapter adapter;

	private DownloadController downloadManager;
	private ArrayList<DownloadEntity> downloadedItems = new ArrayList<DownloadEntity>();
	private View emptyView;
	private RelativeLayout downloadingLayout;
	private ProgressBar downloadingProgress;
	private int count = 0;

	private void initViews(View root) {
		downloadingLayout = (RelativeLayout) root
				.findViewById(R.id.downloading_shortcut_layout);
		downloadingProgress = (ProgressBar) root
				.findViewById(R.id.downloading_progress_pb);
		downloadingLayout.setOnClickListener(this);
		// The controller is obtained and listened to before the adapter is built, because the
		// adapter needs it for deletes.
		downloadManager = DownloadController.init(getActivity());
		downloadManager.setDownloadedInfoListener(this);
		downloadManager.setDownloadingInfoListener(this);
		listView = (ListView) root.findViewById(android.R.id.list);
		adapter = new DownloadedAdapter(getActivity(), downloadManager);

		adapter.setItems(downloadedItems);
		listView.setAdapter(adapter);
		emptyView = root.findViewById(R.id.cbc_tv_null);
		// Visible at first, because the list starts empty until the controller reports.
		emptyView.setVisibility(downloadedItems.size() == 0 ? View.VISIBLE
				: View.GONE);
		listView.setOnItemClickListener(this);

	}

	@Override
	public BaseVideoAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setEditMode(boolean isEdit) {
		getAdapter().setEditMode(isEdit);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.downloading_shortcut_layout:
			Intent intent = new Intent(getActivity(), DownloadingActivity.class);
			getActivity().startActivity(intent);
			break;

		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.cbc_fragment_download,
				container, false);
		initViews(mainView);
		return mainView;
	}

	@Override
	public void onDestroy() {
		downloadManager.removeDownloadedInfoListener(this);
		downloadManager.removeDownloadingInfoListener(this);

		super.onDestroy();
	}

	@Override
	public void onUpdateDownloadedInfo(ArrayList downloadedInfos) {

		// Only a change in the entries refreshes the list. A new list with the same entries is
		// ignored.
		if (downloadedItems.equals(downloadedInfos)) {
			return;
		}
		// Filled in place because the adapter holds this same list object.
		downloadedItems.clear();
		for (int i = 0; i < downloadedInfos.size(); i++) {
			downloadedItems.add((DownloadEntity) downloadedInfos.get(i));
		}
		emptyView.setVisibility(downloadedItems.size() == 0 ? View.VISIBLE
				: View.GONE);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The row position is used directly as an index into downloadedItems, the adapter's list.
		VideoItem playInfo = (VideoItem) downloadedItems.get(position)
				.getResItem();

		Intent toPlayIntent = new Intent(getActivity(),
				DownLoadVideoActivity.class);
		toPlayIntent.putExtra(ResourceMarker.KEY_URL,
				playInfo.getRealPlayUrl());
		// The whole VideoItem is passed under "channel", next to its url and title extras.
		toPlayIntent.putExtra("channel", playInfo);
		// Concatenating with "" turns a null name into the text "null" instead of passing null.
		toPlayIntent.putExtra(ResourceMarker.KEY_TITLE,
				playInfo.getName() + "");
		getActivity().startActivity(toPlayIntent);

	}

	@Override
	public void onResume() {
		super.onResume();
		// adapter is null until onCreateView has run. Rebinding checks the history DAO again, so a
		// video just played loses its red dot.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onUpdateDownloadingInfo(ArrayList downloadingInfos) {
		if (downloadingInfos != null && downloadingInfos.size() > 0) {
			downloadingLayout.setVisibility(View.VISIBLE);
			downloadingLayout.setOnClickListener(this);
			int size = downloadingInfos.size();

			DownloadEntity currentItem = null;
			// Falls back to a paused label when no entry is in the "Downloading" state. Otherwise
			// the first such entry supplies the title and the progress.
			String downloadingTitle = AppUtils.getString(R.string.downloading_pasue);
			for (int i = 0; i < size; i++) {
				DownloadEntity info = (DownloadEntity) downloadingInfos.get(i);
				if ("Downloading".equals(info
						.getCurrentState())) {
					currentItem = info;
					downloadingTitle = currentItem.getResItem().getName();
					break;
				}
			}

			TextView title = (TextView) downloadingLayout
					.findViewById(R.id.downloading_shortcut_name);
			// After the title, the count in brackets appears only with two or more entries: 3
			// gives "(3)", and 1 gives an empty text.
			title.setText(downloadingTitle);
			
			((TextView) downloadingLayout.findViewById(R.id.downloading_number)).setText(size>1?"("+downloadingInfos.size()+")":"");

			// With no active entry the progress bar is hidden; otherwise it shows the active
			// entry's position value.
			if (currentItem == null) {
				downloadingProgress.setVisibility(View.GONE);
			} else {
				downloadingProgress.setVisibility(View.VISIBLE);
				downloadingProgress
						.setProgress(currentItem.getDownloadingPositon());
			}

		} else {
			// A null or empty list hides the whole bar.
			downloadingLayout.setVisibility(View.GONE);
		}
	}

}
