/*
 * Draws one string, normally a single letter, centered over a filled circle or rectangle that is
 * white by default. The text size is taken from the view's width minus padding on each side and is
 * recomputed on every draw. Nothing is drawn while the letter is null or empty. Each setter
 * updates its value or paint and calls invalidate so the change is redrawn.
 */
package com.miralix.android.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class LetterView extends View {

    private boolean oval = true;
    private String letter;
    private int textColor = Color.RED;
    /**
     * Given in dp; getTextPadding converts it to pixels using the display density.
     */
    private float textPadding = 4;
    private Paint textPaint;
    private Paint bgPaint;

    public LetterView(Context context) {
        this(context, null);
    }

    public LetterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    private void initPaints() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Color.parseColor("#ffffff"));
    }

    private float getTextPadding() {
        return textPadding * getResources().getDisplayMetrics().density;
    }

    public boolean isOval() {
        return oval;
    }

    public String getLetter() {
        return letter;
    }

    public int getTextColor() {
        return textColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(letter)) {
            // Only the width sets the text size. On a 100px-wide view at density 2, the padding is
            // 8px per side, which gives a text size of 100 - 16 = 84px.
            textPaint.setTextSize(getWidth() - getTextPadding() * 2);

            if (isOval()) {
                // The radius uses the shorter side, so the circle fits inside a view that is not
                // square.
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, bgPaint);
            } else {
                canvas.drawRect(0, 0, getWidth(), getHeight(), bgPaint);
            }

            // The measured bounds of the actual glyphs are used for centering. The baseline is
            // placed half the text height below the center, so the glyphs sit across the middle.
            Rect bounds = new Rect();
            textPaint.getTextBounds(letter, 0, letter.length(), bounds);
            float textWidth = bounds.width();
            float textHeight = bounds.height();
            canvas.drawText(letter, getWidth() / 2f - textWidth / 2f - textPadding / 2, getHeight() / 2f + textHeight / 2f, textPaint);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        bgPaint.setColor(color);
        invalidate();
    }

    public void setLetter(String letter) {
        this.letter = letter;
        invalidate();
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        invalidate();
    }
}
