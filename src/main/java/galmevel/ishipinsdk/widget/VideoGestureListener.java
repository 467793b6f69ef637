package galmevel.ishipinsdk.widget;

import android.app.Activity;
import android.app.Service;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import galmevel.model.util.Logger;
import galmevel.mplayer.control.BaseGestureListener;
import galmevel.mplayer.control.GestureSlideListener;

/**
 * Maps scrolls to actions. A vertical drag in the right third sets volume, one in the left third
 * sets brightness, and a mostly horizontal drag anywhere reports a seek.
 */
public class VideoGestureListener extends BaseGestureListener {
    /**
     * The Constant TAG.
     */
    private static final String TAG = "VideoControlView.MyGestureListener";
    
    /**
     * Scale factor for horizontal slides.
     */
    private static final float SLIDE_FACTOR = 0.25f;
    
    /**
     * Activity instance.
     */
    private Activity mActivity;
    
    /**
     * Offset in pixels caused by left/right gesture.
     */
    private int mOffset;

    /**
     * The volume max.
     */
    private float mMaxVolume;

    /**
     * The volume.
     */
    private int mVolume = -1;

    /**
     * The screen brightness.
     */
    private float mBrightness = -1f;

    /** The float volume. */
    private float volumenState = 0.0f;
    
    /**
     * The Constant DEBUG.
     */
    private static final boolean DEBUG = true;
    
    /**
     * @param activity Activity instance whose slide to be listened.
     * @param listener Where to inform when gestures detected.
     */
    public VideoGestureListener(final Activity activity, final GestureSlideListener listener) {
        super(listener);
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        mActivity = activity;
    }
            
    /**
     * On double tap.
     *
     * @param e the e
     * @return true, if successful
     */
    @Override
    public boolean onDoubleTap(final MotionEvent e) {
    	Logger.i("onDoubleTap");
    	mSlideListener.onDoubleClick(true);
        return super.onDoubleTap(e);
    }

    /**
     * <p>
     * When volume on event comes, change volume.
     * 
     * @param changePercent the vertical slide relative to the screen height
     */
    private void onVolumeSlide(final float changePercent) {
        if (DEBUG) {
            Log.d(TAG, "new volume " + changePercent);
        }
        final AudioManager audioManager = (AudioManager) mActivity.getSystemService(Service.AUDIO_SERVICE);
        mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The start volume is captured once per gesture. Later events add to that base, so the
        // change follows the total drag since touch down until reset().
        if (mVolume == -1) {
            if (mVolume < 0) {
                mVolume = 0;
            }
            mVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        // With max 15, base 5 and changePercent 0.2, the result is 3 + 5 = 8. It is truncated,
        // then clamped to 0..max.
        int index = (int) (mMaxVolume * changePercent) + mVolume;
        if (index > mMaxVolume) {
            index = (int) mMaxVolume;
        } else if (index < 0) {
            index = 0;
        }

        // change volume
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        volumenState = Math.max(0f, Math.min(mMaxVolume, mVolume + mMaxVolume * changePercent));
        if (mSlideListener != null) {
            mSlideListener.onVolumeChange(volumenState);
        }
    }
    /**
     * <p>
     * When brightness on event comes, change brightness.
     * 
     * @param changePercent the vertical slide relative to the screen height
     */
    private void onBrightnessSlide(final float changePercent) {
        if (DEBUG) {
            Log.i(TAG, "Brightness---changePercent-----" + changePercent);
        }

        // Start brightness is read once per gesture. A negative window value means no override, so
        // 0.5 is used.
        if (mBrightness < 0) {
            mBrightness = mActivity.getWindow().getAttributes().screenBrightness;
            if (mBrightness <= 0.00f) {
                mBrightness = 0.50f;
            }
            if (mBrightness < 0.01f) {
                mBrightness = 0.01f;
            }
        }

        final WindowManager.LayoutParams layoutParam = mActivity.getWindow().getAttributes();
        // A drag over the full screen height changes brightness by 1.0. The floor of 0.01 keeps
        // the window from being set to 0.
        layoutParam.screenBrightness = mBrightness + changePercent;
        if (layoutParam.screenBrightness > 1.0f) {
            layoutParam.screenBrightness = 1.0f;
        } else if (layoutParam.screenBrightness < 0.01f) {
            layoutParam.screenBrightness = 0.01f;
        }
        mActivity.getWindow().setAttributes(layoutParam);

        // Inform brightness change.
        if (mSlideListener != null) {
            mSlideListener.onBrightnessChange(layoutParam.screenBrightness);
        }
    }
	
	/**
     * Applies gesture properly.
     *
     * @param e1 touch down
     * @param e2 current move event
     * @param distanceX vector over x axis from start X event to end X event
     * @param distanceY vector over y axis from start Y event to end Y event
     * @return whether the distance larger than a threshold to allow listener to authorize the swipe
     */
	@Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, float distanceX, float distanceY) {

        final float f0x = e1.getRawX();
        final float f0y = e1.getRawY();

        final float f1y = e2.getRawY();
        final float f1x = e2.getRawX();

        final float dx =  f1x - f0x;
        // Positive for an upward drag because screen y grows downward. e1 is the down event, so
        // these are totals since touch start.
        final float dy =  f0y - f1y; 
        // Float division, so dx or dy of 0 yields infinity or zero rather than throwing. my is the
        // inverse of mx.
        final float mx = Math.abs(dy/dx); 
        final float my = Math.abs(dx/dy); 

        final DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int screenWidth = dm.widthPixels;
        final int screenHeight = dm.heightPixels;

        // The volume and brightness zones are the outer thirds of the width.
        final int screenWidthThird = screenWidth / 3;

        // The slide action is considered to adjust volume or brightness when it's more vertical.
        if (f0x > (screenWidthThird * 2) && mx > 2.0 && my < 0.5) { // Volume
            onVolumeSlide(dy / screenHeight);
            return true;
        } else if (f0x < screenWidthThird && mx > 2.0 && my < 0.5) { // brightness
            onBrightnessSlide(dy / screenHeight);
            return true;
        } else if (my > 4.0) { // The slide is considered for seek

            // Width 1080 and dx 540 give 0.5 * 0.25 = 0.125 of the duration.
            mOffset = (int) dx;
            Logger.i("x_changed : " + dx);
            Logger.i("Progress = " + mOffset);
            if (mSlideListener != null) {
            	Logger.d("proportion:" + (float)mOffset / (float)screenWidth);
                mSlideListener.onProgressChange((float)mOffset / (float)screenWidth * SLIDE_FACTOR);
            }
            return true;
        }else{
        	return false;
        }
    }
	/**
	 * On down.
	 * 
	 * @param e
	 *            the e
	 * @return true, if successful
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true from onDown lets GestureDetector deliver the scroll and tap events that
		// follow.
		return true;
	}
    /**
     * On single tap.
     *
     * @param e the e
     * @return true, if successful
     */
    @Override
    public boolean onSingleTapConfirmed(final MotionEvent e) {
        if (mSlideListener != null) {
            mSlideListener.onClick();
        }
        return true;
    }

    @Override
    public void reset() {
        // Clears the per-gesture bases so the next slide re-reads the system volume and window
        // brightness.
        mBrightness = -1f;
        mVolume = -1;
        mOffset = 0;
    }
   
}
