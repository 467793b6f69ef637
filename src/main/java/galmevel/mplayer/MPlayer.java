/*
 * Drives a native media library from Java: the constructor builds a PlasmaView for video,
 * nativeInit passes the detected CPU type to native init once, and playUrl starts a native
 * download and playback. PutPlayStatus, called from native code, turns numeric codes into status
 * and error updates on the shared PlayerEngine. A requested start second waits in the static
 * startSecond until playback reports playing, then is applied with a seek.
 */
package galmevel.mplayer;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import galmevel.mplayer.base.PlayerError;
import galmevel.mplayer.base.PlayerStatus;
import galmevel.mplayer.config.PlayerConfig;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Timer;

class MPlayer extends BasePlayer {
	private static final String TAG = "MPlayer";
	static {
		System.loadLibrary("mplayer");
	}
	/**
	 * Static, so a pending start position is shared by every MPlayer instance; -1 means no seek is
	 * pending.
	 */
	private static int startSecond = -1;

	PlayerEngine mPlayController;
	private PlasmaView mVideoParts;
	private AudioThread mAudioParts;

	private boolean mNativeInited = false;

	public MPlayer(PlayerEngine Activity) {
		mPlayController = Activity;
		mVideoParts = new PlasmaView(mPlayController);
	}

	// called from native code
	@SuppressWarnings("unused")
	private void PutPlayStatus(int a) {
		if (PlayerConfig.MPlayerDebug) {
			Log.v(TAG, "PutPlayStatus() info number:" + a);
		}
		switch (a) {
		case 1:
			mPlayController.setStatus(PlayerStatus.INITIALIZED);
			// BandWidthInfo is posted to the handler's thread only when the engine asks for
			// immediate start.
			if (mPlayController.startImmediately) {
				mHandler.post(new BandWidthInfo(this));
			}
			break;
		case 2:
			mPlayController.setStatus(PlayerStatus.PLAYING);
			isStarted = true;
			// Applies the position saved by playUrl once playing begins; e.g. playUrl(url, 30)
			// stores 30, then this seeks to 30 and resets it to -1 so later play reports don't
			// seek again.
			if (startSecond > 0) {
				mPlayController.seekTo(startSecond);
				startSecond = -1;
			}

			break;
		case 3:
			mPlayController.setStatus(PlayerStatus.STOPPED);
			isStarted = false;
			break;
		case 4:
			mPlayController.setStatus(PlayerStatus.PAUSED);
			break;
		case 5:
			mPlayController.setError(PlayerError.INITIAL_FAILED);
			break;
		case 6:
			mPlayController.setStatus(PlayerStatus.PREPARING);
			break;
		case 9:
			mPlayController.isGoingToStop = true;
			break;
		case 10:
			mPlayController.isGoingToStop = false;
			break;
		case 11:
			mPlayController.isGoingToStop = false;
			mPlayController.setError(PlayerError.FECTHING_URL_FAILED);
			break;
		case 12:
			mPlayController.setError(PlayerError.NO_VIDEO);
			break;
		case 13:
			mPlayController.setError(PlayerError.NO_AUDIO);
			break;
		case 14:
			mPlayController.setError(PlayerError.MEDIA_EMPTY);
			break;
		case 23:
			mPlayController.setError(PlayerError.URL_ERROR);
			mPlayController.stop();
			break;
		case 32:
			mPlayController.setError(PlayerError.BAD_NETWORK);
			break;
		case 33: // 文件长度太小
			mPlayController.setError(PlayerError.VIDEO_LENGTH_TOO_SHORT);
			break;
		case 21:
			// Codes 21 and 22 are ignored until code 2 has set isStarted.
			if (isStarted) {
				mPlayController.setStatus(PlayerStatus.PREPARING);
				isdislogtime = false;
			}
			break;
		case 22:
			if (isStarted) {
				isdislogtime = true;
				// Cancelling the earlier timer keeps only one VideoDefinition pending; it runs 500
				// ms after the latest code 22.
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				timer.schedule(new VideoDefinition(this), 500);
			}

			break;
		case 53:
			mPlayController.setError(PlayerError.URL_ERROR);
			mPlayController.stop();
			break;
		default:
			break;
		}
	}

	public static int mCpuType = 0;

	/**
	 * Sets mCpuType to 1 if any /proc/cpuinfo line contains "neon", else leaves it 0, including
	 * when reading fails.
	 */
	private void getCPUInfo() {
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			BufferedReader br = new BufferedReader(fr);
			String text;
			mCpuType = 0;
			while ((text = br.readLine()) != null) {
				if (text.contains("neon")) {
					mCpuType = 1;
					break;
				}
			}
			fr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int nativeInit() {
		int res = -1;
		// Only the first call runs native init; the flag is set even if init failed, so later
		// calls return -1 without retrying.
		if (!mNativeInited) {

			mCpuType = 0;
			getCPUInfo();
			res = init(mCpuType);
		}
		mNativeInited = true;
		return res;
	}

	@Override
	public void destroy() {
		startSecond = -1;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		mPlayController = null;
		mAudioParts = null;
		mVideoParts = null;
		quit();
	}

	@Override
	boolean isInitialed() {
		return mNativeInited;
	}

	public void put_net_status(int status, int buffs, int buffer_duration,
			int download_bps, int download_percent) {
		if (PlayerConfig.MPlayerDebug) {
			Log.d("put_net_status %d", status + "hello");
			Log.d("put_net_status %d", buffs + "hello");
			Log.d("put_net_status %d", buffer_duration + "hello");
			Log.d("put_net_status %d", download_bps + "hello");
			Log.d("put_net_status %d", download_percent + "hello");
		}
	}

	private void update_main(int progress, int current_time, int mmax_time,
			int mstart_time) {
		if (PlayerConfig.MPlayerDebug) {
			Log.v(TAG, "total time:"+ mmax_time +  "  current time:"+ current_time);
		}
		if (PlayerConfig.MPlayerDebug) {
			Log.v(TAG, "progress : " + progress);
		}

		// A report with both duration and current time zero leaves the engine's values unchanged.
		if (mmax_time != 0 || current_time != 0) {
			mPlayController.setDuration(mmax_time);
			mPlayController.setCurrent(current_time);
		}

	}

	private void update_main_string(String err_string) {
		if (PlayerConfig.MPlayerDebug) {
			Log.i(TAG, err_string);
		}
	}

	private void stop(int err) {

	}

	public void PutPlayCached(int i) {
		if (PlayerConfig.MPlayerDebug) {
			Log.d(TAG, "---PutPlayCached---" + i);
		}
		if (i == 100) {
			if (isStarted) {

			}
		}
	}

	@Override
	int getVideoWidth() {
		return mVideoParts.mVideoWidth;
	}

	@Override
	int getVideoHeight() {
		return mVideoParts.mVideoHeight;
	}

	@Override
	public void playUrl(String url, int start) {
		if (PlayerConfig.MPlayerDebug) {
			Log.d(TAG, "playUrl()  url:" + url
					+ "   position(second):" + start);
		}
		mUrl = url;
		// The start position travels through startSecond, not through the native calls.
		playUrl(url, null, null, start);
	}

	@Override
	void setHolder(SurfaceHolder holder) {

	}

	private void jnativeAudio() {
		if (mAudioParts == null) {
			mAudioParts = new AudioThread(mActivity);
		}
	}

	@Override
	void seekToPosition(final int msec) {
		// Command 2 takes the target position in msec as its first argument.
		nativeCommand(2, msec, 0);
	}

	@Override
	void pause() {
		nativeCommand(1, 0, 0);
	}

	@Override
	void resume() {
		nativeCommand(1, 0, 0);
	}

	@Override
	public void stop() {
		// Native playback is exited first; dropping the frame buffer afterwards makes
		// PlasmaView.update1 pass null until a new frame arrives.
		nativeExit();
		if (mVideoParts != null) {
			if (mVideoParts.mVideoBuffer != null) {
				mVideoParts.mVideoBuffer = null;
			}
		}
		isStarted = false;
		startSecond = -1;
	}

	public void playUrl(String path, String prefix, String urlprefix,
			int seconds) {
		// The download always starts with seconds 0; only a positive value is kept for the later
		// seek, and zero or negative leaves any earlier startSecond in place.
		startDownload(path, null, null, 0);
		if (seconds > 0) {
			startSecond = seconds;
		}

		play(null, prefix, 0, null);
	}

	Timer timer;
	boolean isdislogtime = false;
	private boolean isStarted;
	private String mUrl;
	private Activity mActivity;
	/**
	 * Built with the no-argument constructor, so posted work runs on the looper of the thread that
	 * created the player.
	 */
	private Handler mHandler = new Handler();

	private native void startDownload(String path, String prefix,
			String urlprefix, int seconds);

	/* native interface */
	private native void play(String url, String path, int start, String str);

	private native void quit();

	private static native void nativeCommand(int cmd, int arg0, int arg1);

	private native int init(int type);

	private native int ispaused();

	private native void nativeExit();

}
