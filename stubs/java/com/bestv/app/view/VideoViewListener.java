/*
 * Stand-in for the BesTV player SDK (com.bestv.app.view): the player events VideoViewShell
 * reports. Times are in milliseconds.
 */
package com.bestv.app.view;

public interface VideoViewListener {
    void onPrepared(long timelen, int timeadd, int timejump);

    void onBufferStart();

    void onBufferingUpdate(int percent);

    void onBufferEnd();

    void onSeekComplete();

    void onCompletion();

    void onPaused();

    boolean onNetStreamingReport(int netSpeed);

    boolean onError(int errorcode, int asyncerrorcode);

    void onPlayerClick();

    void onAdBegin();

    void onAdEnd();

    void onAdCancel();

    void onAdCountDown(int sec);

    void onPreAdClick(String linkurl);

    void onPauseAdClick(String linkurl);

    void onPausingAdShow(boolean show);

    void onPausingAdCloseButtonClick();
}
