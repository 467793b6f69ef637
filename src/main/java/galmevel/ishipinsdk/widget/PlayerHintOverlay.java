package galmevel.ishipinsdk.widget;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import galmevel.model.ResItem;
import galmevel.model.VideoItem;
import galmevel.model.BandWidthInfo.Definition;
import galmevel.model.util.ResourceIdResolver;
import galmevel.mplayer.control.GestureSlideListener;

import java.util.Formatter;
import java.util.Locale;

/**
 * This class is for displaying various hints on the overlay of player 
 * during playback.
 * 
 */
public class PlayerHintOverlay implements GestureSlideListener {

    /**
     * View containing volume and brightness setting UI.
     */
    private View mVolumeBrightnessLayout;
    /**
     * Progress viewing UI.
     */
    private View mPgsChangeLayout;

    /**
     * TextView of volume and brightness setting UI.
     */
    private TextView mVolumeBrightnessTextView;

    /**
     * TextView of progress setting UI.
     */
    private TextView mPgsChangeText;

    /**
     * ImageView of progress setting UI.
     */
    private ImageView mPgsHintImageView;

    /**
     * Activity 
     */
    private Activity mActivity;

    /**
     * Current postition of an on-demand
     */
    private int mCurrentPostion;

    /**
     * Duration of an on-demand
     */
    private int mDuration;

    /**
     * The channel to be played
     */
    private VideoItem mChannel;

    /**
     * Resource id resolver to load resources
     */
    private ResourceIdResolver mResIdRetriever;
    
    /**
     * @param activity  is media player container. 
     * @param channel is the channel currently playing
     */
    public PlayerHintOverlay(Activity activity, VideoItem channel) {
        
        // Both are required because getString and onProgressChange use them without further
        // checks.
        if (activity == null) {
            throw new IllegalArgumentException("Activity is null");
        }
        
        if (channel == null) {
            throw new IllegalArgumentException("Channel is null");
        }
        
        mActivity = activity;
        mChannel = channel;
        mResIdRetriever = ResourceIdResolver.getInstance(mActivity);
    }
    
    /**
     * Looks a string up by resource name. A negative id throws instead of reaching Resources.
     */
    private String getString(final String resKey) {
    	final int resIndex = mResIdRetriever.execute("string", resKey);
        if (resIndex < 0) {
            throw new IllegalArgumentException(resKey + " id is illegal ");
        }
        final Resources res = mActivity.getResources();
        return res.getString(resIndex);
    }
    
    @Override
    public void onVideoModeChange(String mode) {
        // Views arrive later through the setters, so every hint does nothing until the
        // volume/brightness text view and layout are set.
        if (mVolumeBrightnessTextView == null) {
            return;
        }
        if (mVolumeBrightnessLayout == null) {
            return;
        }
        // Any other mode shows empty text, but the layout is still shown and hidden after the
        // delay.
        String modeText = "";
        if ("fitParent".equals(mode)) {
            modeText = getString("galmevel_videomode_fit");
        } else if ("wrapContent".equals(mode)) {
        	modeText = getString("galmevel_videomode_full");
        } else if ("fillParent".equals(mode)) {
        	modeText = getString("galmevel_videomode_original");
        } else if ("16:9".equals(mode)) {
        	modeText = getString("galmevel_videomode_stretch");
        }
        mVolumeBrightnessTextView.setText(modeText);
        mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
        hideVolumeHint(HIDE_DELAY);
    }

    @Override
    public void onVideoBandWidthChange(Definition def, long speed) {
        if (mVolumeBrightnessTextView == null) {
            return;
        }
        if (mVolumeBrightnessLayout == null) {
            return;
        }

        // Any other definition shows empty text while the hint layout still appears.
        String defText = "";
        if (Definition.STANDARD_DEFINITION == def) {//标清
        	defText = getString("galmevel_standard_definition");
        } else if (Definition.HIGH_DEFINATION == def) {//高清
        	defText = getString("galmevel_high_definition");
        }
        mVolumeBrightnessTextView.setText(defText);
        mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
        hideVolumeHint(HIDE_DELAY);

    }

    /**
     * Brightness is a 0..1 fraction. 0.376 shows as 37% because the int cast truncates.
     */
    @Override
    public void onBrightnessChange(float brightness) {
        if (mVolumeBrightnessTextView == null) {
            return;
        }
        if (mVolumeBrightnessLayout == null) {
            return;
        }
        // display the brightness percent of system
        mVolumeBrightnessTextView.setText(
                "\u4eae\u5ea6\uff1a" + (int) (brightness * 100) + "%");
        mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
        hideVolumeHint(HIDE_DELAY);
    }

	@Override
    public void onClick() { }

    @Override
    public void onDoubleClick(boolean state) { }

    @Override
    public void onProgressChange(float step) {
    	// Seek hints appear only for the listed channel types. Other types ignore the gesture.
    	final int type = mChannel.getType();
        /* Progress hints are only shown for these channel types */
        if (type != ResItem.TYPE_LIVE_VIDEO && type != ResItem.TYPE_LIVE_AUDIO && type != ResItem.TYPE_SERIES
                && type != ResItem.TYPE_VOD_VIDEO && type != ResItem.TYPE_LOCAL_VIDEO && type != ResItem.TYPE_LOCAL_AUDIO) {
            return;
        }

        if (mVolumeBrightnessTextView == null) {
            return;
        }
        if (mVolumeBrightnessLayout == null) {
            return;
        }
        
        // Step is a fraction of the duration. Position 100, duration 600 and step 0.05 give 100 +
        // 30 = 130. The result is clamped to 0..duration, so both values must be in seconds for
        // stringForTime.
        int proStart = mCurrentPostion + (int) (step * mDuration);
        proStart = proStart < 0 ? 0 : ((proStart > mDuration) ? mDuration : proStart);

        String progress = stringForTime(proStart) + "/" + stringForTime(mDuration);
        mVolumeBrightnessTextView.setText(progress);
        mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
        hideVolumeHint(HIDE_DELAY);
    }

    @Override
    public void onVolumeChange(float volume) {
        if (mVolumeBrightnessTextView == null) {
            return;
        }
        if (mVolumeBrightnessLayout == null) {
            return;
        }
        float volumenState = volume;
        // Clamping first means a slide past either end shows 100% or 0%. With a 15-step scale, 7.5
        // shows 50%.
        if (volumenState >= VOLUME_MAX) {
            volumenState = VOLUME_MAX;
        } else if (volumenState <= 0) {
            volumenState = 0;
        }
        String percent = String.valueOf((int) (volumenState / VOLUME_MAX * 100) + "%");

        mVolumeBrightnessTextView.setText("\u97f3\u91cf\uff1a" + percent);
        mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
        hideVolumeHint(HIDE_DELAY);
    }

   
    /**
     * @param delayTime the delay time before hiding
     */
    private void hideVolumeHint(int delayTime) {
        if (mVolumeBrightnessLayout != null) {
            // Removing the pending runnable first restarts the delay, so the hint stays up for
            // HIDE_DELAY ms after the last change.
            mVolumeBrightnessLayout.removeCallbacks(mHideRunnable);
            mVolumeBrightnessLayout.postDelayed(mHideRunnable, delayTime);
        }
    }

    /**
     * To hide the progress and volume and brightness bar.
     */
    private Runnable mHideRunnable = new Runnable() {

        @Override
        public void run() {
            // Hides both layouts, whichever one the hint used.
            if (mVolumeBrightnessLayout != null) {
                mVolumeBrightnessLayout.setVisibility(View.GONE);
            }

            if (mPgsChangeLayout != null) {
                mPgsChangeLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * @param layoutId Volume and brightness UI id.
     */
    public void setVolumeBrightnessLayout(final int layoutId) {
        // findViewById returns null for an id outside the activity's content. The hints then stay
        // silent.
        mVolumeBrightnessLayout = mActivity.findViewById(layoutId);
    }

    /**
     * @param layoutId Progress UI id.
     */
    public void setProgressChangeLayout(final int layoutId) {
        mPgsChangeLayout = mActivity.findViewById(layoutId);
    }

    /**
     * @param textId TextView of brightness and volume id.
     */
    public void setVolumeBrightnessHintTextView(final int textId) {
        mVolumeBrightnessTextView = (TextView) mActivity.findViewById(textId);
    }

    /**
     * @param textId TextView of progress id.
     */
    public void setProgressChangeText(final int textId) {
        mPgsChangeText = (TextView) mActivity.findViewById(textId);
    }

    /**
     * @param imageId ImageView of progress id.
     */
    public void setProgressHintImageView(final int imageId) {
        mPgsHintImageView = (ImageView) mActivity.findViewById(imageId);
    }

    /**
     * @param playTime current position.
     */
    public void setCurrentPostion(final int playTime) {
        // Must be in seconds, the unit stringForTime formats.
        this.mCurrentPostion = playTime;
    }

    /**
     * @param time Duration of an on-demand.
     */
    public void setDuration(final int time) {
        // Seconds, matching the position. Zero makes every seek hint 00:00/00:00.
        this.mDuration = time;
    }

    /**
     * Utility method to convert a time in seconds to a string.
     * 
     * @param time time in seconds
     * @return the formatted time
     */
    private static String stringForTime(final int time) {
        // 3725 gives 1:02:05 and 125 gives 02:05. Hours are not wrapped.
        final int seconds = time % 60;
        final int minutes = (time / 60) % 60;
        final int hours   = time / 3600;

        final StringBuilder stringBuilder = new StringBuilder();
        // Digits follow the default locale.
        final Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        String result = null;

        stringBuilder.setLength(0);
        if (hours > 0) {
            result = formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            result = formatter.format("%02d:%02d", minutes, seconds).toString();
        }

        formatter.close();
        return result;
    }
	
    /**
     * Delay before hiding volume and brightness bar
     */
    private static final int HIDE_DELAY = 500;

    /**
     * Volume max count.
     */
    private static final float VOLUME_MAX = 15.f;
}
