/*
 * Draws a bitmap image as a filled circle in a square view and falls back to normal ImageView
 * drawing for any other drawable. onMeasure squares the view to its smaller measured side and
 * stores half of it. onDraw uses that half as both the circle's center and its radius, scaling the
 * bitmap through the shader matrix so its shorter side spans the full side.
 */
package com.miralix.android.view.mainpage.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class CircleImageView extends AppCompatImageView {
    /**
     * Recomputed on every draw from the current bitmap and stored size.
     */
    private float scale;
    /**
     * Holds half the square side, set in onMeasure; onDraw uses it as center coordinate and
     * radius.
     */
    private int diameter;
    private Paint paint;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        // Anti-aliasing smooths the circle's edge.
        paint.setAntiAlias(true);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        //获取ImageView的drawable
        Drawable drawable = getDrawable();
        // Only a BitmapDrawable exposes a Bitmap for the shader, so every other drawable takes the
        // plain path.
        if (drawable instanceof BitmapDrawable) {
            //只有BitmapDrawable按圆形绘制，其他drawable（如VectorDrawable）照常绘制
            //获取drawable的bitmap
            Bitmap image = ((BitmapDrawable) drawable).getBitmap();
            //BitmapShader使用bitmap作为纹理生成器
            BitmapShader shader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            //根据需要的大小，计算的缩放比例
            scale = ((float) diameter) * 2.0f / Math.min(image.getHeight(), image.getWidth());
            //缩放矩阵
            Matrix matrix = new Matrix();
            // Example: half-side 100 (a 200 px view) and a 400x300 image give 200 / 300 ≈ 0.667,
            // so the image becomes about 267x200. With no translation it is anchored at the
            // top-left, and the circle shows the left 200 px; the rest on the right falls outside
            // the circle.
            matrix.setScale(scale, scale);
            // CLAMP repeats the edge pixels if the scaled image is smaller than the circle.
            shader.setLocalMatrix(matrix);
            //设置shader
            paint.setShader(shader);
            //开始绘制特定形状区域的bitmap
            canvas.drawCircle(diameter, diameter, diameter, paint);
        } else {
            // Draws other drawables, such as vectors, as a plain rectangle.
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //获得测量宽高
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int min = Math.min(measuredWidth, measuredHeight);
        diameter = min / 2;
        // Example: a 300x200 measurement becomes 200x200 and the stored half-side is 100.
        setMeasuredDimension(min, min);
    }
}
