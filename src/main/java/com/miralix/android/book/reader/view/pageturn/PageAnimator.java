/*
 * Interpolates an x value, and optionally a y value, from a start to an end over a span of
 * milliseconds measured by the wall clock. Callers call start, then call advance once per frame
 * and read getX. finish snaps both values to their ends and marks the run done, after which
 * advance returns false.
 */
package com.miralix.android.book.reader.view.pageturn;

/**
 * Time based interpolator with an exponential ease-out curve.
 */
public class PageAnimator
{
    private double startX, startY, endX, endY, currentX, currentY,
            deltaX, deltaY;
    private long startTime;
    private int duration;
    private float scale;
    private boolean finished = true;
    /**
     * Scales normalized time so that the curve is nearly done early: at half the duration the
     * scaled time is 8, and easeOut returns about 0.9994.
     */
    private final float expFactor = 16;
    private boolean hasX = false, hasY = false;

    /**
     * Two pieces that meet at scaled time 1, where both give 1/e: below it, time minus an
     * exponential rise; above it, an exponential approach to 1.
     */
    private float easeOut(float time)
    {
        time = time * expFactor;
        return time < 1.0f ? time - (1.0f - (float) Math.exp(-time)) : 1 / (float) Math.E + (1 - 1 / (float) Math.E)
                * (1.0f - (float) Math.exp(1 - time));
    }

    private long now()
    {
        return System.currentTimeMillis();
    }

    public void start(double startX, double startY, double endX, double endY, int duration)
    {
        finished = false;
        currentX = startX;
        this.startX = startX;
        this.endX = endX;
        deltaX = this.endX - this.startX;
        currentY = startY;
        this.startY = startY;
        this.endY = endY;
        deltaY = this.endY - this.startY;
        this.duration = duration;
        startTime = now();
        scale = 1 / (float) this.duration;
        hasX = true;
        // A zero y span counts as no y motion, so advance neither moves y nor ends on y.
        if (0.0 == deltaY)
        {
            hasY = false;
            currentY = startY;
            this.startY = 0;
            this.endY = 1;
            deltaY = this.endY - this.startY;
        }
        else
        {
            hasY = true;
        }
    }

    public void start(double startX, double endX, int duration)
    {
        finished = false;
        currentX = startX;
        this.startX = startX;
        this.endX = endX;
        deltaX = this.endX - this.startX;
        currentY = 0;
        startY = 0;
        endY = 1;
        deltaY = this.endY - this.startY;
        this.duration = duration;
        startTime = now();
        scale = 1 / (float) this.duration;
        hasX = true;
        hasY = false;
    }

    public boolean advance()
    {
        if (finished) return false;

        int elapsed = (int) (now() - startTime);
        // A run ends once the duration has passed or a moving axis already sits on its end value;
        // finish snaps to the end and this call still returns true, so callers see the end value
        // once.
        if (elapsed >= duration || hasX && !(Math.abs(currentX - endX) > 0) || hasY && !(Math.abs(currentY - endY) > 0))
        {
            finish();
            return true;
        }

        float time = elapsed * scale;
        time = easeOut(time);
        if (hasX)
        {
            // Positions are rounded to whole units of the span.
            currentX = startX + Math.round(time * deltaX);
        }
        if (hasY)
        {
            currentY = startY + Math.round(time * deltaY);
        }
        return true;
    }

    public double getStartX()
    {
        return startX;
    }

    public double getEndX()
    {
        return endX;
    }

    public double getX()
    {
        return currentX;
    }

    public double getY()
    {
        return currentY;
    }

    public void finish()
    {
        currentX = endX;
        currentY = endY;
        finished = true;
    }
}
