/*
 * Wraps a DownloadEntity as a SelectableItem so a download can appear where such items are used.
 * The entity is held by reference and can be swapped with the setter.
 */
package com.miralix.android.model;

import com.miralix.android.base.refresh.SelectableItem;

import galmevel.bean.DownloadEntity;

public class DownloadBean extends SelectableItem {
    private DownloadEntity downloaderEntity;

    public DownloadBean(DownloadEntity downloaderEntity) {
        this.downloaderEntity = downloaderEntity;
    }

    public DownloadEntity getDownloaderEntity() {
        return downloaderEntity;
    }

    public void setDownloaderEntity(DownloadEntity downloaderEntity) {
        this.downloaderEntity = downloaderEntity;
    }
}
