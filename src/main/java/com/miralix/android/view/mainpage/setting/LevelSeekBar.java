/*
 * Custom view that draws a horizontal track split into maxProgress equal steps, with a tick at
 * each level and a drawable thumb centred on the current level, which the user picks by tapping or
 * dragging. onMeasure caches the measured size, onDraw derives stepWidth from it and places the
 * thumb, and touch handling maps x positions to levels through updateProgress, which relies on
 * that stepWidth. A completed tap or drag reports to the listener as start, one or more changes,
 * then stop. Padding is read once in the constructor, so later padding changes do not affect
 * drawing or touch mapping.
 */
package com.miralix.android.view.mainpage.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.miralix.android.AppResources;

/**
 * 分档SeekBar
 */

public class LevelSeekBar extends View {

    /**
     * 滑动监听器
     */
    private OnSeekChangeListener seekListener;

    /**
     * 摸点滑动事件的系统识别氛围
     */
    private int touchSlop;

    /**
     * 控件内部间距
     */
    private int paddingLeft, paddingRight, paddingTop, paddingBottom;

    /**
     * 开始拖动时，手指距离控件左边的距离
     */
    private float downX;

    /**
     * 控件测量宽高
     *
     */
    private int measuredWidth, measuredHeight;

    /**
     * 滑块大小
     */
    private int thumbWidth,thumbHeight;

    /**
     * 分档大小
     */
    private int stepWidth;

    /**
     * 进度条画笔
     */
    private Paint paint;

    /**
     * 滑块图片
     */
    private Drawable thumb;

    /**
     * 最大等级
     */
    private int maxProgress;
    /**
     * 等级
     */
    private int progress;

    /**
     * 进度条颜色
     */
    private int progressColor;

    /**
     * 是否正在拖动
     */
    private boolean dragging;

    public LevelSeekBar(Context context) {
        this(context, null);
    }

    public LevelSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read by index: 0 max level (default 7), 1 level (default 0), 2 colour
     * (default 0xFF999999), 3 thumb drawable. Thumb size is read here and in setThumb.
     */
    public LevelSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.Attrs.LevelSeekBar);
        maxProgress = typedArray.getInteger(0, 7);
        progress = typedArray.getInteger(1, 0);
        progressColor = typedArray.getColor(2, 0xFF999999);
        thumb = typedArray.getDrawable(3);
        typedArray.recycle();

        /**
         * 初始化各项
         */
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint = new Paint();
        paint.setAntiAlias(true);
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
        thumbWidth = thumb == null ? 0 : thumb.getIntrinsicWidth();
        // Both sizes are zero when no thumb is set, so onDraw then gives the ticks zero length and
        // the thumb a zero-size box.
        thumbHeight = thumb == null ? 0 : thumb.getIntrinsicHeight();

    }

    /**
     * Starts a drag: marks the view pressed, redraws the old thumb area, fires onStartSeek, jumps
     * to the touched level and asks the parent not to intercept, so a scrolling container does not
     * take the following moves.
     */
    private void onTouchDown(MotionEvent motionEvent) {
        setPressed(true);
        if (thumb != null) {
            invalidate(thumb.getBounds());
        }
        notifyStart();
        updateProgress(motionEvent);
        ViewParent viewParent = getParent();
        if(viewParent != null){
            viewParent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void notifyStart() {
        // The MOVE, UP and CANCEL branches of onTouchEvent check this flag to tell an active drag
        // from a pending press.
        dragging = true;
        if (seekListener != null) {
            seekListener.onStartSeek(this);
        }
    }

    /**
     * Rounds the touch to the nearest level. Example: paddingLeft 20, stepWidth 100, x 170 gives
     * levelWidth 150, so 150/100 = 1 with remainder 50 ≥ 50, giving level 2. setProgress clamps to
     * 0..max, and the listener gets the clamped level, even when the finger leaves the track.
     * stepWidth is set only in onDraw.
     */
    private void updateProgress(MotionEvent event) {
        int levelWidth = Math.round(event.getX()) - paddingLeft;
        int level = levelWidth / stepWidth;
        if(levelWidth % stepWidth >= stepWidth / 2){
            level++;
        }
        if (level != progress) {
            setProgress(level);
        }
        // onProgressChanged fires on every call, even when the level did not change.
        if (seekListener != null) {
            seekListener.onProgressChanged(this, progress);
        }
    }

    private void notifyStop() {
        dragging = false;
        if (seekListener != null) {
            seekListener.onStopSeek(this);
        }
    }

    /**
     * 是否需要延迟按压状态
     */
    public boolean shouldDelayPress() {
        ViewParent parent = getParent();
        // Walks up every ancestor; if any ViewGroup asks for a delayed pressed state, ACTION_DOWN
        // only records downX and the drag starts once a move passes touchSlop.
        while (parent != null && parent instanceof ViewGroup) {
            if (((ViewGroup) parent).shouldDelayChildPressedState()) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    public int getMax() {
        return maxProgress;
    }

    public int getProgress() {
        return progress;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public Drawable getThumb() {
        return thumb;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: width 745 with padding 20 on each side and max 7 gives realWidth 705 and
        // stepWidth 100; integer division drops the remainder, so the last tick sits at 720 while
        // the line runs to 725.
        int realWidth = measuredWidth - paddingLeft - paddingRight;
        int realHeight = measuredHeight - paddingTop - paddingBottom;
        stepWidth = realWidth / maxProgress;

        int lineY = realHeight / 2 + paddingTop;
        // Ticks reach a quarter of the thumb height above and below the line, so each one is half
        // as tall as the thumb.
        int halfLevel = thumbHeight / 4;
        paint.setColor(progressColor);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.FILL);
        for(int i = 0; i <= maxProgress; i++){
            float levelX = paddingLeft + i * stepWidth;
            canvas.drawLine(levelX, lineY - halfLevel, levelX, lineY + halfLevel, paint);
        }
        canvas.drawLine(paddingLeft, lineY, measuredWidth - paddingRight, lineY, paint);

        // Centres the thumb horizontally on its level's tick and vertically on the line; with
        // paddingLeft 20, thumbWidth 40, progress 2 and stepWidth 100, the left edge is 20 - 20 +
        // 200 = 200.
        int left = paddingLeft - thumbWidth / 2 + progress * stepWidth;
        int top = lineY - thumbHeight /2;
        int right = left + thumbWidth;
        int  bottom = top + thumbHeight;
        if (thumb != null) {
            thumb.setBounds(left, top, right, bottom);
            thumb.draw(canvas);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Desired width is the padding plus the thumb's intrinsic height; desired height covers
        // the padding plus the thumb's intrinsic height.
        int dHeight = thumb == null ? 0 : thumb.getIntrinsicHeight();
        int finalWidth = paddingLeft + paddingRight + dHeight;
        int finalHeight = paddingTop + paddingBottom + dHeight;
        setMeasuredDimension(resolveSizeAndState(finalWidth, widthMeasureSpec, 0),
                resolveSizeAndState(finalHeight, heightMeasureSpec, 0));
        // Cached for onDraw, which reads these fields rather than the view's current size.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so the event is not consumed and no listener fires.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Inside a delaying parent the press waits: only x is kept, and a move past
                // touchSlop or the lift starts the seek.
                if (shouldDelayPress()) {
                    downX = event.getX();
                } else {
                    onTouchDown(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    updateProgress(event);
                    notifyStop();
                    setPressed(false);
                    invalidate();
                } else {
                    // A tap that never became a drag still reports a full start, change and stop
                    // at the lift position; the pressed state was never set, so it is not cleared.
                    notifyStart();
                    updateProgress(event);
                    notifyStop();
                    invalidate();
                }
                break;
            // Cancel keeps the current level and only ends an active drag; no progress update is
            // made.
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    notifyStop();
                    setPressed(false);
                    invalidate();
                } else {
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    updateProgress(event);
                    break;
                }else if (Math.abs(event.getX() - downX) > touchSlop) {
                    onTouchDown(event);
                    break;
                }
                break;
        }
        // Every event is consumed while enabled, so the view keeps receiving the rest of the
        // gesture.
        return true;
    }

    public void setMax(int max) {
        // Zero is rejected as well as negatives, since onDraw divides the track width by
        // maxProgress. progress is not clamped again here, so a level above a lowered max stays
        // until the next setProgress.
        if (max <= 0) {
            throw new IllegalArgumentException("The max progress cannot be less than 0");
        }
        this.maxProgress = max;
        // postInvalidate lets these setters be called from threads other than the UI thread.
        postInvalidate();
    }

    public void setOnSeekChangeListener(OnSeekChangeListener seekChangeListener) {
        this.seekListener = seekChangeListener;
    }

    public void setProgress(int progress) {
        // Clamps to 0..maxProgress, so -3 becomes 0 and 9 with a max of 7 becomes 7; no listener
        // is called from here.
        this.progress = (progress < 0 ? 0 : (progress > maxProgress ? maxProgress : progress));
        postInvalidate();
    }

    public void setProgressColor(@ColorInt int progressColor) {
        this.progressColor = progressColor;
        postInvalidate();
    }

    public void setThumb(Drawable thumb) {
        this.thumb = thumb;
        // Reads the new intrinsic size again, but no requestLayout is made, so the measured size
        // keeps the previous thumb's height until the next layout pass.
        thumbWidth = thumb == null ? 0 : thumb.getIntrinsicWidth();
        thumbHeight = thumb == null ? 0 : thumb.getIntrinsicHeight();
        postInvalidate();
    }

    /**
     * Called from touch handling: onStartSeek when a tap or drag begins, onProgressChanged on each
     * position update, and onStopSeek on lift or on cancel of an active drag.
     */
    public interface OnSeekChangeListener {

        void onProgressChanged(LevelSeekBar levelSeekBar, int progress);

        void onStartSeek(LevelSeekBar levelSeekBar);

        void onStopSeek(LevelSeekBar levelSeekBar);
    }
}
