package com.miralix.android.book.reader.view.pageturn;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One page drawn in GL: a textured quad over bounds (GL coordinates), with an alpha in percent
 * used while blending. The bitmap is uploaded as a texture on the GL thread at the next draw.
 */
public class PageLayer {

    /** Opacity in percent, applied when blending is on. */
    public int alpha = 100;
    public boolean blending = false;

    private final RectF bounds = new RectF();
    private final RectF textureRect = new RectF(0, 0, 1, 1);
    private final FloatBuffer vertices;
    private final FloatBuffer texCoords;
    private final FloatBuffer colors;
    private int[] textureIds;
    private Bitmap bitmap;
    private boolean textureDirty = false;
    private int color = Color.WHITE;

    /**
     * @param bufferSize capacity of the vertex buffers in vertices (at least 4)
     */
    public PageLayer(int bufferSize) {
        int size = Math.max(bufferSize, 4);
        vertices = newBuffer(size * 3);
        texCoords = newBuffer(size * 2);
        colors = newBuffer(size * 4);
    }

    private static FloatBuffer newBuffer(int floats) {
        return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setBounds(RectF rect) {
        bounds.set(rect);
    }

    /**
     * The part of the bitmap shown, in texture coordinates; null shows the whole bitmap.
     */
    public void setTextureRect(RectF rect) {
        if (rect == null) {
            textureRect.set(0, 0, 1, 1);
        } else {
            textureRect.set(rect);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        textureDirty = true;
    }

    /** Uploads the bitmap again at the next draw (the GL context may be new). */
    public void reloadTexture() {
        textureIds = null;
        textureDirty = bitmap != null;
    }

    public int[] getTextureIds() {
        return textureIds;
    }

    /** A quad as a triangle strip: left-top, left-bottom, right-top, right-bottom. */
    public void updateVertices() {
        vertices.clear();
        vertices.put(new float[]{
                bounds.left, bounds.top, 0,
                bounds.left, bounds.bottom, 0,
                bounds.right, bounds.top, 0,
                bounds.right, bounds.bottom, 0});
        vertices.position(0);
        texCoords.clear();
        texCoords.put(new float[]{
                textureRect.left, textureRect.top,
                textureRect.left, textureRect.bottom,
                textureRect.right, textureRect.top,
                textureRect.right, textureRect.bottom});
        texCoords.position(0);
    }

    /** Refreshes the vertex colours from alpha and blending. */
    public void updateBuffers() {
        float a = blending ? alpha / 100f : 1f;
        colors.clear();
        for (int i = 0; i < 4; i++) {
            colors.put(new float[]{a, a, a, a});
        }
        colors.position(0);
    }

    public void draw(GL10 gl) {
        if (textureDirty && bitmap != null && !bitmap.isRecycled()) {
            if (textureIds == null) {
                textureIds = new int[1];
                gl.glGenTextures(1, textureIds, 0);
            }
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            textureDirty = false;
        }
        updateBuffers();
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
        if (textureIds == null) {
            gl.glDisable(GL10.GL_TEXTURE_2D);
            gl.glColor4f(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, 1f);
        } else {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
            gl.glColorPointer(4, GL10.GL_FLOAT, 0, colors);
        }
        if (blending) {
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        }
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glDisable(GL10.GL_BLEND);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }
}
