/*
 * Describes one download of a video item or a series through a state string plus speed, position,
 * file length and the local path to play. Equality compares only the ids of the wrapped resource
 * items, so two entries for the same item count as the same download.
 */
package galmevel.bean;

import galmevel.model.Series;
import galmevel.model.VideoItem;

public class DownloadEntity extends BaseEntity {

    /**
     * The state setter accepts any string, and these constants are the named states. currentState
     * stays null until it is first set.
     */
    public static final String DOWNLOAD_STATE_COMPLETE = "Complete";
    public static final String DOWNLOAD_STATE_DOWNLOADING = "Downloading";
    public static final String DOWNLOAD_STATE_ERROR = "Error";
    public static final String DOWNLOAD_STATE_IDLE = "Idle";
    public static final String DOWNLOAD_STATE_PAUSE = "Pause";

    private String absolutePlayPath;
    private String currentState;
    private long downloadSpeed;
    private int downloadingPositon;
    private long fileLength;

    public DownloadEntity(VideoItem channel) {
        setResItem(channel);
    }

    public DownloadEntity(Series channel) {
        setResItem(channel);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (!(o instanceof DownloadEntity)) {
            return false;
        }

        // Entries with the same item id are equal whatever their state or progress. For example,
        // an entry paused at position 3 equals another for that id that is complete, so a contains
        // lookup finds an existing download of the item.
        if (getResItem().getId() == ((DownloadEntity) o).getResItem().getId()) {
            return true;
        }

        return false;
    }

    public String getAbsolutePlayPath() {
        return absolutePlayPath;
    }

    public String getCurrentState() {
        return currentState;
    }

    public long getDownloadSpeed() {
        return downloadSpeed;
    }

    public int getDownloadingPositon() {
        return downloadingPositon;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setAbsolutePlayPath(String absolutePlayPath) {
        this.absolutePlayPath = absolutePlayPath;
    }

    public void setCurrentState(String currentState) {
        this.currentState = currentState;
    }

    public void setDownloadSpeed(long downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public void setDownloadingPositon(int downloadingPositon) {
        this.downloadingPositon = downloadingPositon;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

}
