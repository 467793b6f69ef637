package com.miralix.android.view.bestvplayer;

/**
 * Gesture callbacks sent by GestureController. PlayerOverlayController shows feedback for them.
 */
public interface OnSlideListener {
	/**
	 * 单击事件
	 */
	public void onClick();

	/**
	 * 在右侧上下滑动调节音量时引发的回调函数
	 * 
	 * @param volume
	 *            调节后的音量值
	 */
	public void onVolumeSlide(float volume);

	/**
	 * 在左侧上下滑动调节亮度时引发的回调函数
	 * 
	 * @param percent
	 *            调节后的屏幕亮度，范围0.01~1
	 */
	public void onBrightnessSlide(float percent);

	/**
	 * 在左右滑动时引发的回调函数
	 * 
	 * @param seekTime
	 *            累计滑动的秒数，向右滑动为正数，向左滑动为负数, 1代表1秒
	 */
	public void onSeekSlide(int seekTime);

	/**
	 * 双击时引发的回调函数
	 */
	public void onPlayPauseToggle(boolean isPlaying);
}
