/*
 * Forwards download, pause, delete and query requests for FileItem objects to a shared FilePoster,
 * and turns the file events that come back over the default EventBus into calls on one state
 * listener and one query listener. init must run first: it builds the singleton, starts
 * FileDownloadController with the application context and registers the instance so onEvent is
 * delivered. The poster and bus are taken in the static block when the class loads, so the post
 * methods need no setup of their own. release undoes the registration, releases the controller and
 * clears the singleton so a later init builds a fresh one.
 */
package galmevel.manager;

import android.content.Context;

import de.greenrobot.event.EventBus;
import galmevel.bean.FileItem;
import galmevel.event.controller.FileDownloadController;
import galmevel.event.model.BaseEvent;
import galmevel.event.model.FileEvent;
import galmevel.event.FilePoster;
import galmevel.manager.callback.download.DownloadQueryListener;
import galmevel.manager.callback.download.DownloadStateListener;

import java.util.List;

/**
 * @brief 下载manger接口
 */
public class FileDownloadManager{
    /**
     * Volatile so the unlocked first check in init sees a fully built instance; release sets it
     * back to null.
     */
    private static volatile FileDownloadManager instance;

    private static FilePoster mFileDownloadEventDispacher;

    private static EventBus mEventBus;

    /**
     * Passed as the last argument of every FilePoster call made by the post methods.
     */
    private static final String history = "g";

    private FileDownloadManager(Context context) {
        // Stores the application context in the static field; init relies on this running first,
        // because the controller call right after the constructor reads sAPPContext.
        sAPPContext = context.getApplicationContext();
    }

    /**
     * Double-checked creation: only the first call, or the first after release, creates the
     * instance and hands it to mEventBus.register. Later calls ignore their context.
     */
    public static FileDownloadManager init(Context context) {
        if (instance == null) {
            synchronized (FileDownloadManager.class) {
                if (instance == null) {
                    instance = new FileDownloadManager(context);

                    FileDownloadController.getInstance(sAPPContext);
                    // Registration makes the default EventBus deliver FileEvent posts to onEvent,
                    // which has no thread suffix and so runs on the posting thread.
                    mEventBus.register(instance);
                }
            }
        }
        return instance;
    }

    private DownloadStateListener onDownloadListener;

    private DownloadQueryListener onQueryListener;

    /**
     * INFO and RESPONSE events are checked separately. Handle types that match no branch are
     * dropped. Events of a kind whose listener is not set are dropped as well.
     */
    public void onEvent(FileEvent event){
        if (event == null) {
            return;
        }

        // Reads each listener once so that a concurrent unRegistListeners between the null check
        // and the call cannot leave a null to call.
        DownloadStateListener onDownloadListener = this.onDownloadListener;
        DownloadQueryListener onQueryListener = this.onQueryListener;

        // Progress, completion, error and pause each carry a single FileItem taken from getData.
        if (BaseEvent.EventType.INFO == event.getType() && onDownloadListener != null) {
            if ("result_file_download_complete".equals(event.getEventHandleType())) {
                FileItem item = event.getData();
                onDownloadListener.onComplete(item);
            } else if ("result_file_download_progress".equals(event.getEventHandleType())) {
                FileItem item = event.getData();
                onDownloadListener.onProgress(item);
            } else if ("result_file_download_error".equals(event.getEventHandleType())) {
                FileItem item = event.getData();
                onDownloadListener.onError(item);
            } else if ("result_file_download_pause".equals(event.getEventHandleType())) {
                FileItem item = event.getData();
                onDownloadListener.onPause(item);
            }
        }

        if (BaseEvent.EventType.RESPONSE == event.getType() && onQueryListener != null) {
            if ("result_file_query_one".equals(event.getEventHandleType())) {
                FileItem item = event.getData();
                onQueryListener.onQueryOne(item);
            } else if ("result_file_query_all".equals(event.getEventHandleType())) {
                // Query-all and query-by-type results arrive as a list from getmEntities, while
                // query-one passes the single item from getData.
                List<FileItem> items = event.getmEntities();
                onQueryListener.onQueryAll(items);
            } else if ("result_file_query_by_type".equals(event.getEventHandleType())) {
                List<FileItem> items = event.getmEntities();
                onQueryListener.onQueryByType(items);
            }
        }
    }

    public void postFileDeleteAllEvent() {
        mFileDownloadEventDispacher.postFileDeleteAllEvent(history);
    }

    public void postFileDeleteListEvent(List<FileItem> list) {
        mFileDownloadEventDispacher.postFileDeleteListEvent(list, history);
    }

    public void postFileDeleteOneEvent(FileItem item) {
        mFileDownloadEventDispacher.postFileDeleteOneEvent(item, history);
    }

    public void postFileDownloadListEvent(List<FileItem> list) {
        mFileDownloadEventDispacher.postFileDownloadListEvent(list, history);
    }

    public void postFileDownloadOneEvent(FileItem item) {
        mFileDownloadEventDispacher.postFileDownloadOneEvent(item, history);
    }

    public void postFilePauseOneEvent(FileItem item) {
        mFileDownloadEventDispacher.postFilePauseOneEvent(item, history);
    }

    public void postFileQueryAllEvent() {
        mFileDownloadEventDispacher.postFileQueryAllEvent(history);
    }

    public void postFileQueryByTypeEvent(FileItem item) {
        mFileDownloadEventDispacher.postFileQueryByTypeEvent(item, history);
    }

    public void postFileQueryOneEvent(FileItem item) {
        mFileDownloadEventDispacher.postFileQueryOneEvent(item, history);
    }

    public void release() {
        // Checks registration first, so calling release more than once only unregisters once.
        if (mEventBus.isRegistered(instance)) {
            mEventBus.unregister(instance);
        }

        FileDownloadController.getInstance(sAPPContext).release();
        // Clearing the singleton lets the next init build, register and start the controller
        // again; listeners set on this instance are not carried over to the new one.
        instance = null;
    }

    public void setOnDownloadListener(DownloadStateListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener ;
    }

    public void setOnQueryListener(DownloadQueryListener onQueryListener) {
        this.onQueryListener = onQueryListener ;
    }

    public void unRegistListeners() {
        // Clears both listeners; events that arrive afterwards are still received but dropped in
        // onEvent until new listeners are set.
        this.onDownloadListener = null;
        this.onQueryListener = null;
    }

    private static Context sAPPContext;

    private static final boolean DEBUG = false;

    static {
        // Runs once when the class loads, before any init, so init and every post method find the
        // poster and the bus already set.
        mFileDownloadEventDispacher = FilePoster.getInstance();

        mEventBus = EventBus.getDefault();
    }
}
