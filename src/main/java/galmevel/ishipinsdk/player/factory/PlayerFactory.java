/*
 * Creates PlayerFragment instances after checking the video and view ids, optionally wiring the
 * fragment's overlay views by resource name from an activity. It packs every launch option into
 * the fragment's argument bundle. The shorter overloads fill in defaults and end in the
 * eight-argument version.
 */
package galmevel.ishipinsdk.player.factory;

import android.app.Activity;
import android.os.Bundle;

import galmevel.ishipinsdk.GalmevelSdk;
import galmevel.ishipinsdk.player.PlayerFragment;
import galmevel.model.VideoItem;
import galmevel.model.util.ResourceIdResolver;
import galmevel.mplayer.control.VideoPlayerFragment;

public class PlayerFactory {
    public PlayerFragment newInstance(VideoItem video, int layoutId, int surfaceViewId){
        // No activity is passed, so none of the overlay view ids below are set on the fragment.
        return newInstance(video, layoutId, surfaceViewId, false, null);
    }

    public PlayerFragment newInstance(VideoItem video, int layoutId, int surfaceViewId, boolean history2vod, Activity activity){
        // Defaults: no restart, not half-screen, and the gesture guide is shown.
        return newInstance(video, layoutId, surfaceViewId, history2vod, false, false, true, activity);
    }

    public PlayerFragment newInstance(VideoItem video, int layoutId, int surfaceViewId, boolean history2vod, boolean restartPlay,
                                      boolean halfScreenMode, boolean needShowUseGuide, Activity activity) {
        // Both layout and surface view ids must be at least 1; a null video or an id of 0 or less
        // throws.
        if (video == null || layoutId < 1) {
            throw new IllegalArgumentException(
                    "Channel is null or id is illegal");
        }

        if (surfaceViewId < 1) {
            throw new IllegalArgumentException(
                    "surface view id is illegal");
        }

        PlayerFragment fragment = new PlayerFragment();

        if (activity != null) {
            ResourceIdResolver resourceIdResolver = ResourceIdResolver.getInstance(activity);
            fragment.setTopLayout(resourceIdResolver.execute("id", "galmevel_relativelayout_video_top"));
            fragment.setBackButton(resourceIdResolver.execute("id", "galmevel_back"));
            fragment.setChannelNameTextView(resourceIdResolver.execute("id", "galmevel_textView_channel_name"));
            fragment.setLoadingProgressView(resourceIdResolver.execute("id", "galmevel_progressBar_loading"));
            // needShowUseGuide decides only whether the gesture hint view is wired; the other
            // views are set whenever an activity is given.
            if (needShowUseGuide)
                fragment.setHowToUseCoverView(resourceIdResolver.execute("id", "galmevel_imageView_gesture_hint"));
            fragment.setCodeRateView(resourceIdResolver.execute("id", "galmevel_player_tv_resolution"));
            fragment.setBottomLayout(resourceIdResolver.execute("id", "galmevel_relativelayout_video_bottom"));
            fragment.setPauseButton(resourceIdResolver.execute("id", "galmevel_player_iv_play"));
            fragment.setHideSystemUi(true);
        }

        // Every option travels in the arguments bundle under these keys; the three flags are keyed
        // by the GalmevelSdk constants.
        Bundle args = new Bundle();
        args.putInt("arg_layout_id", layoutId);
        args.putInt("arg_surfaceView_id", surfaceViewId);
        args.putBoolean(GalmevelSdk.HISTORY2VOD, history2vod);
        args.putBoolean(GalmevelSdk.RESTARTPLAY, restartPlay);
        args.putBoolean(GalmevelSdk.HALF_SCREEN_MODE, halfScreenMode);
        args.putParcelable("arg_channel", video);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the three-argument newInstance, returned as the VideoPlayerFragment supertype.
     */
    public VideoPlayerFragment newVideoPlayerFragment(
            VideoItem channel, int layout, int surfaceViewId) {
        return newInstance(channel, layout, surfaceViewId);
    }
}
