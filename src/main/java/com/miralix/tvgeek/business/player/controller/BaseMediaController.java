/*
 * Hosts three stacked controller views from one layout (the content controller, the infrared view
 * and the cast screen view) and keeps exactly one of them visible according to mCurrentState. Most
 * player calls, such as binding the player, titles, images and play states, pass straight to
 * mIjkMediaController. This class is also the OnMediaContrlListener for all three children.
 * Selecting a device switches to cast mode and hands the device to the cast view, and quitting a
 * cast switches back to content mode and informs the content controller.
 */
package com.miralix.tvgeek.business.player.controller;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.miralix.tv.controller.ui.activity.SetTopBoxActivity;
import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.player.IMediaPlayerImpl;
import com.miralix.tvgeek.business.player.OnMediaContrlListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 多功能控制器，多屏互动
 */

public class BaseMediaController extends FrameLayout implements  OnMediaContrlListener, IMediaControllerImpl {
    /**
     * Lint checks int values annotated with Mode against the three constants below; showState
     * takes a plain int, so nothing is checked there.
     */
    @IntDef({MULTI_CONTENT, MULTI_INFRARE, MULTI_CASTSCREEN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }

    public static final int MULTI_CONTENT = 0;
    public static final int MULTI_INFRARE = 1;
    /**
     * Besides naming a view state, 2 is also the code CastScreenView passes to onQuitCastScreen
     * and onSyncServer.
     */
    public static final int MULTI_CASTSCREEN = 2;


    private Context mContext;
    /**
     * Starts as content mode, but visibility is only applied when showState runs; until then each
     * child keeps the visibility its layout gives it.
     */
    private int mCurrentState = MULTI_CONTENT;
    private IMediaPlayerImpl mIMediaPlayerImpl;

    //默认内容界面
    private IJKMediaController mIjkMediaController;
    private InfraredScreenView multiInfraredView;
    private CastScreenView multiCastview;

    public BaseMediaController(@NonNull Context context) {
        this(context, null);
    }

    public BaseMediaController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseMediaController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }


    private void initView() {
        // Inflating with this as the root attaches the layout's children to this frame, so the
        // lookups below search this view's own children.
        View multiController = LayoutInflater.from(mContext).inflate(R.layout.mediacontroller_multi_view, this);
        mIjkMediaController = multiController.findViewById(R.id.multi_contentview);
        multiInfraredView = multiController.findViewById(R.id.multi_infraredview);
        multiCastview = multiController.findViewById(R.id.multi_castview);
        // The cast and infrared views report back from construction onward; the content controller
        // only gets this listener in bindPlayer.
        multiCastview.setOnMediaContrlListener(this);
        multiInfraredView.setOnMediaContrlListener(this);
    }


    //根据状态控制显示界面
    private void showStateView() {
        // A value outside the three constants still gets stored, but it leaves every child's
        // visibility unchanged.
        if(mCurrentState==MULTI_CONTENT){
            mIjkMediaController.setVisibility(VISIBLE);
            multiInfraredView.setVisibility(GONE);
            multiCastview.setVisibility(GONE);
        }else if(mCurrentState==MULTI_INFRARE){
            mIjkMediaController.setVisibility(GONE);
            multiInfraredView.setVisibility(VISIBLE);
            multiCastview.setVisibility(GONE);
        }else if(mCurrentState==MULTI_CASTSCREEN){
            mIjkMediaController.setVisibility(GONE);
            multiInfraredView.setVisibility(GONE);
            multiCastview.setVisibility(VISIBLE);
        }
    }

    @Override
    public void bindChatRoom(String fansClubIndex, String fansOpenfireIndex) {
        mIjkMediaController.bindChatRoom(fansClubIndex,fansOpenfireIndex);
    }

    @Override
    public void bindPlayer(IMediaPlayerImpl iMediaPlayerImpl) {
        // Rejects null before any field changes, so a previously bound player stays in place.
        if(iMediaPlayerImpl==null){
            throw  new IllegalArgumentException("bind IMediaPlayer must not null");
        }
        mIMediaPlayerImpl=iMediaPlayerImpl;
        mIjkMediaController.bindPlayer(mIMediaPlayerImpl);
        // The content controller's events then reach the same handlers as the events from the
        // other two children.
        mIjkMediaController.setOnMediaContrlListener(this);
    }

    @Override
    public void bindServerState(boolean isConnect, boolean isProxyReady) {
        mIjkMediaController.bindServerState(isConnect,isProxyReady);
    }

    @Override
    public int getShowState() {
        return mCurrentState;
    }

    @Override
    public void onChangeEquipment() {
        //更换设备
        SetTopBoxActivity.startSetTopBoxActivity(mContext,"北京|北京|朝阳区");
    }

    @Override
    public void onCloseSelectEquipment() {

    }

    @Override
    public void onPlayModeChanged(int playState) {
        mIjkMediaController.onPlayModeChanged(playState);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        mIjkMediaController.onPlayStateChanged(playState);

    }

    @Override
    public void onQuitCastScreen(int castScreen) {
        // The switch happens before the content controller is told, so that view is already
        // visible when it handles the quit.
        showState(BaseMediaController.MULTI_CONTENT);
        mIjkMediaController.onQuitCastScreen(castScreen);
    }

    @Override
    public void onSelectedEquipment(LelinkServiceInfo info) {
        // The cast view is made visible first; setLelinkService then starts the connection whose
        // state updates fill that view.
        showState(BaseMediaController.MULTI_CASTSCREEN);
        multiCastview.setLelinkService(info);
    }

    @Override
    public void onSyncServer(int castScreen) {
        // Only shows a short toast with the code; nothing is sent anywhere.
        Toast.makeText(mContext, "同步问题"  + castScreen, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void reset() {
        mIjkMediaController.reset();
    }

    public void setOnFristPlayListener(OnFristPlayListener onFristPlayListener){
        mIjkMediaController.setOnFristPlayListener(onFristPlayListener);
    }

    @Override
    public void setVideoImage(int imageRes) {
        mIjkMediaController.setVideoImage(imageRes);
    }

    @Override
    public void setVideoImage(String preViewImgUrl) {
        mIjkMediaController.setVideoImage(preViewImgUrl);

    }

    @Override
    public void setVideoTitle(String title) {
        mIjkMediaController.setVideoTitle(title);
    }

    /**
     * The cast view stores the URL and plays it when a connection succeeds, so set it before a
     * device is selected.
     */
    public void setVideoUrl(String videoUrl){
        multiCastview.setUrl(videoUrl);
    }



    @Override
    public void showState(int screenType) {
        // Any int is stored as given, and getShowState returns it unchanged.
        mCurrentState=screenType;
        showStateView();
    }
    public interface  OnFristPlayListener{
        void onFristPlay();
    }


}
