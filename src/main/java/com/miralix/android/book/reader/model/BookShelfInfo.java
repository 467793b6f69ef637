/*
 * Holds the data for one bookshelf load: the folder list, the reading-history book list and the
 * response info. Each is set and read through plain accessors with no copying or checks.
 */
package com.miralix.android.book.reader.model;

import java.util.List;

/**
 * BookShelf info
 */
public class BookShelfInfo {

    /**
     * Folder List
     */
    private List<FolderInfo> folderList;

    /**
     * History List
     */
    private List<BookInfo> historyList;

    /**
     * Response Info
     */
    private ResponseInfo respInfo;


    /**
     * Returns the stored list itself, or null if setFolderList was never called.
     */
    public List<FolderInfo> getFolderList() {
        return folderList;
    }


    public List<BookInfo> getHistoryList() {
        return historyList;
    }


    public ResponseInfo getRespInfo() {
        return respInfo;
    }


    public void setFolderList(List<FolderInfo> folderList) {
        this.folderList = folderList;
    }


    public void setHistoryList(List<BookInfo> historyList) {
        this.historyList = historyList;
    }


    public void setRespInfo(ResponseInfo respInfo) {
        this.respInfo = respInfo;
    }

}
