/*
 * Full-size ad player that shows either a video or an image ad. A back button at top left, a
 * remaining-time label at top right and an extension button at bottom right are layered above the
 * media. beginAd switches between the VideoView and the ImageView by resource type, loading images
 * from a local path or through Volley. pauseAd saves the video position, and resumeAd continues
 * from it. updateRemainningTime writes the seconds the presenter reports, endAd stops playback and
 * hides the whole view, and the Volley queue follows window attachment.
 */
package galmevel.ishipinsdk.ad.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import galmevel.bean.AdEntity;
import galmevel.ishipinsdk.widget.util.DisplayUtils;
import galmevel.model.util.ResourceIdResolver;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PreviewAdView extends RelativeLayout implements AdView {

    /**
     * Kept in a field because the video's touch listener reads it on every touch.
     */
    private View.OnClickListener mAdClickListener;
    private VideoView mVideoView;
    private ImageView mImageView;

    private RequestQueue mRequestQueue;

    private TextView mCountingDownTextView;

    private ImageLoader mImageLoader;

    /**
     * Last paused video position in milliseconds, from getCurrentPosition. beginAd and endAd reset
     * it to 0.
     */
    private int mVideoPosition;

    private View.OnClickListener mBackwardViewClickListener;

    // 退出按钮ImageView
    private ImageView mBackwardView;

    private View mExtensionView;

    private View.OnClickListener mExtensionViewClickListener;

    private boolean isEnableExtension = true;

    private Context mContext;

    private static String TAG = "PreviewAdView";
    private static boolean DEBUG = false;

    public PreviewAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public PreviewAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    public PreviewAdView(Context context, boolean isEnableExtension) {
        super(context);
        this.mContext = context;
        this.isEnableExtension = isEnableExtension;
        init();
    }

    /**
     * Reads url as a file path and decodes it. It returns null for a null path, a missing file
     * (the stack trace is always printed) or undecodable data, and closes the stream in finally.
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
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Children are added as video, image, back, countdown and then extension. Later children are
     * drawn over earlier ones, so the controls stay above the media.
     */
    private void init() {

        initVideoView();

        initImageView();

        initBackView();

        initCountingDownView();

        initExtensionView();

        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            @Override
            public void putBitmap(String url, Bitmap bitmap) {
            }

            @Override
            public Bitmap getBitmap(String url) {
                return null;
            }
        });
        // In the layout editor no network queue is created, so mRequestQueue stays null.
        if (isInEditMode()) {
            return;
        }

        mRequestQueue = Volley.newRequestQueue(mContext);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Null in edit mode, where init returned before creating the queue.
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
    private void initBackView() {
        mBackwardView = new ImageView(mContext);
        int padding = DisplayUtils.dip2px(mContext, 10);
        mBackwardView.setPadding(padding, padding, padding, padding);
        // The 40dp minimum gives the 10dp-padded icon a usable touch area.
        mBackwardView.setMinimumHeight(DisplayUtils.dip2px(mContext, 40));
        mBackwardView.setMinimumWidth(DisplayUtils.dip2px(mContext, 40));

        mBackwardView.setImageResource(ResourceIdResolver.getInstance(getContext()).execute("drawable", "galmevel_selector_bg_btn_back_player"));

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        addView(mBackwardView, lp);
        // Stays invisible until setBackwardViewOnClickListener makes it visible.
        mBackwardView.setVisibility(View.INVISIBLE);
    }

    @SuppressWarnings("deprecation")
    private void initCountingDownView() {
        mCountingDownTextView = new TextView(mContext);
        int padding = DisplayUtils.dip2px(mContext, 10);
        mCountingDownTextView.setPadding(padding, padding, padding, padding);
        mCountingDownTextView.setBackgroundColor(Color.parseColor("#55707070"));
        mCountingDownTextView.setTextColor(Color.rgb(255, 255, 255));
        mCountingDownTextView.setText("广告剩余时间：");
        mCountingDownTextView.setTextSize(14);
        mCountingDownTextView.setGravity(Gravity.CENTER);
        // The fixed 40dp height matches the back button's minimum height, so the top row lines up.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(mContext, 40));
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        addView(mCountingDownTextView, lp);
    }

    @SuppressWarnings("deprecation")
    private void initExtensionView() {
        // An ImageView with no image set, showing only its background and padding.
        mExtensionView = new ImageView(mContext);

        int padding = DisplayUtils.dip2px(mContext, 10);
        mExtensionView.setPadding(padding, padding, padding, padding);
        mExtensionView.setBackgroundColor(Color.parseColor("#55707070"));
        mExtensionView.setMinimumHeight(DisplayUtils.dip2px(mContext, 40));
        mExtensionView.setMinimumWidth(DisplayUtils.dip2px(mContext, 40));

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        addView(mExtensionView, lp);
        mExtensionView.setVisibility(View.INVISIBLE);
    }

    @SuppressWarnings("deprecation")
    private void initImageView() {
        mImageView = new ImageView(mContext);
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        addView(mImageView, lp);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Image and video both start invisible; beginAd shows the one that matches the ad type.
        mImageView.setVisibility(View.INVISIBLE);
    }

    @SuppressWarnings("deprecation")
    private void initVideoView() {
        mVideoView = new VideoView(mContext);
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // Centred and stretched between the left and right edges so the video fills the width.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        addView(mVideoView, lp);

        mVideoView.setVisibility(View.INVISIBLE);

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled. VideoView then shows no error dialog
                // and no completion callback fires, and the view stays in place until the
                // presenter ends it.
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void beginAd(AdEntity ad) {
        // Made visible even for a null ad, which then changes nothing else.
        setVisibility(View.VISIBLE);
        if (DEBUG) {
            Log.e(TAG, "---beginAd---" + ad);
        }
        if (ad == null)
            return;

        // Resource types other than "video" and "img" leave the current children as they are.
        if (ad.getResType().equals("video")) {
            // A new video starts from the beginning, so any earlier pause position is discarded.
            mVideoPosition = 0;
            mVideoView.setVisibility(View.VISIBLE);
            mVideoView.setVideoURI(Uri.parse(ad.getUrl()));
            if (DEBUG) {
                Log.e(TAG, "---beginAd---" + ad.getUrl());
            }
            mVideoView.start();
            // GONE rather than INVISIBLE, which also removes the image from layout.
            mImageView.setVisibility(View.GONE);
        } else if (ad.getResType().equals("img")) {
            mImageView.setVisibility(View.VISIBLE);
            // Non-http URLs and null are treated as file paths. A failed decode sets a null
            // bitmap, which leaves the image area empty.
            if (ad.getUrl() == null || !ad.getUrl().startsWith("http")) {
                Bitmap bitmap = getLoacalBitmap(ad.getUrl());
                mImageView.setImageBitmap(bitmap);
            } else {
                // The cache stores nothing, so every call downloads again. Resource id 0 means no
                // placeholder or error drawable.
                mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                    }

                    @Override
                    public Bitmap getBitmap(String url) {
                        return null;
                    }
                });
                mImageLoader.get(ad.getUrl(), ImageLoader.getImageListener(mImageView,
                        /* mDefaultImageResId */0, /* mErrorImageResId */0));
            }
            mVideoView.setVisibility(View.GONE);
            // Stops a video left from an earlier ad so that its sound does not carry on under the
            // image.
            if (mVideoView.isPlaying()) {
                mVideoView.stopPlayback();
            }
            if (DEBUG) {
                Log.e(TAG, "---beginAd---" + ad.getUrl());
            }
        }
    }

    @Override
    public void endAd() {
        // Playback stops before the view is hidden so that the audio ends with it. The label then
        // reads zero seconds.
        mVideoView.stopPlayback();
        mVideoView.setVisibility(View.GONE);
        mVideoPosition = 0;
        mCountingDownTextView.setText("广告剩余时间：0秒");
        setVisibility(View.GONE);
    }

    @Override
    public void pauseAd() {
        // The position is saved only while a video is playing, so pausing an image ad, or a video
        // that is already paused, keeps the earlier value.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            mVideoPosition = mVideoView.getCurrentPosition();
        }
    }

    @Override
    public void removeAdOnClickListener() {
        mAdClickListener = null;
    }

    public void removeBackwardViewOnClickListener() {
        mBackwardViewClickListener = null;
    }

    public void removeExtensionViewOnClickListener() {
        mExtensionViewClickListener = null;
    }

    @Override
    public void resumeAd() {
        // Continues from the saved milliseconds, which are 0 when no pause has happened since the
        // last beginAd or endAd.
        mVideoView.start();
        mVideoView.seekTo(mVideoPosition);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setAdOnClickListener(OnClickListener onClickListener) {
        this.mAdClickListener = onClickListener;
        if (mVideoView != null && mAdClickListener != null) {
            // The click fires on ACTION_DOWN, and false is returned so the touch is not consumed
            // and the VideoView still handles it. Because mAdClickListener is read on each touch,
            // removeAdOnClickListener stops this path from firing.
            mVideoView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN && mAdClickListener != null) {
                        mAdClickListener.onClick(v);
                    }
                    return false;
                }
            });
        }
        if (mImageView != null && mAdClickListener != null) {
            // Images take a normal click listener, so they fire on release rather than on the
            // first touch.
            mImageView.setOnClickListener(mAdClickListener);
        }

    }

    public void setExtensionViewOnClickListener(
            OnClickListener extensionViewClickListener) {
        this.mExtensionViewClickListener = extensionViewClickListener;
        if (mExtensionView != null) {
            // Passing null removes any click handling from the extension view.
            mExtensionView.setOnClickListener(mExtensionViewClickListener);
        }

    }

    public void setBackwardViewOnClickListener(OnClickListener onClickListener) {
        mBackwardViewClickListener = onClickListener;
        if (mBackwardView != null) {
            mBackwardView.setOnClickListener(mBackwardViewClickListener);
            // Giving the back button a listener is what makes it visible.
            mBackwardView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void updateRemainningTime(int time) {
        // Values under 10 get a leading zero, so 7 shows as 07 and 12 shows as 12.
        if (time < 10) {
            mCountingDownTextView.setText("广告剩余时间：0" + time + "秒");
        } else {
            mCountingDownTextView.setText("广告剩余时间：" + time + "秒");
        }

    }
}
