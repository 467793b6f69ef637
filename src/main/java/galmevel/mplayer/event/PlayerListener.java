package galmevel.mplayer.event;

/**
 * Listener callback class.
 *
 */
public interface PlayerListener {
    /**
     * Called when the media file is ready for playback.
     *
     * @param duration    the duration of the file
     * @param width       the width of the video
     * @param height      the height of the video
     */
    void onPrepared(long duration, int width, int height);
    
    /**
     * Called when buffering starts.
     */
    void onBufferStart();
	
    /**
     * Called to indicate the video's current time position.
     *
     * @param current    the current time
     */
    boolean onCurrent(int current);
    
	/**
	 * Called when the end of a media source has been reached during playback.
	 */
    void onCompletion();
    
	/**
	 * Called to indicate an error.
	 *
	 * @param what      the type of error that has occurred
	 * @param extra     an extra code, specific to the error
	 */
    boolean onError(int what, int extra);
    
    /**
     * Called when buffering ends.
     */
    void onBufferEnd();
}
