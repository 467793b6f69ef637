/*
 * Draws decoded video frames on its own surface and turns touch gestures into playback control.
 * The player reports the frame size to onVideoRectChange, which sizes an RGB_565 bitmap and
 * computes mVideoRect for the current mode. Each frame then arrives in onRefreshVideo, is copied
 * into that bitmap and is drawn scaled into the rectangle. When both the app's target SDK and the
 * device are at API 23 or later, mode changes instead animate the view's own layout size. Gesture
 * callbacks act on the player for some channel types and are forwarded to an outside
 * SlideListener. onFinishInflate must run before setVideoMode does anything.
 */
package galmevel.mplayer.controller;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import galmevel.base.BandwidthInfo;
import galmevel.base.NewChannel;
import galmevel.base.log.Logger;
import galmevel.mplayer.base.VideoPlayer;
import galmevel.mplayer.base.VideoRectChangeSuccessor;
import galmevel.mplayer.base.VideoRefreshSuccessor;

import java.nio.ByteBuffer;

/**
 * 
 * 视频显示窗
 */
public class VideoSurfaceView extends SurfaceView implements VideoRectChangeSuccessor, VideoRefreshSuccessor, SlideListener {
    
    private static final String TAG = "VideoSurfaceView";

    /**
     * 播放器
     */

    VideoPlayer mPlayer;
    /**
     * 点击事件
     */

    View.OnClickListener mOnClickListener;
    /**
     * 滑动事件
     */

    SlideListener mOnSlideListener;
    /**
     * 视频显示区域
     */

    protected Rect mVideoRect;
    /**
     * 回调
     */

    protected SurfaceCallback mCallBack;
    /**
     * 视频的原始宽度
     */

    protected int mVideoWidth = 480;
    /**
     * 视频的原始高度
     */

    protected int mVideoHeight = 360;
    /**
     * 显示模式
     */

    protected volatile VideoMode mVideoMode = VideoMode.FIT;

    /**
     * Stays null until onFinishInflate or setVideoGestureListener sets it; while it is null,
     * touches go to the default View handling.
     */
    private GestureCallback mGestureListener; // 手势监听
    private GestureDetector mGestureDetector; // 手势识别
    private MessageHandler mHandler; // 消息

    /**
     * A value of -1 marks the target size as unset. setVideoMode seeds it from the view size on
     * first use, and getConfiguration overwrites it with the display size. On API 23+, FULL mode
     * animates to this size.
     */
    private int moreVideoWith = -1; // 视频放大宽度
    private int moreVideoHeight = -1; // 视频放大高度

    /**
     * Frame buffer that is reused across frames and sized to the video in onVideoRectChange; while
     * it is null, both drawing methods return without drawing.
     */
    private Bitmap mBitmap; // 图片

    /**
     * In milliseconds, and passed to AnimatorSet.setDuration.
     */
    private int mDuration = 10; // 动画执行时间
    /**
     * Both drawing methods return early while this is false.
     */
    boolean isSurfaceCreated;

    /**
     * Shrinks the view from the full size to width x height and moves its left and top margins
     * from 0 to half the difference, which keeps it centred. ObjectAnimator drives all four
     * properties by name, so the wrapper needs matching setters. Example: going from a full
     * 1920x1080 to 1440x1080 ends with leftMargin 240 and topMargin 0.
     */
    private void animatorSet1(View videoview, int width, int height, int fullWidth, int fullHeight) {
        if (videoview != null) {
            LayoutParamsWrapper mLayoutParamsWrapper = new LayoutParamsWrapper(videoview);
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator rotationXAnimator = ObjectAnimator.ofInt(mLayoutParamsWrapper, "width", fullWidth, width);
            ObjectAnimator rotationXAnimator0 = ObjectAnimator.ofInt(mLayoutParamsWrapper, "height", fullHeight, height);
            ObjectAnimator rotationXAnimator1 = ObjectAnimator.ofInt(mLayoutParamsWrapper, "leftMargin", 0, (fullWidth - width) / 2);
            ObjectAnimator rotationXAnimator2 = ObjectAnimator.ofInt(mLayoutParamsWrapper, "topMargin", 0, (fullHeight - height) / 2);
            animatorSet.playTogether(rotationXAnimator, rotationXAnimator0, rotationXAnimator1, rotationXAnimator2);
            animatorSet.setDuration(mDuration).start();
        }
    }

    /**
     * Fills mVideoRect, in view coordinates, for drawing a width x height frame in the current
     * mode, and repaints the cached frame if the player is not playing. When either size is below
     * 1, it returns false and leaves the rectangle unchanged.
     */
    final boolean calculateShowRect(int width, int height) {
        boolean success = false;
        final int selfWidth = getWidth();
        final int selfHeight = getHeight();
        if (width >= 1 && height >= 1) {
            int left, top, right, bottom;
            double xScale, yScale;
            switch (mVideoMode) {
            case ORIGINAL:
                // ORIGINAL centres the frame at its native size; a frame larger than the view gets
                // a negative left or top and is clipped when drawn.
                left = (selfWidth - width) / 2;
                top = (selfHeight - height) / 2;
                right = left + width;
                bottom = top + height;
                mVideoRect.set(left, top, right, bottom);
                if (mPlayer != null && !mPlayer.isPlaying())
                    onRectChangeWhenPause();
                success = true;
                break;
            case FULL:
                mVideoRect.set(0, 0, selfWidth, selfHeight);
                if (mPlayer != null && !mPlayer.isPlaying())
                    onRectChangeWhenPause();
                success = true;
                break;
            case FIT:
                // FIT uses the smaller scale so the whole frame shows, with bars. Example: with a
                // 1080x1920 view and 480x360 video, xScale 2.25 < yScale 5.33, the scaled height
                // is 810, the offset is (1920-810)/2 = 555, and the rect is 0,555,1080,1365.
                xScale = selfWidth / (double) width;
                yScale = selfHeight / (double) height;
                if (xScale < yScale) {
                    left = 0;
                    right = selfWidth;
                    int offset = (int) (selfHeight - xScale * height) / 2;
                    top = offset;
                    bottom = selfHeight - offset;
                } else {
                    top = 0;
                    bottom = selfHeight;
                    int offset = (int) (selfWidth - yScale * width) / 2;
                    left = offset;
                    right = selfWidth - offset;
                }
                mVideoRect.set(left, top, right, bottom);
                if (mPlayer != null && !mPlayer.isPlaying())
                    onRectChangeWhenPause();
                success = true;
                break;
            case STRETCH:
                // STRETCH uses the larger scale so the frame covers the view and the overflow is
                // cut off. Same example: yScale wins, the offset is (1080-2560)/2 = -740, and the
                // rect is -740,0,1820,1920.
                xScale = selfWidth / (double) width;
                yScale = selfHeight / (double) height;
                if (xScale > yScale) {
                    left = 0;
                    right = selfWidth;
                    int offset = (int) (selfHeight - xScale * height) / 2;
                    top = offset;
                    bottom = selfHeight - offset;
                } else {
                    top = 0;
                    bottom = selfHeight;
                    int offset = (int) (selfWidth - yScale * width) / 2;
                    left = offset;
                    right = selfWidth - offset;
                }
                mVideoRect.set(left, top, right, bottom);
                if (mPlayer != null && !mPlayer.isPlaying())
                    onRectChangeWhenPause();
                success = true;
                break;
            default:
                break;
            }
        }
        return success;
    }

    /**
     * This is the API 23+ counterpart of calculateShowRect. Instead of moving the drawing
     * rectangle, it animates the view's own size from its current width and height. ORIGINAL does
     * nothing and returns false, while FULL animates to the stored target size.
     */
    private boolean changeVideoSize(int wg, int hg, int viewwg, int viewhg) {
        boolean temp = false;
        if (wg >= 1 && hg >= 1) {

            switch (mVideoMode) {
            case ORIGINAL:
                break;
            case FULL:
                animatorSet1(this, moreVideoWith, moreVideoHeight, this.getWidth(), this.getHeight());
                temp = true;
                break;
            case FIT:
                double xScale = viewwg / (double) wg;
                double yScale = viewhg / (double) hg;

                // FIT keeps the height and trims the width when the horizontal scale is larger,
                // and does the reverse otherwise. Example: with a 1920x1080 target and 480x360
                // video, xScale 4 >= yScale 3, the offset is (1920-1440)/2 = 240, and the width
                // becomes 1440.
                if (xScale >= yScale) {
                    int offset = (int) (viewwg - yScale * wg) / 2;
                    viewwg = viewwg - offset * 2;
                } else {
                    int offset = (int) (viewhg - xScale * hg) / 2;
                    viewhg = viewhg - offset * 2;
                }
                animatorSet1(this, viewwg, viewhg, this.getWidth(), this.getHeight());
                temp = true;
                break;
            case STRETCH:
                xScale = viewwg / (double) wg;
                yScale = viewhg / (double) hg;

                // STRETCH flips the comparison, so the offset on the trimmed side is negative and
                // that side grows past the target. Example: with a 1080x1920 target, 2.25 <= 5.33,
                // the offset is -740, and the width becomes 2560.
                if (xScale <= yScale) {
                    int offset = (int) (viewwg - yScale * wg) / 2;
                    viewwg = viewwg - offset * 2;
                } else {
                    int offset = (int) (viewhg - xScale * hg) / 2;
                    viewhg = viewhg - offset * 2;
                }
                animatorSet1(this, viewwg, viewhg, this.getWidth(), this.getHeight());
                temp = true;
                break;
            default:
                break;

            }
        }

        return temp;
    }

    /**
     * mCallBack must be created first, as onFinishInflate does. Until this runs, mVideoRect is
     * null and setVideoMode returns at once.
     */
    private void init() {
        this.getHolder().addCallback(mCallBack);
        mVideoRect = new Rect(0, 0, getWidth(), getHeight());
    }

    /**
     * Constructors only call super; all setup happens in onFinishInflate.
     */
    public VideoSurfaceView(Context context) {
        super(context);

        if (this.isInEditMode())
            return;
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (this.isInEditMode())
            return;
    }

    public VideoSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (this.isInEditMode())
            return;

    }

    @SuppressWarnings("deprecation")
    public void getConfiguration(Configuration newConfig) {
        // Stores the default display size as the target for the API 23+ resize, then reapplies
        // FIT.
        WindowManager wg = (WindowManager) getContext().getSystemService(getContext().WINDOW_SERVICE);
        moreVideoWith = wg.getDefaultDisplay().getWidth(); // 宽度
        moreVideoHeight = wg.getDefaultDisplay().getHeight(); // 高度
        setVideoMode(VideoMode.FIT); // 模式
    }

    /**
     * 当前显示模式
     * 
     * @return
     */
    public VideoMode getVideoMode() {
        return mVideoMode;
    }

    @Override
    public void onBrightnessChange(float percentage) {
        if (mOnSlideListener != null)
            mOnSlideListener.onBrightnessChange(percentage);

    }

    @Override
    public void onClick() {
        // A gesture tap reaches both listeners: first the plain View listener, with this view as
        // the source, then the slide listener.
        if (mOnClickListener != null)
            mOnClickListener.onClick(this);
        if (mOnSlideListener != null)
            mOnSlideListener.onClick();
    }

    @Override
    public void onDoubleClick(boolean status) {
        // 部分频道类型下切换暂停与播放
        NewChannel c = mPlayer.getChannel();

        // When the player has no channel nothing happens, not even forwarding; only channel types
        // 70, 80, 81 and 82 toggle playback.
        if (c != null) {
            switch (c.getType()) {
            case 70:
            case 80:
            case 81:
            case 82:
                // Resuming passes the current position to start. Any other status leaves the
                // incoming flag as it was given.
                switch (mPlayer.getStatus()) {
                case PAUSED:
                    mPlayer.start(mPlayer.getCurrentPosition());
                    status = true;
                    break;
                case PLAYING:
                    mPlayer.pause();
                    status = false;
                    break;
                default:
                    break;
                }
            }

            if (mOnSlideListener != null)
                mOnSlideListener.onDoubleClick(status);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (this.isInEditMode())
            return;

        // The handlers, surface callback and default gesture listener are built here. The cast
        // requires an Activity context, and a gesture listener already set through
        // setVideoGestureListener is kept.
        mHandler = new MessageHandler(this);
        mCallBack = new SurfaceCallback(this);
        if (null == mGestureListener) {
            mGestureListener = new GestureListenerImpl((Activity) getContext(), this);
            mGestureDetector = new GestureDetector(getContext(), mGestureListener);
        }
        init();
    }

    @Override
    public void onProgressChange(float percentage) {
        // mPlayer must be set. Only the channel types that onDoubleClick toggles react to progress
        // gestures.
        NewChannel c = mPlayer.getChannel();
        if (c != null) {
            switch (c.getType()) {
            case 70:
            case 80:
            case 81:
            case 82:

                if (mOnSlideListener != null)
                    mOnSlideListener.onProgressChange(percentage);

                // Debounce: any pending message 1 is dropped, and a new one carrying the latest
                // percentage is queued 200 ms later. During a continuous drag, only the value that
                // stays unchanged for 200 ms reaches OffsetHandler.
                offsetHandler.removeMessages(1);

                Message msg = offsetHandler.obtainMessage(1);
                msg.obj = percentage;
                offsetHandler.sendMessageDelayed(msg, 200);

                break;

            default:
                break;
            }

            // Logged for every channel that is set, whether or not its type reacts.
            Logger.d("progress offset:" + percentage);
        }
    }

    // 暂停时重绘最后一帧
    public void onRectChangeWhenPause() {
        // Repaints the last copied frame into the current mVideoRect without new pixels, so a
        // paused picture follows rectangle changes.
        if (!isSurfaceCreated)
            return;
        if (mBitmap == null)
            return;
        Canvas canvas = null;
        try {
            // A null canvas returns at once; the finally block still runs, but it draws nothing
            // because the canvas is null.
            canvas = getHolder().lockCanvas();
            if (canvas == null)
                return;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != canvas) {
                // The black fill comes first so that areas outside the new rectangle, such as
                // bars, do not keep old pixels.
                canvas.drawColor(Color.BLACK);
                canvas.drawBitmap(mBitmap, null, mVideoRect, null);
                getHolder().unlockCanvasAndPost(canvas);
            }
        }
    }

    @Override
    public boolean onRefreshVideo(ByteBuffer frame) {
        // Returns true only when the frame is drawn, and onVideoRectChange must already have
        // created the bitmap.
        if (null == frame || !isSurfaceCreated)
            return false;

        if (mBitmap == null)
            return false;
        boolean success = false;
        Canvas canvas = null;
        try {
            canvas = getHolder().lockCanvas();

            if (canvas == null)
                return false;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != canvas) {
                // rewind resets the position so the copy starts at the first byte.
                // copyPixelsFromBuffer throws if the buffer holds fewer bytes than the bitmap
                // needs, which is 2 per pixel for RGB_565.
                frame.rewind();
                mBitmap.copyPixelsFromBuffer(frame);
                canvas.drawColor(Color.BLACK);
                canvas.drawBitmap(mBitmap, null, mVideoRect, null);
                getHolder().unlockCanvasAndPost(canvas);
                success = true;
            }
        }

        return success;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a gesture listener or detector, the default View handling applies.
        if (mGestureListener == null || mGestureDetector == null)
            return super.onTouchEvent(event);
        // The playback position is fed to the listener before detection so that gestures can work
        // from it; mPlayer must be set.
        mGestureListener.setCurrentTime(mPlayer.getCurrentPosition());
        boolean flag = mGestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
        // State kept by the listener during the gesture is cleared when the finger lifts.
        case MotionEvent.ACTION_UP:
            mGestureListener.reset();
            break;
        }

        return flag;
    }

    @Override
    public void onVideoBandWidthChange(BandwidthInfo id, long total) {

        if (mOnSlideListener != null)
            mOnSlideListener.onVideoBandWidthChange(id, total);

    }

    @Override
    public void onVideoModeChange(VideoMode mode) {

        if (mOnSlideListener != null)
            mOnSlideListener.onVideoModeChange(mode);

    }

    @Override
    public boolean onVideoRectChange(int width, int height) {
        // Sizes below 1 return false and keep the old bitmap and rectangle.
        if (width >= 1 && height >= 1) {

            // The bitmap is reused when the size matches. Otherwise the old one is recycled to
            // free its pixel memory before a new one is made; for example, going from 480x360 to
            // 640x360 replaces it.
            if (mBitmap == null)
                mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            else if (mBitmap.getWidth() != width || mBitmap.getHeight() != height) {
                mBitmap.recycle();
                mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            }

            // Stored so that later mode changes recompute against the real frame size rather than
            // the 480x360 default.
            mVideoWidth = width;
            mVideoHeight = height;

            return calculateShowRect(mVideoWidth, mVideoHeight);
        }
        return false;
    }

    @Override
    public void onVolumeChange(float percentage) {
        if (mOnSlideListener != null)
            mOnSlideListener.onVolumeChange(percentage);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        // Kept separately because gesture taps call it directly from onClick.
        mOnClickListener = listener;
    }

    public void setOnSlideListener(SlideListener listener) {
        mOnSlideListener = listener;
    }

    public void setVideoGestureListener(GestureCallback listener) {
        mGestureListener = listener;
        // Passing null turns off gesture handling, so onTouchEvent falls back to the default.
        if (null != mGestureListener)
            mGestureDetector = new GestureDetector(getContext(), mGestureListener);
        else
            mGestureDetector = null;
    }

    /**
     * 设置显示模式
     * 
     * @param mode
     */
    public void setVideoMode(VideoMode mode) {
        // Does nothing until init has created the rectangle. A null mode keeps the current one but
        // still re-applies it.
        if (mVideoRect == null)
            return;

        if (mode != null)
            mVideoMode = mode;

        // The first call seeds the resize target from the view's size, unless getConfiguration has
        // already set it.
        if (moreVideoWith < 0) {
            moreVideoWith = this.getWidth(); // 重新设置
            moreVideoHeight = this.getHeight(); // 设置
        }

        switch (mVideoMode) {
        case ORIGINAL:
            calculateShowRect(mVideoWidth, mVideoHeight);
            if (mPlayer != null && !mPlayer.isPlaying())
                onRectChangeWhenPause();
            break;
        case FULL:
            // Both the app's target SDK and the running device must be at 23 or later for the
            // animated path. Every branch breaks, so the cases do not fall through.
            if (getContext().getApplicationInfo().targetSdkVersion >= 23 && Build.VERSION.SDK_INT >= 23) {
                changeVideoSize(mVideoWidth, mVideoHeight, moreVideoWith, moreVideoHeight); // 放大
                break;
            } else {
                calculateShowRect(mVideoWidth, mVideoHeight);
                if (mPlayer != null && !mPlayer.isPlaying())
                    onRectChangeWhenPause();
                // 暂停时为作刷新

                break;
            }

        case FIT:
            if (getContext().getApplicationInfo().targetSdkVersion >= 23 && Build.VERSION.SDK_INT >= 23) {
                changeVideoSize(mVideoWidth, mVideoHeight, moreVideoWith, moreVideoHeight); // 放大
                break;

            } else {
                calculateShowRect(mVideoWidth, mVideoHeight);
                if (mPlayer != null && !mPlayer.isPlaying())
                    onRectChangeWhenPause();
                // 暂停做刷新

                break;

            }

        case STRETCH:
            if (getContext().getApplicationInfo().targetSdkVersion >= 23 && Build.VERSION.SDK_INT >= 23) {
                changeVideoSize(mVideoWidth, mVideoHeight, moreVideoWith, moreVideoHeight);
                break;

            } else {
                calculateShowRect(mVideoWidth, mVideoHeight);
                if (mPlayer != null && !mPlayer.isPlaying())
                    onRectChangeWhenPause(); // 暂停时为作显示刷新
                break;
            }
        default:
            break;
        }
    }

    /**
     * 设置播放器
     * 
     * @param player
     */
    public void setVideoPlayer(VideoPlayer player) {
        // A null player is rejected, and the view then registers itself for rectangle and frame
        // callbacks.
        if (player == null)
            throw new IllegalArgumentException("VideoPlayer is null");

        mPlayer = player;
        mPlayer.setVideoRectChangeSuccessor(this);
        mPlayer.setVideoRefreshSuccessor(this);

        // On API 23+, the initial FIT is posted to the view's queue so it runs later on the UI
        // thread instead of inside this call.
        if (getContext().getApplicationInfo().targetSdkVersion >= 23 && Build.VERSION.SDK_INT >= 23) {
            this.post(new Runnable() {

                public void run() {
                    setVideoMode(VideoMode.FIT);
                }
            });
        }
    }

    @Override
    public void setVideoRectChangeSuccessor(VideoRectChangeSuccessor successor) {
    }

    @Override
    public void setVideoRefreshSuccessor(VideoRefreshSuccessor successor) {
        throw new UnsupportedOperationException();
    }

    /**
     * Created at construction, so it exists before onFinishInflate; it receives the debounced
     * messages 1 from onProgressChange.
     */
    private OffsetHandler offsetHandler = new OffsetHandler(this);
}
