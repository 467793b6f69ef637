package com.miralix.tvgeek.business.player;

/**
 * What a player's controls may ask of the player: its state and mode, its position, and the play
 * and window actions.
 */
public interface IMediaPlayerImpl {
    boolean isIdle();

    boolean isPreparing();

    boolean isPrepared();

    boolean isBufferingPlaying();

    boolean isBufferingPaused();

    boolean isPlaying();

    boolean isPaused();

    boolean isError();

    boolean isCompleted();

    boolean isFullScreen();

    boolean isTinyWindow();

    boolean isNormal();

    void start();

    void start(long position);

    void restart();

    void pause();

    void release();

    long getDuration();

    long getCurrentPosition();

    int getBufferPercentage();

    void enterFullScreen();

    boolean exitFullScreen();

    void enterTinyWindow();

    boolean exitTinyWindow();
}
