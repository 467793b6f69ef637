package com.miralix.android.ijkplayer.player;

/**
 * Keeps the IjkVideoView that plays at the moment, so that a page can release it.
 */
public class PlayerManager {
    private static volatile PlayerManager instance;
    private IjkVideoView currentPlayer;

    public static PlayerManager getInstance() {
        if (instance == null) {
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }
        return instance;
    }

    void setCurrentPlayer(IjkVideoView player) {
        currentPlayer = player;
    }

    public void release() {
        if (currentPlayer != null) {
            currentPlayer.release();
            currentPlayer = null;
        }
    }
}
