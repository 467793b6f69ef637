/*
 * Singleton that requests ads by channel and show type, caches downloaded ad files and hands
 * results to per-channel listeners. Construction registers with the default EventBus, starts the
 * download managers and queries stored files of resource type AD; that query's result seeds the
 * cache in onQueryByType. requestAd posts the request and stores the listener. The response comes
 * back through onEventMainThread, which swaps in local paths for cached URLs, queues each ad URL
 * for download and calls that channel's listener. onComplete adds each finished download to the
 * cache that later responses and updateAdUrl consult.
 */
package galmevel.manager;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import galmevel.bean.AdEntity;
import galmevel.bean.FileItem;
import galmevel.event.AdRequestPoster;
import galmevel.event.controller.AdHandler;
import galmevel.event.model.BaseEvent;
import galmevel.event.model.ContentEvent;
import galmevel.filedownload.FileDownloadManager2;
import galmevel.manager.callback.RequestResultListener;
import galmevel.manager.callback.download.DownloadQueryListener;
import galmevel.manager.callback.download.DownloadStateListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 主动接口，去请求广告
 */
public class AdRequestController implements DownloadStateListener, DownloadQueryListener {

    /**
     * Also passed as the request source when requestAd posts through AdRequestPoster.
     */
    private static final String TAG = "a";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * controller to other threads.
     */
    private static volatile AdRequestController controller;

    private static Context appContext;

    private EventBus mEventBus;

    private AdRequestPoster mAdEventDispatcher;

    private FileDownloadManager downloadController;

    /**
     * Cache of downloaded ad files, looked up by FileItem equality against a probe that holds only
     * the URL and type. It starts empty, is replaced by the query result in onQueryByType and
     * grows in onComplete. onEventMainThread drops its oldest entry when it holds ten or more and
     * an uncached URL arrives.
     */
    private List<FileItem> downloadEntities;
    /**
     * Listeners for show type 1, keyed by channel id; each channel has at most one, and a later
     * put replaces the earlier one.
     */
    private SparseArray<RequestResultListener> showType1Listeners;
    private SparseArray<RequestResultListener> showType2Listeners;

    public static boolean DEBUG;

    private AdRequestController(Context context) {
        if (context == null) {
            throw new IllegalArgumentException(
                    "Context to initiate AdRequestController is null");
        }
        // Keeps the application context, so the singleton does not hold on to an Activity.
        appContext = context.getApplicationContext();
        mEventBus = EventBus.getDefault();
        // Registration makes onEventMainThread receive ContentEvent posts until release undoes it.
        mEventBus.register(this);
        mAdEventDispatcher = AdRequestPoster.getInstance();
        AdHandler.getInstance(appContext).register();

        FileDownloadManager2.init(appContext);
        downloadController = FileDownloadManager.init(appContext);
        // This instance receives download state changes through onComplete and query results
        // through onQueryByType.
        downloadController.setOnDownloadListener(this);
        downloadController.setOnQueryListener(this);
        downloadEntities = new ArrayList<>();
        showType1Listeners = new SparseArray<>();
        showType2Listeners = new SparseArray<>();
        //初始化查询
        FileItem fileEntity = new FileItem();
        fileEntity.setResourceType("AD");
        // The stored AD file list comes back through onQueryByType and seeds the cache.
        downloadController.postFileQueryByTypeEvent(fileEntity);
    }

    /**
     * The context is used only when the instance is built, on the first call or the first call
     * after release; later calls ignore it.
     */
    public static AdRequestController getInstance(Context context) {
        if (controller == null) {
            synchronized (AdRequestController.class) {
                if (controller == null) {
                    controller = new AdRequestController(context);
                }
            }
        }
        return controller;
    }

    /**
     * 下载完成，更新缓存
     *
     * @param downloadEntity
     */
    @Override
    public void onComplete(FileItem downloadEntity) {
        if (downloadEntity == null) return;
        // Skips duplicates, so the same file is cached once.
        if (!downloadEntities.contains(downloadEntity)) {
            downloadEntities.add(downloadEntity);
        }
    }

    @Override
    public void onError(FileItem downloadEntity) {

    }


    /**
     * 返回请求的数据并且进行广告物料下载，缓存文件信息
     *
     * @param event
     */
    public void onEventMainThread(ContentEvent event) {
        // Only responses to ad_request_by_id requests are handled; every other ContentEvent is
        // ignored.
        if ((event.getType().equals(BaseEvent.EventType.RESPONSE))
                && event.getEventHandleType().equals("ad_request_by_id")) {
            // A non-empty entity list counts as success; a null or empty list goes to the error
            // callback below.
            if (event.getEntities() != null && event.getEntities().size() > 0) {
                List<FileItem> entities = new ArrayList<>();
                List<AdEntity> adEntities = event.getEntities();
                for (int i = 0; i < adEntities.size(); i++) {
                    FileItem fileEntity = new FileItem();
                    fileEntity.setDownloadUrl(adEntities.get(i).getUrl());
                    fileEntity.setResourceType("AD");
                    // With ten or more cached files and an uncached URL, the oldest entry at index
                    // 0 is removed first. For example, at 10 entries a new URL leaves 9, and its
                    // completed download brings the count back to 10.
                    if (downloadEntities != null && downloadEntities.size() >= 10 && !downloadEntities.contains(fileEntity)) {
                        //查询以前缓存的ID记录,查询不到则移除最早的，预留一个空位下载
                        downloadEntities.remove(0);
                    } else if (downloadEntities != null && downloadEntities.contains(fileEntity)) {
                        //如果已经存在，则使用内部缓存的广告地址
                        int index = downloadEntities.indexOf(fileEntity);
                        FileItem cacheEntity = downloadEntities.get(index);
                        // Rewrites the ad to the cached local path, so the listener gets a file
                        // path instead of the remote URL for files already downloaded.
                        adEntities.get(i).setUrl(cacheEntity.getPath());
                    }
                    // Queued for every ad, whether it is cached or not.
                    downloadController.postFileDownloadOneEvent(fileEntity);
                }
                // Show types other than 1 and 2 get no callback, and a channel with no listener
                // returns silently.
                if (event.getShowType() == 1) {
                    //判断是否有监听器
                    if (showType1Listeners.get(event.getChannel_id()) == null) return;
                    //回调请求结果
                    showType1Listeners.get(event.getChannel_id()).onRequestResult(adEntities);
                } else if (event.getShowType() == 2) {
                    if (showType2Listeners.get(event.getChannel_id()) == null) return;
                    //回调请求结果
                    showType2Listeners.get(event.getChannel_id()).onRequestResult(adEntities);
                }
            } else {
                // On the error path the event's error goes to the listener of the same show type
                // and channel, if one is registered.
                if (event.getShowType() == 1) {
                    if (showType1Listeners.get(event.getChannel_id()) == null) return;
                    showType1Listeners.get(event.getChannel_id()).onErrorResult(event.getError());
                } else if (event.getShowType() == 2) {
                    if (showType2Listeners.get(event.getChannel_id()) == null) return;
                    showType2Listeners.get(event.getChannel_id()).onErrorResult(event.getError());
                }
            }
        }
    }


    /**
     * 释放当前资源
     */
    public void release() {
        if (mEventBus.isRegistered(this)) {
            mEventBus.unregister(this);
        }
        // Clearing the singleton makes the next getInstance build a fresh controller, which
        // registers and queries again.
        controller = null;
        showType1Listeners.clear();
        showType2Listeners.clear();
    }

    /**
     * 删除请求结果监听器
     *
     * @param channelId 小于0时清除该类型的全部监听器
     * @param showType
     */
    public void removeRequestListener(int channelId, int showType) {
        // A negative channel id clears every listener of the given show type; a show type other
        // than 1 or 2 changes nothing.
        if (channelId < 0) {
            if (showType == 1) {
                showType1Listeners.clear();
            } else if (showType == 2) {
                showType2Listeners.clear();
            }
            return;
        } else {
            if (showType == 1) {
                showType1Listeners.remove(channelId);
            } else if (showType == 2) {
                showType2Listeners.remove(channelId);
            }
        }
    }

    /**
     * 请求广告业务,根据ChannelID去请求广告业务
     * - channelId：频道ID
     * - showType:广告显示类型
     * - listener:请求返回监听器
     *
     * @param channelId
     * @param showType
     * @param listener
     */
    public void requestAd(int channelId, int showType, RequestResultListener listener) {
        // A negative id is rejected before anything is posted; zero is accepted.
        if (channelId < 0) {
            Log.e(TAG, "requestAd: channelId is empty");
            return;
        }
        // The request is posted even when listener is null, so the response still queues downloads
        // of its ad files.
        mAdEventDispatcher.postRequestById(channelId, showType, TAG);
        if (listener == null) return;
        // Listeners are kept only for show types 1 and 2.
        if (showType == 1) {
            showType1Listeners.put(channelId, listener);
        } else if (showType == 2) {
            showType2Listeners.put(channelId, listener);
        }
    }

    /**
     * 返回查询监听
     *
     * @param downloadEntities
     */
    @Override
    public void onQueryByType(List<FileItem> downloadEntities) {
        // A null result keeps the current cache; otherwise the given list object itself becomes
        // the cache.
        if (downloadEntities != null) this.downloadEntities = downloadEntities;
    }

    @Override
    public void onProgress(FileItem downloadEntity) {

    }

    @Override
    public void onPause(FileItem downloadEntity) {

    }

    @Override
    public void onQueryAll(List<FileItem> downloadEntities) {

    }

    @Override
    public void onQueryOne(FileItem downloadEntity) {

    }

    /**
     * 使用更新的路径
     *
     * @param adEntity
     * @return
     */
    public AdEntity updateAdUrl(AdEntity adEntity) {
        // Probe item with only the URL set; a match in the cache supplies the local path.
        FileItem fileEntity = new FileItem();
        fileEntity.setDownloadUrl(adEntity.getUrl());
        //判断缓存中是否包含这个链接
        if (downloadEntities.contains(fileEntity)) {
            int index = downloadEntities.indexOf(fileEntity);
            FileItem fileItem = downloadEntities.get(index);
            //使用本地的路径
            adEntity.setUrl(fileItem.getPath());
        }
        // Returns the same object it was given, changed in place when its URL is cached and
        // unchanged otherwise.
        return adEntity;
    }
}
