/*
 * Runs a QR scanning screen: a SurfaceView shows the camera preview, a CaptureHandler built on a
 * CameraManager decodes frames, and decoded text comes back through handleDecodeResult. Camera
 * start waits on the preview surface. onResume builds a fresh CameraManager, then opens the camera
 * at once if hasSurface says the surface still exists, or registers this activity as the holder
 * callback so surfaceCreated opens it later. Once the camera is open, calculateFramingRect maps
 * the on-screen crop box into camera-resolution coordinates, which getFramingRect hands out.
 * onPause tears the handler and camera down again, so each resume starts from a new manager and
 * handler.
 */
package com.miralix.android.view.mainpage;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.scan.camera.CameraManager;
import com.miralix.android.common.scan.decode.BeepManager;
import com.miralix.android.common.scan.decode.CaptureHandler;
import com.miralix.android.common.scan.decode.InactivityTimer;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.view.browser.MainBrowserActivity;
import com.miralix.android.view.browser.UrlSchemeHandler;
import com.google.zxing.Result;

import java.io.IOException;

/**
 * 扫描二维码页面
 */
public class CbcScanCodeActivity extends BaseActivity implements
		SurfaceHolder.Callback, View.OnClickListener {

	private ImageView backButton = null;
	private TextView descriptionView = null;
	private RelativeLayout scanCropView = null;
	private RelativeLayout captureContainer = null;
	private ImageView scanLineView = null;
	private SurfaceView surfaceView = null;
	/**
	 * Crop box in camera-resolution coordinates; it stays null until initCamera first gets through
	 * calculateFramingRect.
	 */
	private Rect framingRect = null;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume and onPause read it to decide
	 * whether to open the camera now or wait for the surface callback.
	 */
	private boolean hasSurface = false;
	// 消息处理器
	private CaptureHandler captureHandler = null;
	// 相机管理器
	private CameraManager cameraManager;
	// 声音播放管理器
	private BeepManager beepManager;
	// 不活动定时器
	private InactivityTimer inactivityTimer;

	/**
	 * 初始化相机
	 * 
	 * @param surfaceHolder
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		// A failure to open the camera is printed and shown to the user, and skips
		// calculateFramingRect, so framingRect
		// keeps its earlier value.
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		try {
			cameraManager.openDriver(surfaceHolder);
			// onResume sets the handler to null, so after each resume a new one is built on the
			// freshly opened driver.
			if (null == captureHandler) {
				// 初始化消息捕捉线程
				captureHandler = new CaptureHandler(
						CbcScanCodeActivity.this, cameraManager,
						768);
			}
			// Runs only after openDriver has returned without throwing, because it reads the
			// camera resolution from the manager.
			calculateFramingRect();
		} catch (IOException ioe) {
			ioe.printStackTrace();
			AppUtils.showGlobalToast("无法打开相机，请检查相机权限或是否被其他应用占用", false);
		} catch (RuntimeException e) {
			e.printStackTrace();
			AppUtils.showGlobalToast("无法打开相机，请检查相机权限或是否被其他应用占用", false);
		}
	}

	/**
	 * 计算扫描框，并将相机扫描框设置和显示界面上框的位置尺寸对应
	 */
	private void calculateFramingRect() {
		// Resolution x and y are used crosswise below: a screen x is scaled by the camera's y and
		// a screen y by its x, so the rectangle lands in the camera's rotated frame.
		int cameraHeight = cameraManager.getCameraResolution().y;
		int cameraWidth = cameraManager.getCameraResolution().x;

		int viewLeft[] = new int[2];
		scanCropView.getLocationInWindow(viewLeft);
		int left = viewLeft[0];
		// The container's window y (below the status bar where the window has one) is removed
		// to get a y inside the capture container.
		int containerLocation[] = new int[2];
		captureContainer.getLocationInWindow(containerLocation);
		int top = viewLeft[1] - containerLocation[1];
		int cropViewWidth = scanCropView.getWidth();
		int cropViewHeight = scanCropView.getHeight();
		int captureContainerWidth = captureContainer.getWidth();
		int captureContainerHeight = captureContainer.getHeight();

		// With a 1920x1080 camera and a 720x1280 container, a 500x500 crop box at left 100, top
		// 200 gives x 100*1080/720=150, y 200*1920/1280=300, and width and height 750. Multiplying
		// before dividing keeps integer precision. A container of width or height 0 throws
		// ArithmeticException here, which initCamera's RuntimeException catch turns into the
		// toast.
		int viewX = left * cameraHeight / captureContainerWidth;
		int viewY = top * cameraWidth / captureContainerHeight;
		int viewWidth = cropViewWidth * cameraHeight / captureContainerWidth;
		int viewHeight = cropViewHeight * cameraWidth / captureContainerHeight;

		framingRect = new Rect(viewX, viewY, viewX + viewWidth, viewY
				+ viewHeight);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_scancode_layout;
	}

	/**
	 * 获取解析结果的回调函数
	 * 
	 * @param result
	 * @param bundle
	 */
	public void handleDecodeResult(Result result, Bundle bundle) {
		// 不活动计时器重置
		inactivityTimer.onActivity();
		// 初始化声音播发器
		if (null == beepManager) {
			// Created on the first decode and reused for later ones.
			beepManager = new BeepManager(CbcScanCodeActivity.this);
		}
		// 播发声音和引起震动
		beepManager.playBeepSoundAndVibrate();

		String resultString = result.getText();
		// http/https results open the browser, "miralix" results go to the scheme handler, and
		// anything else shows a toast. In every case the scanner then closes.
		if (resultString.startsWith("http://")
				|| resultString.startsWith("https://")) {
			Intent intent = new Intent(CbcScanCodeActivity.this,
					MainBrowserActivity.class);
			Bundle bd = new Bundle();
			bd.putString(MainBrowserActivity.urlKey, resultString);
			intent.putExtra(MainBrowserActivity.class.getName(), bd);
			startActivity(intent);
		} else if (resultString.startsWith("miralix")) {
			UrlSchemeHandler.handleUrl(CbcScanCodeActivity.this, resultString, null);
		} else {
			AppUtils.showGlobalToast("无法识别的二维码:"+resultString, false);
		}
		
		// The scanner closes after routing, so each opening handles a single code.
		onBackPressed();
	}

	@Override
	protected void initView() {
		backButton = (ImageView) findViewById(R.id.activity_scancode_layout_top_title_bar_back_ib);
		descriptionView = (TextView) findViewById(R.id.activity_scancode_layout_description_tv);
		scanLineView = (ImageView) findViewById(R.id.activity_scancode_layout_scancode_box_line_iv);
		surfaceView = (SurfaceView) findViewById(R.id.activity_scancode_layout_surfaceview);
		scanCropView = (RelativeLayout) findViewById(R.id.activity_scancode_layout_scan_crop_view);
		captureContainer = (RelativeLayout) findViewById(R.id.activity_scancode_layout_capture_container);
	}

	@Override
	protected void initData() {
		backButton.setOnClickListener(this);
		// 对TextView内容变更部分变色显示
		SpannableStringBuilder spanString = new SpannableStringBuilder(
				"请将扫描框对准二维码，以便扫描");
		// Colours characters 7 to 9, the word 二维码, with an opaque ARGB colour; the end index 10 is
		// exclusive.
		spanString.setSpan(new ForegroundColorSpan(0xFF4285F4), 7, 10,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		descriptionView.setText(spanString);

		// 初始化不活动处理器
		inactivityTimer = new InactivityTimer(CbcScanCodeActivity.this);

		// 开始扫描线动画
		TranslateAnimation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 1.0f);
		// 设置动画持续时间
		animation.setDuration(3500);
		// 设置重复次数
		animation.setRepeatCount(Animation.INFINITE);
		// 重复模式
		animation.setRepeatMode(Animation.RESTART);
		// The line slides from the top to the bottom of its parent every 3.5 s and jumps back to
		// the top, without end.
		scanLineView.startAnimation(animation);
	}

	/**
	 * 获取surfaceView界面上的扫描框
	 * 
	 * @return 扫描框
	 */
	public Rect getFramingRect() {
		// Null if the camera has not yet opened successfully.
		return framingRect;
	}

	/**
	 * 摄像头捕捉消息处理器
	 * 
	 * @return captureHandler 消息处理器
	 */
	public Handler getCaptureHandler() {
		return captureHandler;
	}

	/**
	 * 获取相机管理器
	 * 
	 * @return cameraManager 相机管理器
	 */
	public CameraManager getCameraManager() {
		return cameraManager;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_scancode_layout_top_title_bar_back_ib) {
			onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// 关闭不活动处理器
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// 释放捕获相机内存
		if (null != captureHandler) {
			// The handler is quit and dropped so that the next initCamera builds a new one.
			captureHandler.quit();
			captureHandler = null;
		}
		// 关闭定时器
		inactivityTimer.onPause();
		// 关闭相机管理器
		cameraManager.closeDriver();
		// 关闭声音播放器
		if (null != beepManager) {
			beepManager.close();
		}

		// Without a surface the callback is removed, and onResume adds it again. With a live
		// surface it stays registered, so surfaceDestroyed can still clear hasSurface.
		if (!hasSurface) {
			surfaceView.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new manager is built on every resume, pairing with closeDriver in onPause. The
		// inactivityTimer used below must already exist from initData.
		cameraManager = new CameraManager(getApplication());
		captureHandler = null;
		// 设置Callback函数，并初始化相机
		if (hasSurface) {
			initCamera(surfaceView.getHolder());
		} else {
			surfaceView.getHolder().addCallback(this);
		}
		inactivityTimer.onResume();
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		// Keeps a repeated creation callback from opening the camera a second time while the flag
		// is still set.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(surfaceholder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		// Only the flag is cleared here; the camera itself is released in onPause.
		hasSurface = false;
	}
}
