/*
 * Receives the playback progress as an integer percent of the duration, computed by
 * IjkVideoPlayer's ticker.
 */
package galmevel.mplayer.chain;

public interface ProgressChain {
    boolean onProgress(int progress);
}
