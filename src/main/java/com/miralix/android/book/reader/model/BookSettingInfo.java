/*
 * Holds a reader's display and playback preferences: font size, style and colours, theme, line
 * spacing, custom colour picker points, night mode and brightness, screen behaviour, chapter cache
 * count, page-flip options, and speech voice and speed. Each value is a plain field behind a
 * getter and setter with no checks here, so a setter stores out-of-range values as given.
 */
package com.miralix.android.book.reader.model;

import android.graphics.Color;

public class BookSettingInfo {
	private int fontSize = 19; // 字体大小 (dp, within the reader menu's 13..32)
	/**
	 * fontStyle starts empty, not null.
	 */
	private String fontStyle = ""; // 字体样式
	/**
	 * Speaker style is kept as text and starts at "1".
	 */
	private String spearkerStyle = "1"; // 音频的样式
	/**
	 * theme and lineSpace both start at 0.
	 */
	private int theme = 0; // 主题
	/**
	 * Default text is dark grey on white; the custom pair below starts as the inverse, white on
	 * dark grey.
	 */
	private int fontColor = Color.DKGRAY; // 字体颜色
	private int bgColor = Color.WHITE; // 背景颜色
	private int customFontColor = Color.WHITE; // 自定义字体颜色
	private int customBgColor = Color.DKGRAY; // 自定义背景颜色
	// 当前选中的自定义颜色的2个点位，
	private int lineSpace = 0; // 行间距，0:正常；1：较大；2：超大
	/**
	 * Picker points start at (100,100) for the custom font colour and (200,200) for the
	 * background; the X2 values both start at 100 and have no Y2 counterpart.
	 */
	private float customFontX1 = 100;
	private float customFontY1 = 100;
	private float customBgX1 = 200;
	private float customBgY1 = 200;
	private float customFontX2 = 100;
	private float customBgX2 = 100;
	/**
	 * A separate brightnessNight value sits beside brightness for night mode.
	 */
	private boolean isNightMode = false; // 是否为夜间模式
	/**
	 * screenSensor, statebar and filpVolume default to false, while isCheckFollowSystem and
	 * isKeepScreenOn default to true.
	 */
	private boolean screenSensor = false; // 重力感应控制屏幕方向
	/**
	 * No initializer: both brightness values start at 0 until set.
	 */
	private int brightness; // 阅读亮度
	private int brightnessNight; // 夜间模式阅读亮度
	private boolean statebar = false; // 显示通知栏和导航条

	private int cachingChapterNum = 3; // 缓存文件个数
	/**
	 * Also starts at 0, with no initializer.
	 */
	private int flipPageModel; // 翻页模式
	private boolean isLeftFlipPageMode = false; // 是否默认左翻页，默认右翻页
	private boolean filpVolume = false; // 翻阅书籍是否开启音量爱键翻页

	/**
	 * 跟随系统
	 */
	private boolean isCheckFollowSystem = true;

	/**
	 * 保持屏幕常亮
	 */
	private boolean isKeepScreenOn = true;

	/**
	 * isMaleSpeaker starts false.
	 */
	private boolean isMaleSpeaker = false; // 是否是男声
	/**
	 * An int despite its is- prefix; getSpeakeSpeed and setSpeakeSpeed read and write it, default
	 * 5.
	 */
	private int isSpeakeSpeed = 5; // 语音播放速度

	public int getBgColor() {
		return bgColor;
	}

	public int getBrightness() {
		return brightness;
	}

	public int getBrightnessNight() {
		return brightnessNight;
	}

	public int getCachingChapterNum() {
		return cachingChapterNum;
	}

	public int getCustomBgColor() {
		return customBgColor;
	}

	public float getCustomBgX1() {
		return customBgX1;
	}

	public float getCustomBgX2() {
		return customBgX2;
	}

	public float getCustomBgY1() {
		return customBgY1;
	}

	public int getCustomFontColor() {
		return customFontColor;
	}

	public float getCustomFontX1() {
		return customFontX1;
	}

	public float getCustomFontX2() {
		return customFontX2;
	}

	public float getCustomFontY1() {
		return customFontY1;
	}

	public int getFlipPageModel() {
		return flipPageModel;
	}

	public int getFontColor() {
		return fontColor;
	}

	/**
	 * Returns the stored size unchanged; no dp-to-pixel conversion happens here.
	 */
	public int getFontSize() {
		return fontSize;
	}

	public String getFontStyle() {
		return fontStyle;
	}

	public int getLineSpace() {
		return lineSpace;
	}

	public int getSpeakeSpeed() {
		return isSpeakeSpeed;
	}

	public String getSpearkerStyle() {
		return spearkerStyle;
	}

	public int getTheme() {
		return theme;
	}

	public boolean isCheckFollowSystem() {
		return isCheckFollowSystem;
	}

	public boolean isFilpVolume() {
		return filpVolume;
	}

	public boolean isKeepScreenOn() {
		return isKeepScreenOn;
	}

	public boolean isLeftFlipPageMode() {
		return isLeftFlipPageMode;
	}

	public boolean isNightMode() {
		return isNightMode;
	}

	public boolean isScreenSensor() {
		return screenSensor;
	}

	public boolean isStatebar() {
		return statebar;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public void setBrightness(int brightness) {
		this.brightness = brightness;
	}

	public void setBrightnessNight(int brightnessNight) {
		this.brightnessNight = brightnessNight;
	}

	public void setCachingChapterNum(int cachingChapterNum) {
		this.cachingChapterNum = cachingChapterNum;
	}

	/**
	 * Setters for the is-prefixed flags drop the prefix, as here and in setKeepScreenOn,
	 * setLeftFlipPageMode and setNightMode.
	 */
	public void setCheckFollowSystem(boolean checkFollowSystem) {
		isCheckFollowSystem = checkFollowSystem;
	}

	public void setCustomBgColor(int customBgColor) {
		this.customBgColor = customBgColor;
	}

	public void setCustomBgX1(float customBgX1) {
		this.customBgX1 = customBgX1;
	}

	public void setCustomBgX2(float customBgX2) {
		this.customBgX2 = customBgX2;
	}

	public void setCustomBgY1(float customBgY1) {
		this.customBgY1 = customBgY1;
	}

	public void setCustomFontColor(int customFontColor) {
		this.customFontColor = customFontColor;
	}

	public void setCustomFontX1(float customFontX1) {
		this.customFontX1 = customFontX1;
	}

	public void setCustomFontX2(float customFontX2) {
		this.customFontX2 = customFontX2;
	}

	public void setCustomFontY1(float customFontY1) {
		this.customFontY1 = customFontY1;
	}

	public void setFilpVolume(boolean filpVolume) {
		this.filpVolume = filpVolume;
	}

	public void setFlipPageModel(int flipPageModel) {
		this.flipPageModel = flipPageModel;
	}

	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public void setFontStyle(String fontStyle) {
		this.fontStyle = fontStyle;
	}

	public void setKeepScreenOn(boolean keepScreenOn) {
		isKeepScreenOn = keepScreenOn;
	}

	public void setLeftFlipPageMode(boolean leftFlipPageMode) {
		isLeftFlipPageMode = leftFlipPageMode;
	}

	public void setLineSpace(int lineSpace) {
		this.lineSpace = lineSpace;
	}

	/**
	 * Changing night mode here does not change fontColor or bgColor, which are separate fields.
	 */
	public void setNightMode(boolean nightMode) {
		isNightMode = nightMode;
	}

	public void setScreenSensor(boolean screenSensor) {
		this.screenSensor = screenSensor;
	}

	public void setSpeakeSpeed(int speakeSpeed) {
		isSpeakeSpeed = speakeSpeed;
	}

	public void setSpearkerStyle(String spearkerStyle) {
		this.spearkerStyle = spearkerStyle;
	}

	public void setStatebar(boolean statebar) {
		this.statebar = statebar;
	}

	public void setTheme(int theme) {
		this.theme = theme;
	}
}
