/*
 * Shows the casting state and transport controls for a Lelink receiver. setLelinkService stores
 * the device, registers mUIUpdateListener on the shared LelinkHelper from ControllerApplication
 * and connects. After that, the helper's state codes update the labels and the play/pause icon,
 * and on a successful connection they push the URL given to setUrl as a video. Clicks on
 * change-device and sync go up to the OnMediaContrlListener, while play/pause and quit act on the
 * helper directly. isPlaying mirrors the last reported play state, and the play/pause click uses
 * it to choose between pause and resume. The SDK connect and player callbacks update the same
 * widgets.
 */
package com.miralix.tvgeek.business.player.controller;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miralix.tv.controller.ControllerApplication;
import com.miralix.tv.controller.cast.IUIUpdateListener;
import com.miralix.tv.controller.cast.LelinkHelper;
import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.player.OnMediaContrlListener;
import com.miralix.tvgeek.common.util.TimeUtils;
import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkPlayer;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class CastScreenView extends FrameLayout implements View.OnClickListener, IConnectListener, ILelinkPlayerListener {
    private Context mContext;
    private String url;

    private ProgressBar pbProgress;
    private ImageView ivPlayPause, ivSync;
    private TextView tvQuit, tvPosition, tvDuration,tvChangeControl;
    private OnMediaContrlListener onMediaContrlListener;
    /**
     * Package-private; it is fetched in the constructor and fetched again in setLelinkService if
     * it is still null.
     */
    LelinkHelper lelinkHelper;
    /**
     * Changed only by the player and helper callbacks, never by a click, so the icon waits for the
     * receiver to report its state.
     */
    private boolean isPlaying;
    private TextView tvEquipState;
    /**
     * Kept so that quitCastScreen disconnects the same device that setLelinkService connected.
     */
    private LelinkServiceInfo mLelinkServiceInfo;
    private LelinkPlayer mleLinkPlayer;
    private TextView tvEquipName;

    public CastScreenView(@NonNull Context context) {
        this(context, null);
    }

    public CastScreenView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CastScreenView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        View actualCreen = LayoutInflater.from(mContext).inflate(R.layout.mediacontroller_cast_screen, this);
        tvEquipState = actualCreen.findViewById(R.id.tv_state);
        tvEquipName = actualCreen.findViewById(R.id.tv_equipment_name);
        tvChangeControl = actualCreen.findViewById(R.id.tv_change_control);
        tvQuit = actualCreen.findViewById(R.id.tv_quit);
        // These lookups use this view's findViewById rather than actualCreen; since the layout is
        // attached to this frame, both search the same children.
        tvPosition = findViewById(R.id.tv_current_position);
        tvDuration = findViewById(R.id.tv_current_duration);
        pbProgress = findViewById(R.id.pb_video_progress);
        ivSync = actualCreen.findViewById(R.id.iv_sync);
        ivPlayPause = findViewById(R.id.iv_play);
        tvChangeControl.setOnClickListener(this);
        tvQuit.setOnClickListener(this);
        ivSync.setOnClickListener(this);
        ivPlayPause.setOnClickListener(this);
        lelinkHelper = ControllerApplication.getLelinkHelper();


    }


    /**
     * Pauses, releases and disconnects in that order, then resets the UI to idle: connecting
     * label, empty name, zero progress, both times at zero and the play icon.
     */
    private void quitCastScreen() {
        lelinkHelper.pause();
        lelinkHelper.release();
        lelinkHelper.disConnect(mLelinkServiceInfo);
        tvEquipState.setText("连接中");
        tvEquipName.setText("");
        isPlaying = false;
        ivPlayPause.setImageResource(R.mipmap.player_small_play);
        pbProgress.setProgress(0);
        tvPosition.setText(TimeUtils.formatTime(0L));
        tvDuration.setText(TimeUtils.formatTime(0L));
        // Code 2 equals BaseMediaController.MULTI_CASTSCREEN; the parent's handler switches back
        // to content mode.
        if(onMediaContrlListener!=null){
            onMediaContrlListener.onQuitCastScreen(2);
        }

    }
    @Override
    public void onClick(View v) {
        // With no listener set, the change-device and sync clicks fall through and do nothing.
        if (v == tvChangeControl) {
           //切换设备
            if(onMediaContrlListener!=null){
                onMediaContrlListener.onChangeEquipment();
                return;
            }

        }else if (v==ivSync){
            //同步
            if(onMediaContrlListener!=null){
                onMediaContrlListener.onSyncServer(2);
                return;
            }
        }else if (v == ivPlayPause) {
            // The icon is not changed here; it flips only when the helper reports play or pause.
            if (isPlaying) {
                lelinkHelper.pause();
            } else {
                lelinkHelper.resume();
            }
        } else if (v == tvQuit) {
            quitCastScreen();
        }
    }

    @Override
    public void onCompletion() {
        isPlaying = false;
        ivPlayPause.setImageResource(R.mipmap.player_small_play);

    }

    @Override
    public void onConnect(LelinkServiceInfo lelinkServiceInfo, int extra) {
        // Labels the connected device, then builds a video play request that carries the URL
        // stored by setUrl.
        tvEquipState.setText("正在投屏");
        tvEquipName.setText(lelinkServiceInfo.getName());
        LelinkPlayerInfo lelinkPlayerInfo = new LelinkPlayerInfo();
        lelinkPlayerInfo.setLelinkServiceInfo(lelinkServiceInfo);
        // 102: video media type
        lelinkPlayerInfo.setType(LelinkPlayerInfo.TYPE_VIDEO);
        lelinkPlayerInfo.setUrl(url);
        mleLinkPlayer.setDataSource(lelinkPlayerInfo);
        mleLinkPlayer.start();

    }

    @Override
    public void onDisconnect(LelinkServiceInfo lelinkServiceInfo, int what, int extra) {
        tvEquipName.setText(lelinkServiceInfo.getName());
        // Codes other than these two leave the state label as it was, although the device name is
        // still updated.
        switch (what) {
            case IConnectListener.CONNECT_INFO_DISCONNECT:
                tvEquipState.setText("断开连接");
                break;
            case IConnectListener.CONNECT_ERROR_FAILED:

                tvEquipState.setText("连接失败");
                break;
        }

    }

    @Override
    public void onError(int what, int extra) {
        // Each listed code gets its own error label; any other code leaves the label unchanged.
        switch (what) {
            case 210000:
                tvEquipState.setText("推送初始化错误");
                break;
            case 210010:
                tvEquipState.setText("推送播放错误");
                break;
            case 211000:
                tvEquipState.setText("镜像初始化错误");
                break;
            case 211010:
                tvEquipState.setText("镜像准备错误");
                break;
            case 211020:
                tvEquipState.setText("镜像编码错误");
                break;
            default:
                break;
        }

    }

    @Override
    public void onInfo(int what, int extra) {

    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onPause() {
        isPlaying = false;
        ivPlayPause.setImageResource(R.mipmap.player_small_play);
    }

    @Override
    public void onPositionUpdate(long duration, long position) {
        //进度条
        pbProgress.setProgress((int) (100.0F * position / duration));
        tvPosition.setText(TimeUtils.formatTime(position));
        tvDuration.setText(TimeUtils.formatTime(duration));

    }

    @Override
    public void onSeekComplete(int position) {

    }

    @Override
    public void onStart() {
        isPlaying = true;
        ivPlayPause.setImageResource(R.mipmap.player_small_pause);

    }

    @Override
    public void onStop() {
        isPlaying = false;
        ivPlayPause.setImageResource(R.mipmap.player_small_play);

    }

    @Override
    public void onVolumeChanged(float v) {

    }


    public void setOnMediaContrlListener(OnMediaContrlListener onMediaContrlListener) {
        this.onMediaContrlListener = onMediaContrlListener;
    }

    public void setUrl(String url) {
        this.url=url;
    }
    public void setLelinkService(LelinkServiceInfo serviceInfo) {
        // Covers the case where the constructor's fetch returned null.
        if (lelinkHelper == null) {
            lelinkHelper = ControllerApplication.getLelinkHelper();
        }
        mLelinkServiceInfo = serviceInfo;
        //设置状态更新监听器
        lelinkHelper.setUIUpdateListener(mUIUpdateListener);
        lelinkHelper.connect(serviceInfo);
    }
    /**
     * Maps the helper's state codes to UI changes; any code without a case here is ignored.
     */
    private IUIUpdateListener mUIUpdateListener = new com.miralix.tv.controller.cast.IUIUpdateListener() {
        @Override
        public void onUpdateText(String msg) {

        }



        @Override
        public void onUpdateState(int what, Object extra) {
            switch (what) {
                //开始播放
                case LelinkHelper.STATE_PLAY:
                    isPlaying = true;
                    ivPlayPause.setImageResource(R.mipmap.player_small_pause);
                    break;

                //暂停播放
                case LelinkHelper.STATE_PAUSE:
                    isPlaying = false;
                    ivPlayPause.setImageResource(R.mipmap.player_small_play);
                    break;

                case LelinkHelper.STATE_COMPLETION:
                case LelinkHelper.STATE_STOP:
                    isPlaying = false;
                    ivPlayPause.setImageResource(R.mipmap.player_small_play);
                    break;
                // For codes 28 and 29, extra is shown when it is a String; otherwise a fixed
                // message is shown.
                case 29:
                    if (extra != null && extra instanceof String) {
                        tvEquipState.setText((String) extra);
                    } else {
                        tvEquipState.setText("老乐联不支持数据透传,请升级接收端的版本！");
                    }
                    break;
                case 28:
                    if (extra != null && extra instanceof String) {
                        tvEquipState.setText((String) extra);
                    } else {
                        tvEquipState.setText("请输入投屏码");
                    }
                    break;
                // On success, shows the casting label and, if extra is a String, the device name,
                // then at once pushes the stored URL as a video with an empty third argument.
                case LelinkHelper.STATE_CONNECT_SUCCESS:
                    tvEquipState.setText("正在投屏");
                    if (extra != null && extra instanceof String) {
                        tvEquipName.setText((String) extra);
                    }
                    //投屏
                    lelinkHelper.playNetMedia(url, LelinkPlayerInfo.TYPE_VIDEO, "");
                    break;
                case LelinkHelper.STATE_DISCONNECT:
                    // For disconnect and failure, extra is shown as the device name.
                    tvEquipName.setText((String) extra);
                    tvEquipState.setText("断开连接");
                    break;
                case LelinkHelper.STATE_CONNECT_FAILURE:
                    tvEquipName.setText((String) extra);
                    tvEquipState.setText("连接失败");
                    break;
                case LelinkHelper.STATE_PLAY_ERROR:
                    if (extra != null && extra instanceof String) {
                        tvEquipState.setText((String) extra);
                    } else {
                        tvEquipState.setText("投屏错误");
                    }
                    break;
                default:
                    break;
            }

        }
    };


}
