/*
 * Shows a draggable floating video window over other apps and plays a channel's stream in it.
 * onCreate inflates the popup and attaches it through the window manager. Each start intent then
 * stores its extras, attaches or detaches the window according to an "operation" code, and rebinds
 * the views, which starts playback when the window is attached and a channel was passed. The
 * isPlaying flag records whether the popup is attached. Completion, the close button and a tap
 * that opens the detail screen each stop the player and detach the window.
 */
package com.miralix.android.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import com.miralix.android.R;
import com.miralix.android.view.video.playdetail.VideoPlayDetailView;

import galmevel.model.Channel;
import galmevel.mplayer.core.StatusChain;
import galmevel.mplayer.core.VideoPlayer;
import galmevel.mplayer.listener.VideoViewListener;
import galmevel.mplayer.media.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class GalmevelFloatingWindowService extends Service {

    /**
     * Static and shared by all instances. They are set once in showPopupWindow and reused by
     * onStart when operation 100 re-attaches the same popupView.
     */
    private static WindowManager windowManager;
    private static WindowManager.LayoutParams layoutParams;
    private View popupView;
    /**
     * True while popupView is attached. It is set after each addView and cleared after each
     * removeView, and it guards the add and remove in onStart and the close button.
     */
    private boolean isPlaying = false;
    private IjkVideoView videoView;
    private VideoPlayer player;
    private ProgressBar progressBar;
    private String webUrl;
    private Channel channel;
    private String seriesId;
    private String seriesNum;
    private boolean playState;
    private boolean downloadState;
    ImageView closeButton;
    View blackBackground;
    /**
     * Start position taken from the "offset" extra, which defaults to 0, and passed to startPlay.
     */
    int offset;

    /**
     * Runs on every onStart, so views are looked up again, the progress bar, black background and
     * close button are made visible again, and every listener is replaced. Playback restarts with
     * the latest channel and offset.
     */
    private void bindViews(View view) {
        closeButton = (ImageView) view.findViewById(R.id.float_window_closed);
        progressBar = (ProgressBar) view.findViewById(R.id.simple_player_progressbar);
        progressBar.setVisibility(View.VISIBLE);
        blackBackground = view.findViewById(R.id.bg_black);
        blackBackground.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        videoView = (IjkVideoView) view.findViewById(R.id.ijkVideoView);
        videoView.setBackgroundColor(Color.parseColor("#000000"));
        player = videoView.getMIjkVideoPlay();
        // isPlaying is false after operation 101, so a stop request rebinds the views without
        // starting playback.
        if (isPlaying && channel != null) {
            player.startPlay(channel.getRealPlayUrl(), offset);
        }
        player.setVideoViewListener(new VideoViewListener() {
            @Override
            public void onCompletion() {
                // Detaches without checking isPlaying and hides the close button; the next
                // bindViews makes the button visible again.
                player.stop();
                closeButton.setVisibility(View.GONE);
                windowManager.removeView(popupView);
                isPlaying = false;
            }

            @Override
            public void onBufferStart() {
                progressBar.setVisibility(View.VISIBLE);
                Log.e("listen", "onBufferStart: ");
            }

            @Override
            public void onBufferEnd() {
                progressBar.setVisibility(View.GONE);
                // The black background is dropped when buffering ends. onCurrent also drops it, so
                // the video shows from the first progress tick even if no buffer events arrive.
                blackBackground.setVisibility(View.GONE);
                Log.e("listen", "onBufferEnd: ");
            }


            @Override
            public void onPrepared(long lasttime, int width, int height) {
                progressBar.setVisibility(View.GONE);
                Log.e("listen", "onViewPrepared: ");
            }


            @Override
            public boolean onCurrent(int position) {
                Log.e("listen", "onCurrent: " + position);
                blackBackground.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onError(int what, int extra) {
                return false;
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                Log.e("listen", "onInfo: " + what);
                return false;
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                Log.e("listen", "onError: ");
                return false;
            }
        });
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                Log.e("listen", "onPrepared: ");
            }
        });
        player.setStatusChain(new StatusChain() {
            @Override
            public boolean onStatusChange(int status) {
                Log.e("listen", "onStatusChange: " + status);
                return false;
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying) {
                    player.stop();
                    windowManager.removeView(popupView);
                    isPlaying = false;
                }
            }
        });
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current position is written into the channel so the detail screen can resume
                // from it. The received extras are passed on, with webUrl sent under the key
                // "playDetail".
                Intent intent = new Intent(GalmevelFloatingWindowService.this, VideoPlayDetailView.class);
                int index = player.getCurrentPosition();
                if (channel != null) {
                    channel.setStartPlayIndex(index);
                }

                intent.putExtra("playDetail", webUrl);
                intent.putExtra("seriesNum", seriesNum);
                intent.putExtra("seriesId", seriesId);
                intent.putExtra("state", playState);
                intent.putExtra("downloadState", downloadState);
                intent.putExtra("channel", channel);

                // Needed because the activity is started from a Service context, which has no task
                // of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                player.stop();
                windowManager.removeView(popupView);
                isPlaying = false;
            }
        });
    }

    /**
     * rawX and rawY are screen coordinates of the latest touch. touchStartX and touchStartY are
     * the finger's offset inside the view at ACTION_DOWN. lastParamX is the window x at the last
     * consumed ACTION_UP, used to tell a drag from a tap.
     */
    private float rawX;
    private float rawY;
    private float touchStartX = 0;
    private float touchStartY = 0;
    private float lastParamX;

    /**
     * Called only from onCreate. It builds the layout params, installs the drag handler and
     * attaches the popup.
     */
    private void showPopupWindow() {
//        获取弹出窗的view
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = layoutInflater.inflate(R.layout.galmevel_popup_video_window, null);
        //get windowManager
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.alpha = 1.0f;
        // Picks the overlay window type by API level, using 19 as the cutoff.
        if (Build.VERSION.SDK_INT >= 19) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE leaves key input with the app underneath. NOT_TOUCH_MODAL passes touches
        // outside the window to the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // The width is 60% of the display width and the height follows 16:9 by integer division.
        // For example, a 1080-wide display gives 648 by 364, since 648*9/16 is 364.5 and truncates
        // to 364.
        layoutParams.width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.6);
        layoutParams.height = layoutParams.width * 9 / 16;
        Log.e("xiale", "params.width= " + windowManager.getDefaultDisplay().getWidth() + " params.height= " + windowManager.getDefaultDisplay().getHeight());
        layoutParams.gravity = Gravity.TOP;
        // The start position is 17% across and 66% down. On 1080x1920 that gives x=183 and y=1267.
        // lastParamX copies x so that a first tap without a drag is not consumed.
        layoutParams.x = (int) (windowManager.getDefaultDisplay().getWidth() * 0.17);
        layoutParams.y = (int) (windowManager.getDefaultDisplay().getHeight() * 0.66);
        lastParamX = layoutParams.x;
        popupView.setFocusable(true);
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = false;
                rawX = event.getRawX();
                rawY = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        touchStartX = event.getX();
                        touchStartY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.e("xiale", "params.x= " + layoutParams.x + " params.y= " + layoutParams.y);
                        // The new position is the raw finger point, minus the grab offset, minus
                        // fixed fractions of the display size. For example, rawX=600,
                        // touchStartX=100 and width 1080 give 600-100-216=284.
                        layoutParams.x = (int) (rawX - touchStartX - 0.2 * windowManager.getDefaultDisplay().getWidth());
                        layoutParams.y = (int) (rawY - touchStartY - 0.028 * windowManager.getDefaultDisplay().getHeight());
                        windowManager.updateViewLayout(popupView, layoutParams);
                        Log.e("xiale", "x= " + rawX + " startX= " + touchStartX);
                        break;
                    // Only x is compared, so a purely vertical drag still ends as a click on
                    // popupView.
                    case MotionEvent.ACTION_UP:
                        Log.e("xiale", "params.x= " + layoutParams.x + " params.y= " + layoutParams.y);
                        // a moved window consumes the touch so it is not taken as a click
                        if (lastParamX != layoutParams.x) {
                            touchStartX = touchStartY = 0;
                            lastParamX = layoutParams.x;
                            flag = true;
                        }
                        break;
                    default:
                        break;
                }
                // DOWN always returns false, so the view's own click detection still sees the
                // gesture.
                return flag;
            }
        });
        windowManager.addView(popupView, layoutParams);
        isPlaying = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        showPopupWindow();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent != null) {
            int operation = intent.getIntExtra("operation", 100);
            playState = intent.getBooleanExtra("state", false);
            downloadState = intent.getBooleanExtra("downloadState", false);

            webUrl = intent.getStringExtra("webUrl");
            channel = intent.getParcelableExtra("channel");
            seriesId = intent.getStringExtra("seriesId");
            seriesNum = intent.getStringExtra("seriesNum");
            offset = intent.getIntExtra("offset", 0);

            switch (operation) {

                // 100 re-attaches the popup only if it is detached, reusing the view and params
                // from onCreate.
                case 100:
                    if (!isPlaying) {
                        windowManager.addView(popupView, layoutParams);
                        isPlaying = true;
                    }
                    break;
                // 101 stops the player only if it exists and detaches the popup. Any other code
                // leaves the window as it is.
                case 101:
                    if (isPlaying) {
                        if (player != null) {
                            player.stop();
                        }
                        windowManager.removeView(popupView);
                        isPlaying = false;
                    }
                    break;
                default:

                    break;
            }
            bindViews(popupView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
