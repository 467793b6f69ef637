/*
 * Hosts a watch-together room, with a video player on top and three pager tabs for chat, online
 * users and the room's playlist. Room and video details arrive either as an EnterRoomBean or as
 * separate extras, which getIntentParams reads before the views and data are set up. initData
 * wires the media controller, fetches the current video's URL when the room is already playing,
 * and opens the chat socket through IMController. Socket callbacks then log in, store the user ID,
 * and forward member, message and playlist updates to the tab fragments. Video URL results from
 * PlayerHelper load the player and mark the current item in the playlist tab.
 */
package com.miralix.tvgeek.business.cinema;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.cinema.bean.EnterRoomBean;
import com.miralix.tvgeek.business.cinema.fragment.ChatRoomFragment;
import com.miralix.tvgeek.business.cinema.fragment.UserListFragment;
import com.miralix.tvgeek.business.cinema.fragment.VideoListFragment;
import com.miralix.tvgeek.business.cinema.listener.OnChatRoomListener;
import com.miralix.tvgeek.business.cinema.socket.core.IMController;
import com.miralix.tvgeek.business.cinema.socket.message.CommonPlayBean;
import com.miralix.tvgeek.business.cinema.socket.message.LoginBean;
import com.miralix.tvgeek.business.cinema.socket.message.MultiMessage;
import com.miralix.tvgeek.business.cinema.socket.message.UserInfoBean;
import com.miralix.tvgeek.business.cinema.socket.utils.SPUtils;
import com.miralix.tvgeek.business.cinema.widget.QuitRoomView;
import com.miralix.tvgeek.business.player.IJKVideoView;
import com.miralix.tvgeek.business.player.MediaPlayerManager;
import com.miralix.tvgeek.business.player.PlayerHelper;
import com.miralix.tvgeek.business.player.controller.BaseMediaController;
import com.miralix.tvgeek.common.WeakHandler;
import com.miralix.tvgeek.common.base.BaseActivity;
import com.miralix.tvgeek.common.base.BaseFragmentAdapter;
import com.miralix.tvgeek.common.http.RxBus;
import com.miralix.tvgeek.common.statusbar.StatusBarCompat;
import com.miralix.tvgeek.common.util.WindowUtil;
import com.miralix.tvgeek.widget.customview.MultiStateView;
import com.miralix.tvgeek.widget.customview.SelectorButton;
import com.miralix.tvgeek.widget.dialog.delegate.BaseDialogDelegate;
import com.miralix.tvgeek.widget.dialog.widget.BaseDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatRoomActivity extends BaseActivity implements OnChatRoomListener,
        View.OnClickListener, QuitRoomView.OnQuitRoomListener,
        PlayerHelper.OnVideoCallback, BaseMediaController.OnFristPlayListener,
        MultiStateView.IRetryLoadListener {

    private MultiStateView multiChatroom;
    private TextView tvRoomInfo;
    private BaseMediaController mIJKMediaController;
    /**
     * Room being watched, set from the bean or the "roomId" extra; it is sent with socket login,
     * chat messages, URL requests and the tiny-player event.
     */
    private String mRoomId;

    /**
     * Titles are in the same order as the fragments added in initView: chat, users, playlist.
     */
    private String[] mTabNames = {"聊天", "用户", "列表"};
    private List<Fragment> mFragmentList = new ArrayList<>();
    private ChatRoomFragment chatRoomFragment;
    private UserListFragment userListFragment;
    private VideoListFragment videoListFragment;

    /**
     * Read with a default of 0; initData requests a URL on its own only when this is 0 and
     * mPlayerStatus is true.
     */
    private int videoType;
    private EnterRoomBean mEnterRoomBean;

    /**
     * Defaults to true, so the separate-extras entry point treats the user as the owner, and
     * onFristPlay then lets them start playback.
     */
    private boolean mIsRoomOwner = true;
    private String videoName;
    /**
     * Start position as text, taken from the bean; onVideoSuccess parses it with Long.parseLong,
     * and it is cleared when the room switches to another video.
     */
    private String videoSeek;
    private BaseDialogDelegate mQuitRoomDialog;

    private TabLayout tlChatView;
    private ViewPager vpChatView;

    private ImageView ivBack;
    private ImageView ivShare;
    private IJKVideoView mIJKVideoView;
    private SelectorButton btnTryagain;
    /**
     * ID of the loaded video, compared with server play notices so that the same video is not
     * reloaded.
     */
    private String playingId;
    private WeakHandler mWeakHandler;
    private IMController mImController;
    private String mVideoImage;

    /**
     * 如果视频暂停控制字段
     */
    private boolean mPlayerStatus;

    /**
     * Entry used when full room data is known; the bean travels as a Serializable extra.
     */
    public static void newInstance(Context context, int videoType, EnterRoomBean enterRoomBean) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra("videoType", videoType);
        intent.putExtra("enterRoomBean", enterRoomBean);
        context.startActivity(intent);
    }

    /**
     * Entry with only room and display data: no player state, so mPlayerStatus stays false,
     * mIsRoomOwner stays true, and playingId and videoSeek stay null.
     */
    public static void newInstance(Context context, int videoType, String roomId, String videoName,
                                   String videoImage) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra("videoType", videoType);
        intent.putExtra("roomId", roomId);
        intent.putExtra("videoName", videoName);
        intent.putExtra("videoImage", videoImage);
        context.startActivity(intent);
    }

    @Override
    protected void getIntentParams(Intent intent) {
        super.getIntentParams(intent);
        // The bean takes priority whenever it is present; the plain extras are read only when it
        // is absent.
        if (intent != null) {
            videoType = intent.getIntExtra("videoType", 0);
            mEnterRoomBean = (EnterRoomBean) intent.getSerializableExtra("enterRoomBean");
            if (mEnterRoomBean != null) {
                videoName = mEnterRoomBean.getPlayerName();
                videoSeek = mEnterRoomBean.getPlayerSeekTime();
                playingId = mEnterRoomBean.getPlayerId();
                mRoomId = mEnterRoomBean.getRoomId();
                mVideoImage = mEnterRoomBean.thmbImage;
                mIsRoomOwner = mEnterRoomBean.isRoomOwner();

                //拿到是否播放状态
                mPlayerStatus = mEnterRoomBean.isPlayerStatus();
            } else {
                mRoomId = intent.getStringExtra("roomId");
                videoName = intent.getStringExtra("videoName");
                mVideoImage = intent.getStringExtra("videoImage");
            }
        }
    }

    @Override
    protected void initData() {
        // Uses videoName from getIntentParams, so that method must have run first.
        tvRoomInfo.setText(videoName);
        mIJKMediaController = new BaseMediaController(this);
        mIJKMediaController.showState(videoType);
        mIJKVideoView.setController(mIJKMediaController);
        this.mIJKMediaController.setOnFristPlayListener(this);
        // Only a room already playing, as reported by the bean, fetches its URL here, with
        // selected false; otherwise playback waits for the first-play tap handled in onFristPlay.
        if (videoType == 0 && mPlayerStatus) {
            PlayerHelper.requestVideoUrl(this, mRoomId, playingId, false, this);
        }
        //3.建立聊天室通讯
        mImController = new IMController(this);
        // Connection results come back through the OnChatRoomListener callbacks of this activity.
        mImController.connect();
        mImController.setOnChatRoomListener(this);
    }

    @Override
    protected void initListener() {
        btnTryagain.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        multiChatroom.setReLoadListener(this);
    }

    @Override
    protected void initView() {
        tvRoomInfo = (TextView) findViewById(R.id.tv_room_info);
        multiChatroom = (MultiStateView) findViewById(R.id.multi_chatroom_tab);
        mIJKVideoView = (IJKVideoView) findViewById(R.id.media_video_view);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivShare = (ImageView) findViewById(R.id.iv_share);

        // The retry button sits in the state view's unknown-error layout.
        View mUnKnowView = multiChatroom.getUnKnownView();
        btnTryagain = (SelectorButton) mUnKnowView.findViewById(R.id.btn_tryagain);

        View mSuccessView = multiChatroom.getSuccessView();
        tlChatView = (TabLayout) mSuccessView.findViewById(R.id.tl_chat);
        vpChatView = (ViewPager) mSuccessView.findViewById(R.id.vp_chat);
        // With three pages, a limit of 3 keeps every tab fragment created, so socket updates can
        // reach all of them while they are off screen.
        vpChatView.setOffscreenPageLimit(3);
        multiChatroom.showSuccess();
        // Built from mRoomId, videoType and mEnterRoomBean, which getIntentParams fills before
        // this method runs.
        chatRoomFragment = ChatRoomFragment.getInstance(mRoomId);
        userListFragment = new UserListFragment();
        videoListFragment = VideoListFragment.getInstance(videoType, mEnterRoomBean);
        mFragmentList.add(chatRoomFragment);
        mFragmentList.add(userListFragment);
        mFragmentList.add(videoListFragment);
        //3.默认展示聊天室界面
        BaseFragmentAdapter mAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), Arrays.asList(mTabNames), mFragmentList) {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object fragment = super.instantiateItem(container, position);
                // The manager may hand back a restored fragment, so the fields follow the one shown.
                if (position == 0) {
                    chatRoomFragment = (ChatRoomFragment) fragment;
                } else if (position == 1) {
                    userListFragment = (UserListFragment) fragment;
                } else if (position == 2) {
                    videoListFragment = (VideoListFragment) fragment;
                }
                return fragment;
            }
        };
        vpChatView.setAdapter(mAdapter);
        tlChatView.setupWithViewPager(vpChatView);
    }

    @Override
    public void onBackPressed() {
        // If the player manager consumes the back press, the activity stays and no event is
        // posted.
        if (MediaPlayerManager.instance().onBackPressd()) {
            return;
        }
        // Before leaving, the room details and the live IMController are posted on RxBus; this
        // path does not disconnect the controller.
        OpenVideoTinyEvent openVideoTinyEvent = new OpenVideoTinyEvent(mIsRoomOwner,
                mRoomId, mVideoImage, videoName, mImController);
        RxBus.get().post(openVideoTinyEvent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == btnTryagain) {
            if (multiChatroom != null) {
                multiChatroom.showReLoading();
            }
        } else if (v == ivShare) {
            //分享
            showToast("分享");
        } else if (v == ivBack) {
            // The back arrow takes the same path as the system back key, including the RxBus
            // event.
            onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.miralix_white));
    }

    @Override
    public void onConnectFailed() {
        multiChatroom.showUnKnown();
    }

    @Override
    public void onConnectSuccess() {
        // Logs in with the room ID; the result arrives in onLoginSuccess or onLoginFailed.
        mImController.loginSocket(mRoomId);
        multiChatroom.showSuccess();
    }

    @Override
    public void onDisConnected(int i, String s) {
        multiChatroom.showUnKnown();
    }

    @Override
    public void onFristPlay() {
        String roomId;
        String videoId;
        boolean isStart;
        // Three cases: room already playing, so request the current video with isStart false; not
        // playing and owner, so request with isStart true; not playing and guest, so show a toast
        // and send no request.
        if (mPlayerStatus) {
            //这里表示视频进入到房间中，房间内正在播放视频，状态可能为暂停
            roomId = this.mRoomId;
            videoId = this.playingId;
            isStart = false;
        } else {
            if (mIsRoomOwner) {
                roomId = this.mRoomId;
                videoId = this.playingId;
                isStart = true;
            } else {
                showToast("请等待房主开始播放视频!");
                return;
            }
        }
        PlayerHelper.requestVideoUrl(this, roomId, videoId, isStart, this);
    }

    @Override
    public void onGetOnlinesFailed() {
        multiChatroom.showUnKnown();
    }

    @Override
    public void onGetOnlinesSuccess(List<UserInfoBean> chatMembers) {
        // Either fragment can be null until the pager creates it, hence the checks.
        if (chatRoomFragment != null) {
            chatRoomFragment.onGetOnlinesSuccess(chatMembers);
        }
        if (userListFragment != null) {
            userListFragment.onGetOnlinesSuccess(chatMembers, mIsRoomOwner, this.mRoomId);
        }
    }

    @Override
    public void onGetVideoListSuccess(List<EnterRoomBean.PlayListBean> playList) {
        // A null playlist is ignored; videoType is passed along with the list.
        if (playList != null && videoListFragment != null) {
            videoListFragment.updataVideoList(videoType, playList);
        }
    }

    @Override
    public void onJoinChatRoom(MultiMessage multiMessage) {
        // Each message gets this room's ID before reaching the chat list; the joining user's ID is
        // then used to refresh the member list.
        multiMessage.setRoomId(mRoomId);
        onUpdataChatList(multiMessage);
        mImController.requestUserList(multiMessage.getUserId());
    }

    @Override
    public void onLeaveChatRoom(MultiMessage multiMessage) {
        multiMessage.setRoomId(mRoomId);
        onUpdataChatList(multiMessage);
        // On a leave, the refresh uses this device's own user ID saved by onLoginSuccess, not the
        // ID of the user who left.
        String userId = SPUtils.getStringType(this, "userid");
        mImController.requestUserList(userId);
    }

    @Override
    public void onLoginFailed() {
        multiChatroom.showUnKnown();
    }

    @Override
    public void onLoginSuccess(LoginBean loginBean) {
        // Stored so that onLeaveChatRoom and onNewIntent can request the user list later.
        SPUtils.putStringType(this, "userid", loginBean.getData().getUserid());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The old controller is disconnected and destroyed before a new one connects, so two
        // controllers are not left running.
        if (mImController != null) {
            mImController.disConnect();
            mImController.onDestroy();
        }
        mImController = new IMController(this);
        mImController.connect();
        mImController.setOnChatRoomListener(this);
        String userId = SPUtils.getStringType(this, "userid");
        // Refreshes members with the ID saved at the last successful login.
        mImController.requestUserList(userId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mIJKVideoView.pause();
    }

    @Override
    public void onQuestPlaySuccess(CommonPlayBean commonPlayBean) {
        // Reloads only when the server reports a different video; videoSeek is cleared so the new
        // video starts from the beginning instead of the old offset.
        if (commonPlayBean != null && !TextUtils.equals(playingId, commonPlayBean.getId())) {
            this.videoSeek = null;
            PlayerHelper.requestVideoUrl(this, this.mRoomId, commonPlayBean.getId(), false, this);
        }
    }

    @Override
    public void onQuestPlayfailed() {
        // Reports the failed server request to the controller, together with ownership.
        this.mIJKMediaController.bindServerState(false, this.mIsRoomOwner);
    }

    @Override
    public void onQuitImmediately() {

        if (mQuitRoomDialog != null) {
            mQuitRoomDialog.dismiss();
        }
        if (mImController != null) {
            mImController.disConnect();
            mImController.onDestroy();
        }
        finish();
    }

    @Override
    public void onQuitRoom(int quitType) {
        if (this.mIJKVideoView != null) {
            this.mIJKVideoView.pause();
        }
        // quitType 0 leaves at once; any other value shows QuitRoomView in a full-width dialog
        // that back can cancel but an outside touch cannot. The video is paused first in both
        // cases.
        if (quitType == 0) {
            onQuitImmediately();
        } else {
            QuitRoomView quitRoomView = new QuitRoomView(this);
            quitRoomView.setType(quitType);
            quitRoomView.setOnQuitRoomListener(this);
            mQuitRoomDialog = BaseDialogFragment.newInstance().creatBuilder(this)
                    .setWidth(WindowUtil.getNiceScreenWidth(this))
                    .setContentView(quitRoomView)
                    .setCancelBackpress(true)
                    .setCancelOutsideTouch(false)
                    .show();
        }
    }

    @Override
    public void onQuitWhile() {
        // Resumes the video and closes the dialog, then leaves through onQuitImmediately after
        // 3000 ms; the handler is created once and then reused.
        if (this.mIJKVideoView != null) {
            this.mIJKVideoView.restart();
        }
        if (this.mQuitRoomDialog != null) {
            this.mQuitRoomDialog.dismiss();
        }
        if (this.mWeakHandler == null) {
            this.mWeakHandler = new WeakHandler();
        }
        this.mWeakHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onQuitImmediately();
            }
        }, 3000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback resumes only for a room known to be playing; otherwise the video stays as
        // onPause left it.
        if (mPlayerStatus) {
            if (this.mIJKVideoView != null) {
                this.mIJKVideoView.restart();
            }
        }
    }

    @Override
    public void onRetryLoad() {
        // Reconnects the existing controller; login follows again through onConnectSuccess.
        if (mImController != null) {
            mImController.connect();
        }
    }

    @Override
    public void onSendMultiMessage(int state, String inputMessage) {
        if (mImController != null) {
            // Sends the text to the current room; the state argument is not included in the send.
            mImController.sendMessage(mRoomId, inputMessage);
        }
    }

    @Override
    public void onUpdataChatList(MultiMessage multiMessage) {
        if (this.chatRoomFragment != null) {
            this.chatRoomFragment.onUpdataChatList(multiMessage);
        }
    }

    @Override
    public void onVideoFailed(String error) {
        this.mIJKMediaController.bindServerState(false, this.mIsRoomOwner);
        showToast("获取视频地址失败!");
    }

    @Override
    public void onVideoSuccess(String path, String image, String id, String name) {
        this.mVideoImage = image;
        this.videoName = name;
        this.mVideoImage = image;
        // The old stream is released before the new path is set. Seek example: videoSeek "30000"
        // calls start(30000); an empty or null value calls start() with no position.
        this.mIJKVideoView.release();
        this.mIJKVideoView.setUp(path, null);
        this.mIJKMediaController.setVideoImage(image);
        this.mIJKMediaController.setVideoTitle(name);
        this.tvRoomInfo.setText(name);
        if (!TextUtils.isEmpty(this.videoSeek)) {
            this.mIJKVideoView.start(Long.parseLong(this.videoSeek));
        } else {
            this.mIJKVideoView.start();
        }
        // playingId is updated after loading, so onQuestPlaySuccess compares against the video now
        // shown and the playlist tab highlights it.
        this.playingId = id;
        if (this.videoListFragment != null) {
            this.videoListFragment.switchVideoIndex(this.playingId);
        }
    }

    public void requestUserList(String userId) {
        // Needs mImController, which initData or onNewIntent creates.
        mImController.requestUserList(userId);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_chat_room;
    }
}
