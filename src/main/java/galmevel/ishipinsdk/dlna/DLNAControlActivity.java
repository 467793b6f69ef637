/*
 * Drives a remote DLNA player from a control screen: buttons and two seek bars send play, pause,
 * resume, seek and volume requests through a DlnaController, and the results come back through the
 * listener interfaces this activity implements. On creation it registers itself for each of those
 * controller callbacks, reads the channel and device name from the launching Intent, builds the
 * UI, and then issues play, pause and a resume from 00:00:00. While playing, a Handler asks for
 * the position once a second, and positionInfo moves the progress bar within the duration that
 * mediaDuration keeps re-requesting until it gets a positive value. The mPlaying and mPaused
 * flags, set in the callbacks, decide what the play button does. Fields such as mTargetPosition,
 * mCurrentVoice and mTargetMuteValue carry a request's value over to its result callback.
 */
package galmevel.ishipinsdk.dlna;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import galmevel.manager.DlnaController;
import galmevel.manager.callback.player.MediaDurationListener;
import galmevel.manager.callback.player.MuteListener;
import galmevel.manager.callback.player.PauseListener;
import galmevel.manager.callback.player.PlayListener;
import galmevel.manager.callback.player.PositionInfoListener;
import galmevel.manager.callback.player.ResumeListener;
import galmevel.manager.callback.player.SeekListener;
import galmevel.manager.callback.player.SetMuteListener;
import galmevel.manager.callback.player.SetVoiceListener;
import galmevel.manager.callback.player.VoiceListener;
import galmevel.model.VideoItem;
import galmevel.model.util.ResourceIdResolver;

/**
 * Activity use for DLNA control actions
 *
 */
public class DLNAControlActivity extends Activity implements
        OnClickListener, VoiceListener, MediaDurationListener,
        MuteListener, PositionInfoListener, PauseListener,
        PlayListener, ResumeListener, SeekListener, SetMuteListener, SetVoiceListener {
    private static final String TAG = "ControlActivity";

    /**
     * Mute states as strings; the mute callback's value is compared against MUTE, so any value
     * other than "1" is shown as unmuted.
     */
    private static final String UNMUTE = "0";
    private static final String MUTE = "1";
	/**
	 * Marker value a renderer may return for duration or position; both callbacks treat it like an
	 * empty answer.
	 */
	private static final String NOT_IMPLEMENTED = "NOT_IMPLEMENTED";

    /** WakeLock held while the activity is resumed */
    private WakeLock wakeLock = null;

    /** Playing Url */
    private String playUrl = null;
    /**
     * Both flags start false, so the play button does nothing until a play, pause or resume
     * callback sets one of them.
     */
    private boolean mPlaying;
    private boolean mPaused;

    /**
     * Delay in milliseconds before mediaDuration asks for the duration again after a failed
     * answer.
     */
    private static final int RETRY_TIME = 1 * 1000;

    /**
     * Seek target as "hh:mm:ss", stored by seek() and turned back into seconds by onSeek() to
     * place the progress bar.
     */
    private String mTargetPosition;
    /**
     * Volume last sent by setVoice(); onSetVoice() copies it onto the volume bar when the renderer
     * confirms.
     */
    private int mCurrentVoice;
    /**
     * Mute value stored by setMute() and read by onSetMute() to decide whether the volume must
     * also be set to 0.
     */
    private String mTargetMuteValue;
    private String selectedDevice;


    private TextView timeCurrent;
    private TextView timeDuration;

    /** Progress bar, use to replay progress */
    private SeekBar progressSeekBar;

    /** Progress bar to control volume */
    private SeekBar volumeSeekBar;

    /** Duration of the current media in seconds */
    private int mMediaDuration;

    /**
     * Message code for the once-per-second position poll.
     */
    private static final int AUTO_INCREASING = 8001;

    private ImageButton playButton;
    private ImageButton muteButton;

    private ImageView backButton;
    private TextView mPlayInfoTv;
    private TextView channelName;

    /**
     * Created in onCreate before any request is made; every remote call in this class goes through
     * it.
     */
    private DlnaController mDLNAConroller;
    private VideoItem mChannel;
    private ResourceIdResolver mResIdRetriever;

    /**
     * The handler will send <code>AUTO_INCREASING<code> post per second,
     * when media is playing, it will update the progress time,
     * when pause or stop, the handler will remove the messages
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUTO_INCREASING: {
                    // Removing all queued poll messages first leaves exactly one pending after
                    // rescheduling, even if startAutoIncreasing was called several times.
                    stopAutoIncreasing();

                    getPositionInfo();

                    startAutoIncreasing();
                }
                break;
            }
        }
    };

    /**
     * Converts "hh:mm:ss" or "mm:ss" to seconds, for example "01:02:03" gives 3600 + 120 + 3 =
     * 3723 and "05:30" gives 330; empty input or any other number of parts gives 0.
     */
    private int getIntLength(String length) {
        if (TextUtils.isEmpty(length)) {
            return 0;
        }

        /*
		 * Transform the time format from String to int,
		 * the format of time is like 00:00:00
		 */
        String[] units = length.split(":");

        int intLength = 0;
        try {
            // Units are added one by one, so when a later unit fails to parse the result is the
            // seconds summed before it, e.g. "01:xx:03" gives 3600.
            if (units.length == 3) {
                intLength = intLength + Integer.parseInt(units[0]) * 60 * 60;
                intLength = intLength + Integer.parseInt(units[1]) * 60;
                intLength = intLength + Integer.parseInt(units[2]);
            } else if (units.length == 2) {
                intLength = intLength + Integer.parseInt(units[0]) * 60;
                intLength = intLength + Integer.parseInt(units[1]);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return intLength;
    }



    /**
     * Request the duration of the current playing media,
     * the result is delivered to <code>mediaDuration<code>.
     */
    private synchronized void getMediaDuration() {
        mDLNAConroller.getMediaDuration();
    }

    private void getMute() {
        mDLNAConroller.getMute();
    }

    /**
     * Get current position info of the playing media
     */
    private synchronized void getPositionInfo() {
        mDLNAConroller.getPositionInfo();
    }


    /**
     * Get current value of the voice
     */
    private synchronized void getVoice() {
        mDLNAConroller.getVoice();
    }

    /**
     * Go on to play when pause.
     *
     * @param position the position to seek when go on to play.
     * Given "00:00:00", means play the media from start point.
     */
    private synchronized void goon(final String position) {
        // Besides resuming at the given position, it also asks for the duration; the answer
        // arrives in mediaDuration.
        mDLNAConroller.getMediaDuration();
        mDLNAConroller.resume(position);
    }

    private void initMuteImg(String isMute) {
        // Showing mute also moves the volume bar to 0; unmute changes only the icon and leaves the
        // bar where it is.
        if (isMute.equals(MUTE)) {
            muteButton.setImageResource(mResIdRetriever.execute("drawable", "galmevel_dlna_volume_btn_mute"));
            volumeSeekBar.setProgress(0);
        } else {
            muteButton.setImageResource(mResIdRetriever.execute("drawable", "galmevel_dlna_volume_btn"));
        }
    }

    /**
     * Initialize UI tools
     */
    private void initUI() {
        mPlayInfoTv = (TextView) findViewById(mResIdRetriever.execute("id","dlna_control_device_describe"));

        backButton = (ImageView) findViewById(mResIdRetriever.execute("id", "back"));
        backButton.setOnClickListener(this);

        playButton = (ImageButton) findViewById(mResIdRetriever.execute("id", "pause"));
        playButton.setOnClickListener(this);

        channelName = (TextView) findViewById(mResIdRetriever.execute("id", "dlna_tv_channel_name"));
        // A channel without a name hides the label but keeps its space in the layout.
        if (mChannel.getName() != null) {
            channelName.setText(mChannel.getName());

        } else {
            channelName.setVisibility(View.INVISIBLE);
        }

        muteButton = (ImageButton) findViewById(mResIdRetriever.execute("id", "volume"));
        muteButton.setOnClickListener(this);

        timeCurrent = (TextView) findViewById(mResIdRetriever.execute("id", "time_current"));
        timeDuration = (TextView) findViewById(mResIdRetriever.execute("id", "time"));
        progressSeekBar = (SeekBar) findViewById(mResIdRetriever.execute("id", "mediacontroller_progress"));
        TextView timeBreak = (TextView) findViewById(mResIdRetriever.execute("id", "time_break"));

        // The device description is the device name placed between two localized string parts.
        mPlayInfoTv.setText(getString(mResIdRetriever.execute("string", "galmevel_play_info_forward")) + selectedDevice
                + getString(mResIdRetriever.execute("string", "galmevel_play_info_backward")));

        // Show the progress views only for VOD content
        if (mChannel.isVOD()) {
            timeCurrent.setVisibility(View.VISIBLE);
            timeDuration.setVisibility(View.VISIBLE);
            timeBreak.setVisibility(View.VISIBLE);
            progressSeekBar.setVisibility(View.VISIBLE);
        }

        volumeSeekBar = (SeekBar) findViewById(mResIdRetriever.execute("id", "volume_progress"));
        volumeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The volume is sent only when the user lets go of the thumb, not on every step of
                // the drag.
                int targetProgress = seekBar.getProgress();
                setVoice(targetProgress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The mute icon follows the bar for both user and programmatic changes: position 0
                // shows the muted icon.
                if (progress == 0) {
                    initMuteImg(MUTE);
                }else{
                    initMuteImg(UNMUTE);
                }
            }
        });

        progressSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the thumb resumes polling and seeks to the chosen second, e.g.
                // progress 330 is sent as "00:05:30".
                startAutoIncreasing();

                int progress = seekBar.getProgress();

                seek(secToTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Polling stops during a drag so that position answers do not move the thumb under
                // the user's finger.
                stopAutoIncreasing();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The current-time label follows every progress change, including those made by
                // positionInfo and onSeek.
                timeCurrent.setText(secToTime(progress));

                if (fromUser) {
                    stopAutoIncreasing();
                }
            }
        });
    }

    /**
     * Pause the playing media
     */
    private synchronized void pause() {
        // The play icon is shown before the result arrives; OnPause then sets it again according
        // to success.
        showPlay(true);
        mDLNAConroller.pause();

        mDLNAConroller.getMediaDuration();
    }

    /**
     * Play media
     */
    private synchronized void play() {
        // The pause icon is shown right away; OnPlay corrects it if playing fails.
        showPlay(false);
        mDLNAConroller.play(mChannel);
    }

    /**
     * Formats seconds as "hh:mm:ss": 330 gives "00:05:30", 3723 gives "01:02:03", zero or negative
     * gives "00:00:00", and 360000 or more gives "99:59:59".
     */
    public static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time <= 0)
            return "00:00:00";
        else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = "00:" + unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                // The remaining seconds are what is left after whole hours and minutes, e.g. 3723
                // - 3600 - 120 = 3.
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":"
                        + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * Start seeking.
     *
     * @param target The target progress to seek.
     */
    private synchronized void seek(String target) {
        // The target is stored after the request so that onSeek can use it to move the progress
        // bar on success.
        mDLNAConroller.getMediaDuration();
        mDLNAConroller.seekTo(target);
        mTargetPosition = target;
    }

    /**
     * Remember the expected mute value.
     *
     * @param targetMute The expected mute value.
     * "1" means mute, "0" means unmute.
     */
    private synchronized void setMute(String targetMute) {
        // Only stores the target value; onClick calls this each time the volume button is pressed,
        // with MUTE when the volume bar is at 0.
        mTargetMuteValue = targetMute;
    }

    /**
     * Start setting current voice.
     *
     * @param voice The expected voice value.
     */
    private synchronized void setVoice(final int voice) {
        // The value is kept in mCurrentVoice so that onSetVoice can apply it to the bar once the
        // renderer confirms.
        mDLNAConroller.setVoice(voice);
        mCurrentVoice = voice;
    }

    /**
     * Show playing button when parameter is true,
     * otherwise show pause button
     *
     * @param show true to show the playing button
     */
    private void showPlay(boolean show) {
        // Show playing button
        if (show) {
            playButton.setImageResource(mResIdRetriever.execute("drawable", "galmevel_dlna_play_btn"));
        } else {
            playButton.setImageResource(mResIdRetriever.execute("drawable", "galmevel_dlna_pause_btn"));
        }
    }

    /**
     * Start auto increasing position of progress bar
     */
    private void startAutoIncreasing() {
        // Repeat every 1 second
        mHandler.sendEmptyMessageDelayed(AUTO_INCREASING, 1000);
    }

    /**
     * Stop auto increasing position of progress bar
     */
    private void stopAutoIncreasing() {
        mHandler.removeMessages(AUTO_INCREASING);
    }

    /**
     * Pads 0 to 9 to two digits ("05"), returns 10 to 60 as they are, and returns "00" for
     * anything else.
     */
    public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else if (i >= 10 && i <= 60)
            retStr = "" + i;
        else
            retStr = "00";
        return retStr;
    }

    private void updateVoice() {
        mDLNAConroller.getVoice();
    }

    @Override
    public void OnPause(final boolean isPauseSuccess) {
        // The duration is asked for again whether or not the pause worked.
        getMediaDuration();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPlay(isPauseSuccess);

                if (isPauseSuccess) {
                    mPaused = true;
                    mPlaying = false;
                }
            }
        });
    }

    @Override
    public void OnPlay(final boolean isPlaySuccess) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On success the pause icon is shown; on failure the play icon stays. Polling is
                // started in both cases.
                showPlay(!isPlaySuccess);
                startAutoIncreasing();

                if (isPlaySuccess) {
                    mPlaying = true;
                    mPaused = false;
                    getMediaDuration();
                }
            }
        });
    }

    @Override
    public void currentVoice(int voice) {
        // A value of -1 means the volume could not be read; the volume bar is then left unchanged.
        if (voice == -1) {
            Log.d(TAG, "get current voice failed");

            return;
        }

        Log.d(TAG, "get current voice success");
        volumeSeekBar.setProgress(voice);
    }

    public void initPlay() {
        play();
    }

    @Override
    public void mediaDuration(final String mediaDuration) {
        // The seconds are stored before the UI update so that positionInfo can already bound
        // positions by the new duration.
        mMediaDuration = getIntLength(mediaDuration);
        Log.d(TAG, "Get media duration and the value is " + mMediaDuration);

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // An empty answer, the NOT_IMPLEMENTED marker or a length of 0 (such as an
                // unparsable string) schedules another request after RETRY_TIME; this repeats
                // until a positive duration arrives.
                if (TextUtils.isEmpty(mediaDuration)
                        || NOT_IMPLEMENTED.equals(mediaDuration)
                        || mMediaDuration <= 0) {
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Log.e(TAG,
                                    "Get media duration failed, retry later."
                                            + "Duration:" + mediaDuration
                                            + "intLength:" + mMediaDuration);
                            getMediaDuration();
                        }
                    }, RETRY_TIME);
                } else {
                    // The progress bar's maximum is the duration in seconds, e.g. "01:02:03" sets
                    // a maximum of 3723.
                    timeDuration.setText(mediaDuration);
                    progressSeekBar.setMax(mMediaDuration);

                }
            }
        });
    }

    @Override
    public void mute(final String mute) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mute == null) {
                    Log.d(TAG, "get mute failed...");
                    // When the mute state cannot be read, a non-zero volume bar keeps the current
                    // icon; only a bar at 0 shows the muted icon.
                    if (volumeSeekBar.getProgress() != 0) {
                        return;
                    }

                    initMuteImg(MUTE);
                } else {
                    Log.d(TAG, "get mute success");
                    initMuteImg(mute);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
	    int viewId = v.getId();
		// Resource ids are looked up by name at run time, so they are not constants and are
		// matched with an if/else chain.
		if(viewId == mResIdRetriever.execute("id", "pause")){
			// When neither playing nor paused, the button does nothing. Resuming goes on from where
			// the progress bar stands.
			if (mPlaying) {
                pause();
            } else if(mPaused){
                goon(secToTime(progressSeekBar.getProgress()));
            }
		}else if(viewId == mResIdRetriever.execute("id", "volume")){
			// The volume button does not switch the mute state: it picks mute or unmute from
			// whether the volume bar is at 0.
			if (volumeSeekBar.getProgress() == 0) {
                initMuteImg(MUTE);
                setMute(MUTE);
            } else {
                initMuteImg(UNMUTE);
                setMute(UNMUTE);
            }
		}else if(viewId == mResIdRetriever.execute("id","back")){
			finish();
		}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The resolver must exist before setContentView, because even the layout id is looked up
        // through it.
        mResIdRetriever = ResourceIdResolver.getInstance(this);
        setContentView(mResIdRetriever.execute("layout", "galmevel_activity_dlna_control"));

        // All listeners are registered before any request is made, so no result can arrive with
        // nobody to receive it.
        mDLNAConroller = DlnaController.init(this);
        mDLNAConroller.setGetMediaDurationListener(this);
        mDLNAConroller.setOnGetCurrentVoiceListener(this);
        mDLNAConroller.setOnGetMuteListener(this);
        mDLNAConroller.setOnGetPostionInfoListener(this);
        mDLNAConroller.setOnPauseListener(this);
        mDLNAConroller.setOnPlayListener(this);
        mDLNAConroller.setOnResumeListener(this);
        mDLNAConroller.setOnSeekListener(this);
        mDLNAConroller.setOnSetMuteListener(this);
        mDLNAConroller.setOnSetVoiceListener(this);
        // The channel and device name must be read before initUI, which shows them and reads isVOD
        // from the channel.
        mChannel = getIntent().getParcelableExtra("channel");

        selectedDevice = getIntent().getStringExtra("device");

        // The wake lock is only created here; onResume acquires it and onPause releases it.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,
                "My Lock");
        initUI();
        initPlay();

        // Playback starts as play, then pause, then a resume from the very beginning.
        pause();
        goon("00:00:00");
    }

    @Override
    protected void onDestroy() {
        // Pending polls are removed so that the Handler makes no more position requests after the
        // activity is gone.
        mHandler.removeMessages(AUTO_INCREASING);
        mDLNAConroller.clearStateListener();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes the activity; the arrow keys do nothing here.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                finish();
            }

            case KeyEvent.KEYCODE_DPAD_LEFT: {

            }
            break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
            }
            break;
            case KeyEvent.KEYCODE_DPAD_UP: {
            }
            break;
            case KeyEvent.KEYCODE_DPAD_DOWN: {
            }
            break;
            default: {
                break;
            }
        }

        // Every key, back included, is passed on to the superclass afterwards.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the lock that onResume acquired, so the pair stays balanced across the
        // activity's lifecycle.
        wakeLock.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire();
    }

    /**
     * This is the controller's resume callback, an overload separate from the lifecycle onResume()
     * above; it sets mPlaying and asks for the duration again.
     */
    @Override
    public void onResume(final boolean isResumeSuccess) {
        Log.d(TAG, "Go on to play " + (isResumeSuccess ? "success" : "failed."));

        if (isResumeSuccess) {
            mPlaying = true;
        } else {
            mPlaying = false;
        }

        getMediaDuration();
        runOnUiThread(new Runnable() {


            @Override
            public void run() {
                showPlay(!isResumeSuccess);
            }
        });
    }

    @Override
    public void onSeek(boolean isSeekSuccess) {
        if (isSeekSuccess) {
            Log.d(TAG, "seek success");
            // On success the bar jumps to the stored target, e.g. "00:05:30" sets progress 330.
            progressSeekBar.setProgress(getIntLength(mTargetPosition));
        } else {
            Log.d(TAG, "seek failed..");
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After any seek, polling resumes only if a play or resume callback last reported
                // playback.
                if (mPlaying) {
                    startAutoIncreasing();
                } else {
                    stopAutoIncreasing();
                }
            }
        });
    }

    @Override
    public void onSetMute(boolean isSetMuteSuccess) {
        if (isSetMuteSuccess) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // For a mute request the volume is also sent as 0, which stores 0 in
                    // mCurrentVoice, and then the real volume is read back through currentVoice.
                    if (mTargetMuteValue.equals(MUTE)) {
                        // The voice is set to 0 while the value of
                        // VoiceSeekBar may be greater than 0
                        setVoice(0);
                    }
                    getVoice();
                }
            });
        }
    }

    @Override
    public void onSetVoice(boolean isSetVoiceSuccess) {
        if (isSetVoiceSuccess) {
            // The bar shows the value stored by setVoice, not a value read back from the renderer.
            volumeSeekBar.setProgress(mCurrentVoice);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Asks for the current volume and mute state each time the activity starts; the answers
        // arrive in currentVoice and mute.
        updateVoice();
        getMute();
    }

    @Override
    public void positionInfo(String position) {
        Log.d(TAG, "Get position info and the value is " + position);
        // Empty answers and the NOT_IMPLEMENTED marker are ignored, so the bar keeps its last
        // position.
        if (TextUtils.isEmpty(position)) {
            return;
        }else if(NOT_IMPLEMENTED.equals(position)){
			return;
		}

        int intLength = getIntLength(position);

        if (intLength > 0) {
            // A position beyond the known duration is dropped; until mediaDuration has stored a
            // positive value, every positive position is dropped.
            if (intLength > mMediaDuration) {
                // Error length, ignore
                return;
            }

            // With a duration of 3723, the answer "00:10:00" moves the bar to 600; a position of 0
            // never moves it.
            progressSeekBar.setProgress(getIntLength(position));
        }
    }
}
