/*
 * Mutable holder for a snapshot of playback state: whether something is playing, the URL being
 * played, a progress value and a volume value. It has no validation or defaults beyond Java's, so
 * the URL starts as null and the numbers start at zero.
 */
package galmevel.connect.model;

public class DeviceStatus {
    private boolean isPlaying;
    private String playingUrl;
    private int progress;
    private int volumn;

    public String getPlayingUrl() {
        return this.playingUrl;
    }

    public int getProgress() {
        return this.progress;
    }

    public int getVolumn() {
        return this.volumn;
    }

    public boolean isPlaying() {
        return this.isPlaying;
    }

    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public void setPlayingUrl(String playingUrl) {
        this.playingUrl = playingUrl;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setVolumn(int volumn) {
        this.volumn = volumn;
    }

    @Override
    public String toString() {
        // Prints volume first, then the playing flag, URL and progress, and writes a null URL as
        // "null".
        return "DeviceStatus [volumn=" + this.volumn + ", isPlaying=" + this.isPlaying + ", playingUrl=" + this.playingUrl + ", progress=" + this.progress + "]";
    }
}
