/*
 * Plays video full screen and turns D-pad keys into seeks that speed up when a key is pressed
 * repeatedly. Each left or right press counts toward a run that resets 500 ms after the last
 * press. From the third press of a run on, the step grows from 10 s to 1% of the duration. Center
 * or Enter toggles the controls. A new intent whose Action extra is "stop" closes the player; any
 * other intent reloads the data and menu. Playback restarts on resume, and a playback error shows
 * a toast and closes the activity.
 */
package galmevel.ishipinsdk.connect.tv;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import galmevel.connect.Action;
import galmevel.ishipinsdk.VideoViewActivity;

public class RemotePlayerActivity extends VideoViewActivity {
	/**
	 * 控制键被单击的延迟时间
	 */
	private static final int DELAY_MILLIS_CHECK_LONG_CLICK = 500;
	/**
	 * 连击次数
	 */
	private static final int CLICK_COUNT = 2;
	/**
	 * 快进或者后退时长的1%
	 */
	private int SEEK_LONG_CLICK_STEP_SIZE = 10 * 1000;

	private Handler mHander = new Handler();
	/**
	 * Presses in the current run; mCheckLongClickRunnable resets it to 0.
	 */
	private int clickCount = 0;

	private Runnable mCheckLongClickRunnable = new Runnable() {
		@Override
		public void run() {
			clickCount = 0;
		}
	};

	private void checkLongClick() {
		// Removes the pending reset and posts it again, so the count only resets after 500 ms
		// without a press. Presses at 0, 300 and 600 ms give a count of 3.
		mHander.removeCallbacks(mCheckLongClickRunnable);
		mHander.postDelayed(mCheckLongClickRunnable, DELAY_MILLIS_CHECK_LONG_CLICK);
	}

	/**
	 * 根据控制键控制播放快进或者后退
	 * 
	 * @param keyCode
	 *            控制键值
	 * @return 控制键值是否控制播放
	 */
	public boolean keyCodeSeekTo(int keyCode) {
		boolean seekLablToChanged = false;
		// 默认的seekStep
		int seekStep = SEEK_STEP_SIZE;

		if (null == mVideoView) {
			return false;
		}

		// Recomputed on every press from the current duration: a 1,800,000 ms video gives an
		// 18,000 ms step.
		SEEK_LONG_CLICK_STEP_SIZE = (int) Math.ceil(mVideoView.getDuration() * 0.01);

		if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode && mVideoView.canSeekForward()) {
			seekLablToChanged = true;
			clickCount++;

			checkLongClick(); // 记录一定时间内的单击次数

			int newPosition = mVideoView.getCurrentPosition() + (clickCount > CLICK_COUNT ? SEEK_LONG_CLICK_STEP_SIZE : seekStep);

			// Clamps at the end: the position never goes past the duration.
			if (newPosition <= mVideoView.getDuration()) {
				mVideoView.seekTo(newPosition);
			} else {
				mVideoView.seekTo(mVideoView.getDuration());
			}
		} else if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode && mVideoView.canSeekBackward()) {
			seekLablToChanged = true;
			clickCount++;

			checkLongClick();

			if (clickCount > CLICK_COUNT) {
				seekStep = SEEK_LONG_CLICK_STEP_SIZE;
			}
			int newPosition = mVideoView.getCurrentPosition() - seekStep;

			// Clamps at the start: the position never drops below 0.
			if (newPosition > 0) {
				mVideoView.seekTo(newPosition);
			} else {
				mVideoView.seekTo(0);
			}
		}

		if (seekLablToChanged) {
			// Scales the position to the bar, multiplying before dividing: max 1000, position
			// 90,000 and duration 1,800,000 give 50.
			mSeekBar.setProgress(mSeekBar.getMax() * mVideoView.getCurrentPosition() / mVideoView.getDuration());
		}

		// Runs for every key passed in, so UP and DOWN refresh the time label without seeking.
		updateCurrentTime(mVideoView.getCurrentPosition());

		return seekLablToChanged;
	}

	public static final int SEEK_STEP_SIZE = 10 * 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		mHander.removeCallbacks(mCheckLongClickRunnable);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isMenuShowing()) {
			// While the menu is open, every key goes to the base class, so the D-pad navigates the
			// menu instead of seeking.
			return super.onKeyDown(keyCode, event);
		}

		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			visiableChanged();
			updataPlayButton();
			return false;
		}

		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			// UP and DOWN only toggle the controls, and then return false because keyCodeSeekTo
			// seeks only on LEFT and RIGHT.
			visiableChanged();
			return keyCodeSeekTo(keyCode);
		}

		return super.onKeyDown(keyCode, event);
	}

	/*
	 * 使用Intent.getStringExtra(Action.class.getSimpleName
	 * ())判断是否是执行结束动作
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// Stored first so that later getIntent() calls return this intent.
		setIntent(intent);

		if (!TextUtils.isEmpty(intent.getStringExtra((Action.class.getSimpleName())))) {
			String act = intent.getStringExtra(Action.class.getSimpleName());
			switch (act) {
			// Only "stop" is handled; other values fall through to reloading the data and menu.
			case "stop":
				finish();
				return;
			}
		}
		initData();
		initMenuPopupWindow();
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Playback resumes whenever the activity returns to the foreground.
		if (!mVideoView.isPlaying()) {
			mVideoView.start();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer player, int what, int extra) {
				Toast.makeText(RemotePlayerActivity.this, "play error !",
						Toast.LENGTH_SHORT).show();
				finish();
				return false;
			}
		});
	}
}
