/*
 * Draws a round directional pad and turns touches into one of five press codes: four ring
 * quadrants (right, bottom, left, top) and the center disc. onTouchEvent hit-tests against the
 * radii that onDraw last computed, stores the result in pressFlag, reports presses to the
 * WheelClickListener on ACTION_DOWN, and invalidates. onDraw then highlights the pressed ring
 * sector or the center disc from pressFlag. Release codes 5 to 9 and CLICK_NONE draw nothing, so
 * the highlight shows only while a press is held.
 */
package com.miralix.tv.controller.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.miralix.tvgeek.R;

public class ControllerWheelView extends View {
    private Paint paint;
    /**
     * Holds one of the CLICK_ constants; codes 0 to 3 are ordered so that code times 90 minus 45
     * gives the start angle of that direction's sector.
     */
    private int pressFlag;
    private LinearGradient gradient;

    public static final int CLICK_RIGHT_DOWN = 0;//右键
    public static final int CLICK_BOTTOM_DOWN = 1;//下键
    public static final int CLICK_LEFT_DOWN = 2;//左键
    public static final int CLICK_TOP_DOWN = 3;//上键
    public static final int CLICK_CENTER_DOWN = 4;//中间
    public static final int CLICK_RIGHT_UP = 5;//右键
    public static final int CLICK_BOTTOM_UP = 6;//下键
    public static final int CLICK_LEFT_UP = 7;//左键
    public static final int CLICK_TOP_UP = 8;//上键
    public static final int CLICK_CENTER_UP = 9;//中间
    public static final int CLICK_NONE = -1;//无

    /**
     * Both stay 0 until the first onDraw, so any touch before then falls outside the wheel.
     */
    int outerRadius;
    int innerRadius;

    public ControllerWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        //设置画笔抗锯齿
        paint.setAntiAlias(true);
        //设置画笔风格
        paint.setStyle(Paint.Style.FILL);
        pressFlag = CLICK_NONE;
    }

    @SuppressLint({"ResourceAsColor", "DrawAllocation"})
    @Override
    protected void onDraw(Canvas canvas) {
        int width = canvas.getWidth();
        // For a 400 px wide canvas, outerRadius = 198 and innerRadius = 198 * 21 / 50 = 83 after
        // integer division.
        outerRadius = width / 2 - 2;
        innerRadius = outerRadius * 21 / 50;


        //创建线性着色器
        //第1第2个参数代表开始渐变的坐标
        //第3个第4个参数代表渐变结束的坐标
        //第5第6个参数代表颜色值
        //第7个参数代表渐变方式
        if (gradient == null) {
            // Fades from colour 0 at the center down to the resource colour at the bottom edge,
            // mirrored beyond it; it is built only on the first draw, so it keeps that draw's
            // size.
            gradient = new LinearGradient(outerRadius, outerRadius, outerRadius, width, 0, getResources().getColor(R.color.control_outway_down), Shader.TileMode.MIRROR);
            paint.setShader(gradient);
        }


        if (pressFlag >= 0 && pressFlag <= 3) {
            // Draws into an offscreen layer so that CLEAR below removes only from the arc, not
            // with what is already on the canvas.
            int sc = canvas.saveLayer(null, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            // Angles grow clockwise from the right, so right covers -45 to 45, bottom 45 to 135,
            // left 135 to 225 and top 225 to 315.
            canvas.drawArc(new RectF(5f, 5f, width - 5f, width - 5f), pressFlag * 90 - 45, 90, true, paint);
            // CLEAR removes the inner circle from the arc, so only the ring sector is
            // painted.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawCircle(outerRadius, outerRadius, innerRadius, paint);
            // 还原画笔
            paint.setXfermode(null);
            // 还原画布
            canvas.restoreToCount(sc);
        } else if (pressFlag == CLICK_CENTER_DOWN) {
            canvas.drawCircle(outerRadius, outerRadius, innerRadius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // The square root of the squared radius is just outerRadius; the test asks whether the
        // touch lies inside the outer circle centered at (outerRadius, outerRadius).
        if (Math.sqrt(outerRadius * outerRadius) > Math.hypot(outerRadius - x, outerRadius - y)) {
            //整理按下处理逻辑
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                //触摸位移在内圈上
                if (Math.sqrt(innerRadius * innerRadius) > Math.hypot(outerRadius - x, outerRadius - y)) {
                    pressFlag = CLICK_CENTER_DOWN;
                } else {
                    float x2 = x - outerRadius;
                    float y2 = y - outerRadius;
                    // Rotates the offset by 45 degrees so each quadrant test becomes a sign check:
                    // x3 > 0 and y3 > 0 means x2 > |y2|, the right sector. For example, offset
                    // (50, 10) gives x3 ≈ 28 and y3 ≈ 42, so right; points exactly on a diagonal
                    // fall through to top.
                    float y3 = (float) (x2 * Math.sin(Math.PI / 4) + y2 * Math.cos(Math.PI / 4));
                    float x3 = (float) (x2 * Math.cos(Math.PI / 4) - y2 * Math.sin(Math.PI / 4));
                    if (x3 > 0f && y3 > 0f) {
                        pressFlag = CLICK_RIGHT_DOWN;
                    } else if (x3 < 0f && y3 > 0) {
                        pressFlag = CLICK_BOTTOM_DOWN;
                    } else if (x3 < 0f && y3 < 0) {
                        pressFlag = CLICK_LEFT_DOWN;
                    } else {
                        pressFlag = CLICK_TOP_DOWN;
                    }
                }
                // Only presses reach the listener; releases just update pressFlag for drawing.
                if (listener != null) {
                    listener.onWheelClick(pressFlag);
                }
                //手指抬起处理逻辑
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                // A press that began on the center releases as center even if the finger slid onto
                // the ring.
                if (Math.sqrt(innerRadius * innerRadius) > Math.hypot(outerRadius - x, outerRadius - y) || pressFlag == CLICK_CENTER_DOWN) {
                    pressFlag = CLICK_CENTER_UP;
                } else {
                    float x2 = x - outerRadius;
                    float y2 = y - outerRadius;
                    float y3 = (float) (x2 * Math.sin(Math.PI / 4) + y2 * Math.cos(Math.PI / 4));
                    float x3 = (float) (x2 * Math.cos(Math.PI / 4) - y2 * Math.sin(Math.PI / 4));
                    if (x3 > 0f && y3 > 0f) {
                        pressFlag = CLICK_RIGHT_UP;
                    } else if (x3 < 0f && y3 > 0) {
                        pressFlag = CLICK_BOTTOM_UP;
                    } else if (x3 < 0f && y3 < 0) {
                        pressFlag = CLICK_LEFT_UP;
                    } else {
                        pressFlag = CLICK_TOP_UP;
                    }
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                pressFlag = CLICK_NONE;
            }
        } else {
            if (pressFlag == CLICK_BOTTOM_DOWN) {
                pressFlag = CLICK_BOTTOM_UP;
            } else if (pressFlag == CLICK_LEFT_DOWN) {
                pressFlag = CLICK_LEFT_UP;
            } else if (pressFlag == CLICK_TOP_DOWN) {
                pressFlag = CLICK_TOP_UP;
            } else if (pressFlag == CLICK_RIGHT_DOWN) {
                pressFlag = CLICK_RIGHT_UP;
            } else if (pressFlag == CLICK_CENTER_DOWN) {
                pressFlag = CLICK_CENTER_UP;
            }
            // Leaving the wheel ends at CLICK_NONE whatever release code the chain above picked,
            // which clears the highlight without telling the listener.
            pressFlag = CLICK_NONE;
        }
        invalidate();
        // Returning true keeps the whole gesture, including later moves and the release, coming to
        // this view.
        return true;
    }

    WheelClickListener listener;

    public void setWheelClickListener(WheelClickListener listener) {
        this.listener = listener;
    }

    public interface WheelClickListener {
        void onWheelClick(int flag);
    }
}
