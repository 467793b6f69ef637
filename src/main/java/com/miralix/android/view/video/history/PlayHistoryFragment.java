/*
 * Loads the user's watch history page by page into a pull-to-refresh list and opens playback when
 * a row is tapped. Pull-down and the refresh button reload page one and replace the list, while
 * pull-up requests currentPage and appends to it. currentPage holds the next page to fetch and
 * moves up by one after each non-empty load. A null response counts as a failure and swaps the
 * list for the no-network layout.
 */
package com.miralix.android.view.video.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.PlaybackUtils;
import com.miralix.android.model.HistoryInfo;
import com.miralix.android.request.HistoryTask;
import com.miralix.android.request.ResponseCallback;
import com.miralix.android.view.video.BaseVideoAdapter;
import com.miralix.android.view.video.VideoFragment;
import com.miralix.android.view.widget.PullToRefreshBase;
import com.miralix.android.view.widget.PullToRefreshBase.Mode;
import com.miralix.android.view.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义 fragment
 */
public class PlayHistoryFragment extends VideoFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private PullToRefreshListView listView;

    private HistoryAdapter2 adapter;

    /**
     * Handed to the adapter in initViews and changed here in place, so adding or clearing it
     * changes what the list shows after notifyDataSetChanged.
     */
    private List<HistoryInfo> historyList = new ArrayList<HistoryInfo>();

    TextView emptyView;
    RelativeLayout noNetworkLayout;
    Button refreshButton;

    int currentPage = 1;
    /**
     * Static and also read by HistoryAdapter2; a response with at least this many items counts as
     * a full page, after which pull-up is enabled.
     */
    public static int pageSize;

    private void initViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.my_history_list);
        listView.setOnItemClickListener(this);
        emptyView = (TextView) view.findViewById(R.id.empty_no_history);
        noNetworkLayout = (RelativeLayout) view.findViewById(R.id.nonetwork_rl);
        refreshButton = (Button) view.findViewById(R.id.flush_btn);
        refreshButton.setOnClickListener(this);

        adapter = new HistoryAdapter2(getActivity(), listView);
        adapter.setItems(historyList);
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadFirstPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                HistoryTask task = new HistoryTask(getActivity());
                task.setCallBack(new ResponseCallback() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void callBack(Object object) {
                        if (object != null) {
                            PlayHistoryFragment.this.setListVisible(true);
                            List<HistoryInfo> list = (List<HistoryInfo>) object;
                            if (list.size() > 0) {
                                historyList.addAll(list);
                                adapter.notifyDataSetChanged();
                                // Pull-up is switched on only after a full page; a short page
                                // leaves the mode as it is.
                                if (list.size() >= pageSize) {
                                    listView.setMode(Mode.BOTH);
                                }
                                // Advanced only when items came back, so an empty page is
                                // requested again by the next pull-up.
                                currentPage++;
                            } else {
                                AppUtils.showGlobalToast(
                                        AppUtils.getString(R.string.history_request_nothing_txt), false);
                            }
                        } else {
                            PlayHistoryFragment.this.setListVisible(false);
                        }
                        listView.onRefreshComplete();
                    }
                });
                task.loadHistory(currentPage);
            }
        });
        // Starts with pull-down only; pull-up is enabled once a full page loads.
        listView.setMode(Mode.PULL_FROM_START);
    }

    private void loadFirstPage() {
        HistoryTask task = new HistoryTask(getActivity());
        task.setCallBack(new ResponseCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public void callBack(Object object) {

                if (object != null) {
                    PlayHistoryFragment.this.setListVisible(true);
                    List<HistoryInfo> list = (List<HistoryInfo>) object;
                    if (list.size() > 0) {
                        // The list is cleared before the new page's items are added. An empty
                        // response also clears the old rows and sets the empty view.
                        historyList.clear();
                        historyList.addAll(list);
                        adapter.notifyDataSetChanged();

                        if (list.size() >= pageSize) {
                            listView.setMode(Mode.BOTH);
                        }
                        currentPage++;
                    } else {
                        historyList.clear();
                        adapter.notifyDataSetChanged();
                        listView.setEmptyView(emptyView);
                    }
                } else {
                    // A failed load resets paging so the next request starts from page one.
                    currentPage = 1;
                    PlayHistoryFragment.this.setListVisible(false);
                }
                listView.onRefreshComplete();
            }
        });
        // Reset before the request, so a first-page success moves currentPage to 2 for the next
        // pull-up.
        currentPage = 1;
        task.loadHistory(currentPage);
    }

    @Override
    public BaseVideoAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setEditMode(boolean isEdit) {
        adapter.setEditMode(isEdit);
        // Editing disables pulls, but the check below then enables both directions whenever the
        // list view counts at least pageSize + 2 rows, whatever isEdit is.
        listView.setMode(isEdit ? Mode.DISABLED : Mode.PULL_FROM_START);
        if (listView.getRefreshableView().getCount() >= (pageSize + 2)) {
            listView.setMode(Mode.BOTH);
        }
    }

    public void setListVisible(boolean isVisible) {
        // The list and the no-network layout are shown one at a time.
        if (isVisible) {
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
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cbc_playhistory_fragment, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored while the adapter is in edit mode.
        if (!adapter.isEditMode()) {
            HistoryInfo info = (HistoryInfo) parent.getAdapter().getItem(position);
            // Entries whose resType parses to 40 are opened by video id with mode 1 or 2, chosen
            // by cp values -2 and -3; any other cp value opens nothing.
            if (Integer.parseInt(info.getResType()) == 40) {
                if (info.getCp() == -2) {
                    PlaybackUtils.openIqiyiVideo(getActivity(), info.getVideoId(), 1);
                } else if (info.getCp() == -3) {
                    PlaybackUtils.openIqiyiVideo(getActivity(), info.getVideoId(), 2);
                }
            } else {
                String detailUrl = info.getDetailUrl();
                // For a url like a/b/123/play, the split gives [a, b, 123, play], so detailId is
                // 123; a null url, or one with fewer than two segments, throws.
                String[] detailUrls = detailUrl.split("/");
                // the second-to-last path segment of the detail url is its id
                String detailId = detailUrls[detailUrls.length - 2];
                String videoId = info.getVideoId();
                PlaybackUtils.playVideoById(getActivity(), detailUrl, videoId, info.getCp(), detailId);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and adapter must exist before loadFirstPage runs, because its callback updates
        // them.
        initViews(view);
        loadFirstPage();
    }
}
