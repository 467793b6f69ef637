/*
 * Full-screen video player that gets a VideoItem from the intent's "channel" extra, or loads one
 * by "channel_id" through CmsRequestController, and plays it in a VideoView, using the first
 * stream profile in preference to the item's plain URL. onCreate resolves resources by name,
 * registers on EventBus, reads the data and builds the stream menu popup; onStart finds the views
 * and attaches listeners; onResume starts or resumes playback. While playing, a PlaybackHandler
 * tick runs once a second. It updates the time text and seek bar for non-live items and posts
 * playback info through PlayerEventPoster; onPause posts exit info and sets isExit, which stops
 * the tick from posting. The top and bottom bars are toggled by touch or by EventBus PlayerEvent
 * requests, and they hide again after mDefaultTimeOut. The menu key opens a list of stream
 * profiles, and picking another row switches streams, keeping the position in secPosition so
 * playback can seek back to it.
 */
package galmevel.ishipinsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import de.greenrobot.event.EventBus;

import galmevel.bean.PlaybackEntity;
import galmevel.event.PlayerEventPoster;
import galmevel.event.model.BaseEvent;
import galmevel.event.model.PlayerEvent;
import galmevel.ishipinsdk.listener.TimeFormatter;
import galmevel.ishipinsdk.widget.CircleProgressView;
import galmevel.manager.CmsRequestController;
import galmevel.manager.callback.search.ItemResponseListener;
import galmevel.model.ResItem;
import galmevel.model.StreamProfile;
import galmevel.model.VideoItem;
import galmevel.model.util.ResourceIdResolver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class VideoViewActivity extends Activity implements ItemResponseListener {
    /**
     * Milliseconds the control bars stay visible before mHiddenRunnable hides them; static, so
     * every instance shares it.
     */
    protected static int mDefaultTimeOut = 10000;
    /**
     * Message code for the one-second progress and info tick handled by PlaybackHandler.
     */
    private static final int PLAY_PREPARE = 1;
    /**
     * Created in initData as a PlaybackHandler; it carries the PLAY_PREPARE tick and the delayed
     * mHiddenRunnable.
     */
    protected Handler mHandler;// 消息处理机制
    protected View mTopView;// 视频播放时顶部的布局
    protected View mBottomView;// 底部标题栏
    protected SeekBar mSeekBar;
    private ImageView mTopBackView;
    private ImageView mPlayButton;
    private TextView mPlayTimeTxt;
    private TextView mTotalTimeTxt;
    protected VideoView mVideoView;
    protected CmsRequestController mCMSRequestController;
    /**
     * Null until the intent extra, onNewIntent or a CMS response supplies an item.
     */
    protected VideoItem mChannel;// 频道

    private CircleProgressView mCircleProgressView;

    private ResourceIdResolver mResIdRetriever;// 资源

    protected boolean isStartPlayImmediately;// 是否立即播放
    private int playTime;

    private EventBus mEventbus;

    /**
     * Held in milliseconds. A nonzero value makes onResume, responseOneResItem and onPrepared seek
     * there instead of starting from the beginning. setNewChannel, initData and onDestroy reset it
     * to 0.
     */
    private int secPosition = 0;// 记录点播视频的位置
    /**
     * Read by visiableChanged to decide whether a toggle shows or hides the bars.
     */
    protected boolean isShow = false;// 当前视频播放时UI显示控制

    public VideoItem getChannel() {
        return mChannel;
    }

    /**
     * Position in the adapter's stream list of the profile now playing; playVideo resets it to 0
     * and onItemSelected compares against it.
     */
    private int currentStreamIndex;

    /**
     * 延迟隐藏UI
     */
    private Runnable mHiddenRunnable = new Runnable() {
        // Scheduled with mDefaultTimeOut. Callers remove it before posting again, so at most one
        // hide is pending.
        @Override
        public void run() {
            hideControlUI();
        }
    };
    /**
     * Seekbar进度条监听
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        // Re-arms auto-hide when the thumb is released; onStartTrackingTouch removes it, so the
        // bars stay up while dragging.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mHandler.postDelayed(mHiddenRunnable, mDefaultTimeOut);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mHandler.removeCallbacks(mHiddenRunnable);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // setProgress calls from the tick also reach this callback with fromUser false, and
            // seeking on those would fight playback.
            if (fromUser) {
                // Treats progress as a percentage of the duration. For example, progress 25 on a
                // 200000 ms video gives 25 * 200000 / 100 = 50000 ms. Multiplying first keeps
                // integer precision.
                int seekTime = progress * mVideoView.getDuration() / 100;
                mVideoView.seekTo(seekTime);
            }
        }
    };

    /**
     * Set true in onPause and false in onResume; while true, the tick stops before posting
     * playback info.
     */
    private boolean isExit = false;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Ids are looked up by name at runtime through ResourceIdResolver, so the clicked view
            // is matched against resolved ids.
            if (v.getId() == mResIdRetriever.execute("id", "videoaty_imgvi_play")) {
                updataPlayButton();
            } else if (v.getId() == mResIdRetriever.execute("id", "videoaty_imgvi_topback")) {
                finish();
            }
        }
    };

    public boolean isMenuShowing() {
        // True only after the popup has been built and while it is on screen.
        return mMemuPopupWindow != null && mMemuPopupWindow.isShowing();
    }

    private PopupWindow mMemuPopupWindow;
    /**
     * True while the menu is closed. onKeyDown clears it right after opening the popup, and
     * onDismiss sets it again; the popup's key listener only dismisses while it is false.
     */
    private boolean isPopupFirst = true;

    /**
     * Reports STOP only when no VideoView exists yet; a loaded but stopped view reads as PAUSE.
     */
    private PlaybackEntity.PlayerState getPlayerStatus() {
        if (mVideoView == null) {
            return PlaybackEntity.PlayerState.STOP;
        }
        if (mVideoView.isPlaying()) {
            return PlaybackEntity.PlayerState.PLAYING;
        } else {
            return PlaybackEntity.PlayerState.PAUSE;
        }

    }

    /**
     * 改变播放状态
     *
     */
    protected void updataPlayButton() {
        // Toggles playback and the button icon. When resuming, it restarts the tick, because the
        // tick stops rescheduling itself once playback is not running.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            mPlayButton
                    .setImageResource(mResIdRetriever.execute("drawable", "galmevel_video_btn_down"));
        } else {
            mVideoView.start();
            mPlayButton.setImageResource(mResIdRetriever.execute("drawable", "galmevel_video_btn_on"));
            // Removing pending ticks before sending keeps a single once-per-second chain; repeated
            // presses would otherwise stack several chains.
            mHandler.removeMessages(PLAY_PREPARE);
            mHandler.sendEmptyMessageDelayed(PLAY_PREPARE, 1000);
        }
    }

    /**
     * Holding the activity through a WeakReference means delayed messages in the queue do not keep
     * a strong reference to it.
     */
    private static class PlaybackHandler extends Handler {
        private WeakReference<VideoViewActivity> mWeak;

        public PlaybackHandler(VideoViewActivity videoViewActivity) {
            mWeak = new WeakReference<>(videoViewActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Progress display only applies to PLAY_PREPARE ticks.
            if (msg.what == PLAY_PREPARE) {
                if (mWeak.get().mChannel == null){
                    return;
                }
                // 直播频道不更新进度
                if (ResItem.TYPE_LIVE_VIDEO == mWeak.get().mChannel.getType()) {
                    return;
                }
                // A position of 0 means nothing has played yet, so the display shows 00:00 and an
                // empty bar.
                if (mWeak.get().mVideoView.getCurrentPosition() > 0) {
                    mWeak.get().mPlayTimeTxt.setText(TimeFormatter.formatTime(mWeak.get().mVideoView
                            .getCurrentPosition()));
                    // Percentage of the duration. For example, 30000 ms of 120000 ms gives 30000 *
                    // 100 / 120000 = 25.
                    int progress = mWeak.get().mVideoView.getCurrentPosition() * 100
                            / mWeak.get().mVideoView.getDuration();
                    mWeak.get().mSeekBar.setProgress(progress);
                    // Within the last 100 ms counts as finished, so the time text and bar are
                    // reset.
                    if (mWeak.get().mVideoView.getCurrentPosition() > mWeak.get().mVideoView.getDuration() - 100) {
                        mWeak.get().mPlayTimeTxt.setText("00:00");
                        mWeak.get().mSeekBar.setProgress(0);
                    }
                    // The buffered percentage is drawn as the secondary progress on the same 0–100
                    // scale.
                    mWeak.get().mSeekBar.setSecondaryProgress(mWeak.get().mVideoView.getBufferPercentage());
                } else {
                    mWeak.get().mPlayTimeTxt.setText("00:00");
                    mWeak.get().mSeekBar.setProgress(0);
                }
            }
            // After onPause, the tick stops here and neither posts info nor reschedules.
            if (mWeak.get().isExit) {
                return;
            }
            // 定时向外抛视屏播放信息
            PlaybackEntity playbackEntity = new PlaybackEntity(mWeak.get().mChannel);
            // Only VOD items carry status, percentage and times; other items post just the
            // channel.
            if (mWeak.get().mChannel.isVOD()) {
                playbackEntity.setPlayerStatus(mWeak.get().getPlayerStatus());
                playbackEntity.setChannelPercentage(mWeak.get().mVideoView.getCurrentPosition() * 100
                        / mWeak.get().mVideoView.getDuration());
                playbackEntity.setCurrentTime(mWeak.get().mVideoView.getCurrentPosition());
                playbackEntity.setTotalTime(mWeak.get().mVideoView.getDuration());
            }
            PlayerEventPoster.getInstance().postCurrentChannelInfo(playbackEntity, TAG, BaseEvent.EventType.INFO);

            // Reschedules only while playing. A pause breaks the chain, and updataPlayButton,
            // onResume or onPrepared starts it again.
            if (mWeak.get().mVideoView.isPlaying()) {
                sendEmptyMessageDelayed(PLAY_PREPARE, 1000);
            }
        }
    }

    /**
     * Also used as the request tag, so responseOneResItem can recognise replies to this activity's
     * own CMS request.
     */
    private static final String TAG = VideoViewActivity.class.getSimpleName();

    /**
     * Bitrate list inside the popup; it exists only after initMenuPopupWindow has built the popup.
     */
    ListView mListView;

    StreamListAdapter mM3u8StreamAdapter;

    /**
     * 初始化弹出式菜单
     */
    protected void initMenuPopupWindow() {

        // The popup is built once; later calls only dismiss it if it is showing.
        if (mMemuPopupWindow == null) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(mResIdRetriever.execute("layout",
                    "galmevel_pop_player_menu"), null);
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            int screenWidth = wm.getDefaultDisplay().getWidth();
            int screenHeight = wm.getDefaultDisplay().getHeight();
            // 200 px wide and full screen height. The focusable flag lets the popup take key
            // events away from the activity.
            mMemuPopupWindow = new PopupWindow(layout, 200, screenHeight, true);
            layout.setFocusable(true); // 这个很重要
            layout.setFocusableInTouchMode(true);
            View.OnKeyListener listener = new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // 菜单PopupWindow按下时
                    if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Menu or back closes the popup only while it is showing and after
                        // onKeyDown has cleared isPopupFirst.
                        if (mMemuPopupWindow.isShowing() && !isPopupFirst) {
                            mMemuPopupWindow.dismiss();// 这里写明模拟menu的PopupWindow退出就行
                            return true;
                        }
                    } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // 方向键 选择
                        mListView.requestFocus();
                        // -1 means no row is selected yet, so the first arrow press only selects
                        // row 0.
                        int curPos = mListView.getSelectedItemPosition();
                        if (-1 == curPos) {
                            mListView.setSelection(0);
                            return true;
                        }
                        // The selection is clamped to the list: up from row 1 or 0 gives 0, and
                        // down on the last row stays there.
                        if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()) {
                            mListView.setSelection((curPos - 1 <= 0) ? 0 : curPos - 1);
                        } else if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()) {
                            mListView
                                    .setSelection((curPos + 1 > mListView.getCount() - 1) ? mListView.getCount() - 1
                                            : curPos + 1);
                        }
                    }
                    // Every key event reaching the popup is consumed, including key-up events and
                    // menu or back presses that did not dismiss it.
                    return true;
                }
            };
            layout.setOnKeyListener(listener);
            mMemuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Lets the next menu press in onKeyDown open the popup again.
                    isPopupFirst = true;
                }
            });
            // 比特率列表
            mListView = (ListView) layout.findViewById(mResIdRetriever.execute("id", "lv_bitrate"));
            mM3u8StreamAdapter = new StreamListAdapter();
            mListView.setAdapter(mM3u8StreamAdapter);
            // Selection drives stream switching, not clicks, so moving the highlight with the
            // arrow keys switches the stream at once.
            mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    view.setSelected(true);
                    // Skips reloading the stream already playing. Positions match the list that
                    // playVideo handed to the adapter.
                    if (currentStreamIndex != position) {
                        changeM3u8Stream(mM3u8StreamAdapter.getStreamList().get(position));// 切换码流
                        currentStreamIndex = position;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
            if (mMemuPopupWindow.isShowing()) {
                mMemuPopupWindow.dismiss();// 这里写明模拟menu的PopupWindow退出就行
            }
        }

    }

    /**
     * popupwindow显示的ListView的adapter
     */
    private class StreamListAdapter extends BaseAdapter {
        /**
         * Replaced by setStreamList each time playVideo runs; it is empty until then.
         */
        ArrayList<StreamProfile> mStreamList = new ArrayList<StreamProfile>();

        @Override
        public int getCount() {
            if (mStreamList != null) {
                return mStreamList.size();
            } else
                return 0;
        }

        @Override
        public Object getItem(int position) {
            if (mStreamList != null) {
                return mStreamList.get(position);
            } else
                return null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the selection listener works from the position instead.
            return 0;
        }

        ArrayList<StreamProfile> getStreamList() {
            return mStreamList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        mResIdRetriever.execute("layout", "galmevel_item_player_memu_bitrate"), null);
                // 标题控件直接存为tag
                convertView.setTag(convertView.findViewById(mResIdRetriever.execute("id",
                        "tv_m3u8stream")));
            }
            TextView title = (TextView) convertView.getTag();
            if (mStreamList != null) {
                title.setText(mStreamList.get(position).getName());
            }

            return convertView;
        }

        void setStreamList(ArrayList<StreamProfile> streamList) {
            this.mStreamList = streamList;
        }

    }

    /**
     * 弹出式菜单操作
     */
    public void showMemu() {
        // Shown at the left edge, vertically centred, and only when the popup exists and is not
        // already up.
        if (mMemuPopupWindow != null && !mMemuPopupWindow.isShowing()) {
            mMemuPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.LEFT | Gravity.CENTER_VERTICAL, 0, 0);
        }
    }

    public void hideMenu() {
        if (mMemuPopupWindow != null && mMemuPopupWindow.isShowing()) {
            mMemuPopupWindow.dismiss();// 这里写明模拟menu的PopupWindow退出就行
        }
    }

    /**
     * Does not start playback itself. The new item plays in the onResume that follows onNewIntent,
     * provided isStartPlayImmediately is already true.
     */
    public void setNewChannel(VideoItem channel) {
        mChannel = channel;
        secPosition = 0;
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        // With a "channel" extra, playback starts in onResume. Otherwise a positive "channel_id"
        // starts an asynchronous CMS request and playback waits for responseOneResItem. Any other
        // case shows a toast and finishes.
        isStartPlayImmediately = false;
        mChannel = (VideoItem) getIntent().getParcelableExtra("channel");
        if (mChannel != null) {
            isStartPlayImmediately = true;
        } else {
            isStartPlayImmediately = false;
            int channelid = this.getIntent().getIntExtra("channel_id", 0);
            if (channelid > 0) {
                mCMSRequestController = CmsRequestController.getInstance(this);
                mCMSRequestController.setRequestOneListener(this);
                mCMSRequestController.requestOneCMS(new VideoItem(channelid), TAG);
            } else {
                Toast.makeText(this, "资源解析错误", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        secPosition = 0;
        // A reused handler is cleared of pending ticks and hide runnables so that stale work does
        // not run for the new data.
        if (mHandler == null) {
            mHandler = new PlaybackHandler(this);
        } else {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void responseOneResItem(ResItem resItem, String requestTag) {
        // The controller's listener may receive replies to other requests, so only this activity's
        // tag is handled.
        if (!TAG.equals(requestTag)) {
            return;
        }
        if (resItem == null) {
            return;
        }
        if (resItem instanceof VideoItem) {
            mChannel = (VideoItem) resItem;
            isStartPlayImmediately = true;
            if (isStartPlayImmediately && mChannel != null) {
                // A VOD item with a saved position is sought to instead of reloaded; every other
                // case goes through playVideo.
                if (mChannel.isVOD() && secPosition != 0) {
                    mVideoView.seekTo(secPosition);
                } else {
                    playVideo();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be set before setContentView, because every layout, id and string here is resolved
        // by name through it. The window feature must be requested before setContentView.
        mResIdRetriever = ResourceIdResolver.getInstance(VideoViewActivity.this);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        this.setContentView(mResIdRetriever.execute("layout", "galmevel_activity_videoview"));
        mEventbus = EventBus.getDefault();
        // Guards against registering twice, which greenrobot EventBus rejects.
        if (!mEventbus.isRegistered(this)) {
            mEventbus.register(this);
        }
        initData();
        // Runs before onStart, so the popup only needs the resolver, not the player views.
        initMenuPopupWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        secPosition = 0;
        // Clears the tick and the auto-hide so no callback touches views after the activity is
        // destroyed.
        mHandler.removeCallbacks(mHiddenRunnable);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.removeMessages(PLAY_PREPARE);
        mEventbus.unregister(this);
        hideMenu();
        System.gc();
    }

    /**
     * greenrobot EventBus delivers onEventMainThread on the UI thread. Only REQUEST events are
     * handled, and they are matched by their action string.
     */
    public void onEventMainThread(PlayerEvent event) {
        if (BaseEvent.EventType.REQUEST != event.getType()) {
            return;
        }
        if ("action_show_controller_ui".equals(event.getEventHandleType())) {
            visiableChanged();
            return;
        }
        if ("action_pause_or_play".equals(event.getEventHandleType())) {
            // Pause or play also toggles the control bars, so the new state is visible.
            visiableChanged();
            updataPlayButton();
            return;
        }
        if ("action_player_seek".equals(event.getEventHandleType())) {
            PlaybackEntity playbackEntity = event.getData();
            if (playbackEntity != null && mChannel != null && mChannel.isVOD()) {
                // A signed offset in milliseconds, handed to seekWard; seeks apply only to VOD
                // items.
                int sTimes = playbackEntity.getSeekTime();// 毫秒
                visiableChanged();
                seekWard(sTimes);
            }
            return;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Menu opens the stream popup only when the item has stream profiles; otherwise a toast is
        // shown. Once the popup exists, menu is always consumed, even if nothing opens.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:// 显示菜单
                if (mMemuPopupWindow != null) {
                    if (!mMemuPopupWindow.isShowing() && isPopupFirst) {
                        if (mChannel != null && mChannel.getM3u8StreamList() != null
                                && mChannel.getM3u8StreamList().size() > 0) {
                            showMemu();
                            isPopupFirst = false; // 首次弹出使用弹出式按钮按
                        } else {
                            Toast.makeText(this,
                                    mResIdRetriever.execute("string", "galmevel_player_no_more_bitstreams"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 切换码流
     *
     */
    private void changeM3u8Stream(StreamProfile streamProfile) {
        // Saving the position lets the prepared listener installed by playVideo seek back after
        // the new URI loads. For example, switching at 65000 ms resumes the new stream at 65000
        // ms.
        secPosition = mVideoView.getCurrentPosition();// 点播的时候才有用
        mVideoView.setVideoURI(Uri.parse(streamProfile.getLocation()));

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a parcelable "channel" replaces the current item; other intents leave it unchanged.
        if (intent.getParcelableExtra("channel") != null) {
            setNewChannel((VideoItem) intent.getParcelableExtra("channel"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses first so the saved position and the reported status reflect the stopped point.
        mVideoView.pause();
        secPosition = mVideoView.getCurrentPosition();
        if (mChannel != null) {
            PlaybackEntity playbackEntity = new PlaybackEntity(mChannel);
            if (mChannel.isVOD()) {
                playbackEntity.setPlayerStatus(getPlayerStatus());
                // For example, 45000 ms of 90000 ms reports 45000 * 100 / 90000 = 50.
                playbackEntity.setChannelPercentage(secPosition * 100 / mVideoView.getDuration());
                playbackEntity.setCurrentTime(secPosition);
                playbackEntity.setTotalTime(mVideoView.getDuration());
            }
            PlayerEventPoster.getInstance().postPlayerExitInfo(playbackEntity, TAG);
        }
        // Set after the exit info is posted, so any tick still queued stops before posting.
        isExit = true;
    }

    @Override
    protected void onResume() {
        // Cleared before playback resumes so the restarted tick can post info again.
        isExit = false;
        super.onResume();
        initVisibility();
        if (isStartPlayImmediately && mChannel != null) {// 开始播放视频
            if (mChannel.isVOD() && secPosition != 0) {  // 点播，并且希望从某个时间开始，就在onResume()里面处理
                // 点播
                mVideoView.seekTo(secPosition);
                mVideoView.start();
                mHandler.removeMessages(PLAY_PREPARE);
                mHandler.sendEmptyMessageDelayed(PLAY_PREPARE, 1000);
            } else {
                playVideo();
            }
        }
    }

    /**
     * Views are looked up and listeners reattached on every start, before onResume uses them.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initView();
        setListener();
    }

    /**
     * 视频播放控制
     *
     */
    protected void playVideo() {
        // Returns when the item has no URL, even if it has stream profiles.
        if (mChannel.getUrl() == null) {
            return;
        }
        initVisibility();
        if (mVideoView == null) {
            return;
        }

        ArrayList<StreamProfile> m3u8StreamList = mChannel.getM3u8StreamList();

        // The first profile plays. Without profiles, the plain URL plays, and a one-entry list
        // built from it is given to the adapter so the menu still has a row.
        if (m3u8StreamList != null && m3u8StreamList.size() > 0) {
            mVideoView.setVideoURI(Uri.parse(m3u8StreamList.get(0).getLocation()));
            currentStreamIndex = 0;
        } else {
            mVideoView.setVideoURI(Uri.parse(mChannel.getUrl()));
            currentStreamIndex = 0;
            m3u8StreamList = new ArrayList<StreamProfile>();
            m3u8StreamList.add(new StreamProfile(mChannel.getUrl(), 800000L, 2));
        }
        mM3u8StreamAdapter.setStreamList(m3u8StreamList);

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Seeks back to the saved position when the media is ready, for example after a
                // stream switch.
                if (secPosition != 0) {
                    mVideoView.seekTo(secPosition);
                }
                mHandler.removeCallbacks(mHiddenRunnable);
                // Once the media is ready, this arms auto-hide, shows the total duration and
                // starts the tick chain.
                mHandler.postDelayed(mHiddenRunnable, mDefaultTimeOut);
                mTotalTimeTxt.setText(TimeFormatter.formatTime(mVideoView.getDuration()));
                mHandler.removeMessages(PLAY_PREPARE);
                mHandler.sendEmptyMessageDelayed(PLAY_PREPARE, 1000);
            }
        });
        mVideoView.requestFocus();
        // VideoView accepts start before preparation finishes and begins playback once it is
        // prepared.
        mVideoView.start();
    }

    /**
     * 快进快退
     */
    public void seekWard(int seek) {
        // Moves by a signed offset in milliseconds, clamped to the range from 0 to the duration.
        // For example, at 10000 ms an offset of -15000 gives -5000, so 0; at 80000 ms of 90000 ms,
        // +20000 gives 90000.
        if (seek == 0) {
            return;
        }
        int startTime = mVideoView.getCurrentPosition();
        int seekTime = startTime + seek;
        if (seek > 0) {
            if (seekTime > mVideoView.getDuration()) {
                seekTime = mVideoView.getDuration();
                mVideoView.seekTo(seekTime);
            } else {
                mVideoView.seekTo(seekTime);
            }
        } else {
            if (seekTime <= 0) {
                seekTime = 0;
                mVideoView.seekTo(seekTime);
            } else {
                mVideoView.seekTo(seekTime);
            }
        }
    }

    /**
     * 获取控件
     *
     */
    protected void initView() {
        // Every id is resolved by name; this runs from onStart before setListener uses these
        // views.
        mVideoView = (VideoView) findViewById(mResIdRetriever.execute("id", "videoView"));
        mTopView = findViewById(mResIdRetriever.execute("id", "videoaty_rlyt_topview"));
        mBottomView = findViewById(mResIdRetriever.execute("id", "videoaty_rlty_bottomview"));
        mTopBackView = (ImageView) findViewById(mResIdRetriever
                .execute("id", "videoaty_imgvi_topback"));
        mPlayButton = (ImageView) findViewById(mResIdRetriever
                .execute("id", "videoaty_imgvi_play"));
        mPlayTimeTxt = (TextView) findViewById(mResIdRetriever
                .execute("id", "videoaty_txt_playtime"));
        mTotalTimeTxt = (TextView) findViewById(mResIdRetriever
                .execute("id", "videoaty_txt_totaltime"));
        mSeekBar = (SeekBar) findViewById(mResIdRetriever.execute("id", "videoaty_seekbar"));
        mCircleProgressView = (CircleProgressView) findViewById(mResIdRetriever.execute("id", "galmevel_player_progressbar"));
        mCircleProgressView.setMessage(getString(mResIdRetriever.execute("string", "galmevel_loading")));
    }

    /**
     * 设置触发事件
     *
     */
    private void setListener() {
        // Only finger-up toggles the bars. All touch events are consumed, so the VideoView's own
        // touch handling never runs.
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        break;
                    case MotionEvent.ACTION_UP:
                        visiableChanged();
                        break;
                    default:
                        return true;
                }
                return true;
            }
        });

        if (mSeekBar != null) {
            mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        }
        mPlayButton.setOnClickListener(mOnClickListener);
        mTopBackView.setOnClickListener(mOnClickListener);

        // The activity closes when playback reaches the end.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });

        // The loading indicator follows buffering start and end; returning false leaves the event
        // for other handlers.
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        mCircleProgressView.setVisibility(View.VISIBLE);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        mCircleProgressView.setVisibility(View.GONE);
                        break;
                }
                return false;
            }
        });

    }

    /**
     * 更新当前的播放时间
     *
     */
    protected void updateCurrentTime(int currentTime) {
        // Skips the update when the time text is hidden, as it is for live items.
        if (mPlayTimeTxt == null || mPlayTimeTxt.getVisibility() != View.VISIBLE) {
            return;
        }
        mPlayTimeTxt.setText(TimeFormatter.formatTime(currentTime));
    }

    /**
     * 初始化UI显示
     */
    private void initVisibility() {
        // Live items hide the time texts and seek bar; other items show them. Nothing changes
        // until an item is loaded.
        if (mChannel == null) {
            return;
        }
        int visible = View.VISIBLE;
        // 直播频道隐藏进度相关控件
        if (ResItem.TYPE_LIVE_VIDEO == mChannel.getType()) {
            visible = View.INVISIBLE;
        }
        mPlayTimeTxt.setVisibility(visible);
        mTotalTimeTxt.setVisibility(visible);
        mSeekBar.setVisibility(visible);
    }

    /**
     * 显示UI
     */
    protected void showControlUI() {
        // Does nothing until initView has found both bars.
        if (mTopView == null || mBottomView == null) {
            return;
        }
        isShow = true;
        mTopView.setVisibility(View.VISIBLE);
        mBottomView.setVisibility(View.VISIBLE);
    }

    /**
     * Showing re-arms a fresh auto-hide. Hiding leaves any pending auto-hide in place, and that
     * only hides the bars again.
     */
    public void visiableChanged() {
        if (isShow) {
            hideControlUI();
        } else {
            mHandler.removeCallbacks(mHiddenRunnable);
            showControlUI();
            mHandler.postDelayed(mHiddenRunnable, mDefaultTimeOut);
        }
    }

    /**
     * 隐藏UI
     */
    protected void hideControlUI() {
        // Safe to call repeatedly, since it only sets the bars to GONE and clears isShow.
        if (mTopView == null || mBottomView == null) {
            return;
        }
        isShow = false;
        mTopView.setVisibility(View.GONE);
        mBottomView.setVisibility(View.GONE);
    }
}
