package com.miralix.android.ijkplayer.util;

import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.model.HistoryInfo;
import com.miralix.android.request.HistoryTask;

import galmevel.model.ResItem;
import galmevel.model.VideoItem;

/**
 * Records where the user stopped watching: the server play history and the position kept on the
 * device (under the series id for a series, else the video id, as the history list reads it).
 */
public class PlaybackRecorder {

    /**
     * @param needPay a video not paid for yet gets no history
     * @param seconds the position reached
     */
    public static void saveHistory(VideoItem video, boolean needPay, int seconds) {
        if (video == null || needPay) {
            return;
        }
        boolean series = video.getType() == ResItem.TYPE_SERIES;
        HistoryInfo info = new HistoryInfo();
        info.setVideoId(String.valueOf(video.getId()));
        info.setObjectName(video.getName());
        info.setTime(System.currentTimeMillis());
        info.setDuration(video.getDuration());
        info.setImgUrl(video.getLogoUrl());
        info.setOffset(seconds);
        info.setResType(String.valueOf(video.getType()));
        info.setVideoUrl(video.getUrl() == null ? "" : video.getUrl());
        info.setSeriesItemId(series ? String.valueOf(video.getSeriesID()) : "");
        new HistoryTask(null).addHistory(info);

        String positionId = series ? info.getSeriesItemId() : info.getVideoId();
        LocalStorage.putPlayPosition(ApplicationData.globalContext, positionId, seconds * 1000L);
    }
}
