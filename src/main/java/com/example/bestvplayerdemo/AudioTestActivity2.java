/*
 * Plays a live audio channel through BestvLiveAudioPlayer and shows its state in one text view.
 * Channel "65" starts in onCreate, and the play/pause and stop buttons call back into this
 * activity through listener objects that are given the activity. The handler gets delayed messages
 * on resume and cleared on pause or stop. The player field is set in onCreate, so the other
 * methods assume it is non-null.
 */
package com.example.bestvplayerdemo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.bestv.app.media.BestvLiveAudioPlayer;
import com.miralix.android.R;

public class AudioTestActivity2 extends Activity {

	TextView stateText;
	Button playPauseButton, stopButton;
	
	BestvLiveAudioPlayer audioPlayer = null;
	/**
	 * Gets what-0 messages after a delay. removeCallbacksAndMessages(null) drops all of its
	 * pending messages at once.
	 */
	final PlayerHandler2 handler = new PlayerHandler2(this);

	// Formats a millisecond position as h:mm:ss
	private static String formatTime(int timeInMs) {
	    // Integer division drops partial seconds. For example, 3,725,999 ms gives 3725 s, which is
	    // 1 h, 2 min and 5 s, shown as "1:02:05". Hours are not padded or wrapped at 24.
	    int seconds = timeInMs / 1000;
	    int hours = seconds / 3600;
	    int minute = seconds % 3600 / 60;
	    int second = seconds % 60;

	    return String.format("%d:%02d:%02d", hours, minute, second);
	}
	
	final void updateProgress() {
		// Only overwrites the text while actively playing, so the "paused" or "stopped" label set
		// elsewhere stays visible.
		if (!audioPlayer.isPlayerStop() && !audioPlayer.isPlayerPaused()) {
			long totalPos = audioPlayer.getCurrentPosition();
			stateText.setText("正在播放 " + formatTime((int)totalPos));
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
		// Does nothing once the player reports stopped.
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
			// Drops anything still queued on the handler, so no earlier message runs after the
			// stop.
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
		
		playPauseButton.setOnClickListener(new PlayPauseClickListener2(this));
		stopButton.setOnClickListener(new StopClickListener2(this));
		
		audioPlayer = new BestvLiveAudioPlayer(this, new PlayerStateListener2(this));
		// Playback starts right away. The label reads "connecting" until another method replaces
		// it.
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

		// Pairs with onResume: pending messages are cleared while the activity is not in the
		// foreground.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Queues one message 1000 ms after returning to the foreground.
		handler.sendEmptyMessageDelayed(0, 1000);
	}
}
