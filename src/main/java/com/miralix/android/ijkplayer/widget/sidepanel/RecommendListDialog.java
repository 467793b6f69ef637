/*
 * Right-hand panel that lists recommended VideoItems from the arguments bundle in a ListView. A
 * tap derives a request URL from the item and passes it, with the item's id and tab name, to
 * VideoHelper.fetchVideoPayInfo as a RECOMMEND source, then closes the panel. The listener set
 * through setPlayerListener is handed to that call.
 */
package com.miralix.android.ijkplayer.widget.sidepanel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miralix.android.R;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.ijkplayer.VideoHelper;
import com.miralix.android.ijkplayer.listener.PlayerEpisodeListener;
import com.miralix.android.ijkplayer.constant.PlaySource;
import com.miralix.android.view.video.playdetail.VideoListAdapter;

import galmevel.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 右侧推荐列表
 */
public class RecommendListDialog extends SideDialogBase implements AdapterView.OnItemClickListener {
    public static String videoListKey = "video_list";
    private ListView listView;
    private VideoListAdapter relatedAdapter;
    private List<VideoItem> videoList = new ArrayList<>();
    PlayerEpisodeListener playerListener;

    /**
     * Arguments must be set before the view is created; a missing list key leaves the list null.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        videoList = bundle.getParcelableArrayList(videoListKey);
    }

    private void setupViews(View rootView) {
        videoList = videoList;
        listView = (ListView) rootView.findViewById(R.id.relative_list);
        relatedAdapter = new VideoListAdapter(activity, videoList);
        listView.setAdapter(relatedAdapter);
        listView.setOnItemClickListener(this);
    }

    public void setPlayerListener(PlayerEpisodeListener playerListener) {
        this.playerListener = playerListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_right_recommend_list, container);
        loadArguments();
        setupViews(rootView);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The part of the description before the first &, or the whole description when it has
        // none. For example, movie#hot&page=2 gives movie#hot.
        String tabName = videoList.get(position).getDescription().split("&")[0];
        // Every # in the joined URL becomes /, so a tab part of movie#hot ends as movie/hot after
        // the server address.
        String requestUrl = CommonUtils.joinPath(AppUtils.getAddress(), tabName).replaceAll("#", "/");
        // Without a listener nothing is fetched, but the panel still closes.
        if (playerListener != null) {
            VideoHelper.fetchVideoPayInfo(PlaySource.RECOMMEND, activity, requestUrl, "" + videoList.get(position).getId(), videoList.get(position).getTabName(), playerListener);
        }
        dismiss();
    }
}
