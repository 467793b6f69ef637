/*
 * Runs the shared audio player engine inside an Android service so that clients bind to it and
 * control playback through it. onCreate takes the engine from PlayerEngine.getInstance and
 * registers the service as the engine's completion, current-position, error, progress and status
 * callback. Each callback is then passed on to whichever successor a client last set, or answered
 * with false if none is set. Status changes are also posted to a PlayerHandler. Control methods
 * delegate to the engine and do nothing once onDestroy has released it and cleared mPlayer.
 */
package galmevel.mplayer.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import galmevel.base.NewChannel;
import galmevel.mplayer.PlayerEngine;
import galmevel.mplayer.config.PlayerConfig;

public class AudioService extends Service implements CompletionSuccessor, CurrentSuccessor, ErrorSuccessor, ProgressSuccessor, StatusSuccessor {

	public static final int ID = 888;

	private static final String TAG = "AudioService";

	/**
	 * Returned to every client in onBind; it is built with a reference to this service.
	 */
	private final IBinder mBinder = new AudioBinder(this);

	private NewChannel mChannel;

	private PlayerHandler mHandler;

	/**
	 * Registered with the TelephonyManager in onCreate; in onDestroy it is unregistered and its
	 * service reference is cleared.
	 */
	private PhoneStateReceiver mPhontStateReceiver;

	private PlayerListener mPlayer;

	/**
	 * These are client-side targets for engine callbacks; each stays null until it is set, and
	 * release() nulls all five at once.
	 */
	private CompletionSuccessor mCompletionSuccessor;
	private CurrentSuccessor mCurrentSuccessor;
	private ErrorSuccessor mErrorSuccessor;
	private ProgressSuccessor mProgressSuccessor;
	private StatusSuccessor mStatusSuccessor;

	/**
	 * Subscribes only to call-state changes, and hands the receiver a reference to this service.
	 */
	private void initPhoneComeReceiver() {
		mPhontStateReceiver = new PhoneStateReceiver();
		mPhontStateReceiver.setService(this);
		final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(mPhontStateReceiver, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * 获取当前音频播放位置
	 */
	public int getCurrentPosition() {
		// Returns -2 when there is no engine, which differs from the -1 that getDuration uses for
		// the same case.
		return null == mPlayer ? -2 : mPlayer.getCurrentPosition();
	}

	/**
	 * 获取当前播放时长
	 */
	public int getDuration() {
		return null == mPlayer ? -1 : mPlayer.getDuration();
	}

	/**
	 * 获取当前播放状态
	 */
	public PlayerStatus getStatus() {
		// END is reported when no engine is held, which is before onCreate or after onDestroy.
		return null == mPlayer ? PlayerStatus.END : mPlayer.getStatus();
	}

	/**
	 * 当前是否处于播放状态
	 */
	public boolean isPlaying() {
		return null == mPlayer ? false : mPlayer.isPlaying();
	}

	@Override
	public IBinder onBind(Intent intent) {

		if (PlayerConfig.AudioServiceDebug)
			Log.v(TAG, "onBind()");

		return mBinder;

	}

	@Override
	public boolean onComplete(int flag) {
		// Like the other forwarders, this returns false when no client successor is set.
		return null != mCompletionSuccessor ? mCompletionSuccessor.onComplete(flag) : false;
	}

	@Override
	public void onCreate() {

		super.onCreate();

		if (PlayerConfig.AudioServiceDebug)
			Log.v(TAG, "onCreate()");

		// The engine is taken with the application context, not the service. The null check stops
		// callbacks from being registered a second time on this instance.
		if (null == mPlayer) {
			mPlayer = PlayerEngine.getInstance(getApplicationContext());
			mPlayer.setErrorSuccessor(this);
			mPlayer.setProgressSuccessor(this);
			mPlayer.setCurrentSuccessor(this);
			mPlayer.setCompletionSuccessor(this);
			mPlayer.setStatusSuccessor(this);
		}

		// This must exist before any status change arrives, because onStatusChange uses it without
		// a null check.
		mHandler = new PlayerHandler(this);

		initPhoneComeReceiver();

	}

	@Override
	public boolean onCurrent(int msec) {
		return null != mCurrentSuccessor ? mCurrentSuccessor.onCurrent(msec) : false;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		if (PlayerConfig.AudioServiceDebug)
			Log.d(TAG, "onDestroy()");

		// The engine is released before the successors are cleared. The phone listener is then
		// removed with LISTEN_NONE, and its back-reference is dropped so it no longer points at
		// this service.
		if (null != mPlayer)
			mPlayer.release();
		release();

		if (null != mPhontStateReceiver) {
			final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(mPhontStateReceiver, PhoneStateListener.LISTEN_NONE);
			mPhontStateReceiver.setService(null);
			mPhontStateReceiver = null;
		}

		// With the engine cleared, every control method and getter falls back to its no-engine
		// branch.
		mPlayer = null;

	}

	@Override
	public boolean onErrorEvent(PlayerError error, String info) {
		return null != mErrorSuccessor ? mErrorSuccessor.onErrorEvent(error, info) : false;
	}

	@Override
	public boolean onProgress(int flag) {
		return null != mProgressSuccessor ? mProgressSuccessor.onProgress(flag) : false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed; the intent is
		// not read here.
		return START_STICKY;
	}

	@Override
	public boolean onStatusChange(PlayerStatus status) {
		Message message = mHandler.obtainMessage();
		// PLAYING, PAUSED and STOPPED map to handler messages 1, 2 and 3. Other statuses post
		// nothing, but they are still forwarded below.
		switch (status) {
		case PLAYING:
			mHandler.sendEmptyMessage(1);
			break;
		case PAUSED:
			message.what = 2;
			mHandler.sendEmptyMessage(2);
			break;
		case STOPPED:
			mHandler.sendEmptyMessage(3);
			break;
		default:
			break;
		}
		return null != mStatusSuccessor ? mStatusSuccessor.onStatusChange(status) : false;
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		if (null != mPlayer) {
			mPlayer.pause();
		}
	}

	/**
	 * 清除所有回调
	 */
	public void release() {
		mCompletionSuccessor = null;
		mCurrentSuccessor = null;
		mProgressSuccessor = null;
		mErrorSuccessor = null;
		mStatusSuccessor = null;
	}

	/**
	 * 指定位置开始播放
	 * 
	 * @param msec
	 *            毫秒
	 */
	public void seek(int msec) {
		if (null != mPlayer) {
			mPlayer.seek(msec);
		}
	}

	/**
	 * 指定位置继续播放
	 * 
	 * @param msec
	 *            毫秒
	 */
	public void seekTo(int msec) {
		if (null != mPlayer) {
			mPlayer.seekTo(msec);
		}
	}

	/**
	 * 播放频道
	 * 
	 * @param channel
	 *            频道信息
	 */
	public void setChannel(final NewChannel channel) {
		if (null != channel) {
			if (null != mChannel) {
				// Playback stops only when the new channel has a different play URL and something
				// is playing. The same URL skips the stop, but the data source is still reset
				// below.
				if (!TextUtils.equals(mChannel.getRealPlayUrl(), channel.getRealPlayUrl()) && isPlaying()) {
					stop();
				}
			}
			mChannel = channel;
			setDataSource(mChannel.getRealPlayUrl());
		} else if (isPlaying()) {
			stop();
		}
	}

	@Override
	public void setCompletionSuccessor(CompletionSuccessor successor) {
		mCompletionSuccessor = successor;
	}

	@Override
	public void setCurrentSuccessor(CurrentSuccessor successor) {
		mCurrentSuccessor = successor;
	}

	/**
	 * 设置音频地址
	 * 
	 * @param url
	 */
	public void setDataSource(String url) {
		if (null != mPlayer) {
			mPlayer.setDataSource(url);
		}
	}

	@Override
	public void setErrorSuccessor(ErrorSuccessor successor) {
		mErrorSuccessor = successor;
	}

	@Override
	public void setProgressSuccessor(ProgressSuccessor successor) {
		mProgressSuccessor = successor;
	}

	@Override
	public void setStatusSuccessor(StatusSuccessor successor) {
		mStatusSuccessor = successor;
	}

	/**
	 * 开始播放
	 */
	public void start() {
		// Starts playback from position 0.
		start(0);
	}

	/**
	 * 指定位置开始播放
	 * 
	 * @param msec
	 */
	public void start(int msec) {
		if (null != mPlayer)
			mPlayer.start(msec);
	}

	/**
	 * 停止播放
	 */
	public void stop() {
		if (null != mPlayer)
			mPlayer.stop();
	}

}
