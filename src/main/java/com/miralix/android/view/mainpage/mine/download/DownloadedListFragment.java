/*
 * Video page of the download screen. It registers with DownloadController for both downloaded and
 * downloading updates. Downloaded updates replace the list shown through DownloadedAdapter and
 * toggle the empty view. Downloading updates drive a shortcut bar that names the active download,
 * counts the queue and shows progress. Tapping a row opens the video player with the entry's play
 * URL and item, tapping the bar opens DownloadingActivity, and both listeners are removed in
 * onDestroy.
 */
package com.miralix.android.view.mainpage.mine.download;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.ijkplayer.DownLoadVideoActivity;
import com.miralix.android.ijkplayer.util.ResourceMarker;
import com.miralix.android.view.video.BaseVideoAdapter;
import com.miralix.android.view.video.download.DownloadedAdapter;
import com.miralix.android.view.video.download.DownloadingActivity;

import galmevel.bean.DownloadEntity;
import galmevel.manager.DownloadController;
import galmevel.manager.callback.category.DownloadedInfoListener;
import galmevel.manager.callback.category.DownloadingInfoListener;
import galmevel.model.VideoItem;

import java.util.ArrayList;

public class DownloadedListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        DownloadedInfoListener, DownloadingInfoListener {

    private DownloadedAdapter adapter;
    /**
     * This list object is handed to the adapter in initViews and is only ever cleared and
     * refilled, never reassigned.
     */
    private ArrayList<DownloadEntity> items;
    private DownloadController downloadManager;
    private ListView listView;
    private RelativeLayout shortcutLayout;
    private ProgressBar shortcutProgress;
    private View emptyView;
    private int downloadCount;

    public DownloadedListFragment() {
        items = new ArrayList<>();
        downloadCount = 0;
    }

    /**
     * Runs from onCreateView. It registers this fragment for both update types on the controller,
     * binds items to the adapter, and sets the empty view from the current item count.
     */
    private void initViews(View rootView) {
        shortcutLayout = (RelativeLayout) rootView.findViewById(R.id.downloading_shortcut_layout);
        shortcutProgress = (ProgressBar) rootView.findViewById(R.id.downloading_progress_pb);
        shortcutLayout.setOnClickListener(this);
        downloadManager = DownloadController.init(getActivity());
        downloadManager.setDownloadedInfoListener(this);
        downloadManager.setDownloadingInfoListener(this);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        adapter = new DownloadedAdapter(getActivity(), downloadManager);
        adapter.setItems(items);
        listView.setAdapter(adapter);
        emptyView = rootView.findViewById(R.id.cbc_tv_null);
        // On a fresh fragment items is empty, so the empty view starts visible until a downloaded
        // update arrives.
        emptyView.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);

        listView.setOnItemClickListener(this);
    }

    public BaseVideoAdapter getAdapter() {
        return adapter;
    }

    /**
     * adapter is assigned in initViews, so this must not be called before onCreateView has run.
     */
    public void setEditable(boolean editable) {
        getAdapter().setEditMode(editable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.downloading_shortcut_layout:
                Intent intent = new Intent(getActivity(), DownloadingActivity.class);
                getActivity().startActivity(intent);
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cbc_fragment_download, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // downloadManager stays null if the view was never created, so there is nothing to
        // unregister.
        if (downloadManager != null) {
            downloadManager.removeDownloadedInfoListener(this);
            downloadManager.removeDownloadingInfoListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into items, and the entry's resource is cast to
        // VideoItem.
        DownloadEntity vItem = items.get(position);
        VideoItem item = (VideoItem) vItem.getResItem();
        Intent intent = new Intent(getActivity(), DownLoadVideoActivity.class);
        intent.putExtra(ResourceMarker.KEY_URL, item.getRealPlayUrl());
        intent.putExtra("channel", item);
        // Concatenating with "" turns a null name into the text "null" rather than passing null.
        intent.putExtra(ResourceMarker.KEY_TITLE, "" + item.getName());
        getActivity().startActivity(intent);
        AnalyticsUtil.postEvent("analytics_event", DownloadedListFragment.class.getName(), "EVENT_MY_VIDEO_OFFLINE_DOWN");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Redraws the rows on return so they reflect the entries' current state.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUpdateDownloadedInfo(ArrayList updateItems) {
        // Contents are replaced whenever the update differs from the current entries.
        if (!items.equals(updateItems)) {
            // Copies element by element with a cast, so an element that is not a DownloadEntity
            // throws ClassCastException.
            items.clear();
            for (int i = 0; i < updateItems.size(); i++) {
                items.add((DownloadEntity) updateItems.get(i));
            }
            emptyView.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();// 更新页面
        }
    }

    @Override
    public void onUpdateDownloadingInfo(ArrayList arrayList) {
        // A null or empty list hides the shortcut bar.
        if (arrayList == null || arrayList.size() <= 0) {
            shortcutLayout.setVisibility(View.GONE);
        } else {
            shortcutLayout.setVisibility(View.VISIBLE);
            shortcutLayout.setOnClickListener(this);

            // 优先显示正在下载的项目
            int size = arrayList.size();
            String name = AppUtils.getString(R.string.downloading_pasue);// 默认显示暂停
            DownloadEntity downloadingEntity = null;
            // The first entry whose state is exactly "Downloading" wins. If there is none, the
            // name stays the paused text and the progress bar is hidden.
            for (int i = 0; i < size; i++) {
                DownloadEntity downloadEntity = (DownloadEntity) arrayList.get(i);
                if ("Downloading".equals(downloadEntity.getCurrentState())) {
                    name = downloadEntity.getResItem().getName();
                    downloadingEntity = downloadEntity;
                    break;
                }
            }
            TextView downloadingName = (TextView) shortcutLayout.findViewById(R.id.downloading_shortcut_name);
            downloadingName.setText(name);

            TextView downloadingNumber = (TextView) shortcutLayout.findViewById(R.id.downloading_number);
            // The count is shown only for more than one entry: three entries give "(3)", and one
            // gives an empty string.
            downloadingNumber.setText((size > 1) ? "(" + arrayList.size() + ")" : "");

            if (downloadingEntity == null) {
                shortcutProgress.setVisibility(View.GONE);
            } else {
                shortcutProgress.setVisibility(View.VISIBLE);
                // Progress comes from the chosen entry's getDownloadingPositon value.
                shortcutProgress.setProgress(downloadingEntity.getDownloadingPositon());
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
