/*
 * Lists downloads in progress and pauses or resumes one when its row is tapped. DownloadController
 * pushes the current list through onUpdateDownloadingInfo. That method replaces the shared list in
 * place and shows an empty message when no entries remain.
 */
package com.miralix.android.view.video.download;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.view.video.BaseVideoAdapter;
import com.miralix.android.view.video.VideoFragment;

import galmevel.bean.DownloadEntity;
import galmevel.manager.DownloadController;
import galmevel.manager.callback.category.DownloadingInfoListener;

import java.util.ArrayList;

public class DownloadingFragment extends VideoFragment implements
		OnClickListener, OnItemClickListener, DownloadingInfoListener {
	private ListView listView;
	private DownloadingAdapter adapter;
	private TextView emptyText;
	private DownloadController downloadManager;
	private ArrayList<DownloadEntity> downloadingItems = new ArrayList<DownloadEntity>();
	private View emptyView;

	private void initViews(View root) {

		downloadManager = DownloadController.init(getActivity());
		downloadManager.setDownloadingInfoListener(this);
		listView = (ListView) root.findViewById(android.R.id.list);
		adapter = new DownloadingAdapter(getActivity());
		adapter.setItems(downloadingItems);
		emptyView = root.findViewById(R.id.cbc_tv_null);
		emptyText = (TextView) root.findViewById(R.id.cbc_tv_null_txt);
		root.findViewById(R.id.download_text_layout).setVisibility(View.GONE);// 跟已下载页面使用同一个布局文件
		listView.setAdapter(adapter);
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

		super.onDestroy();
	}

	@Override
	public void onUpdateDownloadingInfo(ArrayList downloadingInfos) {

		// Replaced in place rather than reassigned, because the adapter was given this very list.
		downloadingItems.clear();
		for (int i = 0; i < downloadingInfos.size(); i++) {
			downloadingItems.add((DownloadEntity) downloadingInfos.get(i));
		}

		if (downloadingItems.size() == 0) {
			// The empty view's text is set to the in-progress message each time the list becomes
			// empty.
			emptyText.setText(R.string.none_downloading);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked row is bound again with itself as the recycled view, and the holder is read
		// from the returned view's tag to reach its entry.
		DownloadingAdapter.DownloadViewHolder holder = (DownloadingAdapter.DownloadViewHolder) listView
				.getAdapter().getView(position, view, null).getTag();
		String downloadState = holder.info.getCurrentState();
		// Only "Downloading" pauses; every other state, such as "Pause", resumes. The entry's
		// state is set at once, so a second tap takes the other branch.
		switch (downloadState) {
		case "Downloading":
			downloadManager.pauseDownloadItem(holder.info);
			holder.info.setCurrentState("Pause");
			break;
		default:
			downloadManager.resumeDownloadItem(holder.info);
			holder.info.setCurrentState("Downloading");
		}

	}

}
