/*
 * Builds download-management events and passes each one to the inherited postEvent. Each method
 * creates a new DownloaderEvent with a fixed handle type and records the parent as history. A
 * single DownloadEntity goes in as data, while a list goes in through setEntities. Commands and
 * queries are REQUEST events, and progress and list updates are INFO. The list-taking overloads of
 * the three query methods post RESPONSE events under the same handle type as their request forms,
 * so the argument types decide between request and reply. The single instance is created lazily
 * with double-checked locking.
 */
package galmevel.event;

import galmevel.bean.DownloadEntity;
import galmevel.event.model.BaseEvent;
import galmevel.event.model.DownloaderEvent;
import java.util.ArrayList;

public class DownloaderPoster extends EventPoster {

    /**
     * Volatile, so the lock-free check in getInstance reads a fully constructed instance.
     */
    private static volatile DownloaderPoster mInstance;
    private static final boolean DEBUG = false;

    private DownloaderPoster() {
    }

    public static DownloaderPoster getInstance() {
        if (mInstance == null) {
            synchronized (DownloaderPoster.class) {
                // Rechecked under the class lock so that threads racing past the outer test create
                // only one instance.
                if (mInstance == null) {
                    mInstance = new DownloaderPoster();
                }
            }
        }
        return mInstance;
    }

    /**
     * List updates use the INFO type rather than REQUEST or RESPONSE, and carry the list through
     * setEntities rather than setData.
     */
    public void postChannelAndSeriesItems(ArrayList<DownloadEntity> entities, String parent) {
        DownloaderEvent event = new DownloaderEvent();
        event.setEventHandleType("downloader_update_channels_series");
        event.setType(BaseEvent.EventType.INFO);
        event.setEntities(entities);
        event.setHistory(parent);
        postEvent(event);
    }

    public void postDeleteDownloadChannel(DownloadEntity entity, String parent) {
        DownloaderEvent event = new DownloaderEvent();
        event.setEventHandleType("downloader_delete_channel");
        event.setType(BaseEvent.EventType.REQUEST);
        event.setData(entity);
        event.setHistory(parent);
        postEvent(event);
    }

    public void postDeleteOneSeries(DownloadEntity entity, String parent) {
        DownloaderEvent event = new DownloaderEvent();
        event.setEventHandleType("downloader_delete_one_series");
        event.setType(BaseEvent.EventType.REQUEST);
        event.setData(entity);
        event.setHistory(parent);
        postEvent(event);
    }

    public void postDownloadChannel(DownloadEntity entity, String parent) {
        DownloaderEvent event = new DownloaderEvent();
        event.setEventHandleType("downloader_download_channel");
        event.setType(BaseEvent.EventType.REQUEST);
        event.setData(entity);
        event.setHistory(parent);
        postEvent(event);
    }

    /**
     * The caller picks the type, so this state handle type can go out as a request, a response or
     * info.
     */
    public void postDownloadState(DownloadEntity entity, BaseEvent.EventType type, String parent) {
        DownloaderEvent event = new DownloaderEvent();
        event.setEventHandleType("downloader_update_downloading_channel_state");
        event.setType(type);
        event.setData(entity);
        event.setHistory(parent);
        postEvent(event);
    }

    public void postDownloadedChannels(ArrayList<DownloadEntity> entities, String parent) {
        DownloaderEvent event = new DownloaderEvent();
        event.setEventHandleType("downloader_update_downloaded_channels");
        event.setType(BaseEvent.EventType.INFO);
        event.setEntities(entities);
        event.setHistory(parent);
        postEvent(event);
    }

    /**
     * Progress for one entity is INFO with the entity as data, unlike the list updates, which use
     * setEntities.
     */
    public void postDownloadingChannelProgress(DownloadEntity entity, String parent) {
        DownloaderEvent event = new DownloaderEvent();
        event.setEventHandleType("downloader_update_downloading_channel_progress");
        event.setType(BaseEvent.EventType.INFO);
        event.setData(entity);
        event.setHistory(parent);
        postEvent(event);
    }

    public void postDownloadingChannels(ArrayList<DownloadEntity> entities, String parent) {
        DownloaderEvent event = new DownloaderEvent();
        event.setEventHandleType("downloader_update_downloading_channels");
        event.setType(BaseEvent.EventType.INFO);
        event.setEntities(entities);
        event.setHistory(parent);
        postEvent(event);
    }

    public void postPauseDownloadingChannel(DownloadEntity entity, String parent) {
        DownloaderEvent event = new DownloaderEvent();
        event.setEventHandleType("downloader_pause_downloading");
        event.setType(BaseEvent.EventType.REQUEST);
        event.setData(entity);
        event.setHistory(parent);
        postEvent(event);
    }

    /**
     * Overloaded with the list version below: a DownloadEntity argument posts a REQUEST, and an
     * ArrayList posts a RESPONSE under the same handle type. A bare null first argument must be
     * cast to select the intended overload.
     */
    public void postQueryChannelRecordsBySeriesId(DownloadEntity entity, String parent) {
        DownloaderEvent event = new DownloaderEvent();
        event.setEventHandleType("downloader_query_one_series_channels_by_id");
        event.setType(BaseEvent.EventType.REQUEST);
        event.setData(entity);
        event.setHistory(parent);
        postEvent(event);
    }

    public void postQueryChannelRecordsBySeriesId(ArrayList<DownloadEntity> entities, String parent) {
        DownloaderEvent event = new DownloaderEvent();
        event.setEventHandleType("downloader_query_one_series_channels_by_id");
        event.setType(BaseEvent.EventType.RESPONSE);
        event.setEntities(entities);
        event.setHistory(parent);
        postEvent(event);
    }

    /**
     * The form with no list is the request; the list form below answers it under
     * downloader_query_downloaded.
     */
    public void postQueryDownloadedChannels(String parent) {
        DownloaderEvent event = new DownloaderEvent();
        event.setEventHandleType("downloader_query_downloaded");
        event.setType(BaseEvent.EventType.REQUEST);
        event.setHistory(parent);
        postEvent(event);
    }

    public void postQueryDownloadedChannels(ArrayList<DownloadEntity> entities, String parent) {
        DownloaderEvent event = new DownloaderEvent();
        event.setEventHandleType("downloader_query_downloaded");
        event.setType(BaseEvent.EventType.RESPONSE);
        event.setEntities(entities);
        event.setHistory(parent);
        postEvent(event);
    }

    /**
     * Same request and response split as the downloaded query, keyed by
     * downloader_query_downloading.
     */
    public void postQueryDownloadingChannels(String parent) {
        DownloaderEvent event = new DownloaderEvent();
        event.setEventHandleType("downloader_query_downloading");
        event.setType(BaseEvent.EventType.REQUEST);
        event.setHistory(parent);
        postEvent(event);
    }

    /**
     * Response carrying the queried list of downloading entities.
     */
    public void postQueryDownloadingChannels(ArrayList<DownloadEntity> entities, String parent) {
        DownloaderEvent event = new DownloaderEvent();
        event.setEventHandleType("downloader_query_downloading");
        event.setType(BaseEvent.EventType.RESPONSE);
        event.setEntities(entities);
        event.setHistory(parent);
        postEvent(event);
    }
}
