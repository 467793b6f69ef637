/*
 * Shows a single image ad over its parent, with a close button in the top-right corner. beginAd
 * makes the view visible and loads an "img" entry either from a local file path or, for URLs
 * starting with "http", through Volley; any other resource type leaves the image unchanged. The
 * view starts hidden, and both the close button and endAd hide it again. The Volley queue is
 * created in init and is started and stopped as the view is attached to and detached from a
 * window. Pausing, resuming and the countdown do nothing here.
 */
package galmevel.ishipinsdk.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import galmevel.bean.AdEntity;
import galmevel.ishipinsdk.widget.util.DisplayUtils;
import galmevel.model.util.ResourceIdResolver;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PauseAdView extends RelativeLayout implements AdView {

	private static boolean DEBUG = true;
	private static String TAG = "PauseAdView";

	private RequestQueue mRequestQueue;

	private ImageView mAdImageView;

	private ImageView mCloseImageView;

	private View.OnClickListener mClickListener;

	private ImageLoader mImageLoader;

	@SuppressWarnings("deprecation")
	public PauseAdView(Context context) {
		super(context);
		init();
	}

	public PauseAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PauseAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Treats url as a file path and decodes it. It returns null for a null path or a missing file,
	 * and decodeStream also yields null for data it cannot decode. The stream is closed in finally
	 * whether or not decoding succeeds.
	 */
	private static Bitmap getLoacalBitmap(String url) {
		if (url == null) {
			return null;
		}
		try {
			FileInputStream fis = new FileInputStream(url);
			try {
				return BitmapFactory.decodeStream(fis);
			} finally {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			if (DEBUG) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * The image is added first and the close button second, so the close button is drawn on top of
	 * the image.
	 */
	private void init() {

		initAdImageView();

		initCloseView();

		mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
			}

			@Override
			public Bitmap getBitmap(String url) {
				return null;
			}
		});
		// The layout editor gets the child views but no network queue, and the view stays visible
		// there so it can be previewed.
		if (isInEditMode()) {
			return;
		}

		mRequestQueue = Volley.newRequestQueue(getContext());

		// Stays hidden until beginAd shows it.
		setVisibility(View.GONE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The queue is null in edit mode, where none was created.
		if (mRequestQueue != null) {
			mRequestQueue.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		super.onDetachedFromWindow();
	}

	@SuppressWarnings("deprecation")
	private void initAdImageView() {
		mAdImageView = new ImageView(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		mAdImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(mAdImageView, lp);
	}

	/**
	 * 
	 * <关闭按钮>
	 */
	@SuppressWarnings("deprecation")
	private void initCloseView() {
		mCloseImageView = new ImageView(getContext());
		int size = DisplayUtils.dip2px(getContext(), 40);
		LayoutParams lp = new LayoutParams(size, size);
		mCloseImageView.setImageResource(ResourceIdResolver
				.getInstance(getContext()).execute("drawable",
						"galmevel_ad_close"));
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		addView(mCloseImageView, lp);
		mCloseImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				endAd();
			}
		});
	}

	@Override
	public void beginAd(AdEntity ad) {
		setVisibility(View.VISIBLE);
		if (DEBUG) {
			Log.e(TAG, "---beginAd---" + ad);
		}
		// A null ad leaves the view visible but otherwise unchanged.
		if (ad == null) {
			return;
		}
		if (ad.getResType().equals("img")) {
			// Anything not starting with "http", including null, is read as a local file. If it
			// cannot be decoded, the whole view is hidden rather than showing an old image.
			if (ad.getUrl() == null || !ad.getUrl().startsWith("http")) {
				Bitmap bitmap = getLoacalBitmap(ad.getUrl());
				if (bitmap != null) {
					mAdImageView.setImageBitmap(bitmap);
				} else {
					setVisibility(View.GONE);
				}
				return;
			}
			// The cache returns null and stores nothing, so each call downloads the image again.
			// Passing 0 for both resource ids sets no placeholder or error image.
			mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
				}

				@Override
				public Bitmap getBitmap(String url) {
					return null;
				}
			});
			mImageLoader.get(ad.getUrl(), ImageLoader.getImageListener(mAdImageView,
							/* mDefaultImageResId */0, /* mErrorImageResId */0));
		}
	}

	@Override
	public void endAd() {
		setVisibility(View.GONE);
	}

	@Override
	public void pauseAd() {
	}

	@Override
	public void removeAdOnClickListener() {
		mClickListener = null;
	}

	@Override
	public void resumeAd() {

	}

	@Override
	public void setAdOnClickListener(OnClickListener onClickListener) {
		this.mClickListener = onClickListener;
		// Only the ad image responds to this listener; the close button keeps its own handler,
		// which calls endAd.
		mAdImageView.setOnClickListener(mClickListener);
	}

	@Override
	public void updateRemainningTime(int time) {

	}
}
