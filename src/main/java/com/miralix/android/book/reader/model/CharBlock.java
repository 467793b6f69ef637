/*
 * Draws one character as a text block, optionally with a font-size delta, a bold face and an
 * underline. A non-empty URL makes the block a link that is both clickable and underlined. Styling
 * is applied to a copied Paint so the caller's paint is left untouched, and clean drops the URL,
 * which turns both link behaviours off.
 */
package com.miralix.android.book.reader.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;

/**
 * CharBlock
 */
public class CharBlock extends BaseBlock {

    private char ch;

    /** 以此增量进行字号变化（增量模式）。可以=0。 */
    private float fontSizeChange;

    private boolean isBold = false;

    private boolean isUnderline = false;

    private boolean isBlankSpace = false;

    @Override
    public void clean() {
        setUrl(null);
    }


    @Override
    public void click() {

    }


    @Override
    public BaseBlock cloneBlock() {
        // The copy carries the character, style flags, gravity line, height and URL; position and
        // width are not set here.
        CharBlock cloneBlock = new CharBlock();

        cloneBlock.setChar(ch);
        cloneBlock.setFontSizeChange(fontSizeChange);
        cloneBlock.setGravityLine(getGravityLine());
        cloneBlock.setIsBold(isBold);
        cloneBlock.setIsUnderline(isUnderline);
        cloneBlock.setIsBlankSpace(isBlankSpace);
        cloneBlock.setHeight(getHeight());
        cloneBlock.setUrl(getUrl());

        return cloneBlock;
    }


    @Override
    public void draw(Canvas canvas, Paint paint) {
        Paint drawPaint = null;
        // The shared paint is reused only when nothing below would change it; otherwise the
        // setters would leak size, typeface or colour into later blocks drawn with the same paint.
        if ((0.0f == fontSizeChange) && (!isBold) && (!isClick())) {
            //  如果无需特殊处理，则使用原画笔
            drawPaint = paint;
        } else {
            //  变换画笔
            drawPaint = new Paint(paint);
        }

        if (0.0f != fontSizeChange) {
            // The change is added to the base size, e.g. a 40 px paint with a delta of -4 draws at
            // 36 px.
            drawPaint.setTextSize(paint.getTextSize() + fontSizeChange);
        }

        if (isBold) {
            drawPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        }

        if (isClick()) {
            drawPaint.setColor(0xFF777777);
        }

        // drawText places text by its baseline, so the character sits on the block's bottom edge
        // at getY() + getHeight().
        canvas.drawText(ch + "", getX(), getY() + getHeight(), drawPaint);
    }


    @Override
    public void draw(Canvas canvas, Paint paint, float offsetX, float offsetY) {
        Paint drawPaint = null;
        if ((0.0f == fontSizeChange) && (!isBold) && (!isClick())) {
            //  如果无需特殊处理，则使用原画笔
            drawPaint = paint;
        } else {
            //  变换画笔
            drawPaint = new Paint(paint);
        }

        if (0.0f != fontSizeChange) {
            drawPaint.setTextSize(paint.getTextSize() + fontSizeChange);
        }

        if (isBold) {
            drawPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        }

        if (isClick()) {
            drawPaint.setColor(0xFF777777);
        }

        // Same as the two-argument draw, shifted by the given offsets.
        canvas.drawText(ch + "", getX() + offsetX, getY() + getHeight() + offsetY, drawPaint);
    }


    public char getChar() {
        return ch;
    }


    public int getFontSize(Paint paint) {
        return 0;
    }


    public float getFontSizeChange() {
        return fontSizeChange;
    }


    public boolean getIsBlankSpace() {
        return isBlankSpace;
    }


    public boolean getIsBold() {
        return isBold;
    }


    /**
     * A non-empty URL forces an underline even when the stored flag is false.
     */
    public boolean getIsUnderline() {
        String url = getUrl();
        if (null != url && url.length() > 0) {
            return true;
        }
        return isUnderline;
    }


    @Override
    public int getType() {
        return 0;
    }


    @Override
    public boolean isClick() {
        String url = getUrl();
        if (null != url && url.length() > 0) {
            return true;
        }
        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }


    public void setChar(char ch) {
        this.ch = ch;
    }


    public void setFontSizeChange(float fontSizeChange) {
        this.fontSizeChange = fontSizeChange;
    }


    public void setIsBlankSpace(boolean isBlankSpace) {
        this.isBlankSpace = isBlankSpace;
    }


    public void setIsBold(boolean isBold) {
        this.isBold = isBold;
    }


    public void setIsUnderline(boolean isUnderline) {
        this.isUnderline = isUnderline;
    }

}
