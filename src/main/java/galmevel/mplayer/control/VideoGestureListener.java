/*
 * Turns drags and taps over the video into player actions. Vertical drags that start in the right
 * third of the screen set the music stream volume, and those from the left third set the window
 * brightness. Horizontal drags step a progress counter, and results and taps go to the
 * GestureSlideListener. Volume and brightness baselines are read once and kept until reset.
 */
package galmevel.mplayer.control;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

import galmevel.model.util.Logger;

/**
 * Implement actions in response to slide events.
 * 
 */
public class VideoGestureListener extends BaseGestureListener {
	private static final String TAG = "VideoControlView.MyGestureListener";
	private static final boolean DEBUG = false;
	private Activity mActivity;
	/**
	 * An mVolume of -1 means not yet read. mOffset is a step count that is passed on as is, not as
	 * a fraction.
	 */
	private int mVolume = -1, mOffset;
	private float mBrightness = -1f, mMaxVolume, volumenState = 0;

	public VideoGestureListener(Activity activity,
			GestureSlideListener slideListener) {
		super(slideListener);
		if (activity == null) {
			throw new IllegalArgumentException("activity is null");
		}
		mActivity = activity;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event) {
		Logger.i("onDoubleTap");
		mSlideListener.onDoubleClick(true);
		return super.onDoubleTap(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// distanceY is the change since the last scroll event; steps over 10 px either way are
		// left unhandled.
		if (distanceY > 10) {
			return false;
		} else if (distanceY < -10) {
			return false;
		}

		final float beginX = e1.getRawX();
		final float beginY = e1.getRawY();
		final float endY = e2.getRawY();
		final float endX = e2.getRawX();
		// Totals since the down event: allY is positive when dragging up, since screen Y grows
		// downward.
		final float allY = beginY - endY;
		final float allX = endX - beginX;
		// A drag counts as vertical when XValue exceeds 2. With allX zero, float division gives
		// infinity, which still counts as vertical; with no travel at all both values are NaN and
		// no branch matches.
		final float XValue = Math.abs(allY / allX);
		final float YValue = Math.abs(allX / allY);
		
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int heightPixels = dm.heightPixels;
		final int widthPixels = dm.widthPixels;
		// A vertical drag that starts in the middle third matches no branch and returns false.
		final int thirdlyWidth = widthPixels / 3;
		if ((beginX > (thirdlyWidth * 2)) && XValue > 2 && YValue < 0.5) {
			// 声音
			onVolumeSlide(allY / heightPixels);
			return true;
		} else if (beginX < thirdlyWidth && XValue > 2 && YValue < 0.5) {
			// 亮度
			onBrightnessSlide(allY / heightPixels);
			return true;
		} else if (YValue > 2 && XValue < 0.5) {
			// 进度调节
			if (allX > 0) {
				mOffset = mOffset + 1;
			} else if (allX <= 0) {
				mOffset = mOffset - 1;
			}
			Logger.i("Progress = " + mOffset);
			if (mSlideListener != null) {
				mSlideListener.onProgressChange(mOffset);
			}
			return true;
		}
		return false;
	}

	private void onBrightnessSlide(float percent) {
		if (mBrightness < 0) {
			mBrightness = mActivity.getWindow().getAttributes().screenBrightness;
			// Zero or negative (negative means the window follows the system setting) starts from
			// 0.5.
			if (mBrightness <= 0.00f)
				mBrightness = 0.50f;
			if (mBrightness < 0.01f)
				mBrightness = 0.01f;

		}

		WindowManager.LayoutParams lpa = mActivity.getWindow()
				.getAttributes();
		// Baseline plus cumulative fraction: a 0.5 baseline and a drag up half the screen height
		// (0.5) gives 1.0, the cap.
		lpa.screenBrightness = mBrightness + percent;
		if (lpa.screenBrightness > 1.0f) {
			lpa.screenBrightness = 1.0f;
		} else if (lpa.screenBrightness < 0.01f) {
			lpa.screenBrightness = 0.01f;
		}
		mActivity.getWindow().setAttributes(lpa);
		if (mSlideListener != null) {
			mSlideListener.onBrightnessChange(lpa.screenBrightness);
		}
	}

	@SuppressWarnings("deprecation")
	private void onVolumeSlide(float percent) {
		AudioManager mAudioManager = (AudioManager) mActivity
				.getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if (mVolume == -1) {
			// 获取系统媒体音量
			if (mVolume < 0)
				mVolume = 0;
			mVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		// Example: with max 15 and baseline 5, a 400 px upward drag on a 1920 px screen gives
		// percent 0.208. That is 3.1 steps, truncated to 3, so index is 8.
		int index = (int) (percent * mMaxVolume) + mVolume;
		if (index > mMaxVolume)
			index = (int) mMaxVolume;
		else if (index < 0)
			index = 0;

		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

		// Untruncated, clamped value for the listener, which is 8.125 in that example.
		volumenState = Math.max(0f, Math.min(mMaxVolume, (percent * mMaxVolume) + mVolume));
		if (mSlideListener != null) {
			mSlideListener.onVolumeChange(volumenState);
		}
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		if (mSlideListener != null) {
			mSlideListener.onClick();
		}
		return true;
	}

	@Override
	public void reset() {
		mBrightness = -1f;
		mVolume = -1;
		mOffset = 0;
	}
}
