/*
 * Implements OnSlideListener to show short-lived feedback: volume or brightness text in one view,
 * the seek target time in another, each hidden 500 ms after the last update. The views are bound
 * by id through the bind methods before use; a view that is not bound simply skips its feedback.
 * Seeks are debounced through SeekHandler: each onSeekSlide cancels the pending message and
 * schedules a new one 200 ms later, so only the last update of a burst seeks. Separately,
 * postHideControls hides the top bar, bottom bar and lock icon after a delay.
 */
package com.miralix.android.view.bestvplayer;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bestv.app.view.VideoViewShell;

import java.lang.ref.WeakReference;

public class PlayerOverlayController implements OnSlideListener {
	private Activity activity;
	private View volumeView;
	private TextView volumeText;
	private View seekView;
	private TextView seekText;
	private ImageView seekIcon;
	private ImageView iconView;
	/**
	 * Tied to the looper of the thread that builds this object; runs hideTask.
	 */
	private Handler handler = new Handler();
	private RelativeLayout topBar;
	private RelativeLayout bottomBar;
	VideoViewShell videoView;
	private SeekHandler seekHandler;

	/**
	 * Shared by volume, brightness and seek feedback; it hides both views at once.
	 */
	private Runnable hideOverlays = new Runnable() {
		@Override
		public void run() {
			if (volumeView != null)
				volumeView.setVisibility(View.GONE);
			if (seekView != null)
				seekView.setVisibility(View.GONE);
		}
	};

	public PlayerOverlayController(Activity activity, VideoViewShell videoView) {
		if (activity == null)
			throw new IllegalArgumentException("Activity is null");
		this.activity = activity;
		this.videoView = videoView;
		seekHandler = new SeekHandler(this.videoView);
	}

	/**
	 * Posted through volumeView and cancelled first, so every call restarts the 500 ms timer for
	 * both views.
	 */
	private void hideOverlayDelayed(int delay) {
		if (volumeView != null) {
			volumeView.removeCallbacks(hideOverlays);
			volumeView.postDelayed(hideOverlays, delay);
		}
	}

	public void bindVolumeView(int viewId) {
		volumeView = activity.findViewById(viewId);
	}

	@Override
	public void onClick() {
	}

	/**
	 * bindControls must have been called first.
	 */
	public void hideControls() {
		topBar.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
		iconView.setVisibility(View.GONE);
	}

	@Override
	public void onVolumeSlide(float volume) {
		if (volumeText == null || volumeView == null)
			return;
		// Treats the volume as a 0..15 scale: 9 shows 60%.
		if (volume >= 15) {
			volume = 15;
		} else if (volume <= 0) {
			volume = 0;
		}
		int percent = (int) (volume / 15 * 100 + 0);
		volumeText.setText("音量：" + String.valueOf(percent + "%"));
		volumeView.setVisibility(View.VISIBLE);
		hideOverlayDelayed(500);
	}

	@Override
	public void onBrightnessSlide(float percent) {
		if (volumeText == null || volumeView == null)
			return;
		// A brightness of 0.37 shows 37%.
		volumeText.setText("亮度：" + (int) (percent * 100) + "%");
		volumeView.setVisibility(View.VISIBLE);
		hideOverlayDelayed(500);
	}

	public void bindControls(int topBarId, int bottomBarId, int lockButtonId) {
		this.topBar = (RelativeLayout) activity.findViewById(topBarId);
		this.bottomBar = (RelativeLayout) activity.findViewById(bottomBarId);
		this.iconView = (ImageView) activity.findViewById(lockButtonId);
	}

	public void bindVolumeText(int viewId) {
		volumeText = (TextView) activity.findViewById(viewId);
	}

	public void bindSeekView(int viewId) {
		seekView = activity.findViewById(viewId);
	}

	public void bindSeekText(int viewId) {
		seekText = (TextView) activity.findViewById(viewId);
	}

	@Override
	public void onSeekSlide(int seekTime) {
		// seekTime is in seconds and positions are in ms: at 60000 ms, seekTime 5 gives a target
		// of 65000 ms.
		int currentPosition = (int) videoView.getCurrentPosition();
		int duration = (int) videoView.getDuration();
		if (seekView != null) {
			if (seekText != null) {
				String text = "";
				// seekTime以秒为单位，播放位置以毫秒为单位
				int target = currentPosition + seekTime * 1000;
				// A target outside 0..duration shows empty text, but the seek is still scheduled
				// and clamped by SeekHandler.
				if (target <= duration && target >= 0) {
					text = PlayerFragment.formatTime(target) + "/" + PlayerFragment.formatTime(duration);
				}
				seekText.setText(text);
			}
			seekView.setVisibility(View.VISIBLE);
			hideOverlayDelayed(500);
		}
		// Drops the seek still pending, so only the latest accumulated offset is applied.
		seekHandler.removeMessages(1);
		Message msg = seekHandler.obtainMessage(1);
		msg.arg1 = seekTime * 1000;
		seekHandler.sendMessageDelayed(msg, 200);
	}

	@Override
	public void onPlayPauseToggle(boolean isPlaying) {

	}

	/**
	 * Holds the video view weakly, so a pending message does not keep it alive. The offset is
	 * applied to the position at the time of handling, and the result is clamped to 0..duration
	 * when the duration is known.
	 */
	private static class SeekHandler extends Handler {
		private final WeakReference<VideoViewShell> shellRef;

		public SeekHandler(VideoViewShell shell) {
			shellRef = new WeakReference<VideoViewShell>(shell);
		}

		@Override
		public void handleMessage(Message msg) {
			VideoViewShell shell = shellRef.get();
			if (shell == null) {
				return;
			}
			if (shell != null) {
				if (shell.getDuration() > 0 && shell.getCurrentPosition() + msg.arg1 > shell.getDuration()) {
					shell.seekTo(shell.getDuration());
					return;
				}
				if (shell.getCurrentPosition() + msg.arg1 < 0) {
					shell.seekTo(0L);
					return;
				}
				shell.seekTo(shell.getCurrentPosition() + msg.arg1);
			}
		}
	}

	private class HideControlsTask implements Runnable {
		@Override
		public void run() {
			hideControls();
		}
	}

	/**
	 * The last task posted, kept so that a later call can cancel it.
	 */
	Runnable hideTask;

	/**
	 * Restarts the hide timer: an earlier pending hide is removed before a new task is posted with
	 * the given delay in ms.
	 */
	public void postHideControls(int delay) {
		if (handler == null) {
			return;
		}
		if (hideTask != null) {
			handler.removeCallbacks(hideTask);
		}
		hideTask = new HideControlsTask();
		handler.postDelayed(hideTask, delay);
	}
}
