/*
 * Drives a three-layer OpenGL page turn from touch events. onDown resets state, onScroll turns the
 * finger position into a clamped pixel offset, and updatePages moves the next and curl layer
 * rectangles by that offset. onUp then starts an animator run: toward the full width or back to
 * zero after a drag, or, on a tap, a 0 to 100 alpha cross-fade. drawGl calls updateAnimation on
 * every frame, which advances the shared animator and, when a run ends, rotates the three layer
 * references, lays them out again and notifies the listener. The flags dragging, animating,
 * turning, curling and cancelling decide which branch each of these steps takes.
 */
package com.miralix.android.book.reader.view.pageturn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL page turn that slides the page layers, or fades them on a tap.
 */
public class CurlPageTurn extends PageAnimation {

    /**
     * Horizontal drag distance in pixels; onScroll keeps it at zero or more in both directions,
     * flipping the sign in reverse mode.
     */
    private int offset = 0;
    private float touchStartX = 0;
    /**
     * Minimum offset in pixels that lets onUp complete a turn: a tenth of the width with integer
     * division, so a width of 480 gives 48.
     */
    private float threshold = 0;
    /**
     * Copy of pageRect with top and bottom changed to 4 and 2; layoutPages and setReversed give
     * this rectangle to the current layer.
     */
    private RectF bounds = new RectF();
    private RectF nextRect = new RectF();
    private RectF curlRect = new RectF();
    protected long duration = 600;
    /**
     * Fade progress from 0 to 100, copied from the animator's x value during a tap fade.
     */
    private int progress = 0;
    /**
     * True while a tap fade runs; it selects the fade branches in drawGl, setReversed and
     * updateAnimation.
     */
    private boolean curling = false;

    public CurlPageTurn(int width, int height, PageLayer left, PageLayer next, PageLayer right) {
        this.width = width;
        this.height = height;
        threshold = width / 10;
        currentLayer = left;
        nextLayer = next;
        curlLayer = right;
        layoutPages();
    }

    private void layoutPages() {
        // The page spans -1..1 vertically, so its horizontal half-extent is the aspect ratio; for
        // example, 480x800 gives -0.6..0.6.
        float side = (float) width / (float) height;
        pageRect.top = 1;
        pageRect.bottom = -1;
        pageRect.left = -side;
        pageRect.right = side;

        // The current layer keeps the page's x extent but is moved to y 4..2, outside the -1..1
        // span used by the other two layers.
        bounds.set(pageRect);
        bounds.top = 4;
        bounds.bottom = 2;
        // Next and curl start at the resting page, so updatePages and setReversed begin from zero
        // displacement.
        nextRect.set(pageRect);
        curlRect.set(pageRect);

        currentLayer.setBounds(bounds);
        currentLayer.updateVertices();
        currentLayer.updateBuffers();
        curlLayer.setBounds(pageRect);
        curlLayer.updateVertices();
        curlLayer.updateBuffers();
        nextLayer.setBounds(pageRect);
        nextLayer.updateVertices();
        nextLayer.updateBuffers();
    }

    private void updatePages() {
        // pixel offset converted to GL units
        float delta = (offset + margins.right) * 2 / height;
        // In reverse mode the next layer slides left by delta, and the curl layer sits directly to
        // its right, reaching to 3*right - delta so that it stays one page wide.
        if (reversed) {
            nextRect.left = pageRect.left - delta;
            nextRect.right = pageRect.right - delta;
            nextLayer.setBounds(nextRect);
            nextLayer.updateVertices();
            nextLayer.updateBuffers();
            curlRect.left = nextRect.right;
            curlRect.right = 3 * pageRect.right - delta;
        } else {
            // Going forward, the next layer sits one page left of the page and the curl layer
            // covers the page; both shift right by delta, so with left -0.6 and delta 0.5, next
            // covers -1.3..-0.1 and curl covers -0.1..1.1.
            nextRect.left = 3 * pageRect.left + delta;
            nextRect.right = pageRect.left + delta;
            nextLayer.setBounds(nextRect);
            nextLayer.updateVertices();
            nextLayer.updateBuffers();
            curlRect.left = pageRect.left + delta;
            curlRect.right = pageRect.right + delta;
        }
        curlLayer.setBounds(curlRect);
        curlLayer.updateVertices();
        curlLayer.updateBuffers();

        // Changed vertices only appear on the next GL frame, so a redraw is requested.
        listener.requestRender();
    }

    @Override
    public void stopAnimation()
    {
        animating = false;
    }

    @Override
    public void onDown(float upX, float upY)
    {
        // A new touch clears every flag and puts all layers back to full opacity without blending,
        // so a fade left half done is dropped.
        dragging = false;
        animating = false;
        turning = false;
        touchStartX = upX;
        offset = 0;
        curling = false;
        progress = 0;

        nextLayer.alpha = 100;
        curlLayer.alpha = 100;
        currentLayer.alpha = 100;

        nextLayer.blending = false;
        curlLayer.blending = false;
        currentLayer.blending = false;
    }

    @Override
    public void onSizeChanged(int w, int h) {
        width = w;
        height = h;
        // The threshold follows the new width, and layoutPages rebuilds the rectangles for the new
        // aspect ratio before the textures are reloaded.
        threshold = width / 10;
        nextLayer.alpha = 100;
        curlLayer.alpha = 100;
        currentLayer.alpha = 100;
        nextLayer.blending = false;
        curlLayer.blending = false;
        currentLayer.blending = false;
        layoutPages();
        if (currentLayer != null)
            currentLayer.reloadTexture();
        if (nextLayer != null)
            nextLayer.reloadTexture();
        if (curlLayer != null)
            curlLayer.reloadTexture();
    }

    /**
     * Bitmaps map by position: the first goes to the next layer, the second to the current layer
     * and the third to the curl layer; a null bitmap leaves that layer's texture as it was.
     */
    @Override
    public void setBitmaps(Bitmap nextBitmap, Bitmap leftBitmap, Bitmap rightBitmap) {
        if (nextLayer != null && nextBitmap != null) {
            nextLayer.setBitmap(nextBitmap);
            nextLayer.setTextureRect(null);
        }
        if (currentLayer != null && leftBitmap != null) {
            currentLayer.setBitmap(leftBitmap);
            currentLayer.setTextureRect(null);
        }
        if (curlLayer != null && rightBitmap != null) {
            curlLayer.setBitmap(rightBitmap);
            curlLayer.setTextureRect(null);
        }
    }

    @Override
    public void drawPage(Canvas canvas, Bitmap nextBitmap, Bitmap leftBitmap, Bitmap rightBitmap) {
    }

    @Override
    public void drawGl(GL10 gl) {
        updateAnimation();
        // During a tap fade, only the curl and next layers are drawn, with blending, texturing and
        // the vertex, texture-coordinate and color arrays switched on around them and off
        // afterwards.
        if (curling) {
            gl.glDisable(GL10.GL_DEPTH_TEST);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnable(GL10.GL_BLEND);
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

            if (curlLayer != null)
                curlLayer.draw(gl);
            if (nextLayer != null)
                nextLayer.draw(gl);

            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisable(GL10.GL_BLEND);
            gl.glDisable(GL10.GL_TEXTURE_2D);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        } else {
            if (currentLayer != null)
                currentLayer.draw(gl);
            if (curlLayer != null)
                curlLayer.draw(gl);
            if (nextLayer != null)
                nextLayer.draw(gl);
        }
        // updateAnimation sets this when a fade ends, so onAnimationEnd fires in the same call,
        // after that frame's layers are drawn.
        if (notifyPending) {
            notifyPending = false;
            listener.onAnimationEnd();
        }
    }

    @Override
    public void setReversed(boolean reversed) {
        this.reversed = reversed;
        // Reverse mode keeps the layer order and only reapplies the stored rectangles.
        if (reversed) {
            currentLayer.setBounds(bounds);
            currentLayer.updateVertices();
            currentLayer.updateBuffers();
            curlLayer.setBounds(curlRect);
            curlLayer.updateVertices();
            curlLayer.updateBuffers();
            nextLayer.setBounds(nextRect);
            nextLayer.updateVertices();
            nextLayer.updateBuffers();
        } else {
            // With a fade starting, the swaps exchange only the next and curl layers: current A,
            // next B, curl C becomes A, C, B.
            if (curling) {
                PageLayer layer = currentLayer;
                currentLayer = nextLayer;
                nextLayer = curlLayer;
                curlLayer = layer;
                layer = currentLayer;
                currentLayer = curlLayer;
                curlLayer = layer;
            } else {
                // Otherwise the references rotate, so (current, next, curl) = (A, B, C) becomes
                // (C, A, B).
                PageLayer layer = currentLayer;
                currentLayer = curlLayer;
                curlLayer = nextLayer;
                nextLayer = layer;
            }
            // Rectangles are reapplied so that each layer's vertex data matches its new role.
            curlLayer.setBounds(curlRect);
            curlLayer.updateVertices();
            curlLayer.updateBuffers();
            nextLayer.setBounds(nextRect);
            nextLayer.updateVertices();
            nextLayer.updateBuffers();
            currentLayer.setBounds(bounds);
            currentLayer.updateVertices();
            currentLayer.updateBuffers();
        }
    }

    @Override
    public synchronized void release() {
        // Once these are null, updatePages and setReversed must not run again.
        nextRect = null;
        curlRect = null;
    }

    @Override
    public void onScroll(float dx, float dy) {
        dragging = true;
        // dx is used as the absolute finger x, so subtracting the down position gives the drag
        // distance. In reverse mode only leftward drags count and the sign is flipped, so a drag
        // from 400 to 250 gives 150.
        offset = (int) (dx - touchStartX);
        if (reversed) {
            if (offset > 0) {
                offset = 0;
            }
            offset = -offset;
        } else {
            if (offset < 0) {
                offset = 0;
            }
        }
        // Caps the offset at the width minus both margins, the same end point that onUp animates
        // to.
        if (offset > width - margins.left - margins.right) {
            offset = (int) (width - margins.left - margins.right);
        }
        updatePages();
    }

    /**
     * Advances the running animation by one frame and rearranges the layers when it ends.
     */
    public void updateAnimation() {
        // Nothing advances until onUp has started a run.
        if (!turning) {
            return;
        }

        if (curling) {
            if (animating) {
                notifyPending = false;
                // advance still returns true on the call that snaps to the end, so one last frame
                // shows progress 100 before the next call returns false and the end branch runs.
                if (animator.advance()) {
                    progress = (int) animator.getX();
                    nextLayer.alpha = 100 - progress;
                    curlLayer.alpha = progress;
                    nextLayer.updateBuffers();
                    curlLayer.updateBuffers();
                    listener.requestRender();
                } else {
                    animating = false;
                }
            }
            if (!animating) {
                progress = 100;
                animator.finish();
                dragging = false;
                turning = false;
                curling = false;
                // At the end of a fade, forward mode keeps current and exchanges next and curl (A,
                // B, C to A, C, B); reverse mode rotates them to B, C, A.
                PageLayer tempLayer = reversed ? currentLayer : nextLayer;
                if (reversed) {
                    currentLayer = nextLayer;
                }
                nextLayer = curlLayer;
                curlLayer = tempLayer;
                nextLayer.alpha = 100;
                curlLayer.alpha = 100;
                currentLayer.alpha = 100;
                nextLayer.blending = false;
                curlLayer.blending = false;
                currentLayer.blending = false;
                layoutPages();
                listener.requestRender();
                listener.onPageTurned(true);
                // Makes drawGl call onAnimationEnd after this frame is drawn.
                notifyPending = true;
            }
        } else {
            if (animating) {
                notifyPending = false;
                if (animator.advance()) {
                    // In slide mode the animator's x value is the pixel offset, so each step moves
                    // the layers through updatePages.
                    offset = (int) animator.getX();
                    updatePages();
                } else {
                    animating = false;
                }
            }

            if (!animating) {
                animator.finish();
                dragging = false;
                turning = false;
                // The references rotate (A, B, C to B, C, A) when exactly one of cancelling and
                // reversed holds; a completed forward turn and a cancelled reverse turn keep the
                // order.
                if (cancelling && !reversed || !cancelling && reversed) {
                    PageLayer layer = currentLayer;
                    currentLayer = nextLayer;
                    nextLayer = curlLayer;
                    curlLayer = layer;
                }
                layoutPages();
                listener.onPageTurned(!cancelling);
                listener.onAnimationEnd();
                // onAnimationEnd was already called directly above, so the deferred call in drawGl
                // is suppressed.
                notifyPending = false;
            }
        }
    }

    @Override
    public void onUp(float downX, float downY) {
        if (dragging) {
            // A positive offset animates to the full width minus margins as a turn when it has
            // reached threshold, or back to 0 as a cancel otherwise; with width 480, a release at
            // 30 cancels and one at 60 turns.
            if (offset > 0) {
                dragging = false;
                animating = true;
                turning = true;

                animator.finish();
                if (offset >= threshold) {
                    animator.start(offset, width - (int) (margins.left + margins.right), (int) duration);
                    cancelling = false;
                } else {
                    animator.start(offset, 0, (int) duration);
                    cancelling = true;
                }
            } else {
                // A drag that ends at zero offset finishes at once with no animation; in forward
                // mode the references rotate A, B, C to B, C, A.
                dragging = false;
                turning = false;
                animating = false;
                progress = 100;
                animator.finish();
                curling = false;
                notifyPending = false;
                if (!reversed) {
                    PageLayer layer = currentLayer;
                    currentLayer = nextLayer;
                    nextLayer = curlLayer;
                    curlLayer = layer;
                }
                nextLayer.alpha = 100;
                curlLayer.alpha = 100;
                currentLayer.alpha = 100;
                nextLayer.blending = false;
                curlLayer.blending = false;
                currentLayer.blending = false;
                layoutPages();
                listener.onAnimationEnd();
            }
        } else {
            // A tap starts a fade in which the curl layer goes from transparent to opaque while
            // the animator counts from 0 to 100.
            animating = true;
            turning = true;
            curling = true;

            // curling is already true at this point, so forward mode takes the branch that
            // exchanges next and curl.
            setReversed(reversed);

            nextLayer.alpha = 100;
            curlLayer.alpha = 0;
            currentLayer.alpha = 100;
            nextLayer.blending = true;
            curlLayer.blending = true;
            currentLayer.blending = true;

            animator.finish();
            animator.start(0, 100, (int) duration);
        }
        // The render request makes drawGl run updateAnimation, which steps the animator.
        listener.requestRender();
    }

}
