/*
 * Right-hand panel that lists a series' episodes in a four-column grid and acts on a tap in one of
 * two ways, chosen by the show type in the arguments. For the download types it fetches the
 * episode's play URL on a worker thread, stores it on the item and calls PlayerListener on the
 * main thread with SERIES_DOWNLOAD. For SWITCH it builds an episode URL and asks VideoHelper to
 * load it for PlayerEpisodeListener. Each mode needs its own listener set beforehand; any other
 * show type only closes the panel.
 */
package com.miralix.android.ijkplayer.widget.sidepanel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.ijkplayer.SeriesAdapter;
import com.miralix.android.ijkplayer.VideoHelper;
import com.miralix.android.ijkplayer.listener.PlayerEpisodeListener;
import com.miralix.android.ijkplayer.listener.PlayerListener;
import com.miralix.android.ijkplayer.constant.PlayIndex;
import com.miralix.android.ijkplayer.constant.PlayMode;
import com.miralix.android.ijkplayer.constant.PlaySource;
import com.miralix.android.ijkplayer.constant.ShowType;
import com.miralix.android.model.VideoInfo;

import galmevel.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 右侧剧集列表
 */
public class SeriesListDialog extends SideDialogBase implements SeriesAdapter.OnItemClickListener2 {
    /**
     * Argument keys for an int show type, a String series number and a parcelable VideoItem list.
     */
    public static String videoUsedKey = "video_used";
    public static String seriesNumKey = "seriesnum";
    public static String videoListKey = "video_list";

    private RecyclerView recyclerView;
    private TextView showTypeText;
    private List<VideoItem> videoList = new ArrayList<>();
    private String seriesNum;
    private int showType;
    PlayerListener playerListener;
    PlayerEpisodeListener playerEpisodeListener;

    private void loadArguments() {
        Bundle bundle = getArguments();
        // getInt returns 0 when the key is absent.
        showType = bundle.getInt(videoUsedKey);
        seriesNum = (String) bundle.get(seriesNumKey);
        videoList = bundle.getParcelableArrayList(videoListKey);
    }

    private void setupViews(View rootView) {
        showTypeText = (TextView) rootView.findViewById(R.id.tv_video_show_type);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_video_list);
        // Other show types keep the title the layout defines.
        if ((showType == ShowType.DOWNLOAD || showType == ShowType.SERIES_DOWNLOAD)) {
            showTypeText.setText("剧集列表（点击下载）");
        } else if (showType == ShowType.SWITCH) {
            showTypeText.setText("剧集列表（点击切换）");
        }
        SeriesAdapter seriesAdapter = new SeriesAdapter(activity, videoList, seriesNum);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        recyclerView.setAdapter(seriesAdapter);
        seriesAdapter.setItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        final VideoItem videoItem = videoList.get(position);
        if ((showType == ShowType.DOWNLOAD || showType == ShowType.SERIES_DOWNLOAD)) {
            if (playerListener != null) {
                // 下载回调
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        VideoInfo videoInfo = CommonUtils
                                .getVideoInfo("" + videoItem.getId());
                        videoItem.setUrl(videoInfo.getVideoPlayUrl());
                        // Called on the UI thread after the play URL has been stored on the
                        // item; this worker thread then ends.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                playerListener.onVideoSelected(PlayMode.SERIES_DOWNLOAD, videoItem);
                            }
                        });
                    }
                }).start();
            } else {
                // No listener to call: the pick is dropped.
            Log.e("TAG", "参数为空");
            }
        } else if (showType == ShowType.SWITCH) {
            // Episodes are numbered from 1 in the URL: position 0 gives /1, position 4 gives /5.
            int offset = 1 + position;
            String offsetString = "/" + offset;
            String description = videoItem.getDescription();
            String requestUrl = CommonUtils.joinPath(AppUtils.getAddress(), description);
            // Appended after the join, so the result is the joined path followed by the episode
            // number, e.g. ending in /3 for position 2.
            requestUrl += offsetString;
            if (playerEpisodeListener != null) {
                // The "" + concatenation turns the series id and name into text; a null name
                // becomes the text null.
                VideoHelper.fetchVideoInfoWithOffsets(activity, PlaySource.SERIES,
                        "" + videoItem.getSeriesID(), PlayIndex.DEFAULT, "" + videoItem.getSeriesName(), requestUrl, playerEpisodeListener);
            }
        }
        // Closes the panel in every branch, before the download listener is called.
        dismiss();
    }

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    /**
     * Listener for SWITCH taps; setPlayerListener sets the one for the download types.
     */
    public void setPlayerEpisodeListener(PlayerEpisodeListener playerListener) {
        this.playerEpisodeListener = playerListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null container, as when the fragment is shown only as a dialog, the inflated
        // layout itself is returned. A non-null container would get the layout attached and be
        // returned instead.
        View rootView = inflater.inflate(R.layout.dialog_right_series_list, container);
        loadArguments();
        setupViews(rootView);
        return rootView;
    }
}
