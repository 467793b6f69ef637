/*
 * Turns GestureDetector callbacks into player adjustments: vertical drags starting on the right
 * third of the screen change the music stream volume, vertical drags on the left third change the
 * window brightness, and horizontal drags build up a seek count. Each result goes to the
 * OnSlideListener. The start volume and brightness are captured on the first scroll and kept until
 * resetGesture, so the changes are relative to the start of the gesture and the caller must reset
 * between gestures. None of these gestures apply while playerFragment.isLocked().
 */
package com.miralix.android.view.bestvplayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

public class GestureController extends GestureDetector.SimpleOnGestureListener {
	protected long playbackPosition;
	protected OnSlideListener listener;
	private Activity activity;
	/**
	 * -1 means not yet captured; adjustVolume reads the current stream volume on its next call.
	 */
	private int startVolume = -1;
	private float maxVolume;
	/**
	 * -1 means not yet captured; adjustBrightness reads the window brightness on its next call.
	 */
	private float startBrightness = -1;
	private float currentVolume = 0;
	/**
	 * Changes by one per qualifying scroll event, right positive and left negative; it is reported
	 * as seconds.
	 */
	private int seekOffset;
	private PlayerFragment playerFragment;

	public GestureController(Activity activity, OnSlideListener listener, PlayerFragment fragment) {

		if (listener == null)
			throw new IllegalArgumentException("the OnSlideListener can not be null");
		this.listener = listener;
		if (activity == null)
			throw new IllegalArgumentException("activity is null");
		this.activity = activity;
		// Only the listener and the activity are checked; onScroll dereferences the fragment, so
		// it must be non-null as well.
		playerFragment = fragment;
	}

	/**
	 * delta is the drag as a fraction of the screen height. With a maximum of 15, a start of 5 and
	 * a delta of 0.2, the volume set is 5 + 3 = 8, clamped to 0..max.
	 */
	private void adjustVolume(float delta) {
		AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if (startVolume == -1) {
			if (startVolume < 0) {
				startVolume = 0;
			}
			int ringerMode = am.getRingerMode();
			// Silent or vibrate ringer modes are switched to normal once, when the gesture starts.
			if (ringerMode == AudioManager.RINGER_MODE_VIBRATE || ringerMode == AudioManager.RINGER_MODE_SILENT) {
				am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			}
			startVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		int value = (int) (delta * maxVolume) + startVolume;
		if (value > maxVolume) {
			value = (int) maxVolume;
		} else if (value < 0) {
			value = 0;
		}
		am.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
		// Reported without clamping: a start of 5 and a delta of 1.0 report 20, so the receiver
		// must clamp.
		currentVolume = startVolume + delta * maxVolume;
		if (listener != null) {
			listener.onVolumeSlide(currentVolume);
		}
	}

	private void adjustBrightness(float delta) {
		if (startBrightness < 0) {
			startBrightness = activity.getWindow().getAttributes().screenBrightness;

			// A negative window value, which means no override is set, starts the adjustment from
			// 0.5.
			if (startBrightness <= 0.00F) {
				startBrightness = 0.50F;
			}
			if (startBrightness < 0.01F) {
				startBrightness = 0.01F;
			}
		}
		WindowManager.LayoutParams vLayoutParams = activity.getWindow().getAttributes();
		// Relative to the start value: 0.5 plus a delta of 0.3 gives 0.8, clamped to 0.01..1.
		vLayoutParams.screenBrightness = startBrightness + delta;
		if (vLayoutParams.screenBrightness > 1.0F) {
			vLayoutParams.screenBrightness = 1.0F;
		} else if (vLayoutParams.screenBrightness < 0.01F) {
			vLayoutParams.screenBrightness = 0.01F;
		}
		activity.getWindow().setAttributes(vLayoutParams);

		if (listener != null) {
			listener.onBrightnessSlide(vLayoutParams.screenBrightness);
		}
	}

	/**
	 * 重置一些标志数据
	 */
	public void resetGesture() {
		// The next adjustment re-reads the system values, and seeking restarts from zero.
		startBrightness = -1;
		startVolume = -1;
		seekOffset = 0;
	}

	public void setPlaybackPosition(long position) {
		this.playbackPosition = position;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// Always reports true, whatever the current play state.
		listener.onPlayPauseToggle(true);
		return super.onDoubleTap(e);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true claims the gesture, so the later scroll and tap callbacks keep arriving.
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		float mOldX = e1.getRawX();
		float mOldY = e1.getRawY();
		// distanceY is the step since the previous event; a step over 10 px in either direction is
		// ignored, while the direction test below uses the total displacement from the first
		// event.
		if (distanceY > 10.0f)
			return false;
		if (distanceY < -10.0f)
			return false;
		float y = e2.getRawY();
		float x = e2.getRawX();
		float distantY = mOldY - y;
		float distantX = x - mOldX;
		float tan_y_x = Math.abs(distantY / distantX);
		float tan_x_y = Math.abs(distantX / distantY);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;
		// The start X picks the region: with a width of 1080, above 720 changes volume and below
		// 360 changes brightness, while a horizontal drag seeks from anywhere.
		int hangLen = width / 3;
		// Vertical means the slope ratio is above 2; a drag that is neither clearly vertical nor
		// clearly horizontal returns false.
		if (mOldX > hangLen * 2 && tan_y_x > 2.0f && (tan_x_y < 0.5) && !playerFragment.isLocked()) {
			adjustVolume(distantY / height);
			return true;
		} else if (mOldX < hangLen && tan_y_x > 2.0f && (tan_x_y < 0.5) && !playerFragment.isLocked()) {
			adjustBrightness(distantY / height);
			return true;
		} else if ((tan_x_y > 2.0f) && (tan_y_x < 0.5) && !playerFragment.isLocked()) {
			if (distantX > 0) {
				seekOffset += 1;
			} else if (distantX <= 0) {
				seekOffset -= 1;
			}
			if (listener != null) {
				listener.onSeekSlide(seekOffset);
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (listener != null) {
			listener.onClick();
		}
		return true;
	}
}
