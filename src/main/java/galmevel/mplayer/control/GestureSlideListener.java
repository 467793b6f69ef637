package galmevel.mplayer.control;

import galmevel.model.BandWidthInfo;

/**
 * A interface for app to implements their own behavior in gesture events.
 */
public interface GestureSlideListener {

	/** 单击 */
	abstract void onClick();
	
	/** 双击 */
	abstract void onDoubleClick(boolean videoMode);

	/** 滑动进度 */
	abstract void onProgressChange(float percent);

	/** 音量 */
	abstract void onVolumeChange(float percent);

	/** 亮度 */
	abstract void onBrightnessChange(float percent);
	
	/** 切换窗口大小 */
	abstract void onVideoModeChange(String mVideoMode);
	
	/** 切换码率 */
	abstract void onVideoBandWidthChange(BandWidthInfo.Definition mDefinition,long mCurrentTime);
	
}
