/*
 * Shows saved or watched videos in a refreshable list and starts playback for a tapped item. A
 * history flag is stored by newInstance and restored in handleArguments. It chooses the history or
 * favorite callback, with true passed to either constructor, and turns on offset display in the
 * adapter. openVideo routes by resource type and posts an analytics event. Load-state changes are
 * forwarded to the host activity's header buttons.
 */
package com.miralix.android.view.mainpage.mine.favorite.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.miralix.android.base.refresh.BaseRefreshFragment;
import com.miralix.android.base.refresh.BaseRefreshPresenter;
import com.miralix.android.base.refresh.Selectable;
import com.miralix.android.base.refresh.SelectableItem;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.PlaybackUtils;
import com.miralix.android.model.VideoListBean;
import com.miralix.android.view.mainpage.mine.favorite.adapter.VideoHistoryAdapter;
import com.miralix.android.view.mainpage.mine.favorite.presenter.FavoriteListCallback;
import com.miralix.android.view.mainpage.mine.favorite.presenter.HistoryListCallback;

import java.util.List;

public class VideoFavoriteFragment extends BaseRefreshFragment {

    private VideoHistoryAdapter adapter;

    /**
     * False unless the arguments carry isHistory set to true.
     */
    private boolean history;


    public static VideoFavoriteFragment newInstance(boolean history) {
        Bundle args = new Bundle();
        args.putBoolean("isHistory", history);
        VideoFavoriteFragment fragment = new VideoFavoriteFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected BaseRefreshPresenter createAdapter(Context context) {
        // Depends on handleArguments having already set history; otherwise the favorite callback
        // is chosen.
        return history ? new HistoryListCallback(true) : new FavoriteListCallback(true);
    }

    @Override
    protected Selectable createDataSource(boolean reload, List dataList) {
        if (adapter == null) {
            adapter = new VideoHistoryAdapter(hostActivity);
            recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
            recyclerView.setAdapter(adapter);
            // Offset display follows the history flag and is set only when the adapter is first
            // created.
            adapter.setShowOffset(history);
        }
        adapter.addItems(reload, dataList);
        return adapter;
    }

    @Override
    protected void updateItem(int pos, SelectableItem data) {
        openVideo(pos, (VideoListBean.ListBean) data);
    }


    protected void openVideo(int position, VideoListBean.ListBean data) {
        // Integer.parseInt throws on a non-numeric resource type, and likewise on the CP value
        // below.
        int type = Integer.parseInt(data.getResType());
        // Type 40 is routed by CP: -2 opens with mode 1, -3 opens with mode 2, and any other CP
        // opens nothing, although the event below is still posted.
        if (type == 40) {
            int cp = Integer.parseInt(data.getResCP());
            if (cp == -2) {
                PlaybackUtils.openIqiyiVideo(hostActivity, data.getObjectId(), 1);
            } else if (cp == -3) {
                PlaybackUtils.openIqiyiVideo(hostActivity, data.getObjectId(), 2);
            }
        } else {
            // For other types, the detail address is built and its second-to-last path segment
            // becomes the content id. For example, a detail url ending in /vod/555/play gives 555.
            String baseURL = AppUtils.getAddress() + "/android" + data.getDetailUrl();
            String[] split = baseURL.split("/");
            String contentId = split[split.length - 2];
            String objectId = data.getObjectId();
            PlaybackUtils.playVideoById(hostActivity, baseURL, objectId, type, contentId);
        }

        // Posted after every tap under HistoryActivity's class name in both screens; only the
        // event name follows the history flag.
        AnalyticsUtil.postEvent("analytics_event",HistoryActivity.class.getName(),history? "EVENT_MY_VIDEO_HISTORY": "EVENT_MY_VIDOE_COLLECTION");
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        super.handleArguments(bundle);
        if (bundle != null) {
            history = bundle.getBoolean("isHistory");
        }
    }

    @Override
    protected void onLoadStateChanged(boolean success, boolean completed) {
        // Only history and collection hosts are updated, and only a false success changes their
        // header.
        if (hostActivity instanceof HistoryActivity) {
            ((HistoryActivity) hostActivity).updateDeleteButtons(success, completed);
        }else if (hostActivity instanceof CollectionActivity) {
            ((CollectionActivity) hostActivity).updateDeleteButtons(success, completed);
        }

    }
}
