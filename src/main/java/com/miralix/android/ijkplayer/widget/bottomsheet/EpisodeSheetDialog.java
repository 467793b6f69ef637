/*
 * Shows a series' episodes in a bottom sheet as a four-column grid and hands the tapped episode to
 * a PlayerListener. The arguments bundle supplies the series number and the VideoItem list.
 * onCreate keeps the host activity, then onCreateView reads the arguments and builds the grid with
 * a SeriesAdapter that reports taps back here. A tap fetches the play URL on a worker thread,
 * stores it on the item and calls the listener on the main thread, while the sheet closes at once.
 * Turning the device to landscape also closes the sheet.
 */
package com.miralix.android.ijkplayer.widget.bottomsheet;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.ijkplayer.SeriesAdapter;
import com.miralix.android.ijkplayer.listener.PlayerListener;
import com.miralix.android.ijkplayer.constant.PlayMode;
import com.miralix.android.model.VideoInfo;

import galmevel.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class EpisodeSheetDialog extends BottomSheetDialogFragment implements SeriesAdapter.OnItemClickListener2 {
    /**
     * Argument keys: the value under seriesNumKey must be a String, and the one under videoListKey
     * a parcelable list of VideoItem.
     */
    public static String seriesNumKey = "seriesnum";
    public static String videoListKey = "video_list";

    private RecyclerView recyclerView;
    private TextView showTypeText;
    private List<VideoItem> videoList = new ArrayList<>();
    private String seriesNum;
    PlayerListener playerListener;
    private Activity activity;

    /**
     * Precondition: arguments must be set before the view is created, since the bundle is read
     * without a null check. A missing list key gives a null list in place of the empty default.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        seriesNum = (String) bundle.get(seriesNumKey);
        videoList = bundle.getParcelableArrayList(videoListKey);
    }

    private void setupViews(View view) {
        showTypeText = (TextView) view.findViewById(R.id.tv_video_show_type);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_video_list);
        // Uses the activity kept in onCreate, which runs before onCreateView.
        SeriesAdapter seriesAdapter = new SeriesAdapter(activity, videoList, seriesNum);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        recyclerView.setAdapter(seriesAdapter);
        seriesAdapter.setItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The adapter was given this same list, so its positions index it directly.
        final VideoItem videoItem = videoList.get(position);
        if (playerListener != null) {
            // 在子线程中获取播放地址后回调
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    VideoInfo videoInfo = CommonUtils
                            .getVideoInfo("" + videoItem.getId());
                    videoItem.setUrl(videoInfo.getVideoPlayUrl());
                    // The listener is called on the UI thread after the play URL is fetched, and
                    // this worker thread then ends.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            playerListener.onVideoSelected(PlayMode.BOTTOM_SHEET, videoItem);
                        }
                    });
                }
            }).start();
        } else {
            // No listener to call: the pick is dropped.
            Log.e("TAG", "参数为空");
        }
        // Runs right after the thread starts, so the sheet is gone before the listener is called.
        // The posted task reads the listener from the field when it runs.
        dismiss();
    }

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The sheet is for portrait only; SideDialogBase does the reverse and closes its panels on
        // portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the layout's own root layout params are ignored and the inflated view
        // itself is returned.
        View rootView = inflater.inflate(R.layout.dialog_bottom_sheet_down, null);
        loadArguments();
        setupViews(rootView);
        return rootView;
    }
}
