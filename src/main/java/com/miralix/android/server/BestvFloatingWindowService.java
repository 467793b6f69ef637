/*
 * Shows video playback in a small draggable overlay window above other apps. onCreate inflates the
 * layout and adds the window at once. Each later onStart copies playback extras from the Intent,
 * shows or removes the window according to the "operation" extra, then calls setupViews to wire
 * the close button, dragging, tap-to-open and player callbacks, and to start playback if the
 * window is showing. The close button, playback completion, a tap-through and operation 101 each
 * stop the player and remove the window, and the isShowing flag keeps adds and removes paired.
 */
package com.miralix.android.server;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bestv.app.view.VideoViewListener;
import com.bestv.app.view.VideoViewShell;
import com.miralix.android.R;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.view.bestvplayer.BestVideoActivity;

public class BestvFloatingWindowService extends Service {
	private VideoViewShell videoView;
	private VideoViewListener videoListener;
	/**
	 * Static, so the window manager and layoutParams are shared by every instance of this service;
	 * the drag handler edits layoutParams in place and pushes it with updateViewLayout.
	 */
	private static WindowManager windowManager;
	private ProgressBar progressBar;
	private View windowView;
	private static WindowManager.LayoutParams layoutParams;
	private String fdnCode = "";
	private String seriesId = "";
	private String title = "";
	private String imageUrl = "";
	private String payText = "";
	private String vipText = "";
	private String webUrl = "";
	private String videoId = "";
	/**
	 * Read as an int extra, then passed to BestVideoActivity as a string and to StartPlay
	 * multiplied by 1000.
	 */
	private int offset = 0;
	/**
	 * True while windowView is attached; each add or remove path checks and flips it, so the view
	 * is not added twice or removed when absent.
	 */
	private boolean isShowing = false;

	private float rawX;
	private float rawY;
	private float touchStartX = 0;
	private float touchStartY = 0;
	private String seriesNum = "";
	View bgView;

	/**
	 * 设置View点击监听
	 * 
	 * @param view
	 */
	private void setupViews(View view) {
		// Runs on every onStart, so the listeners are replaced each time and playback restarts
		// from the current extras whenever the window is showing.
		ImageView iv_close = (ImageView) view
				.findViewById(R.id.float_window_closed);
		progressBar = (ProgressBar) view
				.findViewById(R.id.simple_player_progressbar);
		bgView = view
				.findViewById(R.id.bg_black);
		progressBar.setVisibility(View.VISIBLE);
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShowing) {
					if (videoView != null)
						videoView.stop();
					windowManager.removeView(windowView);
					isShowing = false;
				}
			}
		});
		final View imageView = view.findViewById(R.id.touch_receiver);
		// Seeded with the current x so that a release with no drag counts as a tap.
		lastWindowX = layoutParams.x;
		imageView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				rawX = event.getRawX();
				rawY = event.getRawY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchStartX = event.getX();
					touchStartY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					Log.e("xiale", "params.x= " + layoutParams.x + " params.y= "
							+ layoutParams.y);
					// Places the window so the finger keeps its grab point: with a 1080 px wide
					// screen, rawX 500 and touchStartX 100, x becomes 500 - 100 - 216 = 184; y
					// uses 0.028 of the screen height in the same way.
					layoutParams.x = (int) (rawX - touchStartX - 0.2
							* windowManager.getDefaultDisplay().getWidth());
					layoutParams.y = (int) (rawY - touchStartY - 0.028
							* windowManager.getDefaultDisplay().getHeight());
					windowManager.updateViewLayout(windowView, layoutParams);
					Log.e("xiale", "x= " + rawX + " startX= " + touchStartX);
					return false;
				case MotionEvent.ACTION_UP:
					Log.e("xiale", "params.x= " + layoutParams.x + " params.y= "
							+ layoutParams.y);
					// If the window moved horizontally since the last drag, the release is
					// consumed so the click listener does not fire; otherwise control falls
					// through to default, returns false, and the view may treat the release as a
					// click. Only x is compared.
					if (lastWindowX != layoutParams.x) {
						touchStartY = touchStartX = 0;
						lastWindowX = layoutParams.x;
						return true;
					}

				default:
					return false;
				}
				return false;
			}
		});
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(BestvFloatingWindowService.this,
						BestVideoActivity.class);
				i.putExtra("fdn_code", fdnCode);
				i.putExtra("videoId", videoId);
				i.putExtra("webUrl", webUrl);
				i.putExtra("offset", "" + offset);
				i.putExtra("title", title);
				i.putExtra("image", imageUrl);
				i.putExtra("seriesNum", seriesNum);
				i.putExtra("seriesId", seriesId);
				// Needed because the activity is started from a Service context rather than from
				// an Activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				if (videoView != null)
					videoView.stop();
				windowManager.removeView(windowView);
				isShowing = false;
			}
		});
		videoView = (VideoViewShell) view.findViewById(R.id.videoView1);

		videoListener = new VideoViewListener() {

			@Override
			public void onPrepared(long arg0, int arg1, int arg2) {

			}

			@Override
			public void onBufferStart() {
				// bgView is hidden once buffering starts; onStart makes it visible again when the
				// window is re-added.
				bgView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onBufferingUpdate(int arg0) {
				System.out.println("buffering");
			}

			@Override
			public void onBufferEnd() {
				progressBar.setVisibility(View.GONE);
				bgView.setVisibility(View.GONE);
			}

			@Override
			public void onSeekComplete() {
			}

			@Override
			public void onCompletion() {
				if (videoView != null)
					videoView.stop();
				windowManager.removeView(windowView);
				isShowing = false;
			}

			@Override
			public void onPausingAdShow(boolean arg0) {

			}

			@Override
			public void onPaused() {
				// Any pause immediately resumes playback, so the overlay does not stay paused.
				videoView.play2();
			}

			@Override
			public void onPausingAdCloseButtonClick() {

			}

			@Override
			public void onPlayerClick() {

			}

			@Override
			public boolean onNetStreamingReport(int arg0) {
				return false;
			}

			@Override
			public boolean onError(int what, int extra) {
				// Three specific codes show a toast; every error hides the spinner.
				if (what == 2002) {
					AppUtils.showGlobalToast("网络不给力请稍后再试", true);
				}
				if (what == 2001) {
					AppUtils.showGlobalToast("节目未找到", true);
				}
				if (what == 1001) {
					AppUtils.showGlobalToast("未初始化", true);
				}
				progressBar.setVisibility(View.GONE);
				return false;
			}

			@Override
			public void onAdEnd() {

			}

			@Override
			public void onAdCountDown(int arg0) {

			}

			@Override
			public void onAdCancel() {

			}

			@Override
			public void onAdBegin() {

			}

			@Override
			public void onPreAdClick(String arg0) {

			}

			@Override
			public void onPauseAdClick(String arg0) {

			}
		};
		videoView.setPlayerEventListner(videoListener);
		// Operation 101 reaches here with isShowing false, so removing the window does not restart
		// playback.
		if (isShowing)
			videoView.StartPlay(videoId, fdnCode, offset * 1000);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		showWindow();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			// The default of 100 means an Intent without "operation" shows the window.
			int op = intent.getIntExtra("operation", 100);// 100:显示浮窗，101：移除浮窗
			// Every field is overwritten on each start; string extras missing from the Intent
			// become null.
			title = intent.getStringExtra("title");
			fdnCode = intent.getStringExtra("fdn_code");
			videoId = intent.getStringExtra("videoId");
			offset = intent.getIntExtra("offset", 0);
			payText = intent.getStringExtra("payText");
			vipText = intent.getStringExtra("vipText");
			imageUrl = intent.getStringExtra("imageUrl");
			seriesId = intent.getStringExtra("seriesId");
			seriesNum = intent.getStringExtra("seriesNum");
			webUrl = intent.getStringExtra("webUrl");
			switch (op) {
			case 100:
				// After onCreate the window is already showing, so the first start only refreshes
				// the extras and starts playback.
				if (!isShowing) {
					bgView.setVisibility(View.VISIBLE);
					windowManager.addView(windowView, layoutParams);
					isShowing = true;
				}

				break;

			case 101:
				if (isShowing) {
					if (videoView != null)
						videoView.stop();
					windowManager.removeView(windowView);
					isShowing = false;
				}
				break;

			default:
				break;
			}
			setupViews(windowView);
		}
	}

	private float lastWindowX;

	/**
	 * 显示浮动窗口
	 */

	private void showWindow() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		windowView = layoutInflater.inflate(
				R.layout.bestv_popup_video_window, null);
		windowManager = (WindowManager) getApplicationContext()
				.getSystemService(this.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.alpha = 1.0f;
		// API 19 and above use a toast window type; older releases use a system alert window.
		if (Build.VERSION.SDK_INT >= 19) {
			layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		} else {
			layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}
		layoutParams.format = PixelFormat.RGBA_8888;
		// The overlay never takes key focus, and touches outside it go to the windows behind.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// Width is 60% of the screen and height keeps 16:9: a 1080 px screen gives 648 by 364 (648
		// * 9 / 16 = 364.5, truncated).
		layoutParams.width = (int) (0.6 * windowManager.getDefaultDisplay()
				.getWidth());
		layoutParams.height = (layoutParams.width * 9) / 16;
		layoutParams.gravity = Gravity.TOP;
		layoutParams.x = 150;
		layoutParams.y = 300;
		windowManager.addView(windowView, layoutParams);
		isShowing = true;
	}
}
