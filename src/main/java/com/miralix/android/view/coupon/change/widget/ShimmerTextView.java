/*
 * TextView that draws its text with a three-stop linear gradient (edge, center, edge) and slides
 * that gradient across the text on each animation frame. Size changes and attaching to a window
 * rebuild the shader and, if auto-start is on, start an endlessly repeating animator. Each
 * animator frame moves a shared offset, and onDraw turns that offset into a translation of the
 * gradient's local matrix. Detaching cancels and drops the animator.
 */
package com.miralix.android.view.coupon.change.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.miralix.android.R;


public class ShimmerTextView extends AppCompatTextView {
    private Matrix matrix;
    private LinearGradient gradient;
    private Paint paint;
    @ColorInt
    private int edgeColor;
    @ColorInt
    private int centerColor;
    private int viewWidth;
    private int viewHeight;
    private boolean horizontal;
    private int animDuration;
    private boolean autoStart;
    private ValueAnimator animator;
    /**
     * Offset in pixels, shared by the animator callback that moves it and onDraw that applies it.
     */
    private float translateX = 0;


    public ShimmerTextView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public ShimmerTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ShimmerTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        paint = getPaint();
        matrix = new Matrix();
        // styleable indices of the ShimmerTextView attributes
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShimmerTextView);
        autoStart = typedArray.getBoolean(R.styleable.ShimmerTextView_shimmer_autoStart, true);
        edgeColor = typedArray.getColor(R.styleable.ShimmerTextView_shimmer_edgeColor, 0xffe6e6e6);
        centerColor = typedArray.getColor(R.styleable.ShimmerTextView_shimmer_centerColor, 0xfffbfbfb);
        // Only sets how long each repeat cycle of the animator lasts. The sweep speed comes from
        // the fixed 15 px step per frame.
        animDuration = typedArray.getInteger(R.styleable.ShimmerTextView_shimmer_duration, 700);
        horizontal = typedArray.getBoolean(R.styleable.ShimmerTextView_shimmer_horizontal, true);
        typedArray.recycle();
    }

    private void updateShader() {
        // The gradient spans exactly the view's width or height. CLAMP paints the edge color
        // beyond its ends, so after translation the parts past the gradient show the edge color.
        gradient = horizontal ?
                new LinearGradient(0, 0, viewWidth, 0, new int[]{edgeColor, centerColor, edgeColor}, new float[]{0F, 0.5F, 1.0F}, Shader.TileMode.CLAMP) :
                new LinearGradient(0, 0, 0, viewHeight, new int[]{edgeColor, centerColor, edgeColor}, new float[]{0F, 0.5F, 1.0F}, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        invalidate();
        // Runs on both attach and size change. startAnimation ignores the call when the animator
        // is already running, so the sweep is not started twice.
        if (autoStart) startAnimation();
    }

    @NonNull
    private ValueAnimator getAnimator() {
        if (animator == null) {
            // The 0..1 values are never read. The animator only serves as a per-frame tick.
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(animDuration);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The step does not depend on elapsed time, so the sweep is faster on devices
                    // that deliver more frames.
                    translateX += 15;
                    if (horizontal) {
                        // Horizontal wrap, for example width 300: the offset steps 0, 15, …, 300,
                        // 315, then jumps to -300, so the bright center enters again from the
                        // left.
                        if (translateX > viewWidth) translateX = -viewWidth;
                    } else {
                        // Vertical wrap subtracts the height instead, for example height 40: 45
                        // becomes 5.
                        if (translateX > viewHeight) translateX = translateX - viewHeight;
                    }
                    invalidate();
                }
            });
        }
        return animator;
    }

    public void startAnimation() {
        ValueAnimator animator = getAnimator();
        if (animator.isRunning()) return;
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            // Clearing the field makes the next startAnimation build a fresh animator using the
            // current animDuration.
            animator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateShader();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (horizontal) {
            matrix.setTranslate(translateX, 0);
        } else {
            matrix.setTranslate(0, translateX);
        }
        // Sets the translation on the shader before super.onDraw, so the text is painted with the
        // shifted gradient through the paint taken in initAttributes.
        gradient.setLocalMatrix(matrix);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The size must be stored before updateShader, because the gradient's length is taken from
        // these fields.
        viewWidth = w;
        viewHeight = h;
        updateShader();
    }

}
