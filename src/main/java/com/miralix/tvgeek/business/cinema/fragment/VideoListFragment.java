/*
 * Shows a room's play list in a RecyclerView through ChatVideoAdapter, with add-video and
 * close-room buttons that only the room owner sees. getInstance packs the list type and
 * EnterRoomBean into the arguments, and getArgument unpacks them into the room id and owner flag
 * that initView and the server calls rely on. Deleting a video and quitting the room share one
 * SimpleDialog: each passes its own action code, and onConfirm uses that code to choose the
 * matching server request. The host pushes later list changes through updataVideoList and
 * switchVideoIndex, which both use the adapter built in loadData.
 */
package com.miralix.tvgeek.business.cinema.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.cinema.BuildRoomActivity;
import com.miralix.tvgeek.business.cinema.ChatRoomActivity;
import com.miralix.tvgeek.business.cinema.CinemaApiService;
import com.miralix.tvgeek.business.cinema.SimpleDialog;
import com.miralix.tvgeek.business.cinema.adapter.ChatVideoAdapter;
import com.miralix.tvgeek.business.cinema.bean.EnterRoomBean;
import com.miralix.tvgeek.business.cinema.listener.OnChatVideoListener;
import com.miralix.tvgeek.business.cinema.listener.OnSimpleDialogListener;
import com.miralix.tvgeek.business.player.PlayerHelper;
import com.miralix.tvgeek.common.base.BaseFragment;
import com.miralix.tvgeek.common.http.BaseObserver;
import com.miralix.tvgeek.common.http.BaseResponse;
import com.miralix.tvgeek.common.http.RetrofitManager;
import com.miralix.tvgeek.common.http.exception.ExceptionCallback;
import com.miralix.tvgeek.common.http.transformers.TransformUtils;

import java.util.List;

/**
 * 房间视频列表
 */

public class VideoListFragment extends BaseFragment implements View.OnClickListener, OnChatVideoListener, OnSimpleDialogListener, PlayerHelper.OnVideoCallback {

    /**
     * List type: 0 shows the "next up" caption, and the adapter also receives it in initData and
     * updataVideoList.
     */
    private int mvideoType;
    private RecyclerView recyclerView;
    private ChatVideoAdapter chatVideoAdapter;
    private TextView tvDesc;
    private TextView ivAddVideo;
    private TextView ivCloseRoom;
    private boolean mRoomOwner;
    private String mRoomId;
    private EnterRoomBean mEnterRoomBean;
    private SimpleDialog mSimpleDialog;
    /**
     * Id of the video waiting for confirmation. Each ondeleteVideo call overwrites it, so only the
     * most recent pending request is deleted.
     */
    private String mDeleteVideoId;
    /**
     * The two action codes go to SimpleDialog.show and come back through onConfirm, so they must
     * stay distinct.
     */
    private int ACTION_DELETE_VIDEO = 0;
    private int ACTION_QUIT_ROOM = 1;
    private String mVideoId;

    @Override
    protected int createLayout() {
        return R.layout.fragment_chat_video_list;
    }

    /**
     * The keys "videoType" and "roombean" must match the ones read in getArgument. The room bean
     * travels as a Serializable.
     */
    public static VideoListFragment getInstance(int videoType, EnterRoomBean enterRoomBean) {
        Bundle bundle = new Bundle();
        bundle.putInt("videoType", videoType);
        bundle.putSerializable("roombean", enterRoomBean);
        VideoListFragment videoListFragment = new VideoListFragment();
        videoListFragment.setArguments(bundle);
        return videoListFragment;
    }

    @Override
    protected void getArgument(Bundle bundle) {
        // With a null bundle or bean, the defaults stay: type 0, a null room id and no owner
        // rights.
        if (bundle != null) {
            mvideoType = bundle.getInt("videoType", 0);
            mEnterRoomBean = (EnterRoomBean) bundle.getSerializable("roombean");

            if (mEnterRoomBean != null) {
                mRoomId = mEnterRoomBean.getRoomId();
                mRoomOwner = mEnterRoomBean.isRoomOwner();
            }
        }
    }

    @Override
    protected void initListener() {
        ivAddVideo.setOnClickListener(this);
        ivCloseRoom.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        ivAddVideo = (TextView) findViewById(R.id.iv_add_video);
        ivCloseRoom = (TextView) findViewById(R.id.iv_close_room);

        // Uses mRoomOwner, so getArgument must already have run. Non-owners get neither control.
        ivCloseRoom.setVisibility(mRoomOwner ? View.VISIBLE : View.GONE);

        ivAddVideo.setVisibility(mRoomOwner ? View.VISIBLE : View.GONE);

        // Only type 0 shows the caption; any other type hides it and clears its text.
        tvDesc.setVisibility(mvideoType == 0 ? View.VISIBLE : View.GONE);
        tvDesc.setText(mvideoType == 0 ? "接下来要播出的节目" : "");
    }

    @Override
    protected void loadData() {

        // Creates the adapter that updataVideoList and switchVideoIndex dereference directly.
        // Those methods must not be called before this runs.
        chatVideoAdapter = new ChatVideoAdapter(mActivity);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(chatVideoAdapter);

        // Registers the listener before initData, so item delete, tap and switch actions from the
        // adapter come back to this fragment.
        chatVideoAdapter.setOnChatVideoListener(this);

        chatVideoAdapter.initData(mvideoType, mEnterRoomBean);


    }

    @Override
    public void onClick(View v) {
        if (v == ivAddVideo) {
            addVideoToRoom();
        } else if (v == ivCloseRoom) {
            colseCurrentRoom();
        }
    }


    @Override
    public void ondeletePlaying(int postion) {
        showToast("不能删除正在播放的视频");
    }

    @Override
    public void ondeleteVideo(int postion, String videoId) {
        // Created lazily and reused for both delete and quit confirmations.
        if (mSimpleDialog == null) {
            mSimpleDialog = new SimpleDialog(mActivity);
        }

        // Saved before the dialog opens because onConfirm only gets the action code, not the id.
        mDeleteVideoId = videoId;

        mSimpleDialog.show("删除视频", ACTION_DELETE_VIDEO);
        mSimpleDialog.setOnSimpleDialogListener(this);
    }

    @Override
    public void onClickPlaying() {
        showToast("正在播放中");
    }


    @Override
    public void onSwitchVideo(int positon, String videoId) {


        mVideoId = videoId;

        // Tells the server which video to switch to. The response is ignored, and the local list
        // is not changed here.
        RetrofitManager.getInstance().createService(CinemaApiService.class).notifySwitchVideo(mRoomId, mVideoId)
                .compose(TransformUtils.toMainThread())
                .subscribe(new BaseObserver<BaseResponse>() {
                    @Override
                    protected void onSuccess(BaseResponse response) {

                    }
                });
    }


    @Override
    public void onConfirm(int action) {
        // Routes the confirmed action to the request it came from, using the stored room id and,
        // for deletion, the pending video id.
        if (action == ACTION_DELETE_VIDEO) {
            deleteVideo(mRoomId, mDeleteVideoId);
        } else if (action == ACTION_QUIT_ROOM) {
            quitRoom(mRoomId);
        }

    }

    @Override
    public void onCancle() {
        if (mSimpleDialog != null)
            mSimpleDialog.dismiss();
    }

    @Override
    public void onVideoSuccess(String entId, String mFrom, String entDid, String url) {

    }

    @Override
    public void onVideoFailed(String errorMsg) {

    }

    /**
     * Replaces the adapter's data with the list pushed from outside the fragment.
     */
    public void updataVideoList(int videoType, List<EnterRoomBean.PlayListBean> playListBeanList) {

        chatVideoAdapter.updataVideoList(videoType, playListBeanList);
    }

    //切换视频
    public void switchVideoIndex(String mVideoId) {

        chatVideoAdapter.updateVideo(mVideoId);
    }

    /**
     * 设置视频添加跳转
     */
    private void addVideoToRoom() {
        if (chatVideoAdapter != null) {
            // The room holds at most 50 videos. With 49 items the builder screen opens and
            // receives roomVideoSize 49; with 50 a toast asks the user to delete videos first.
            if (chatVideoAdapter.getItemCount() < 50) {
                Intent intent = new Intent(mActivity, BuildRoomActivity.class);

                intent.putExtra("roomID", mRoomId);
                if (chatVideoAdapter != null)
                    intent.putExtra("roomVideoSize", chatVideoAdapter.getItemCount());
                startActivity(intent);
            } else {
                showToast("已经超过房间最大视频容量,请先删除多余视频!");
            }
        }
    }

    /**
     * 删除视频
     *
     * @param roomId
     * @param videoId
     */
    private void deleteVideo(String roomId, String videoId) {
        // The confirmation dialog closes in onCompleted. A failure shows a toast, and the list is
        // not updated here.
        RetrofitManager.getInstance().createService(CinemaApiService.class).deleteVideo(roomId, videoId).compose(TransformUtils.<BaseResponse>toMainThread()).subscribe(new BaseObserver<BaseResponse>() {
            @Override
            protected void onCompleted() {
                super.onCompleted();
                if (mSimpleDialog != null)
                    mSimpleDialog.dismiss();
            }

            @Override
            protected void onSuccess(BaseResponse response) {
                deleteVideoSuccess();
            }

            @Override
            protected void onfailed(ExceptionCallback callback) {
                super.onfailed(callback);
                showToast("删除视频失败!");
            }
        });
    }

    private void deleteVideoSuccess() {
    }

    /**
     * 关闭房间
     */
    private void colseCurrentRoom() {

        if (mSimpleDialog == null) {
            mSimpleDialog = new SimpleDialog(mActivity);
        }

        mSimpleDialog.show("退出房间", ACTION_QUIT_ROOM);
        mSimpleDialog.setOnSimpleDialogListener(this);

    }

    private void quitRoom(String roomId) {
        // Unlike deletion, this request also shows a progress dialog while the room closes, and
        // the confirmation dialog closes on completion.
        RetrofitManager.getInstance().createService(CinemaApiService.class).closeRoom(roomId).compose(TransformUtils.<BaseResponse>toMainThread()).compose(TransformUtils.<BaseResponse>showDialog(mActivity, "正在退出房间")).subscribe(new BaseObserver<BaseResponse>() {
            @Override
            protected void onCompleted() {
                super.onCompleted();
                if (mSimpleDialog != null)
                    mSimpleDialog.dismiss();
            }

            @Override
            protected void onSuccess(BaseResponse response) {

                quitRoomSuccess();
            }

            @Override
            protected void onfailed(ExceptionCallback callback) {
                super.onfailed(callback);
                showToast("退出房间失败");
            }
        });
    }

    private void quitRoomSuccess() {
        // Only a ChatRoomActivity host is told to leave, with code 0; any other host gets no
        // notice.
        if (mActivity instanceof ChatRoomActivity) {
            ((ChatRoomActivity) mActivity).onQuitRoom(0);
        }
    }
}
