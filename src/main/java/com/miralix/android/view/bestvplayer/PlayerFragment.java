/*
 * Hosts a VideoViewShell player in a fragment, builds its on-screen controls and reacts to player,
 * ad and gesture events. onCreate reads the string arguments, and onViewCreated then runs
 * bindViews, initControls and showUrgencyTip in that order. bindViews wires every listener and
 * ends by clicking the play button, which starts playback and the progress loop driven by
 * PlayerHandler. Gestures arrive through the OnSlideListener callbacks and are ignored while
 * locked. onPause saves the position in seconds, and onDestroy records it to history before
 * releasing the player.
 */
package com.miralix.android.view.bestvplayer;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.bestv.app.view.VideoViewListener;
import com.bestv.app.view.VideoViewShell;
import com.bestv.app.view.VideorateInfo;
import com.miralix.android.R;
import com.miralix.android.request.HistoryTask;
import com.miralix.android.request.NextEpisodeRequest;
import com.miralix.android.request.ResponseCallback;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CmmbConfig;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.util.PlaybackUtils;
import com.miralix.android.common.util.PreferenceUtil;
import com.miralix.android.model.HistoryInfo;
import com.miralix.android.view.browser.MainBrowserActivity;

import galmevel.ishipinsdk.widget.CircleProgressView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerFragment extends Fragment implements OnSlideListener {
	private BestVideoActivity activity;
	private ImageView replayButton;
	private RelativeLayout replayLayout;
	private RelativeLayout lastWatchTip;
	private ImageView backButton;
	private ImageView changeModeButton;
	private ImageView changeScreenButton;
	private ImageView lockButton;
	private ImageView lastWatchClose;
	private ImageView playButton;
	private ImageView centerPlayButton;
	private ImageView liveButton;
	private TextView playTimeText;
	private TextView totalTimeText;
	private TextView adCountdownText;
	private TextView slashText;
	private TextView channelNameText;
	private TextView emergentTipText; //新闻速览
	private TextView countDownText; //紧急提醒的倒计时
	private SeekBar seekBar;
	private ImageView gestureHint; //手势导航手势
	private RelativeLayout topBar;
	private RelativeLayout bottomBar;
	private ArrayAdapter<String> rateAdapter;
	private List<VideorateInfo> videorateList;
	private Spinner rateSpinner;
	private CircleProgressView progressView;
	private VideoViewShell videoView;
	private GestureController gestureController;
	private GestureDetector gestureDetector;
	/**
	 * Transparent view that feeds touches to the gesture detector; ad callbacks hide it so
	 * gestures do not reach the video during ads.
	 */
	View touchReceiver;
	PlayerOverlayController overlayController;
	private boolean isLive = false;
	/**
	 * Value posted by the next tick of the urgency-tip timer, decremented after each tick; it is
	 * not reset, so it counts down only once per fragment.
	 */
	private int countdownSeconds = 10; //设置倒计时时间为10秒
	private Timer hideTimer;

	// fragment arguments
	private String offsetArg;
	private String title;
	/**
	 * Playback position in whole seconds, written by onPause and stored by recordHistory.
	 */
	public int offset = 0;
	private String fdnCode;
	private String videoId;
	private String imageUrl;
	private String seriesNum;
	private String seriesId;
	private String webUrl;

	// player parameters
	private boolean fillScreen = false;
	private boolean locked = false;

	/**
	 * Set by onError and never cleared in this class; other classes read it directly.
	 */
	public boolean hasError = false;
	private VideoViewListener playerListener;
	private PlayerHandler handler = new PlayerHandler();

	/**
	 * Truncates to whole seconds with integer division, e.g. 3725400 ms gives 3725 s, so hour 1,
	 * minute 2, second 5 and "1:02:05"; hours are not padded or capped.
	 */
	static String formatTime(int ms) {
		int second = ms / 1000;
		int hour = second / 3600;
		int minute = second % 3600 / 60;
		second = second % 60;
		return String.format("%d:%02d:%02d", hour, minute, second);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a BestVideoActivity, because later code reads its isLandscape flag and
		// calls enterLandscape, enterPortrait and finish on it.
		activity = (BestVideoActivity)getActivity();
		Bundle args = getArguments();
		// Every argument is read as a string, and a missing key leaves its field null; offsetArg
		// is parsed later as an integer number of seconds when playback starts.
		if (args != null) {
			title = args.getString("title");
			fdnCode = args.getString("fdn_code");
			videoId = args.getString("videoId");
			offsetArg = args.getString("offset");
			imageUrl = args.getString("imageUrl");
			seriesNum = args.getString("seriesNum"); //集号
			seriesId = args.getString("seriesId"); //集信息id
			webUrl = args.getString("webUrl");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.best_fragment_player, container, false);
	}

	/**
	 * Must run before initControls, which uses touchReceiver and videoView set here; the play
	 * listener must be registered before the performClick near the end, which starts playback.
	 */
	private void bindViews(View view) {
		replayButton = (ImageView)view.findViewById(R.id.video_replay);
		replayLayout = (RelativeLayout)view.findViewById(R.id.replay_rl);
		lastWatchTip = (RelativeLayout)view.findViewById(R.id.last_watch_video_tip);
		gestureHint = (ImageView)view.findViewById(R.id.galmevel_imageView_gesture_hint);
		topBar = (RelativeLayout)view.findViewById(R.id.best_relativelayout_video_top);
		bottomBar = (RelativeLayout)view.findViewById(R.id.best_relativelayout_video_bottom);
		lockButton = (ImageView)view.findViewById(R.id.galmevel_imgvi_lock);
		progressView = (CircleProgressView)view.findViewById(R.id.galmevel_player_progressbar);
		videoView = (VideoViewShell)view.findViewById(R.id.videoView1);
		playButton = (ImageView)view.findViewById(R.id.best_player_iv_play);
		backButton = (ImageView)view.findViewById(R.id.best_back);
		changeModeButton = (ImageView)view.findViewById(R.id.best_player_imgvi_change_mode);
		centerPlayButton = (ImageView)view.findViewById(R.id.best_imgvi_center_play);
		seekBar = (SeekBar)view.findViewById(R.id.best_seekbar_video);
		changeScreenButton = (ImageView)view.findViewById(R.id.best_change_screen);
		playTimeText = (TextView)view.findViewById(R.id.best_player_textview_play_time);
		totalTimeText = (TextView)view.findViewById(R.id.best_textview_play_total_time);
		adCountdownText = (TextView)view.findViewById(R.id.ad_countdown_tv);
		slashText = (TextView)view.findViewById(R.id.best_player_textview_slash);
		liveButton = (ImageView)view.findViewById(R.id.cbc_tv_live);
		channelNameText = (TextView)view.findViewById(R.id.galmevel_textView_channel_name);

		playTimeText.setVisibility(View.VISIBLE);
		totalTimeText.setVisibility(View.VISIBLE);
		seekBar.setVisibility(View.VISIBLE);

		rateSpinner = (Spinner)view.findViewById(R.id.spinner1);
		rateSpinner.setVisibility(View.GONE);

		lockButton.setVisibility(View.GONE);
		progressView.setVisibility(View.VISIBLE);
		progressView.setMessage("努力加载中");
		channelNameText.setText(title);
		// Turns on the per-second ad countdown that arrives in onAdCountDown.
		videoView.SetAdCountDownCallbackEnable(true);
		videoView.setVisibility(View.VISIBLE);
		touchReceiver = view.findViewById(R.id.on_touch_receiver);

		// 导航提醒
		if (PreferenceUtil.getBoolean("isFirstTimeWatch", true)) {
			gestureHint.setVisibility(View.VISIBLE);
			PreferenceUtil.putBoolean("isFirstTimeWatch", false);
			gestureHint.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					gestureHint.setVisibility(View.GONE);
				}
			});
		}

		// 重播 click
		replayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Replays in the existing player rather than restarting it, and resets the pause
				// indicators that the completion overlay left behind.
				videoView.play();
				playButton.setSelected(false);
				centerPlayButton.setVisibility(View.GONE);
				replayLayout.setVisibility(View.GONE);
			}
		});

		liveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String liveUrl = CmmbConfig.getLiveDetailUrl();
				if (!TextUtils.isEmpty(liveUrl)) {
					// Clears the global cp code to -1 before opening the live page, then finishes
					// this activity so playback here ends.
					ApplicationData.globalContext.currentCpCode = -1;
                    Log.e("TAG","bestf--234");
					PlaybackUtils.playSeriesVideo(activity, liveUrl, ApplicationData.globalContext.currentCpCode, null);
					activity.finish();
				}
			}
		});

		// 返回 click
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// In landscape, back first returns to portrait through handler message 3, and only
				// in portrait does it close the activity.
				if (activity.isLandscape) {
					handler.sendEmptyMessage(3);
				} else
					activity.finish();
			}
		});
		// 横屏竖屏转换 click
		changeScreenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (activity.isLandscape) {
					handler.sendEmptyMessage(3);
				} else
					handler.sendEmptyMessage(2);
			}
		});
		// 播放区域缩放比例
		changeModeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// fillScreen remembers which layout mode was set last, starting false, so the
				// first tap sets mode 2 and the next sets mode 1.
				if (fillScreen == true) {
					videoView.SetVideoLayout(1, 0);
					fillScreen = false;
				} else {
					videoView.SetVideoLayout(2, 0);
					fillScreen = true;
				}

			}
		});

		playerListener = new VideoViewListener() {

			@Override
			public void onPrepared(long timelen, int timeadd, int timejump) {
				// timelen is in milliseconds; the leading slash makes this read as the total after
				// the play-time text.
				totalTimeText.setText("/" + formatTime((int)timelen));

				videorateList = videoView.getAvailableVideorates();
				VideorateInfo VRate = videoView.getCurrentVideorate();
				// The spinner is shown only when rates exist; adapter positions match the indexes
				// of videorateList, which the spinner listener passes to SetVideorate, and the
				// current rate's index selects the matching entry.
				if (videorateList.size() > 0) {
					List<String> videorateNames = new ArrayList<String>();
					for (int i = 0; i < videorateList.size(); i++)
						videorateNames.add(videorateList.get(i).name);
					rateAdapter = new ArrayAdapter<String>(activity, R.layout.best_spinner_item,
							videorateNames);
					rateAdapter.setDropDownViewResource(R.layout.best_spinner_dropdown_item);
					rateSpinner.setAdapter(rateAdapter);
					rateSpinner.setVisibility(View.VISIBLE);
					rateSpinner.setSelection(VRate.index);
				}

				// The play button stays disabled until onBufferEnd enables it again.
				playButton.setEnabled(false);
			}

			@Override
			public void onSeekComplete() {
			}

			@Override
			public boolean onNetStreamingReport(int netSpeed) {
				return false;
			}

			@Override
			public boolean onError(int errorcode, int asyncerrorcode) {
				// Only codes 2002, 2001 and 1001 show a toast; for any code the loading spinner is
				// hidden and both control bars are shown so the user can act.
				hasError = true;
				if (errorcode == 2002) {
					AppUtils.showGlobalToast("网络不给力请稍后再试", true);
				}
				if (errorcode == 2001) {
					AppUtils.showGlobalToast("节目未找到", true);
				}
				if (errorcode == 1001) {
					AppUtils.showGlobalToast("未初始化", true);
				}
				progressView.setVisibility(View.GONE);
				topBar.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(View.VISIBLE);
				return false;
			}

			@Override
			public void onCompletion() {
				// 播放完成后开始自动播放下一集
				if (!"0".equals(seriesNum) && !AppUtils.isEmpty(seriesNum)) {
					int currentSteriesNum = Integer.parseInt(seriesNum);
					int nextSteriesNum = currentSteriesNum + 1;
					ApplicationData.globalContext.currentCpCode = -1;
					NextEpisodeRequest ner = new NextEpisodeRequest(activity);
					// The callback casts the response to JSONObject, and every key read below must
					// be present: a missing key throws JSONException, which is caught and printed,
					// so no next episode opens.
					ner.requestEpisode(activity, seriesId, "series", ""+nextSteriesNum, ApplicationData.globalContext.currentCpCode, new ResponseCallback() {
						
						@Override
						public void callBack(Object object) {
							try {
								JSONObject jo = (JSONObject)object;
								String cp = ((JSONObject)object).getString("cp");
								Boolean vipState = ((JSONObject)object).getBoolean("state"); 
								Boolean payState = ((JSONObject)object).getBoolean("pay_state"); 
								// Payment is flagged only when state is true and pay_state is
								// false; the flag is global and later blocks history recording.
								if (vipState && !payState) {
									PlaybackUtils.needPay = true;
								} else {
									PlaybackUtils.needPay = false;
								}
								String cpId = ((JSONObject)object).getString("videoId");
								String imgUrl = ((JSONObject)object).getString("imgUrl");
								String videoUrl = ((JSONObject)object).getString("videoUrl");
								String videoName = ((JSONObject)object).getString("videoName");
								String offset = ((JSONObject)object).getString("offset");
								String detailUrl = ((JSONObject)object).getString("detailUrl");
								Boolean downloadState = ((JSONObject)object).getBoolean("download_state");
								String seriesNum = ((JSONObject)object).getString("seriesNum");
								// videoId must parse as an integer, or the NumberFormatException
								// is caught and the next episode is not opened.
								int index = Integer.parseInt(cpId);
								// Only a cp of "-1" opens the next episode in a new
								// BestVideoActivity; any other value does nothing.
								if ("-1".equals(cp)) {
									String fdnCode = ((JSONObject)object).getString("fdn_code");
									Intent i = new Intent(getActivity(), BestVideoActivity.class);
									String newUrl = CommonUtils.joinPath(
											AppUtils.getAddress(),
											detailUrl);
									// Every '#' in the joined detail address is replaced with '/'
									// before it is passed on as webUrl.
									newUrl = newUrl.replaceAll("#", "/");
									i.putExtra("webUrl",  newUrl);
									i.putExtra("title", videoName);
									i.putExtra("fdn_code", fdnCode);
									i.putExtra("videoId", cpId);
									i.putExtra("offset", offset);
									i.putExtra("image", imgUrl);
									i.putExtra("seriesId", seriesId);
									i.putExtra("seriesNum", seriesNum);
									String url = "miralix:videoDetails|" + detailUrl;
									i.putExtra("originalUrl", url); 
									// The vip and pay texts and URLs are read only when payment is
									// needed, so only then must the response contain those keys.
									if (PlaybackUtils.needPay) {
										String vipText = jo.getString("vipText"); // 是否vip文案提醒
										String payText = jo.getString("payText"); // 是否付费文案提醒
										String vipUrl = jo.getString("vipUrl"); // vip联播播放链接
										String payUrl = jo.getString("payUrl"); // 付费联播播放链接
										i.putExtra("vipText", vipText);
										i.putExtra("payText", payText);
										i.putExtra("vipUrl", vipUrl);
										i.putExtra("payUrl", payUrl);
									}
									
									AppUtils.showGlobalToast("自动跳转下一集", true);
									getActivity().startActivity(i);
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
					});
				} else {
					replayLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onBufferingUpdate(int percent) {
				// 缓冲百分比
				System.out.println("buffering");
			}

			@Override
			public void onBufferStart() {
				progressView.setVisibility(View.VISIBLE);
				progressView.setMessage("努力加载中");
				slashText.setVisibility(View.GONE);
				playButton.setEnabled(false);
			}

			@Override
			public void onBufferEnd() {
				progressView.setVisibility(View.GONE);
				playButton.setEnabled(true);
				// Once buffering ends, the control bars are scheduled to hide after 3.5 seconds.
				overlayController.postHideControls(3500);
			}

			@Override
			public void onPreAdClick(String linkurl) {
				// 前端广告点击事件
				Bundle bundle = new Bundle();
				Intent intent = new Intent();
				bundle.putString(MainBrowserActivity.urlKey, linkurl);
				intent.putExtra(MainBrowserActivity.class.getName(), bundle);
				intent.setClass(activity, MainBrowserActivity.class);
				activity.startActivity(intent);
			}

			// Closing the pause ad gives touch control back to the gesture layer.
			@Override
			public void onPausingAdCloseButtonClick() {
				// 暂停广告关闭按钮点击事件
				touchReceiver.setVisibility(View.VISIBLE);
			}

			// During an ad, seeking and gestures are hidden; onAdEnd, onAdCancel and the pause-ad
			// callbacks show the touch layer again.
			@Override
			public void onAdBegin() {
				progressView.setVisibility(View.GONE);
				seekBar.setVisibility(View.GONE);
				touchReceiver.setVisibility(View.GONE);
				centerPlayButton.setVisibility(View.GONE);
			}

			@Override
			public void onAdEnd() {
				touchReceiver.setVisibility(View.VISIBLE);
				seekBar.setVisibility(View.VISIBLE);
				adCountdownText.setVisibility(View.GONE);
			}

			// 广告播放倒数N秒
			@Override
			public void onAdCountDown(int sec) {
				// A positive count shows text such as "5秒"; zero or a negative count hides the
				// label.
				if (sec > 0) {
					adCountdownText.setVisibility(View.VISIBLE);
					adCountdownText.setText(sec + "秒");
				} else {
					adCountdownText.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPaused() {
				videoView.play2();
			}

			@Override
			public void onPlayerClick() {
			}

			@Override
			public void onPausingAdShow(boolean Show) {
				if (Show) {
					centerPlayButton.setVisibility(View.GONE);
					touchReceiver.setVisibility(View.GONE);
				} else {
					touchReceiver.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAdCancel() {
				touchReceiver.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPauseAdClick(String linkurl) {

				Bundle bundle = new Bundle();
				Intent intent = new Intent();
				bundle.putString(MainBrowserActivity.urlKey, linkurl);
				intent.putExtra(MainBrowserActivity.class.getName(), bundle);
				intent.setClass(activity, MainBrowserActivity.class);
				activity.startActivity(intent);
			}
		};

		videoView.setPlayerEventListner(playerListener);
		rateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				videoView.SetVideorate(position);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In ad state 3 the button pauses or resumes the pre-roll ad instead of the video
				// and returns early.
				if (videoView.GetAdState() == 3) {
					if (videoView.isPreAdPlaying()) {
						videoView.pausePreAd();

					} else {
						videoView.startPreAd();

					}

					return;
				}
				// A stopped player starts from the offset argument converted to milliseconds, e.g.
				// "90" gives 90000; message 1 then begins the progress loop after one second.
				if (videoView.IsStop()) {
					if (!isLive) {
						videoView.SetVideorate(0);
						int offset = Integer.parseInt(offsetArg);
						videoView.StartPlay(videoId, fdnCode, offset * 1000);
					} else
						videoView.StartPlayLive("48");
					handler.sendEmptyMessageDelayed(1, 1000);
					return;
				} else {
					// With the player running, the button toggles pause: the selected state and
					// the center button both mark the paused state.
					if (!videoView.IsPaused()) {
						videoView.pause();

						playButton.setSelected(true);
						centerPlayButton.setVisibility(View.VISIBLE);

					} else {
						videoView.play();
						playButton.setSelected(false);
						centerPlayButton.setVisibility(View.GONE);
					}
				}
			}
		});
		// Clicking the button here starts playback as soon as the views are bound, without user
		// input.
		playButton.performClick();
		centerPlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same pause toggle as the play button, but without the ad-state and stopped
				// checks.
				if (!videoView.IsPaused()) {
					videoView.pause();
					playButton.setSelected(true);
					centerPlayButton.setVisibility(View.VISIBLE);
				} else {
					videoView.play();
					playButton.setSelected(false);
					centerPlayButton.setVisibility(View.GONE);
				}
			}

		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				// Seeking needs a prepared player and a duration under 18000000 ms (five hours);
				// e.g. progress 250 of max 1000 on 3600000 ms seeks to 900000 ms.
				if (!videoView.IsPrepared())
					return;
				if (videoView.getDuration() < 18000000) {
					int progress = seekBar.getProgress();
					long total = videoView.getDuration();

					long position = progress * total / seekBar.getMax();
					videoView.seekTo((int)position);
				}
			}
		});
		lockButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Locking hides both bars, and the gesture callbacks ignore slides while locked;
				// unlocking shows the bars and schedules them to hide after 3.5 seconds.
				if (locked) {
					locked = false;
					topBar.setVisibility(View.VISIBLE);
					bottomBar.setVisibility(View.VISIBLE);
					overlayController.postHideControls(3500);
					lockButton.setSelected(false);
				} else {
					locked = true;
					topBar.setVisibility(View.GONE);
					bottomBar.setVisibility(View.GONE);
					lockButton.setSelected(true);
				}

			}
		});

	}

	private void initControls() {

		// The gesture objects are created once and reused; the detector turns raw touches into
		// calls on gestureController.
		if (gestureController == null) {
			gestureController = new GestureController(getActivity(), this, this);
			gestureDetector = new GestureDetector(getActivity(), gestureController);
		}
		touchReceiver.setOnTouchListener(touchListener);

		// The overlay controller is made again on every call; volume and seek feedback are bound
		// to the same text and layout ids, so both share one hint view.
		overlayController = new PlayerOverlayController(getActivity(), videoView);
		overlayController.bindVolumeText(R.id.galmevel_textView_volume);
		overlayController.bindVolumeView(R.id.galmevel_layout_volume_hint);
		overlayController.bindSeekText(R.id.galmevel_textView_volume);
		overlayController.bindSeekView(R.id.galmevel_layout_volume_hint);
		overlayController.bindControls(R.id.best_relativelayout_video_top,
				R.id.best_relativelayout_video_bottom, R.id.galmevel_imgvi_lock);

	}

	private void updateProgress() {
		// Converts the current position to a seekbar step, e.g. 900000 ms of 3600000 ms with max
		// 1000 gives 250; durations of five hours or more, or zero, leave the bar unchanged and
		// avoid dividing by zero.
		if (!videoView.IsStop() && videoView.IsPrepared()) {
			long current = videoView.getCurrentPosition();
			playTimeText.setText(formatTime((int)current));
			adCountdownText.setVisibility(View.GONE);
			seekBar.setVisibility(View.VISIBLE);
			if (videoView.getDuration() < 18000000) {

				long length = videoView.getDuration();

				if (length > 0) {
					long position = current * seekBar.getMax() / length;
					seekBar.setProgress((int)position);
				}
			}
		}
	}

	/**
	 * Does nothing while locked; otherwise it hides the lock button and returns the activity to
	 * portrait.
	 */
	public void hideLockButton() {
		if (!locked) {
			lockButton.setVisibility(View.GONE);
			activity.enterPortrait();
		}
	}

	// Gesture-related
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The controller gets the current position before each event so a seek slide starts
			// from it; on ACTION_UP the gesture is reset so the next touch starts fresh.
			gestureController.setPlaybackPosition(videoView.getCurrentPosition());
			boolean r = gestureDetector.onTouchEvent(event);
			if (event.getAction() == MotionEvent.ACTION_UP) {
				gestureController.resetGesture();
			}
			return r;
		}
	};

	@Override
	public void onVolumeSlide(float percent) {
		// Slides are dropped before initControls has made the overlay controller and while the
		// screen is locked.
		if (overlayController != null && !locked)
			overlayController.onVolumeSlide(percent);
	}

	@Override
	public void onBrightnessSlide(float percent) {
		if (overlayController != null && !locked)
			overlayController.onBrightnessSlide(percent);
	}

	@Override
	public void onSeekSlide(int seekPosition) {
		if (overlayController != null && !locked)
			overlayController.onSeekSlide(seekPosition);
	}

	/**
	 * Pausing needs the screen unlocked, but resuming a paused player works even while locked; the
	 * showToast argument is not used.
	 */
	@Override
	public void onPlayPauseToggle(boolean showToast) {
		// do nothing if ad is playing
		if (videoView.IsShowAd())
			return;
		if (videoView.IsPlaying() && !locked) {
			videoView.pause();
			playButton.setSelected(true);
			centerPlayButton.setVisibility(View.VISIBLE);
		} else if (videoView.IsPaused()) {
			videoView.play();
			playButton.setSelected(false);
			centerPlayButton.setVisibility(View.GONE);
		}

	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isComplete() {
		return videoView.IsComplete();
	}

	@Override
	public void onClick() {
		// A tap toggles both bars only in the playing, paused, complete or stopped states; the
		// lock button appears only in landscape, and while locked a tap shows only the lock button
		// so it can be undone.
		if (videoView.IsPlaying() || videoView.IsPaused() || videoView.IsComplete()
				|| videoView.IsStop()) {
			if (!locked) {
				if (topBar.getVisibility() == View.VISIBLE) {
					topBar.setVisibility(View.GONE);
					bottomBar.setVisibility(View.GONE);
					lockButton.setVisibility(View.GONE);
				} else {
					topBar.setVisibility(View.VISIBLE);
					bottomBar.setVisibility(View.VISIBLE);
					if (activity.isLandscape)
						lockButton.setVisibility(View.VISIBLE);
				}
			} else {
				lockButton.setVisibility(View.VISIBLE);
			}
			// Whatever the tap showed is scheduled to hide after 3.5 seconds.
			overlayController.postHideControls(3500);
		}
	}

	/**
	 * The screen-change button's selected state follows lock visibility, so one call updates both.
	 */
	public void setLockVisible(boolean isLockVisible) {
		lockButton.setVisibility(isLockVisible ? View.VISIBLE : View.GONE);
		changeScreenButton.setSelected(isLockVisible);
	}

	/**
	 * Runs on the looper of the thread that built the fragment, so its handlers touch views there;
	 * message 1 reschedules itself every 800 ms until onPause removes it, and 2 and 3 switch
	 * orientation.
	 */
	private class PlayerHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				updateProgress();
				handler.sendEmptyMessageDelayed(1, 800);
				return;
			case 2:
				activity.enterLandscape();
				return;
			case 3:
				activity.enterPortrait();
				return;
			}
			super.handleMessage(msg);
		}

	}
	
	/**
	 * 新闻速览
	 * @param view
	 */
	public void showUrgencyTip(View view) {
		// Reads the pending tip from the "urgencyInfo" preferences and clears its flag, so each
		// tip is shown at most once; the cleared flag is committed even when the tip is too old to
		// show.
		SharedPreferences settings = ApplicationData.globalContext.getSharedPreferences("urgencyInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		if (settings.getBoolean("urgencyWatch", false)) {
			editor.putBoolean("urgencyWatch", false);
			String title = settings.getString("urgencyInfoTitle", "");
			String level = settings.getString("urgencyInfoLevle", "");
			String content = settings.getString("urgencyInfoContent", "");
			String createTime = settings.getString("urgencyInfoTime", "");
			// The age starts at Long.MAX_VALUE, so a time that fails to parse counts as too old
			// and the tip is skipped.
			long ageMillis = Long.MAX_VALUE;
			try {
				ageMillis = new Date().getTime() - dateFormat.parse(createTime).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Only tips created within 43200 seconds (12 hours) are shown.
			if (ageMillis <= 43200 * 1000L) {
				emergentTipText = (TextView)view.findViewById(R.id.emergent_tip_content);
				view.findViewById(R.id.last_watch_video_tip).setVisibility(View.VISIBLE);
				// Level "3" shows just the title, "2" the title and content on two lines, "1" on
				// three; any other level shows the tip box without changing its text.
				if ("3".equals(level)) {
					emergentTipText.setText(title);
				}
				if ("2".equals(level)) {
					emergentTipText.setMaxLines(2);
					emergentTipText.setText("  " + title + "\n" + content);
				}
				if ("1".equals(level)) {
					emergentTipText.setMaxLines(3);
					emergentTipText.setText("  " + title + "\n" + content);
					
				}
				lastWatchClose = (ImageView)view.findViewById(R.id.last_watch_video_tip_right);
				countDownText = (TextView)view.findViewById(R.id.count_down); 
				lastWatchClose.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						lastWatchTip.setVisibility(View.GONE);
					}
				});
				// After one second the timer ticks once a second on its own daemon thread and
				// posts the count to countdownHandler; starting from 10 it posts 10 down to 0, and
				// 0 hides the tip.
				TimerTask timerTask = new TimerTask() {
				
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = countdownSeconds --;
						countdownHandler.sendMessage(msg);
					}
				};
				hideTimer = new Timer(true); 
				hideTimer.schedule(timerTask, 1000, 1000); //延迟1秒，周期1秒
			}
			editor.commit();
		}
	}
	
	/**
	 * Handles timer ticks on the looper of the thread that built the fragment, so the countdown
	 * text and tip box are changed there, not on the timer thread; a count of 0 or less hides the
	 * tip and cancels the timer.
	 */
	Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what > 0) {
				countDownText.setText(msg.what + "秒");
			}else{
				lastWatchTip.setVisibility(View.GONE);
				hideTimer.cancel();
			}
		}
	};
	
/**
 * 播放历史记录
 * @param videoView
 */
	public void recordHistory(VideoViewShell videoView){
		// Nothing is recorded in traffic mode or when the current episode needs payment.
		if(PlaybackUtils.isTrafficMode())
			return;
		
		if(PlaybackUtils.isNeedPay())
			return;
		
		HistoryInfo info = new HistoryInfo();		
		info.setVideoId(videoId);		
		info.setObjectName( title);		
		info.setTime(System.currentTimeMillis());		
		// Duration goes from milliseconds to whole seconds, matching the offset stored by onPause.
		info.setDuration((int)videoView.getDuration()/1000);		
		info.setImgUrl(imageUrl);		
		info.setOffset(offset);
		info.setResType("TRANSCODED");
		info.setVideoUrl("");
		// A series number of "0" marks a single video, so no series item id is stored.
		info.setSeriesItemId("0".equals(seriesNum)?"":seriesId);
		HistoryTask historyTask = new HistoryTask(null);
		historyTask.addHistory(info);
		
		
	}
	@Override
	public void onDestroy() {
		// 释放播放器资源
		if(videoView!=null){
			// History is recorded before release because it reads the duration from the player.
			recordHistory(videoView);
			videoView.release();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// 暂停播放
		super.onPause();
		if(videoView!=null){
			// The position is saved in seconds before pausing, and message 1 is removed so
			// progress updates stop while the fragment is not visible.
			offset = (int)videoView.getCurrentPosition()/1000;
			videoView.onPause();
			handler.removeMessages(1);
		}
	}

	@Override
	public void onResume() {
		// 继续播放
		super.onResume();
		// Assumes bindViews has already set the views; the progress loop restarts after one second
		// and any replay overlay is cleared.
		videoView.onResume();
		playButton.setSelected(false);
		centerPlayButton.setVisibility(View.GONE);
		replayLayout.setVisibility(View.GONE);
		handler.sendEmptyMessageDelayed(1, 1000);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
		initControls();
		// The tip must come after bindViews, which sets lastWatchTip that the close button and
		// countdown hide.
		showUrgencyTip(view);
		
	}

}
