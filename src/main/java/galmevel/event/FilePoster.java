/*
 * Builds file events for deleting, downloading, pausing and querying files, and passes each one to
 * the inherited postEvent. Every method creates a new FileEvent of type REQUEST, sets a fixed
 * handle type and records the parent as history. A single FileItem goes in as data and a list goes
 * in through setmEntities, while the delete-all and query-all operations carry neither. The single
 * instance is created lazily with double-checked locking.
 */
package galmevel.event;

import galmevel.bean.FileItem;
import galmevel.event.model.BaseEvent;
import galmevel.event.model.FileEvent;
import java.util.List;

/**
 * 事件发射器
 * 提供添加(下载)、查找、删除接口
 *
 */
public class FilePoster extends EventPoster {

    /**
     * Volatile, so the unlocked null check in getInstance sees a fully built instance.
     */
    public static volatile FilePoster instance;

    private FilePoster() {
    }

    public static FilePoster getInstance() {
        if (instance == null) {
            synchronized (FilePoster.class) {
                // Checked again under the lock so that racing threads create only one instance.
                if (instance == null) {
                    instance = new FilePoster();
                }

            }
        }
        return instance;
    }

    /**
     * 发射删除所有文件的事件
     */
    public void postFileDeleteAllEvent(String parent) {
        // Delete-all takes no file argument; the handle type alone names the operation.
        FileEvent event = new FileEvent();
        event.setEventHandleType("file_delete_all");
        event.setType(BaseEvent.EventType.REQUEST);
        event.setHistory(parent);
        postEvent(event);
    }

    /**
     * 发射删除文件列表的事件
     */
    public void postFileDeleteListEvent(List<FileItem> fileList, String parent) {
        FileEvent event = new FileEvent();
        event.setEventHandleType("file_delete_list");
        // The list is stored through setmEntities, and data stays unset for list events.
        event.setmEntities(fileList);
        event.setType(BaseEvent.EventType.REQUEST);
        event.setHistory(parent);
        postEvent(event);
    }

    /**
     * 发射删除单个文件的事件
     */
    public void postFileDeleteOneEvent(FileItem file, String parent) {
        FileEvent event = new FileEvent();
        event.setEventHandleType("file_delete_one");
        event.setData(file);
        event.setType(BaseEvent.EventType.REQUEST);
        event.setHistory(parent);
        postEvent(event);
    }

    /**
     * 发射下载多个文件的事件
     */
    public void postFileDownloadListEvent(List<FileItem> fileList, String parent) {
        FileEvent event = new FileEvent();
        event.setEventHandleType("file_download_list");
        // The download list also goes through setmEntities, matching the delete-list event.
        event.setmEntities(fileList);
        event.setType(BaseEvent.EventType.REQUEST);
        event.setHistory(parent);
        postEvent(event);
    }

    /**
     * 发射下载单个文件的事件
     */
    public void postFileDownloadOneEvent(FileItem file, String parent) {
        FileEvent event = new FileEvent();
        event.setEventHandleType("file_download_one");
        event.setData(file);
        event.setType(BaseEvent.EventType.REQUEST);
        event.setHistory(parent);
        postEvent(event);
    }

    /**
     * 发射暂停下载文件的事件
     */
    public void postFilePauseOneEvent(FileItem file, String parent) {
        FileEvent event = new FileEvent();
        event.setEventHandleType("file_pause_one");
        event.setData(file);
        event.setType(BaseEvent.EventType.REQUEST);
        event.setHistory(parent);
        postEvent(event);
    }

    /**
     * 发射查询所有文件的事件
     */
    public void postFileQueryAllEvent(String parent) {
        // Query-all, like delete-all, carries neither data nor a list.
        FileEvent event = new FileEvent();
        event.setEventHandleType("file_query_all");
        event.setType(BaseEvent.EventType.REQUEST);
        event.setHistory(parent);
        postEvent(event);
    }

    /**
     * 发射按文件类型查询的事件
     */
    public void postFileQueryByTypeEvent(FileItem file, String parent) {
        // A FileItem is passed rather than a separate type value, so the type to query travels
        // inside the item.
        FileEvent event = new FileEvent();
        event.setEventHandleType("file_query_by_type");
        event.setData(file);
        event.setType(BaseEvent.EventType.REQUEST);
        event.setHistory(parent);
        postEvent(event);
    }

    /**
     * 发射查询单个文件的事件
     */
    public void postFileQueryOneEvent(FileItem file, String parent) {
        FileEvent event = new FileEvent();
        event.setEventHandleType("file_query_one");
        event.setData(file);
        event.setType(BaseEvent.EventType.REQUEST);
        event.setHistory(parent);
        postEvent(event);
    }

}
