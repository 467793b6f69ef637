/*
 * Checked exception that carries the VideoItem whose download failed, so an ErrorListener can tell
 * which item an error belongs to. Each constructor stores that item, and the two that take a cause
 * pass it on to Exception's own constructors.
 */
package galmevel.download;

import galmevel.model.VideoItem;

public class DownloadException extends Exception {

    private static final long serialVersionUID = 8041182183539931031L;
    private VideoItem channel;

    public DownloadException(VideoItem channel) {
        this.channel = channel;
    }

    public DownloadException(VideoItem channel, String detailMessage) {
        super(detailMessage);
        this.channel = channel;
    }

    public DownloadException(VideoItem channel, String message, Throwable cause) {
        super(message, cause);
        setChannel(channel);

    }

    public DownloadException(VideoItem channel, Throwable cause) {
        super(cause);
        setChannel(channel);
    }

    public VideoItem getChannel() {
        return channel;
    }

    /**
     * Public, so the item can be replaced after the exception has been built.
     */
    public void setChannel(VideoItem channel) {
        this.channel = channel;
    }

}
