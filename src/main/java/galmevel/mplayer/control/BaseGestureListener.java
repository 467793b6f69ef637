/*
 * Base gesture listener for the video player, built on Android's SimpleOnGestureListener. It holds
 * the GestureSlideListener that subclasses report gestures to and a current time set through
 * setCurrentTime. It also keeps flags for click, double-click, progress, volume and brightness
 * gestures, all true by default. The class stores the flags but does not act on them itself, and
 * subclasses must implement reset.
 */
package galmevel.mplayer.control;

import android.view.GestureDetector;

/**
 * An abstract base class for a gesture listener.
 * 
 */
public abstract class BaseGestureListener extends GestureDetector.SimpleOnGestureListener {

	/**
	 * Never null after construction, because the constructor rejects null.
	 */
	protected GestureSlideListener mSlideListener;
	protected int mCurrentTime;
	/** 判断点击、拖动是否生效 */
	public boolean isOnClick = true;
	public boolean isOnDoubleCilck = true;
	public boolean isProgressChange = true;
	public boolean isVomleChange = true;
	public boolean isBrightnessChange = true;

	/** 手势操作监听，向定义动作通过回调传出，如当前进度百分比 */
	public BaseGestureListener(GestureSlideListener slideListener) {
		if (slideListener == null) {
			throw new IllegalArgumentException(
					"the OnSlideListener can not be null");
		}
		mSlideListener = slideListener;
	}
	
	public boolean isBrightnessChange() {
		return isBrightnessChange;
	}

	public boolean isOnClick() {
		return isOnClick;
	}

	public boolean isOnDoubleCilck() {
		return isOnDoubleCilck;
	}

	public boolean isProgressChange() {
		return isProgressChange;
	}

	public boolean isVomleChange() {
		return isVomleChange;
	}

	public void setBrightnessChange(boolean isBrightnessChange) {
		this.isBrightnessChange = isBrightnessChange;
	}

	public void setCurrentTime(int mCurrentTime) {
		this.mCurrentTime = mCurrentTime;
	}

	public void setOnClick(boolean isOnClick) {
		this.isOnClick = isOnClick;
	}

	public void setOnDoubleCilck(boolean isOnDoubleCilck) {
		this.isOnDoubleCilck = isOnDoubleCilck;
	}

	public void setProgressChange(boolean isProgressChange) {
		this.isProgressChange = isProgressChange;
	}

	public void setVomleChange(boolean isVomleChange) {
		this.isVomleChange = isVomleChange;
	}

	/**
	 * VideoGestureListener uses this to drop its cached brightness, volume and progress offset.
	 */
	public abstract void reset();
	
}
