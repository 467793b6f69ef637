/*
 * Receives the position, in seconds, reported by IjkVideoPlayer's once-a-second ticker.
 */
package galmevel.mplayer.chain;

public interface CurrentChain {
    boolean onCurrent(int current);
}
