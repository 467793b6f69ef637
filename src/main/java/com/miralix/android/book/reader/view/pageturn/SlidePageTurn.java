/*
 * Canvas page turn that draws the current bitmap alone when idle, or together with the previous or
 * next bitmap, either shifted by the drag distance or cross-faded. onScroll updates the offset
 * from touch positions. onUp chooses fade, cancel or completion and calls startAnimation, which
 * runs the animator on a new thread and writes offset or alpha at each step while requesting
 * renders. Clearing animating through stopAnimation or onDown ends that loop and skips the
 * onPageTurned callback.
 */
package com.miralix.android.book.reader.view.pageturn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import javax.microedition.khronos.opengles.GL10;

/**
 * Page turn that slides the pages horizontally, or cross-fades them on a tap.
 */
public class SlidePageTurn extends PageAnimation
{
    /**
     * Pixel shift of the current bitmap: zero or below in reverse mode, zero or above otherwise.
     */
    private float offset = 0;
    private float startX = 0;
    /**
     * A tenth of the width with integer division.
     */
    private float threshold = 0;
    private int duration = 600;

    /**
     * Opacity from 0 to 255 of the incoming bitmap during a fade; the current bitmap is drawn at
     * 255 minus this.
     */
    private int alpha = 0;
    private Paint paint = new Paint();

    private boolean fading = false;

    public SlidePageTurn(int width, int height)
    {
        this.width = width;
        this.height = height;
        threshold = width / 10;
    }

    @Override
    public void drawGl(GL10 gl)
    {
    }

    @Override
    public void drawPage(Canvas canvas, Bitmap previous, Bitmap current, Bitmap next)
    {
        if (!animating && !dragging)
        {
            canvas.drawBitmap(current, 0.0f, 0.0f, null);
            return;
        }

        if (fading)
        {
            // Reverse mode fades toward next and forward mode toward previous; at alpha 64 the
            // current bitmap draws at 191 and the incoming one at 64.
            if (reversed)
            {
                paint.setAlpha(0xFF - alpha);
                canvas.drawBitmap(current, 0.0f, 0.0f, paint);
                paint.setAlpha(alpha);
                canvas.drawBitmap(next, 0.0f, 0.0f, paint);
            }
            else
            {
                paint.setAlpha(0xFF - alpha);
                canvas.drawBitmap(current, 0.0f, 0.0f, paint);
                paint.setAlpha(alpha);
                canvas.drawBitmap(previous, 0.0f, 0.0f, paint);
            }
            return;
        }

        // The incoming page sits one width beside the current one: on the right in reverse mode,
        // where the offset is negative, and on the left otherwise.
        float dx = offset;
        if (reversed)
        {
            canvas.drawBitmap(current, dx, 0, null);
            canvas.drawBitmap(next, dx + width, 0, null);
        }
        else
        {
            canvas.drawBitmap(current, dx, 0, null);
            canvas.drawBitmap(previous, dx - width, 0, null);
        }
    }

    @Override
    public void stopAnimation()
    {
        animating = false;
    }

    @Override
    public void onDown(float downX, float downY)
    {
        dragging = false;
        animating = false;
        fading = false;
        offset = 0;
        startX = downX;

        listener.requestRender();
    }

    @Override
    public void onSizeChanged(int width, int height)
    {
        this.width = width;
        this.height = height;
        threshold = width / 10;
    }

    @Override
    public void release()
    {
    }

    @Override
    public void setBitmaps(Bitmap next, Bitmap current, Bitmap curl)
    {

    }

    @Override
    public void onScroll(float dx, float dy)
    {
        dragging = true;
        // dx is used as the absolute finger x, measured against the down position.
        offset = dx - startX;
        // Drags against the turn direction are clamped to zero.
        if (reversed ? offset > 0 : offset < 0)
        {
            offset = 0;
        }
        listener.requestRender();
    }

    /**
     * Runs the fade, cancel or turn animation on a background thread.
     */
    public void startAnimation()
    {
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // During a fade, alpha runs from 0 to 255 over the duration, pausing a
                    // millisecond between steps.
                    if (fading)
                    {
                        animator.finish();
                        animator.start(0, 255, duration);
                        while (animating && animator.advance())
                        {
                            alpha = (int) animator.getX();
                            listener.requestRender();
                            Thread.sleep(1);
                        }
                        animator.finish();
                        // If stopAnimation or onDown cleared animating, the loop ends early and no
                        // onPageTurned is sent.
                        if (animating)
                        {
                            animating = false;
                            listener.onPageTurned(true);
                        }
                        return;
                    }

                    // A cancel returns the offset to 0 and reports onPageTurned(false).
                    if (cancelling)
                    {
                        animator.finish();
                        animator.start((int) offset, 0, duration);
                        while (animating && animator.advance())
                        {
                            animator.advance();
                            offset = (float) animator.getX();
                            listener.requestRender();
                            Thread.sleep(1);
                        }
                        animator.finish();
                        if (animating)
                        {
                            animating = false;
                            listener.onPageTurned(false);
                        }
                        return;
                    }

                    // A completion runs the offset to a full width in the drag direction, negative
                    // in reverse mode, and then reports onPageTurned(true).
                    int direction = reversed ? -width : width;
                    animator.finish();
                    animator.start((int) offset, direction, duration);
                    while (animating && animator.advance())
                    {
                        offset = (float) animator.getX();
                        listener.requestRender();
                        Thread.sleep(1);
                    }
                    animator.finish();
                    if (animating)
                    {
                        animating = false;
                        listener.onPageTurned(true);
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        };
        new Thread(runnable).start();
    }

    @Override
    public void onUp(float upX, float upY)
    {
        animating = true;
        if (dragging)
        {
            fading = false;
            // The threshold applies to the offset's size in either direction; with width 480 it is
            // 48, so an offset of -30 cancels and -60 completes.
            if (Math.abs(offset) < threshold)
            {
                cancelling = true;
            }
            else
            {
                cancelling = false;
            }
            dragging = false;
        }
        else
        {
            // A tap without a drag starts a cross-fade from alpha 0.
            cancelling = false;
            fading = true;
            alpha = 0;
            paint.setAlpha(0xFF - alpha);
        }

        startAnimation();
    }

    @Override
    public void setReversed(boolean reversed)
    {
        this.reversed = reversed;
    }

}
