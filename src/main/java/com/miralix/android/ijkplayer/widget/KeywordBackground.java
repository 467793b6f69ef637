/*
 * Text view that paints a filled, rounded-corner shape across its whole measured size, using a
 * color set through setBackgroundColor or else color_f2f2f2. onMeasure stores the size that onDraw
 * reads. The shape is made of four quarter-circle wedges in the corners plus rectangles that cover
 * everything between them.
 */
package com.miralix.android.ijkplayer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.miralix.android.R;

public class KeywordBackground extends AppCompatTextView {
    private Paint paint;
    private Context context;
    private int viewWidth, viewHeight;
    @ColorInt
    private int color;
    @ColorInt
    private int defaultColor;

    public KeywordBackground(Context context) {
        this(context, null);
    }

    public KeywordBackground(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeywordBackground(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        defaultColor = this.context.getResources().getColor(R.color.color_f2f2f2);
        paint.setColor(defaultColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A color of 0 (fully transparent) counts as unset and is replaced by the default, so
        // transparent cannot be chosen.
        if (color == 0) {
            color = defaultColor;
        }
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        //左上角
        canvas.drawArc(new RectF(0, 0, viewWidth / 5, viewHeight / 5), 180, 90, true, paint);
        //右下角
        canvas.drawArc(new RectF(viewWidth * 4 / 5, viewHeight * 4 / 5, viewWidth, viewHeight), 0, 90, true, paint);
        //右上角
        canvas.drawArc(new RectF(viewWidth * 4 / 5, 0, viewWidth, viewHeight / 5), 0, -90, true, paint);
        //左下角
        canvas.drawArc(new RectF(0, viewHeight * 4 / 5, viewWidth / 5, viewHeight), 90, 90, true, paint);
        //中间-
        canvas.drawRect(0, viewHeight / 10, viewWidth, viewHeight * 9 / 10, paint);
        //中间|
        canvas.drawRect(viewWidth / 10, 0, viewWidth * 9 / 10, viewHeight / 10, paint);
        canvas.drawRect(viewWidth / 10, viewHeight * 9 / 10, viewWidth * 9 / 10, viewHeight, paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only stores the color and skips the superclass, so the view's own background stays
        // unchanged and the value is used on the next onDraw.
        this.color = color;
    }
}
