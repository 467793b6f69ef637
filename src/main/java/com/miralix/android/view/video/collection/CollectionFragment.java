/*
 * Shows the user's favorites as a paged pull-to-refresh list and opens playback for a tapped
 * entry. Pulling down or pressing the refresh button reloads from page 1 and replaces the list;
 * pulling up appends the next page. page holds the next page number to request. pageSize, a static
 * also read by CollectionAdapter2, decides whether a page was full enough to enable pulling up. A
 * null result in loadFirstPage swaps the list for the no-network layout; in edit mode refreshing
 * is disabled and taps do not play.
 */
package com.miralix.android.view.video.collection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.PlaybackUtils;
import com.miralix.android.model.CollectionInfo;
import com.miralix.android.request.FavoriteListTask;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.view.video.BaseVideoAdapter;
import com.miralix.android.view.video.VideoFragment;
import com.miralix.android.view.video.history.PlayHistoryFragment;
import com.miralix.android.view.widget.PullToRefreshBase;
import com.miralix.android.view.widget.PullToRefreshBase.Mode;
import com.miralix.android.view.widget.PullToRefreshBase.OnRefreshListener2;
import com.miralix.android.view.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CollectionFragment extends VideoFragment implements
		OnClickListener, OnItemClickListener {
	private PullToRefreshListView listView;
	private CollectionAdapter2 adapter;
	/**
	 * The same list object is handed to the adapter, so the callbacks change it in place and then
	 * notify the adapter.
	 */
	private List<CollectionInfo> collections = new ArrayList<CollectionInfo>();
	int page = 1;
	/**
	 * Static and shared with CollectionAdapter2; it is not assigned in this class.
	 */
	public static int pageSize;
	TextView emptyView;

	RelativeLayout noNetworkLayout;
	Button refreshButton;

	private void initViews(View root) {
		listView = (PullToRefreshListView) root
				.findViewById(R.id.my_collection_list);
		listView.setOnItemClickListener(this);

		emptyView = (TextView) root.findViewById(R.id.galmevel_none_history_tt);

		noNetworkLayout = (RelativeLayout) root.findViewById(R.id.nonetwork_rl);
		refreshButton = (Button) root.findViewById(R.id.flush_btn);
		refreshButton.setOnClickListener(this);

		adapter = new CollectionAdapter2(getActivity(), listView);
		adapter.setItems(collections);
		listView.setAdapter(adapter);
		// Set a listener to be invoked when the list should be refreshed.
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 载入最初一页数据
				loadFirstPage();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉加载下一页
				loadNextPage();

			}
		});

		// Starts with pull-down only; pull-up is enabled after a full page arrives.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	private void loadFirstPage() {

		FavoriteListTask task = new FavoriteListTask(getActivity());
		task.setCallBack(new ResultCallback() {
			@Override
			public void callBack(Object result) {

				if (result != null) {

					showContent(true);
					List<CollectionInfo> pageItems = (List<CollectionInfo>) result;
					// An empty first page clears the current rows and installs the empty view.
					// page stays 1.
					if (pageItems.size() > 0) {

						collections.clear();
						collections.addAll(pageItems);
						adapter.notifyDataSetChanged();
						// A full page means more may exist. Example: with pageSize 10, a 10-item
						// page switches to BOTH, while a 7-item page leaves the mode as it was.
						if (pageItems.size() >= pageSize) {
							listView.setMode(Mode.BOTH);
						}
						// After the first page, page becomes 2, the number loadNextPage will ask
						// for.
						page++;
					} else {
						collections.clear();
						adapter.notifyDataSetChanged();
						listView.setEmptyView(emptyView);
					}
				} else {

					showContent(false);
					page = 1;
				}

				listView.onRefreshComplete();

			}
		});
		// Reset before the request so loadPage asks for page 1, whatever page was reached before.
		page = 1;
		task.loadPage(page);

	}

	private void loadNextPage() {

		FavoriteListTask task = new FavoriteListTask(getActivity());
		task.setCallBack(new ResultCallback() {
			@Override
			public void callBack(Object result) {

				if (result != null) {

					List<CollectionInfo> pageItems = (List<CollectionInfo>) result;
					// An empty next page keeps page unchanged and only shows a toast. A null
					// result skips both the list update and the toast and just ends the refresh.
					if (pageItems.size() > 0) {
						collections.addAll(pageItems);
						adapter.notifyDataSetChanged();
						if (pageItems.size() >= pageSize) {

							listView.setMode(Mode.BOTH);
						}
						page++;
					} else {
						AppUtils.showGlobalToast(AppUtils
								.getString(R.string.favorite_request_nothing_txt),
								false);
					}
				}

				listView.onRefreshComplete();

			}
		});

		task.loadPage(page);

	}

	@Override
	public BaseVideoAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setEditMode(boolean isEdit) {
		adapter.setEditMode(isEdit);
		listView.setMode(isEdit ? Mode.DISABLED : Mode.PULL_FROM_START);
		// Leaving edit mode re-enables pull-up only when the inner ListView reports at least
		// PlayHistoryFragment.pageSize + 2 rows.
		if (!isEdit && listView.getRefreshableView().getCount() >= (PlayHistoryFragment.pageSize + 2)) {
			listView.setMode(Mode.BOTH);
		}
	}

	public void showContent(boolean show) {
		if (show) {
			listView.setVisibility(View.VISIBLE);
			noNetworkLayout.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			noNetworkLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.flush_btn:
			loadFirstPage();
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
		View mainView = inflater.inflate(R.layout.cbc_collection_fragment,
				container, false);
		return mainView;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views and the adapter must exist before the first load, because its callback uses them.
		initViews(view);
		loadFirstPage();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In edit mode a tap does nothing, so only the delete buttons act.
		if (!adapter.isEditMode()) {
			CollectionInfo item = (CollectionInfo) parent.getAdapter().getItem(
					position);
			String url = item.getDetailUrl();
			// The last two path segments of the detail url give the video id and, before it, the
			// catalog id. Example: a url ending in /12/345 yields catalogId 12 and videoId 345.
			String[] urlInfo = url.split("/");
			String videoId = urlInfo[urlInfo.length - 1];
			String catalogId = urlInfo[urlInfo.length - 2];

			PlaybackUtils.playVideoById(getActivity(), url, videoId,
					item.getCp(), catalogId);
		}

	}
}
