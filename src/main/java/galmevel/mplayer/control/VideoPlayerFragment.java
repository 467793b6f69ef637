/*
 * Hosts a video player screen: it inflates a layout named in its arguments, binds optional
 * playback widgets by id, and creates one VideoControlView that reports status, time, progress,
 * completion, errors and control visibility back to it. Each of those callbacks updates widgets
 * through PlayerHandler and then goes to an optional successor, so callers can extend the chain.
 * Network channels are first resolved by M3U8Fetcher, and onParseSucess posts initPlayView, while
 * local audio and video go straight to initPlayView. Widget-id setters may be called before the
 * view exists, because their ids are stored and applied in initialView. onStart and onPause post
 * paired analytics and player events.
 */
package galmevel.mplayer.control;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import galmevel.bean.CrashReport;
import galmevel.bean.PlaybackEntity;
import galmevel.event.model.PlayerEvent;
import galmevel.event.AnalyticsPoster;
import galmevel.event.PlayerEventPoster;
import galmevel.mplayer.chain.CurrentChain;
import galmevel.mplayer.chain.ProgressChain;
import galmevel.mplayer.chain.StatusChain;
import galmevel.mplayer.config.PlayerConfig;
import galmevel.mplayer.media.IjkVideoView;
import galmevel.mplayer.utils.NetStatusBroadcastReceiver;
import galmevel.model.BandWidthInfo;
import galmevel.model.ResItem;
import galmevel.model.VideoItem;
import galmevel.model.util.AppUtils;
import galmevel.model.util.M3U8Fetcher;
import galmevel.model.util.M3U8ParserListener;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 播放器视图管理Fragment
 *
 */
public class VideoPlayerFragment extends Fragment implements M3U8ParserListener, VideoControlView.UiVisibilityListener, CurrentChain, StatusChain,
		ProgressChain, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener {

    protected static final String TAG = "e";
	/**
	 * Argument key for the layout inflated in onCreateView; onCreateView throws
	 * IllegalStateException when it or ARG_SURFACEVIEW_ID is missing.
	 */
	protected static final String ARG_LAYOUT_ID = "arg_layout_id";
	protected static final String ARG_SURFACEVIEW_ID = "arg_surfaceView_id"; // 视频播放器surfaceview id
	/**
	 * Argument key for a Parcelable VideoItem read in onViewCreated; without it nothing is loaded
	 * until setChannel is called.
	 */
	protected static final String ARG_CHANNEL = "arg_channel";

	private static final String PREF_KEY_USE_VOD = "pref_key_use_vod"; // 视频点播的引导页
	private static final String PREF_KEY_USE_LIVE = "pref_key_use_live"; // 直播的引导页
	/**
	 * Private preferences file for the usage-hint covers; only whether each key exists is checked,
	 * never its stored value.
	 */
	private static final String PREFERENCE_USE_HINT = "preference_use_hint";

	/**
	 * mFormatBuilder is the target of mFormatter, so stringForTime clears it before every format;
	 * both are null between onDestroyView and the next onViewCreated.
	 */
	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;
	private Activity mActivity;
	/** 播放器控制UI */
	protected VideoControlView mVideoControlView;
	/**
	 * Optional next handlers for each callback this fragment receives; all are cleared in
	 * onDestroyView and must be set again for a new view.
	 */
	protected CurrentChain mCurrentSuccessor;
	protected ProgressChain mProgressSuccessor;
	protected StatusChain mStatusSuccessor;
	protected IMediaPlayer.OnCompletionListener mCompletionSuccessor;
	protected IMediaPlayer.OnErrorListener mErrorSuccessor;
	private GestureSlideListener mOnSlideListener;
	private VideoControlView.UiVisibilityListener mControlUiVisibilitySuccessor;

	/**
	 * Registered with the activity in onCreate for connectivity changes and given mHandler;
	 * unregistered and nulled in onDestroyView.
	 */
	private NetStatusBroadcastReceiver mNetStatusReceiver;
	/**
	 * Built in onCreate and rebuilt in onViewCreated after onDestroyView nulls it; a null handler
	 * makes updateCurrentTime and onStatusChange skip their messages.
	 */
	private PlayerHandler mHandler;
	/**
	 * Set from the arguments in onViewCreated and replaced by the resolved item in onParseSucess.
	 */
	protected VideoItem mChannel;
	private TextView mTotalTimeText;
	private TextView mPlayTimeText;
	private TextView mCodeRateView;
	private View mPauseButton;
	private View mStopButton;
	private SeekBar mSeekBar;
	private M3U8Fetcher mNetworkManager;
	private IjkVideoView mSurfaceView;
	/**
	 * Kept here so a control view created later still receives the setting in
	 * initVideoControlView.
	 */
	private boolean isHideSystemUi;
	/**
	 * Set in onViewCreated before initialView; the init*View lookups do nothing while it is false.
	 */
	private boolean isViewCreated;
	/**
	 * Last time passed through UPDATE_CURRENT_TIME; onPause reports it for VOD channels.
	 */
	private int mCurrentTime;
	/**
	 * Refreshed from the control view on PLAYING and in getDuration; used as the seek bar maximum.
	 */
	private int mTotalTime;

	/**
	 * Widget ids; zero means not configured, and each setter either rejects or ignores ids below
	 * 1.
	 */
	private int mHowToUseCoverId;
	private int mCoverViewId;
	private int mTotalTimeTextId;
	private int mPauseButtonId;
	private int mPlayTimeTextId;
	private int mChannelNameTextViewId;
	private int mStopButtonId;
	private int mTopLayoutId;
	private int mBottomLayoutId;
	private int mBackButtonId;
	private int mCodeRateViewId;
	private int mLoadingProgressViewId;
	private int mSeekBarId;
	/**
	 * Progress percentage used as the start position in onFragmentStart and reported with VOD
	 * events; set by setStartProgress or onProgress, reset to 0 on STOPPED.
	 */
	private int mCurrentProgress;

	/**
	 * Pairs the start and stop analytics events of one playback; generated in
	 * onAnalyticsPlayEventBegin and reset once the stop event is posted.
	 */
	private String mVideoFlag;

	/**
	 * Posted by onParseSucess so initPlayView runs on the handler's looper, whatever thread
	 * delivers the parse result.
	 */
	private Runnable initalizeRunnable = new Runnable() {
		@Override
		public void run() {
			initPlayView();
		}
	};

	/**
	 * 根据播放状态和进度消息更新控制界面
	 */
	private static class PlayerHandler extends Handler {
		/**
		 * Message codes; codes 1 and 2 are matched as literals in handleMessage.
		 */
		private final static int UPDATE_CURRENT_TIME = 3;
		private static final int PLAYING = 4;
		private static final int PAUSED = 5;
		private static final int STOPPED = 6;
		/**
		 * True once an UPDATE_CURRENT_TIME message has set the seek bar maximum; the seek bar
		 * progress is written only after that, and STOPPED clears it.
		 */
		private boolean isDurationSet;
		/**
		 * Weak reference so queued messages do not hold the fragment; each message is dropped once
		 * it is gone.
		 */
		private WeakReference<VideoPlayerFragment> mWeak;

		public PlayerHandler(VideoPlayerFragment context) {
			mWeak = new WeakReference<VideoPlayerFragment>(context);
		}

		@Override
		public void handleMessage(Message msg) {

			VideoPlayerFragment fragment = mWeak.get();
			if (fragment == null) {
				return;
			}
			// After onDestroyView both fields are null, so late messages end here.
			if (fragment.mVideoControlView == null || fragment.mChannel == null) {
				return;
			}
			int channelType = fragment.mChannel.getType();
			// Live channels keep their time labels and seek bar untouched in STOPPED and
			// UPDATE_CURRENT_TIME.
			boolean isLive = channelType == ResItem.TYPE_LIVE_VIDEO || channelType == ResItem.TYPE_LIVE_AUDIO;
			switch (msg.what) {
			// Marks stop and pause as selected, shows 00:00 for VOD, and resets mCurrentProgress
			// so the next start begins at zero.
			case STOPPED:
				if (fragment.mStopButton != null) {
					fragment.mStopButton.setSelected(true);
				}
				isDurationSet = false;
				if(!isLive){
    				if (fragment.mPlayTimeText != null) {
    					fragment.mPlayTimeText.setText(fragment.stringForTime(0));
    				}
    				if (fragment.mTotalTimeText != null) {
    					fragment.mTotalTimeText.setText(fragment.stringForTime(0));
    				}
    				if (fragment.mSeekBar != null) {
    					fragment.mSeekBar.setProgress(0);
    				}
				}
				fragment.mCurrentProgress = 0;
				if (fragment.mPauseButton != null) {
					fragment.mPauseButton.setSelected(true);
				}
				return;
			case PLAYING:
				if (fragment.mPauseButton != null) {
					fragment.mPauseButton.setSelected(false);
				}
				if (fragment.mStopButton != null) {
					fragment.mStopButton.setSelected(false);
				}
				// Sent 500 ms after the playing status; reads the player's duration for the seek
				// bar maximum.
				fragment.mTotalTime = fragment.mVideoControlView.getDuration();
				return;
			case PAUSED:
				if (fragment.mPauseButton != null) {
					fragment.mPauseButton.setSelected(true);
				}
				return;
			case UPDATE_CURRENT_TIME:
    	    	// mTotalTime starts at 0, so this block also runs before the first PLAYING message
    	    	// and then sets a seek bar maximum of 0.
    	    	if (fragment.mTotalTime >= 0 && !isLive) {
                    if (fragment.mPlayTimeText != null) {
                        int currentTime = fragment.mCurrentTime;
                        if (currentTime >= 0) {
                            fragment.mPlayTimeText.setVisibility(View.VISIBLE);
                            fragment.mPlayTimeText.setText(fragment.stringForTime(currentTime));
                        }
                    }
                    if (fragment.mSeekBar != null) {
                        fragment.mSeekBar.setMax(fragment.mTotalTime);
                        fragment.mSeekBar.setVisibility(View.VISIBLE);
                    }
                    if (fragment.mTotalTimeText != null) {
						fragment.mTotalTimeText.setVisibility(View.VISIBLE);
						int duration = fragment.mChannel.getDuration();
						Log.d(VideoPlayerFragment.TAG, "handleMessage: " + duration);
						// The total label is rewritten only when the player's duration exceeds the
						// channel's declared one; e.g. a declared 0 and a player value of 5400
						// shows "1:30:00", otherwise the text from setChannel stays.
						if (fragment.mTotalTime > fragment.mChannel.getDuration())
							fragment.mTotalTimeText.setText(fragment.stringForTime(fragment.mTotalTime));
					}
                    isDurationSet = true;
    	    	} // 时长
				// arg1 carries the new time from updateCurrentTime; storing it lets onPause report
				// the position.
				int currentTime = msg.arg1;
				fragment.mCurrentTime = currentTime;
				if (fragment.mPlayTimeText != null) {
					fragment.mPlayTimeText.setText(fragment.stringForTime(currentTime));
				}
				// Progress is written only after a maximum was set, so the bar is never filled
				// against a stale maximum after STOPPED.
				if (fragment.mSeekBar != null && isDurationSet) {
					fragment.mSeekBar.setProgress(currentTime);
				}
				return;
			// Code 1 returns while the control view reports preparing or prepared; codes 1 and 2
			// otherwise reach the isPlaying call below, and any other unknown code returns.
			case 1:
				if (fragment.mVideoControlView.getStatus() == IjkVideoView.STATE_PREPARING || fragment.mVideoControlView.getStatus() == IjkVideoView.STATE_PREPARED) {
					return;
				}
				break;
			case 2:
				break;
			default:
				return;
			}
			fragment.isPlaying();
		}

	}

	/**
	 * 用户拖动seekbar时跳转播放位置
	 */
	private static class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

	    /**
	     * Weak reference so the listener kept by the seek bar does not hold the fragment.
	     */
	    private WeakReference<VideoPlayerFragment> mRef;

	    SeekBarListener(VideoPlayerFragment fragment) {
	        super();
	        mRef = new WeakReference<VideoPlayerFragment>(fragment);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Ignores changes made by code, such as setProgress from PlayerHandler, so only drags
            // update the label.
            if (!fromUser) {// 非手动拖动,忽略程序调用
                return;
            }
            VideoPlayerFragment frag = mRef.get();
            if (frag == null) {
                return;
            }
            VideoControlView controlView = frag.mVideoControlView;
            if (controlView == null) {
                return;
            }
            // Without a duration from the control view the drag is ignored and no seek happens.
            if (controlView.getDuration() < 1) {
                return;
            }
            controlView.delayedHide(3000);
            if (PlayerConfig.VideoPlayerFragmentDebug) {
                Log.d(TAG, "onProgressChanged() new seek position:" + progress);
            }
            // During a drag only the time label moves, through an UPDATE_CURRENT_TIME message; the
            // actual seek waits for onStopTrackingTouch.
            if (seekBar.getMax() > 0) {
                frag.updateCurrentTime(progress);
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            VideoPlayerFragment frag = mRef.get();
            if (frag == null) {
                return;
            }
            VideoControlView controlView = frag.mVideoControlView;
            if (controlView == null) {
                return;
            }
            if (controlView.getDuration() < 1) {
                return;
            }
            controlView.delayedHide(3000);
            if (PlayerConfig.VideoPlayerFragmentDebug) {
                Log.d(TAG, "onStopTrackingTouch() new seek position:" + seekBar.getProgress());
            }
            int max = seekBar.getMax();
            if (max > 0) {
                // Example: progress 1800 of max 3600 gives 50.0, so the player seeks to 1800 and
                // onProgress receives 50; the seek uses the raw progress because the max was set
                // from mTotalTime.
                double percentage = seekBar.getProgress() / (double) max * 100;
                controlView.seekTo(seekBar.getProgress());
                // onCurrent posts the new position as channel info and passes it down the current
                // chain.
                frag.onCurrent(seekBar.getProgress());
                frag.onProgress((int) percentage);
            }
        }

    }

	/**
	 * Subclasses return true to keep the code-rate view hidden in initPlayView.
	 */
	protected boolean isHalfScreen() {
		return false;
	}

	/**
	 * 播放控制器信息层视图出现消失事件
	 */
	@Override
	public void onVisibilityChange(boolean visibility) {
		if (mControlUiVisibilitySuccessor != null) {
			mControlUiVisibilitySuccessor.onVisibilityChange(visibility);
		}
	}

	/**
	 * 当在seekbar上滑动时seekbar将要的进度
	 */
	@Override
	public boolean onProgress(int percentage) {
		// With a successor, its result is returned and mCurrentProgress is left unchanged; only
		// without one is the percentage stored.
		if (mProgressSuccessor != null) {
			return mProgressSuccessor.onProgress(percentage);
		}
		mCurrentProgress = percentage;
		return false;
	}

	/**
	 * 当前播放的状态
	 */
	@SuppressWarnings("all")
	@Override
	public boolean onStatusChange(int status) {
		// Only stopped, paused and playing are turned into handler messages; every status is still
		// passed to the successor.
		switch (status) {
		case IjkVideoView.STATUS_STOPPED:
            if (mHandler != null) {
                mHandler.sendEmptyMessage(PlayerHandler.STOPPED);
            }
            break;
		case IjkVideoView.STATE_PAUSED:
			if (mHandler != null) {
				mHandler.sendEmptyMessage(PlayerHandler.PAUSED);
			}
			break;
		case IjkVideoView.STATE_PLAYING:
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(PlayerHandler.PLAYING, 500);
            }
            break;
		}
		if (mStatusSuccessor != null) {
			return mStatusSuccessor.onStatusChange(status);
		}
		return false;
	}

	/**
	 * 获得当前播放的时间
	 *
	 * @param currentTime 当前播放的时间
	 */
	@Override
	public boolean onCurrent(int currentTime) {
		// Requires mChannel to be set, since isVOD is called on it; for live items only the
		// channel itself is posted, without times.
		updateCurrentTime(currentTime);
		PlaybackEntity currentVideoItem = new PlaybackEntity(mChannel);
		if (mChannel.isVOD()) {
			currentVideoItem.setChannelPercentage(mCurrentProgress);
			currentVideoItem.setCurrentTime(currentTime);
			currentVideoItem.setTotalTime(mTotalTime);
		}
		PlayerEventPoster.getInstance().postCurrentChannelInfo(currentVideoItem, TAG, PlayerEvent.EventType.INFO);
		if (mCurrentSuccessor != null) {
			return mCurrentSuccessor.onCurrent(currentTime);
		}
		return false;
	}

	@Override
	public void onCompletion(IMediaPlayer iMediaPlayer) {
		if (mCompletionSuccessor != null) {
			mCompletionSuccessor.onCompletion(iMediaPlayer);
		}
	}

	@Override
	public boolean onError(IMediaPlayer iMediaPlayer, int errorCode, int extra) {
		if (mErrorSuccessor != null) {
			return mErrorSuccessor.onError(iMediaPlayer, errorCode, extra);
		}
		return false;
	}

	@Override
	public void onParseSucess(VideoItem channel) {
		// Picks standard-definition bandwidths on the resolved item before the play view is set
		// up.
		mChannel = channel;
		mChannel.updateBandWidths(BandWidthInfo.Definition.STANDARD_DEFINITION);
		// mHandler must exist here; it does between onCreate or onViewCreated and onDestroyView.
		mHandler.post(initalizeRunnable);
	}

	/**
	 * Parse errors lead to no action here, so the play view stays uninitialised.
	 */
	@Override
	public void onParseError(M3U8ParserListener.ErrorType errorType, int channelType) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		// The handler is created before the receiver because the receiver is built around it.
		mHandler = new PlayerHandler(this);
		mNetStatusReceiver = new NetStatusBroadcastReceiver(mHandler);
		getActivity().registerReceiver(mNetStatusReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// One fetcher lives as long as the fragment; onDestroyView only detaches its listener,
		// which onViewCreated attaches again.
		mNetworkManager = new M3U8Fetcher();
		mNetworkManager.setM3U8ParserListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Cached activity used for every widget lookup, so widget ids are found in the activity's
		// window rather than only in this layout.
		mActivity = getActivity();
		Bundle args = getArguments();
		int layoutId = args.getInt(ARG_LAYOUT_ID);
		// check
		if (!args.containsKey(ARG_LAYOUT_ID)) {
			throw new IllegalStateException(
					"layout id is null, use AbstractVideoPlayerFragmentFactory to get this fragment");
		}
		if (!args.containsKey(ARG_SURFACEVIEW_ID)) {
			throw new IllegalStateException(
					"surface view id is null, use AbstractVideoPlayerFragmentFactory and ARG_SURFACEVIEW_ID to get this fragment");
		}
		View vodPlayerView = inflater.inflate(layoutId, null);

		return vodPlayerView;
	}

	/**
	 * Finds the video view inside the inflated view and throws if it is missing; the other widgets
	 * come from the activity.
	 */
	private void initialView(View view) {
		if (mSurfaceView == null) {
			mSurfaceView = (IjkVideoView) view.findViewById(getArguments().getInt(ARG_SURFACEVIEW_ID));
			if (mSurfaceView == null)
				throw new IllegalStateException("your layout must contains a VideoSurfaceView");
		}
		VideoGestureListener videoGestureListener = new VideoGestureListener(mActivity, mSurfaceView);
		mSurfaceView.setVideoGestureListener(videoGestureListener);
		if (mOnSlideListener != null) {
			mSurfaceView.setOnSlideListener(mOnSlideListener);
		}
		// Returns early while mChannel is still null, as on a first creation; initPlayView runs it
		// again once the channel is known.
		initHowToUseCoverView();
		initPauseButton();
		initSeekBar();
		initPlayTimeText();
		initTotalTimeText();
		initStopButton();
		initCodeRateView();
		// The control view is created after the widget lookups, and the setters below then pass
		// every stored id to it.
		initVideoControlView();
		setBackButton(mBackButtonId);
		setBottomLayout(mBottomLayoutId);
		setTopLayout(mTopLayoutId);
		setChannelNameTextView(mChannelNameTextViewId);
		setLoadingProgressView(mLoadingProgressViewId);
		setCoverView(mCoverViewId);
		// setStopButton and setPauseButton throw for ids below 1, so they are only called with
		// positive ids; the other setters ignore zero.
		if (mStopButtonId > 0) {
			setStopButton(mStopButtonId);
		}
		if (mPauseButtonId > 0) {
			setPauseButton(mPauseButtonId);
		}
		setHowToUseCoverView(mHowToUseCoverId);
	}

	@Override
	public void onDestroyView() {
		// Unregisters through the cached activity, the same one the receiver was registered with
		// in onCreate.
		if (mNetStatusReceiver != null) {
			mActivity.unregisterReceiver(mNetStatusReceiver);
			mNetStatusReceiver = null;
		}
		mNetworkManager.removeM3U8ParserListener();
		mVideoControlView.release();
		mErrorSuccessor = null;
		mCompletionSuccessor = null;
		mProgressSuccessor = null;
		mStatusSuccessor = null;
		mCurrentSuccessor = null;
		mControlUiVisibilitySuccessor = null;
		mOnSlideListener = null;
		// Nulling these makes queued handler messages and seek-bar callbacks find nothing to
		// update.
		mVideoControlView = null;
		mPlayTimeText = null;
		mHandler = null;
		mTotalTimeText = null;
		mPauseButton = null;
		mSeekBar = null;
		mChannel = null;
		mFormatBuilder = null;
		mFormatter = null;
		mStopButton = null;
		mSurfaceView = null;
		mActivity = null;
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must be set before initialView, because the init*View lookups are skipped while it is
		// false.
		isViewCreated = true;
		// Rebuilds what onDestroyView cleared, so a view recreated from the back stack works
		// again.
		if (mHandler == null) {
			mHandler = new PlayerHandler(this);
			mFormatBuilder = new StringBuilder();
			mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		}
		mNetworkManager.setM3U8ParserListener(this);
		initialView(view);
		// Read after initialView, so the first cover-view check sees no channel; setChannel then
		// starts parsing or the play view.
		mChannel = getArguments().getParcelable(ARG_CHANNEL);
		mVideoControlView.setIjkVideoView(getArguments().getInt(ARG_SURFACEVIEW_ID));
		if (mChannel != null) {
			setChannel(mChannel);
		}
	}

	/**
	 * 上报播放开始事件，然后调用onFragmentStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
		// The begin event is posted only with a channel, but player start info is posted in every
		// case.
		if (mChannel != null) {
			onAnalyticsPlayEventBegin(getActivity(), mChannel);
		}
		PlaybackEntity playbackEntity = new PlaybackEntity(mChannel);
		PlayerEventPoster.getInstance().postPlayerStartInfo(playbackEntity, TAG);
		onFragmentStart();
	}

	/**
	 * 在onStart()中被调用
	 */
	protected void onFragmentStart() {
		// Starts from mCurrentProgress, the value from setStartProgress, setStartTime or the last
		// onProgress.
		mVideoControlView.start(mCurrentProgress);
	}

	/**
	 * 频道设置成功后被调用，子类可复写
	 */
	protected void onChannelSetSuccess() {
		// do nothing
	}

	/**
	 * 调用onFragmentPause()后暂停播放，并上报退出事件
	 */
	@Override
	public final void onPause() {
		// Hook first, then pause, then the stop analytics event and exit info; for VOD the exit
		// info includes progress, time and total.
		super.onPause();
		onFragmentPause();
		mVideoControlView.pause();
		if (mPauseButton != null) {
			mPauseButton.setSelected(true);
		}
		if (mChannel != null) {
			onAnalyticsPlayEventStop();
			PlaybackEntity playbackEntity = new PlaybackEntity(mChannel);
			if (mChannel.isVOD()) {
				playbackEntity.setChannelPercentage(mCurrentProgress);
				playbackEntity.setCurrentTime(mCurrentTime);
				playbackEntity.setTotalTime(mTotalTime);
			}
			PlayerEventPoster.getInstance().postPlayerExitInfo(playbackEntity, TAG);
		}
	}

	/**
	 * 在onPause()中被调用
	 */
	protected void onFragmentPause() {
		// doNothing
	}

	@SuppressWarnings("deprecation")
	private void initHowToUseCoverView() {
		// Shows a hint cover once per kind: the first live channel or first series, VOD or local
		// video makes it visible and records the key; later calls hide it. Other types leave it
		// untouched, and only ids above 1 are considered.
		if (mActivity == null) {
			return;
		}
		if (mChannel == null) {
			return;
		}

		SharedPreferences preferences = getActivity().getSharedPreferences(PREFERENCE_USE_HINT, Activity.MODE_PRIVATE);
		if (mHowToUseCoverId > 1) {
			View view = mActivity.findViewById(mHowToUseCoverId);
			if (view == null) {
				return;
			}
			switch (mChannel.getType()) {
			case ResItem.TYPE_LIVE_VIDEO:
			case ResItem.TYPE_LIVE_AUDIO:
				if (!preferences.contains(PREF_KEY_USE_LIVE)) {
					view.setVisibility(View.VISIBLE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean(PREF_KEY_USE_LIVE, true);
					// commit writes synchronously, so the key exists before any later check.
					editor.commit();
					return;
				}
				;
				break;
			case ResItem.TYPE_SERIES:
			case ResItem.TYPE_VOD_VIDEO:
			case ResItem.TYPE_LOCAL_VIDEO:
				if (!preferences.contains(PREF_KEY_USE_VOD)) {
					view.setVisibility(View.VISIBLE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean(PREF_KEY_USE_VOD, true);
					editor.commit();
					return;
				}
				;
				break;
			default:
				return;
			}
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Each lookup binds a widget once; if the view is already found, a later id change reaches the
	 * control view but not this field.
	 */
	private void initPauseButton() {
		if (mPauseButtonId < 1) {
			return;
		}
		if (mActivity == null || !isViewCreated) {
			return;
		}
		if (mPauseButton == null) {
			mPauseButton = mActivity.findViewById(mPauseButtonId);
		}
	}

	private void initSeekBar() {
		if (mSeekBarId < 1) {
			return;
		}
		if (mActivity == null || !isViewCreated) {
			return;
		}
		if (mSeekBar == null) {
			mSeekBar = (SeekBar) mActivity.findViewById(mSeekBarId);
			// Attached once, together with the first lookup of the seek bar.
			mSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
		}
	}

	private void initPlayTimeText() {
		if (mPlayTimeTextId < 1) {
			return;
		}
		if (mPlayTimeText == null && mActivity != null && isViewCreated) {
			mPlayTimeText = (TextView) mActivity.findViewById(mPlayTimeTextId);
		}
	}

	private void initTotalTimeText() {
		if (mTotalTimeTextId < 1) {
			return;
		}
		if (mTotalTimeText == null && mActivity != null && isViewCreated) {
			mTotalTimeText = (TextView) mActivity.findViewById(mTotalTimeTextId);
		}
	}

	private void initCodeRateView() {
		if (mCodeRateViewId < 1) {
			return;
		}
		if (mCodeRateView == null && mActivity != null && isViewCreated) {
			mCodeRateView = (TextView) mActivity.findViewById(mCodeRateViewId);
		}
	}

	private void initStopButton() {
		if (mStopButtonId < 1) {
			return;
		}
		if (mStopButton == null && mActivity != null && isViewCreated) {
		    mStopButton = mActivity.findViewById(mStopButtonId);
		}
	}

	/**
	 * Does nothing without a channel; otherwise passes it to the control view and hides the time
	 * widgets, which the first time update shows again for non-live channels only.
	 */
	private void initPlayView() {
		if (mChannel == null) {
			return;
		}
		boolean isMultiRate = mChannel.isMultiRate();
		if (isMultiRate && mCodeRateView != null && !isHalfScreen()) {
			// Passes the stored code-rate id to the control view again before the view is made
			// visible.
			setCodeRateView(mCodeRateViewId);
			mCodeRateView.setVisibility(View.VISIBLE);
		}
		mVideoControlView.setChannel(mChannel);
		if (mSeekBar != null) {
			mSeekBar.setVisibility(View.INVISIBLE);
		}
		if (mTotalTimeText != null) {
			mTotalTimeText.setVisibility(View.INVISIBLE);
		}
		if (mPlayTimeText != null) {
			mPlayTimeText.setVisibility(View.INVISIBLE);
		}
		if (mHowToUseCoverId > 1) {
			initHowToUseCoverView();
		}
		onChannelSetSuccess();
	}

	protected VideoControlView getVideoControlView() {
		return mVideoControlView;
	}

	/**
	 * Created once, with this fragment as every listener, so player events pass through here
	 * before any successor.
	 */
	protected void initVideoControlView() {
		if (mVideoControlView == null) {
			mVideoControlView = new VideoControlView(mActivity);
			mVideoControlView.setHideSystemUi(isHideSystemUi);
			mVideoControlView.setOnErrorListener(this);
			mVideoControlView.setOnCompletionListener(this);
			mVideoControlView.setStatusChain(this);
			mVideoControlView.setICurrentChain(this);
			mVideoControlView.setIProgressChain(this);
			mVideoControlView.setControlUiVisibilityChain(this);
		}
	}

	/**
	 * Setters that throw on ids below 1 can run before the view exists; the id is stored and the
	 * lookup is repeated in initialView.
	 */
	public void setTotalTimeText(int textView) {
		if (textView < 1) {
			throw new IllegalArgumentException("view id is illegal");
		}
		mTotalTimeTextId = textView;
		initTotalTimeText();
	}

	public void setSeekbar(int seekBar){
	    if (seekBar < 1) {
	        throw new IllegalArgumentException("view id is illegal");
	    }
	    mSeekBarId = seekBar;
	    initSeekBar();
	}

	public void setStopButton(int button) {
		if (button < 1) {
			throw new IllegalArgumentException("view id is illegal");
		}
		mStopButtonId = button;
		if (mVideoControlView != null) {
		    mVideoControlView.setStopButton(button);
		}
		initStopButton();
	}

	public void setPauseButton(int button) {
		if (button < 1) {
			throw new IllegalArgumentException("view id is illegal");
		}
		mPauseButtonId = button;
		if (mVideoControlView != null) {
		    mVideoControlView.setPauseButton(button);
		}
		initPauseButton();
	}

	public void setPlayTimeText(int textView) {
		if (textView < 1) {
			throw new IllegalArgumentException("view id is illegal");
		}
		mPlayTimeTextId = textView;
		initPlayTimeText();
	}

	/**
	 * Unlike the throwing setters, ids below 1 are ignored silently here and in the layout setters
	 * below.
	 */
	public void setCodeRateView(int codeRateView) {
		if (codeRateView < 1) {
			return;
		}
		mCodeRateViewId = codeRateView;
		if (mVideoControlView != null) {
		    mVideoControlView.setCodeRateView(codeRateView);
		}
		initCodeRateView();
	}

	public void setChannelNameTextView(int textView) {
		if (textView < 1) {
			return;
		}
		mChannelNameTextViewId = textView;
		if (mVideoControlView != null) {
		    mVideoControlView.setChannelNameTextView(textView);
		}
	}

	public void setTopLayout(int topLayout) {
		if (topLayout < 1) {
			return;
		}
		mTopLayoutId = topLayout;
		if (mVideoControlView != null) {
		    mVideoControlView.setTopLayout(topLayout);
		}
	}

	public void setBottomLayout(int bottomLayout){
	    if (bottomLayout < 1) {
	        return;
	    }
	    mBottomLayoutId = bottomLayout;
	    if (mVideoControlView != null) {
	        mVideoControlView.setBottomLayout(bottomLayout);
	    }
	}

	public void setBackButton(int backButton) {
		if (backButton < 1) {
			return;
		}
		mBackButtonId = backButton;
		if (mVideoControlView != null) {
		    mVideoControlView.setBackButton(backButton);
		}
	}

	public void setLoadingProgressView(int loadingProgressView) {
		if (loadingProgressView < 1) {
			return;
		}
		mLoadingProgressViewId = loadingProgressView;
		if (mVideoControlView != null) {
			mVideoControlView.setLoadingProgressView(loadingProgressView);
		}
	}

	public void setCoverView(int coverView) {
		if (coverView < 1) {
			return;
		}
		mCoverViewId = coverView;
		if (mVideoControlView != null) {
			mVideoControlView.setCoverView(coverView);
		}
	}

	public void setHowToUseCoverView(int howToUseCover) {
		if (howToUseCover < 1) {
			return;
		}
		mHowToUseCoverId = howToUseCover;
		if (mVideoControlView != null) {
			mVideoControlView.setHowToUseCoverView(mHowToUseCoverId);
		}
		initHowToUseCoverView();
	}

	/**
	 * The channel must not be null; a declared duration above 0 fills the total label at once.
	 */
	public void setChannel(VideoItem channel) {
		if (channel.getDuration() > 0 && mTotalTimeText != null) {
			mTotalTimeText.setText(stringForTime(channel.getDuration()));
		}
		// 其他类型需先解析播放地址
		if (ResItem.TYPE_LOCAL_AUDIO != channel.getType() && ResItem.TYPE_LOCAL_VIDEO != channel.getType()) {
			// The resolved item arrives in onParseSucess, which replaces mChannel and posts
			// initPlayView.
			mNetworkManager.obtainUrl(channel);
			return;
		}
		// initPlayView reads mChannel, not the argument passed here.
		initPlayView();
	}

	/**
	 * 设置起始播放位置,以播放进度为标准
	 */
	public void setStartProgress(int progress) {
		// Only negative values are rejected; no upper bound is checked.
		if (progress < 0) {
			throw new IllegalArgumentException("start time is incorrect");
		}
		mCurrentProgress = progress;
	}

	/**
	 * 设置起始播放位置,根据时间比例换算为进度
	 *
	 * @param currentTime 当前播放时间
	 * @param duration 总时长
	 */

	public void setStartTime(int currentTime, int duration) {
		// Example: 30 of 120 gives 25.0 and progress 25; a negative time or a duration of 0 or
		// less gives 0.
		int progress = 0;
		if (currentTime >= 0 && duration > 0) {
			double percentage = (double) currentTime / duration * 100;
			progress = (int) percentage;
		}
		setStartProgress(progress);
	}

	public void setCurrentSuccessor(CurrentChain currentSuccessor) {
		mCurrentSuccessor = currentSuccessor;
	}

	public void setStatusSuccessor(StatusChain statusSuccessor) {
		mStatusSuccessor = statusSuccessor;
	}

	public void setProgressSuccessor(ProgressChain progressSuccessor) {
		mProgressSuccessor = progressSuccessor;
	}

	public void setCompletionSuccessor(
			IMediaPlayer.OnCompletionListener completionSuccessor) {
		mCompletionSuccessor = completionSuccessor;
	}

	public void setErrorSuccessor(IMediaPlayer.OnErrorListener errorSuccessor) {
		mErrorSuccessor = errorSuccessor;
	}

	public boolean getIsHideSystemUI() {
		return isHideSystemUi;
	}

	public void setHideSystemUi(boolean hide) {
		isHideSystemUi = hide;
		if (mVideoControlView != null) {
			mVideoControlView.setHideSystemUi(hide);
		}
	}

	/**
	 * The video view of this fragment's layout, once the view is created.
	 */
	public IjkVideoView getVideoSurfaceView() {
		return mSurfaceView;
	}

	/**
	 * Applied to any views that already exist and stored for initialView, so a listener set before
	 * view creation still takes effect.
	 */
	public void setOnSlideListener(GestureSlideListener listener) {
		if (mSurfaceView != null) {
			mSurfaceView.setOnSlideListener(listener);
		}
		if (mVideoControlView != null) {
			mVideoControlView.setOnSlideListener(listener);
		}
		mOnSlideListener = listener;
	}

	/**
	 * controller visibility successor
	 */
	@Override
	public void setControlUiVisibilityChain(VideoControlView.UiVisibilityListener successor) {
		mControlUiVisibilitySuccessor = successor;
	}

	/**
	 * whether the video is playing
	 */
	public boolean isPlaying() {
		if (mVideoControlView == null) {
			return false;
		}
		return mVideoControlView.isPlaying();
	}

	/**
	 * Also refreshes mTotalTime as a side effect, which the seek bar and VOD reports use.
	 */
	public int getDuration() {
		if (mVideoControlView == null) {
			return 0;
		}
		Log.d(TAG+"----", "getDuration: "+mVideoControlView.getDuration());
		mTotalTime = mVideoControlView.getDuration();
		return mVideoControlView.getDuration();
	}

	public int getCurrentPosition() {
		if (mVideoControlView == null) {
			return 0;
		}
		return mVideoControlView.getCurrentPosition();
	}

	/**
	 * get progress percent
	 */
	public int getCurrentProgress() {
		return mCurrentProgress;
	}

	private void updateCurrentTime(int currentTime) {
		// Negative times are ignored, and with no handler, as after onDestroyView, nothing is
		// queued.
		if (currentTime > -1 && mHandler != null) {
		    Message msg = mHandler.obtainMessage();
		    msg.what = PlayerHandler.UPDATE_CURRENT_TIME;
		    msg.arg1 = currentTime;
		    mHandler.sendMessage(msg);
		}
	}

	private String stringForTime(int timeMs) {
		// Returns an empty string between onDestroyView and the next onViewCreated.
		if (mFormatBuilder == null || mFormatter == null) {
			return "";
		}
        // Treats the value as whole seconds: 3725 gives 1 hour, 2 minutes and 5 seconds, so
        // "1:02:05"; 125 gives "02:05".
        int totalSeconds = timeMs % 60;
        int minutes = (timeMs / 60) % 60;
        int hours   = timeMs / 3600;

        // Formatter appends to the shared builder, so without this reset each result would contain
        // the earlier text.
        mFormatBuilder.setLength(0);
        String ret = hours > 0 ?
                mFormatter.format("%d:%02d:%02d", hours, minutes, totalSeconds).toString()
                :
                mFormatter.format("%02d:%02d", minutes, totalSeconds).toString();
        return ret;
	}

	private void onAnalyticsPlayEventStop(){
	    if (PlayerConfig.VideoPlayerFragmentDebug) {
	        Log.i(TAG, "onAnalyticsPlayEventStop");
	    }
	    CrashReport event = new CrashReport();
	    event.setEventId("player_stop");
	    // Reuses the flag from the begin event so the stop closes the same playback.
	    event.setFlag(mVideoFlag);
	    AnalyticsPoster.getInstance().postAnalyticsEvent(event, "analytics_eventend", TAG);
	    AnalyticsPoster.getInstance().postClosePlayEvent(TAG);
		mVideoFlag = "";
	}

	/**
	 * Concatenates the current time value and a random value from AppUtils into one flag string.
	 */
	private static String getVideoFlag() {
		StringBuffer sb = new StringBuffer();
		sb.append(AppUtils.getCurrentTime());
		sb.append(AppUtils.getRandom());
		String videoFlag = sb.toString();
		return videoFlag;
	}

	private void onAnalyticsPlayEventBegin(Context context, VideoItem channel) {
		if (PlayerConfig.VideoPlayerFragmentDebug) {
		    Log.i(TAG, "onAnalyticsPlayEventBegin");
		}
		if (channel == null) {
			return;
		}
		HashMap<String, String> playEventMap = new HashMap<String, String>();
		mVideoFlag = getVideoFlag();
		playEventMap.put("videoid", String.valueOf(channel.getId()));
		// Names are added only when the channel has one; a series uses its series name for both
		// seriesname and videoname, other VOD items add vodname, and everything else adds
		// livename.
		String name = null;
		if (!TextUtils.isEmpty(channel.getName())){
			if (channel.isVOD()){
				if (channel.getType() == ResItem.TYPE_SERIES) {
					playEventMap.put("seriesname", channel.getSeriesName());
					playEventMap.put("videoname", channel.getSeriesName());
				} else {
				    name = channel.getName();
                    playEventMap.put("vodname", name);
                }
            } else {
				name = channel.getName();
				playEventMap.put("livename", name);
			}
			// videoname falls back to the channel name when no series name was put.
			if (!playEventMap.keySet().contains("videoname")) {
			    playEventMap.put("videoname", channel.getName());
			}
		}
		playEventMap.put("videoflag", mVideoFlag);
		if (channel.hasUrl()) {
		    playEventMap.put("url", channel.getUrl());
		}
		String type = getChannelTypeString(channel.getType());
		playEventMap.put("videotype", type);

		if (TextUtils.isEmpty(channel.getTabName())) {
			playEventMap.put("tabname", "unknown");
		} else {
			playEventMap.put("tabname", channel.getTabName());
		}

		CrashReport playEvent = new CrashReport();
		playEvent.setmAttributes(playEventMap);
		playEvent.setEventId("View");
		AnalyticsPoster.getInstance().postAnalyticsEvent(playEvent, "analytics_event", TAG);
		// Opens the player_stop event with the same attributes and flag, which
		// onAnalyticsPlayEventStop later closes.
		CrashReport viewEvent = new CrashReport();
		viewEvent.setmAttributes(playEventMap);
		viewEvent.setEventId("player_stop");
		viewEvent.setFlag(mVideoFlag);
		AnalyticsPoster.getInstance().postAnalyticsEvent(viewEvent, "analytics_eventstart", TAG);
	}

    /**
     * Every type not listed, including audio types, maps to "unknown".
     */
    private String getChannelTypeString(int channelType) {
        String typeString;
        switch (channelType) {
            case ResItem.TYPE_LIVE_VIDEO:
                typeString = "liveurl";
                break;
            case ResItem.TYPE_SERIES:
                typeString = "series";
                break;
            case ResItem.TYPE_VOD_VIDEO:
            case ResItem.TYPE_LOCAL_VIDEO:
                typeString = "transcoded";
                break;
            default:
                typeString = "unknown";
                break;
        }
        return typeString;
    }
}
