package com.miralix.android.book.reader.view.pageturn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.miralix.android.common.application.ApplicationData;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base of the page turn renderers. The page views drive it through onTouchDown/Move/Up,
 * setFlipDirection, setBitmaps and abortAnimation; a renderer overrides either the gesture hooks
 * (onDown/onScroll/onUp, stopAnimation) or the touch methods themselves, and draws on a canvas
 * (drawPage) or in GL (drawGl, with the three page layers).
 */
public abstract class PageAnimation {

    protected int width;
    protected int height;
    protected boolean animating = false;
    protected boolean dragging = false;
    protected boolean reversed = false;
    protected boolean cancelling = false;
    protected boolean turning = false;
    protected boolean notifyPending = false;
    protected boolean hasMoved = false;
    protected boolean turnForward = false;
    protected PageTurnListener listener;
    protected PageAnimator animator = new PageAnimator();
    protected Scroller scroller = new Scroller(ApplicationData.globalContext, new LinearInterpolator());
    protected PageLayer currentLayer;
    protected PageLayer nextLayer;
    protected PageLayer curlLayer;
    /** The page in GL coordinates. */
    protected RectF pageRect = new RectF();
    /** Page margins in pixels. */
    protected RectF margins = new RectF();

    public abstract void drawGl(GL10 gl);

    public abstract void drawPage(Canvas canvas, Bitmap previous, Bitmap current, Bitmap next);

    public abstract void setReversed(boolean reversed);

    public abstract void onSizeChanged(int width, int height);

    public void onDown(float x, float y) {
    }

    public void onScroll(float x, float y) {
    }

    public void onUp(float x, float y) {
    }

    public void stopAnimation() {
    }

    public void cancelDrag() {
    }

    public void onBitmapsChanged(Bitmap first, Bitmap second, Bitmap third) {
    }

    public void onPageTurnFinished() {
    }

    public void release() {
    }

    public void setBitmaps(Bitmap first, Bitmap second, Bitmap third) {
        onBitmapsChanged(first, second, third);
    }

    public void onTouchDown(float x, float y) {
        onDown(x, y);
    }

    public void onTouchMove(float x, float y) {
        onScroll(x, y);
    }

    public void onTouchUp(float x, float y) {
        onUp(x, y);
    }

    public void abortAnimation() {
        stopAnimation();
        cancelDrag();
    }

    public void setFlipDirection(boolean reversed) {
        setReversed(reversed);
    }

    public void setPageTurnListener(PageTurnListener listener) {
        this.listener = listener;
    }
}
