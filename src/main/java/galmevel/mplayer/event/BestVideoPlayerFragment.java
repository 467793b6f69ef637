/*
 * Carries one player event as a state code plus its payload. Each constructor sets the state and
 * at most one of these: an error pair, a playback position, or a duration-and-size record. Unset
 * fields keep Java defaults (null for the two objects, 0 for the position), so check the state
 * before choosing a getter.
 */
package galmevel.mplayer.event;

public class BestVideoPlayerFragment {
	/**
	 * Codes 0 to 7 are plain ints, and nothing here checks that a state given to a constructor or
	 * setState is one of them.
	 */
	public static final int onPrepared = 0;
	public static final int onBufferStart = 1;
	public static final int onBufferEnd = 2;
	public static final int onCompletion = 3;
	public static final int onPaused = 4;
	public static final int on_error = 5;
	public static final int onCurrent = 6;
	public static final int onSeek = 7;

	private int state;
	private VideoInfo2 mPrepared;
	private ErrorInfo mErrorVideo;
	/**
	 * Reads 0 both when never set and when the position really is zero, so only the state tells
	 * these apart.
	 */
	private int current;

	public BestVideoPlayerFragment(int state) {
		this.state = state;
	}

	public BestVideoPlayerFragment(int state, ErrorInfo errorVideo) {
		this.state = state;
		this.mErrorVideo = errorVideo;
	}

	public BestVideoPlayerFragment(int state, int current) {
		super();
		this.state = state;
		this.current = current;
	}

	public BestVideoPlayerFragment(int state, VideoInfo2 prepared) {
		this.state = state;
		this.mPrepared = prepared;
	}

	public int getCurrent() {
		return current;
	}

	public ErrorInfo getErrorVideo() {
		return mErrorVideo;
	}

	public VideoInfo2 getPrepared() {
		return mPrepared;
	}

	/**
	 * get current state
	 */
	public int getState() {
		return state;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	public void setErrorVideo(ErrorInfo errorVideo) {
		this.mErrorVideo = errorVideo;
	}

	public void setPrepared(VideoInfo2 prepared) {
		this.mPrepared = prepared;
	}

	/**
	 * the life cycle of the video state
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Holds the two codes that go with an error state, matching the what and extra arguments of
	 * the listener's onError.
	 */
	public static class ErrorInfo {
		private int what;
		private int extra;

		public ErrorInfo(int what, int extra) {
			this.what = what;
			this.extra = extra;
		}

		public int getExtra() {
			return extra;
		}

		public int getWhat() {
			return what;
		}

		public void setExtra(int extra) {
			this.extra = extra;
		}

		public void setWhat(int what) {
			this.what = what;
		}
	}

	/**
	 * Holds the same three values the listener's onPrepared receives: a long duration and an int
	 * width and height.
	 */
	public static class VideoInfo2 {
		private long videoDuration;
		private int width;
		private int height;

		public VideoInfo2(long videoDuration, int width, int height) {
			super();
			this.videoDuration = videoDuration;
			this.width = width;
			this.height = height;
		}

		public int getHeight() {
			return height;
		}

		public long getVideoDuration() {
			return videoDuration;
		}

		public int getWidth() {
			return width;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public void setVideoDuration(long videoDuration) {
			this.videoDuration = videoDuration;
		}

		public void setWidth(int width) {
			this.width = width;
		}
	}
}
