/*
 * Plays live audio channel "65" with BestvLiveAudioPlayer from onCreate and shows status in a text
 * view. The play/pause and stop buttons reach this activity through listener objects constructed
 * with it. PlayerHandler gets delayed messages on resume and has them removed on pause or stop.
 * audioPlayer is assigned in onCreate, and the other methods depend on that.
 */
package com.miralix.android.view.bestvplaer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.bestv.app.media.BestvLiveAudioPlayer;
import com.miralix.android.R;

public class AudioTestActivity extends Activity {

	TextView stateText;
	Button playPauseButton, stopButton;
	
	BestvLiveAudioPlayer audioPlayer = null;
	/**
	 * Queued what-0 messages can all be dropped with removeCallbacksAndMessages(null).
	 */
	final PlayerHandler handler = new PlayerHandler(this);

	// Formats a millisecond position as h:mm:ss
	private static String formatTime(int timeInMs) {
	    // Truncates to whole seconds. For example, 59,500 ms gives 59 s, shown as "0:00:59", and
	    // 7,200,000 ms gives "2:00:00".
	    int seconds = timeInMs / 1000;
	    int hours = seconds / 3600;
	    int minute = seconds % 3600 / 60;
	    int second = seconds % 60;

	    return String.format("%d:%02d:%02d", hours, minute, second);
	}
	
	final void updateProgress() {
		// Skips the update when paused or stopped, keeping the label those states set.
		if (!audioPlayer.isPlayerStop() && !audioPlayer.isPlayerPaused()) {
			long position = audioPlayer.getCurrentPosition();
			stateText.setText("正在播放 " + formatTime((int)position));
		}
	}
	
	private void startPlay(String channelCode) {
		if (audioPlayer.isPlayerStop()) {
			audioPlayer.StartPlay(channelCode);
			handler.sendEmptyMessageDelayed(0, 100);
			stateText.setText("正在连接..");
		}
	}
	
	final void togglePlayPause() {
		// A stopped player ignores play/pause clicks.
		if (!audioPlayer.isPlayerStop()) {
			if (audioPlayer.isPlayerPaused()) {
				audioPlayer.play();
				stateText.setText("播放中..");
			}
			else {
				audioPlayer.pause();
				stateText.setText("已暂停");
			}
		}
	}
	
	final void stopPlay() {
		if (!audioPlayer.isPlayerStop()) {
			audioPlayer.stop();
			// Clears every pending handler message so none runs after stopping.
			handler.removeCallbacksAndMessages(null);
			stateText.setText("已停止");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audiotest);
		
		stateText = (TextView)this.findViewById(R.id.txt_state);
		playPauseButton = (Button)this.findViewById(R.id.buttonPlayOrPause);
		stopButton = (Button)this.findViewById(R.id.buttonStopPlay);
		
		playPauseButton.setOnClickListener(new PlayPauseClickListener(this));
		stopButton.setOnClickListener(new StopClickListener(this));
		
		audioPlayer = new BestvLiveAudioPlayer(this, new PlayerStateListener(this));
		// Starts connecting immediately, and the label shows that until changed.
		audioPlayer.StartPlay("65");
		
		stateText.setText("正在连接..");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		audioPlayer.reset();
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		// Clears queued messages while the activity is in the background.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Schedules one message 1 s after resuming.
		handler.sendEmptyMessageDelayed(0, 1000);
	}
}
