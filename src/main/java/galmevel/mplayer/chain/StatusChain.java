/*
 * Receives player status codes; IjkVideoPlayer implements it and forwards each code to another
 * registered StatusChain.
 */
package galmevel.mplayer.chain;

public interface StatusChain {
    boolean onStatusChange(int status);
}
