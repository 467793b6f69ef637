/*
 * A video control bar that swaps in its own click listener to handle two extra cases before the
 * inherited click handling. In half-screen mode the back and screen-toggle buttons switch between
 * full and half screen by posting a mode-change event. The video-mode button cycles through four
 * scaling modes and updates its icon. Fullscreen state is re-derived from the activity's requested
 * orientation on every click.
 */
package galmevel.ishipinsdk.player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

import galmevel.event.model.BaseEvent;
import galmevel.event.model.PlayerEvent;
import galmevel.event.PlayerEventPoster;
import galmevel.model.util.ResourceIdResolver;
import galmevel.mplayer.control.VideoControlView;

import java.util.ArrayList;
import java.util.List;

public class PlayerControls extends VideoControlView {
    private boolean isHalfScreenMode = false;
    private List<String> mVideoModes = new ArrayList<>();
    /**
     * Index into mVideoModes, kept within 0..3 by the click handler.
     */
    private int mVideoModeIndex = 0;
    private ResourceIdResolver mResIdRetriever;
    /**
     * 全屏切换布尔标记
     */
    private boolean isFullScreen = false;

    private PlayerControls(Activity activity) {
      super(activity);
      mResIdRetriever = ResourceIdResolver.getInstance(activity);
      mClickListener = new ClickListener() {
        @Override
        public void onClick(View v) {
          // Ids are looked up by name on each click; if either resolves to 0 the half-screen
          // branch is skipped and the click falls through to the normal handling.
          int backId = mResIdRetriever.execute("id", "galmevel_back"); //返回键
            int changeId = mResIdRetriever.execute("id", "galmevel_change_screen");//全屏切换
          if (isHalfScreenMode && backId != 0 && changeId != 0){

            if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
              isFullScreen = false;//半屏
            }else {
              isFullScreen = true;// 全屏
            }

            int id = v.getId();
            // 全屏时返回键按全屏切换处理
            id = (id == backId && isFullScreen)? changeId : id;
            if (id == changeId){
              PlayerEvent event = new PlayerEvent();
              event.setType(BaseEvent.EventType.INFO);
              event.setEventHandleType("info_player_mode_change");
              PlayerEventPoster.getInstance().postEvent(event);

              View changeView = activity.findViewById(changeId);
              changeView.setSelected(!isFullScreen);
              isFullScreen = !isFullScreen;
              return;
            }
          }

          if (v.getId() == mSwitchVideoModeImgViId) {
            // Wraps after the last of the four modes, 0 -> 1 -> 2 -> 3 -> 0, so from fitParent the
            // first click selects fillParent; no return follows, so super.onClick still runs.
            if (mVideoModeIndex < 3) {
              mVideoModeIndex++;
            } else {
              mVideoModeIndex = 0;
            }
            setVideoMode(mVideoModes.get(mVideoModeIndex));
            updateVideoModeBtn();
          }

          super.onClick(v);
        }
      };
    }

    public PlayerControls(Activity activity, boolean isHalfScreenMode){
        this(activity);
        this.isHalfScreenMode = isHalfScreenMode;
        // The order here fixes the cycle order; the private constructor never fills the list, but
        // it is only reachable through this one.
        mVideoModes.add("fitParent");
        mVideoModes.add("fillParent");
        mVideoModes.add("wrapContent");
        mVideoModes.add("16:9");
    }
    
    private void updateVideoModeBtn() {
        // Picks the icon for the mode reported by getScreenMode(); an unlisted mode or a missing
        // button leaves the icon unchanged.
        switch (getScreenMode()) {
        case "wrapContent":
            if (mSwitchVideoModeImgvi != null) {
                mSwitchVideoModeImgvi.setImageResource(mResIdRetriever.execute("drawable",
                        "galmevel_selector_btn_player_mode_full"));
            }
            break;
        case "fitParent":
            if (mSwitchVideoModeImgvi != null) {
                mSwitchVideoModeImgvi.setImageResource(mResIdRetriever.execute("drawable",
                        "galmevel_selector_btn_player_mode_fit"));
            }
            break;
        case "fillParent":
            if (mSwitchVideoModeImgvi != null) {
                mSwitchVideoModeImgvi.setImageResource(mResIdRetriever.execute("drawable",
                        "galmevel_selector_btn_player_mode_original"));
            }
            break;
        case "16:9":
            if (mSwitchVideoModeImgvi != null) {
                mSwitchVideoModeImgvi.setImageResource(mResIdRetriever.execute("drawable",
                        "galmevel_selector_btn_player_mode_stretch"));
            }
            break;
        default:
            break;
        }
    }
}
