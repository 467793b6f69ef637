/*
 * Draws a page-curl turn on an Android Canvas: a touch point dragged from a right-hand page corner
 * defines a fold, and each frame is built from clip paths, a mirrored bitmap and linear gradient
 * strips. onTouchDown picks one of three drag directions and the corner, onTouchMove moves the
 * touch point, and drawPage runs calcCurvePoints and then drawBackPage, drawFrontFold,
 * drawFoldShadows and drawPageShadow in that order, all sharing the computed points and the two
 * Path fields. drawBackPage must come first because it builds pageClipPath, which the other three
 * steps clip against. onTouchUp sets turnForward and starts a thread that moves the touch point
 * with the inherited scroller, requests a render at each step and reports onPageTurned unless
 * animating is cleared first.
 */
package com.miralix.android.book.reader.view.pageturn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region.Op;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;

import javax.microedition.khronos.opengles.GL10;

/**
 * Page-curl turning animation drawn with clip paths and gradient shadows.
 */
public class CurlPage extends PageAnimation {
    // 拖动方向
    private static final int BACKWARD = 0;
    /**
     * BACKWARD and FORWARD_DOWN always fold the top-right corner (cornerY 0) and FORWARD_UP the
     * bottom-right one, because limitY and updateTouchPoint keep their touch points in the
     * matching band.
     */
    private static final int FORWARD_DOWN = 1;
    private static final int FORWARD_UP = 2;

    /**
     * Dark-to-transparent gradient for the crease strip that drawFrontFold lays over the revealed
     * page, a quarter of foldDistance wide.
     */
    private int foldShadowColors[] = { 0xFF111111, 0x00111111 };
    private GradientDrawable backFoldShadow;
    private GradientDrawable frontFoldShadow;
    /**
     * Distance from touch to the corner, set by calcCurvePoints; shadow strip widths are fixed
     * fractions of it, a tenth for the edge shadows and a quarter for the crease shadow.
     */
    private float foldDistance;
    /**
     * Degrees by which drawFrontFold and drawPageShadow rotate the canvas about horizontalEnd so
     * that a vertical gradient strip runs parallel to the crease.
     */
    private float foldAngle;

    /**
     * Transparent-to-dark gradient over the back of the flap in drawPageShadow: the Left drawable
     * for the top-corner directions, the Right one for FORWARD_UP.
     */
    private int pageShadowColors[] = { 0x00333333, 0xB0333333 };
    private GradientDrawable pageShadowRight;
    private GradientDrawable pageShadowLeft;

    /**
     * Gradient for the two shadows that drawFoldShadows casts outside the curl along the flap
     * edges; Left and Top serve the top corner, Right and Bottom serve FORWARD_UP.
     */
    private int edgeShadowColors[] = { 0x80111111, 0x00111111 };
    private GradientDrawable edgeShadowLeft;
    private GradientDrawable edgeShadowRight;
    private GradientDrawable edgeShadowBottom;
    private GradientDrawable edgeShadowTop;

    /**
     * Diagonal of the view, used as the length of every gradient strip so a rotated strip still
     * spans the page; 1080 by 1920 gives about 2202.9.
     */
    private float maxRadius;
    /**
     * Corner being folded, set by setCorner: cornerX is always width and cornerY is either 0 or
     * height.
     */
    private int cornerX = 0;
    private int cornerY = 0;

    /**
     * pageClipPath is the outline of the curled area, rebuilt by drawBackPage each frame and
     * reused as a clip by the later steps; foldClipPath is scratch and is reset before every use.
     */
    private Path pageClipPath = new Path();
    private Path foldClipPath = new Path();

    /**
     * Geometry recomputed by calcCurvePoints: the crease (perpendicular bisector of touch and
     * corner) meets the corner's horizontal edge at horizontalCrossing and its vertical edge at
     * verticalCrossing, the End points lie half that gap farther out, cornerTop and cornerBottom
     * are the flap tips, and the Control points lie on the curl curves.
     */
    private PointF touch = new PointF();
    private PointF horizontalEnd = new PointF();
    private PointF horizontalCrossing = new PointF();
    private PointF horizontalControl = new PointF();
    private PointF cornerTop = new PointF();
    private PointF verticalEnd = new PointF();
    private PointF verticalCrossing = new PointF();
    private PointF verticalControl = new PointF();
    private PointF cornerBottom = new PointF();

    /**
     * reflectMatrixValues is in Matrix.setValues order (scaleX, skewX, transX, skewY, scaleY,
     * transY, then perspective); drawPageShadow fills indexes 0, 1, 3 and 4 with a reflection and
     * leaves translation 0 and the last entry 1.
     */
    private Matrix shadowMatrix = new Matrix();
    private float reflectMatrixValues[] = { 0, 0, 0, 0, 0, 0, 0, 0, 1.0f };

    /**
     * Release and grab thresholds: a tenth of the width for onTouchUp and a sixth of the height
     * for limitY.
     */
    private float cornerThresholdX = 0;
    private float cornerThresholdY = 0;
    /**
     * Starts as 0, the BACKWARD code, until the first onTouchDown.
     */
    private int dragDirection = 0;
    /**
     * Scroller duration in milliseconds; the two forward-direction turnForward cases use a quarter
     * of it, 375.
     */
    private int animationDuration = 1500;
    private Paint shadowPaint;
    private int backgroundColor = Color.WHITE;

    public CurlPage(int viewWidth, int viewHeight, int backgroundColor) {
        width = viewWidth;
        height = viewHeight;
        this.backgroundColor = backgroundColor;

        // Same derived values as onSizeChanged computes; keep the two in step.
        maxRadius = (float) Math.hypot(viewWidth, viewHeight);

        // 设置角落的阈值
        cornerThresholdX = viewWidth / 10;
        // Integer division happens before conversion to float, so a 1080 by 1920 view gives
        // thresholds 108 and 320.
        cornerThresholdY = viewHeight / 6;

        // 初始化阴影
        initShadows();
        // Paint for the mirrored page on the back of the flap; only drawPageShadow uses it.
        shadowPaint = new Paint();
        shadowPaint.setStyle(Paint.Style.FILL);
        ColorMatrix colorMatrix = new ColorMatrix();
        // Each output RGB channel is 0.55·c + 80 and alpha is 0.2·a, so a channel of 200 becomes
        // 190 at a fifth of its alpha, which makes the reverse side pale and faint.
        colorMatrix.set(new float[] {
                0.55f, 0, 0, 0, 80.0f, 0, 0.55f, 0, 0, 80.0f, 0, 0, 0.55f, 0,
                80.0f, 0, 0, 0, 0.2f, 0 });
        shadowPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    /**
     * 限定y坐标在定义好的最大或最小范围以内
     * 
     * @param y
     *            待限定的y坐标
     * @return 限定范围后的y坐标
     */
    private float limitY(float y) {
        // Keeps BACKWARD and FORWARD_DOWN grabs in the top band and FORWARD_UP in the bottom band
        // so setCorner picks the matching corner; with height 1920 the threshold is 320, so y 900
        // becomes 320 for FORWARD_DOWN and y 1200 becomes 1600 for FORWARD_UP. For BACKWARD the
        // result has no effect because updateTouchPoint replaces y.
        switch (dragDirection) {
            case BACKWARD:
            case FORWARD_DOWN:
                if (y > cornerThresholdY) {
                    y = cornerThresholdY;
                }
                break;
            case FORWARD_UP:
                if (y < height - cornerThresholdY) {
                    y = height - cornerThresholdY;
                }
                break;
            default:
                break;
        }
        return y;
    }

    /**
     * 利用两点式求得两条直线的交点
     * 
     * @param firstPoint1
     *            第一条直线的端点1
     * @param firstPoint2
     *            第一条直线的端点2
     * @param secondPoint1
     *            第二条直线的端点1
     * @param secondPoint2
     *            第二条直线的端点2
     * @return 两条直线的交点
     */
    private PointF intersectLines(PointF firstPoint1, PointF firstPoint2,
            PointF secondPoint1, PointF secondPoint2) {
        // Each line is written as y = k·x + b with b = (x1·y2 − x2·y1)/(x1 − x2), and the
        // intersection solves k1·x + b1 = k2·x + b2. For touch (680, 200) to (830, 0) against
        // (705, 0) to (1080, 750), k1 ≈ −1.333, b1 ≈ 1106.7, k2 = 2, b2 = −1410, giving (755,
        // 100).
        PointF resultPoint = new PointF();

        // 求出两点的斜率
        float k1 = (firstPoint2.y - firstPoint1.y)
                / (firstPoint2.x - firstPoint1.x);
        // 求出两点直线的常数
        float b1 = ((firstPoint1.x * firstPoint2.y) - (firstPoint2.x * firstPoint1.y))
                / (firstPoint1.x - firstPoint2.x);
        // 求出两点的斜率
        float k2 = (secondPoint2.y - secondPoint1.y)
                / (secondPoint2.x - secondPoint1.x);
        // 求出两点直线的常数
        float b2 = ((secondPoint1.x * secondPoint2.y) - (secondPoint2.x * secondPoint1.y))
                / (secondPoint1.x - secondPoint2.x);

        // 解方程组得到交点
        resultPoint.x = (b2 - b1) / (k1 - k2);
        resultPoint.y = k1 * resultPoint.x + b1;

        // 防止分母为0的情况
        if (Float.valueOf(resultPoint.x).isNaN()
                || Float.valueOf(resultPoint.y).isNaN()) {
            // A vertical line makes k and b infinite and the solution NaN; a fixed point off the
            // page is then substituted per direction, e.g. with width 1080 it is (1620, 1) for
            // BACKWARD, (−540, 1) for FORWARD_DOWN and (−540, height − 1) for FORWARD_UP.
            switch (dragDirection) {
                case BACKWARD:
                    resultPoint.x = width + width / 2;
                    resultPoint.y = 1.0f;
                    break;
                case FORWARD_DOWN:
                    resultPoint.x = -width / 2;
                    resultPoint.y = 1.0f;
                    break;
                case FORWARD_UP:
                    resultPoint.x = -width / 2;
                    resultPoint.y = height - 1;
                    break;

            }
        }
        return resultPoint;
    }

    /**
     * 更新触摸点
     * 
     * @param x
     *            控制点x
     * @param y
     *            控制点y
     */
    private void updateTouchPoint(double x, double y) {
        try {
            // cornerX is always width, so a touch.x equal to width would make touchToCornerDx zero
            // and divide by it in calcCurvePoints.
            if (x == width) {
                touch.x = width - 1;
            } else if (x == 0) {
                touch.x = 1;
            } else {
                touch.x = (float) x;
            }
            switch (dragDirection) {
                case BACKWARD:
                    // Pinning y just below the top edge keeps a BACKWARD curl moving sideways
                    // only, and with cornerY 0 touchToCornerDy is −0.05 rather than zero.
                    touch.y = 0.1f;
                    break;
                case FORWARD_DOWN:
                case FORWARD_UP:
                    // Clamping to [1, height − 1] keeps touch off the top and bottom edges, where
                    // touchToCornerDy would be zero for the matching corner.
                    if (y > height - 1) {
                        touch.y = height - 1;
                    } else if (y < 1) {
                        touch.y = 1;
                    } else {
                        touch.y = (float) y;
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绘制折角阴影
     */
    private void drawFoldShadows(Canvas canvas) {
        // degree is π/4 minus the angle of the edge from horizontalCrossing to touch, with the y
        // sign flipped for the bottom corner; it sets where the apex shared by both shadow
        // polygons sits next to touch.
        double degree = 0.0;
        switch (dragDirection) {
            case BACKWARD:
            case FORWARD_DOWN:
                degree = Math.PI
                        / 4
                        - Math.atan2(horizontalCrossing.y - touch.y, touch.x
                                - horizontalCrossing.x);
                break;
            case FORWARD_UP:
                degree = Math.PI
                        / 4
                        - Math.atan2(touch.y - horizontalCrossing.y, touch.x
                                - horizontalCrossing.x);
                break;
        }
        // 以折角轴最高点为起点向两边渐变
        double deltaX = foldDistance / 10 * 1.414 * Math.cos(degree);
        double deltaY = foldDistance / 10 * 1.414 * Math.sin(degree);
        // 折叠的页面的新位置
        float newX = (float) (touch.x + deltaX);
        float newY = 0;
        switch (dragDirection) {
            case BACKWARD:
            case FORWARD_DOWN:
                newY = (float) (touch.y + deltaY);
                break;
            case FORWARD_UP:
                newY = (float) (touch.y - deltaY);
                break;
        }

        // First shadow: the polygon apex, touch, horizontalCrossing, horizontalEnd, cut down to
        // the area outside the curl.
        foldClipPath.reset();
        foldClipPath.moveTo(newX, newY);
        foldClipPath.lineTo(touch.x, touch.y);
        foldClipPath.lineTo(horizontalCrossing.x, horizontalCrossing.y);
        foldClipPath.lineTo(horizontalEnd.x, horizontalEnd.y);
        foldClipPath.close();
        canvas.save();

        // After save the clip is the whole canvas, so XOR with pageClipPath leaves only the area
        // outside the curl and no shadow lands on the flap; pageClipPath must already be built
        // this frame.
        canvas.clipPath(pageClipPath, Op.XOR);
        canvas.clipPath(foldClipPath, Op.INTERSECT);
        // 计算各个梯度的范围坐标
        int startX = 0, endX = 0;
        int startY = 0, endY = 0;
        GradientDrawable shadowDrawable = null;
        switch (dragDirection) {
            case BACKWARD:
            case FORWARD_DOWN:
                startX = (int) horizontalCrossing.x;
                endX = (int) (horizontalCrossing.x + foldDistance / 10);
                shadowDrawable = edgeShadowLeft;
                break;
            case FORWARD_UP:
                startX = (int) (horizontalCrossing.x - foldDistance / 10);
                endX = (int) horizontalCrossing.x + 1;
                shadowDrawable = edgeShadowRight;
                break;
        }
        // Rotating by atan2(touch.x − hc.x, hc.y − touch.y) turns the upward direction into the
        // direction from horizontalCrossing to touch, so the strip running maxRadius up from
        // horizontalCrossing lies along that flap edge.
        double currentDegree = Math.atan2(touch.x - horizontalCrossing.x,
                horizontalCrossing.y - touch.y);

        canvas.rotate((float) Math.toDegrees(currentDegree),
                horizontalCrossing.x, horizontalCrossing.y);
        shadowDrawable.setBounds(startX, (int) (horizontalCrossing.y - maxRadius),
                endX, (int) horizontalCrossing.y);
        shadowDrawable.draw(canvas);
        canvas.restore();

        // Second shadow: the same apex and touch with verticalCrossing and verticalEnd, under the
        // same outside-the-curl clip.
        foldClipPath.reset();
        foldClipPath.moveTo(newX, newY);
        foldClipPath.lineTo(touch.x, touch.y);
        foldClipPath.lineTo(verticalCrossing.x, verticalCrossing.y);
        foldClipPath.lineTo(verticalEnd.x, verticalEnd.y);
        foldClipPath.close();

        canvas.save();
        canvas.clipPath(pageClipPath, Op.XOR);
        canvas.clipPath(foldClipPath, Op.INTERSECT);
        switch (dragDirection) {
            case BACKWARD:
            case FORWARD_DOWN:
                startY = (int) verticalCrossing.y;
                endY = (int) (verticalCrossing.y + foldDistance / 10);
                shadowDrawable = edgeShadowTop;
                break;
            case FORWARD_UP:
                startY = (int) (verticalCrossing.y - foldDistance / 10);
                endY = (int) (verticalCrossing.y + 1);
                shadowDrawable = edgeShadowBottom;
                break;
        }
        // This angle is the direction from touch to verticalCrossing, so after rotating about
        // verticalCrossing the strip that spans leftward from verticalCrossing.x runs back along
        // the edge toward touch.
        double currentDegree2 = Math.atan2(verticalCrossing.y - touch.y,
                verticalCrossing.x - touch.x);
        canvas.rotate((float) Math.toDegrees(currentDegree2),
                verticalCrossing.x, verticalCrossing.y);

        // A negative verticalCrossing.y is shifted by −height before vListH, the distance from the
        // origin to (verticalCrossing.x, curY), is measured; past maxRadius the strip bounds move
        // left by vListH, otherwise the strip is maxRadius long ending at verticalCrossing.x.
        float curY = verticalCrossing.y;
        if (verticalCrossing.y < 0) {
            curY = verticalCrossing.y - height;
        }
        int vListH = (int) Math.hypot(verticalCrossing.x, curY);
        if (vListH > maxRadius) {
            shadowDrawable
                    .setBounds((int) (verticalCrossing.x - foldDistance / 10) - vListH,
                            startY, (int) (verticalCrossing.x + maxRadius)
                                    - vListH, endY);
        } else {
            shadowDrawable.setBounds(
                    (int) (verticalCrossing.x - maxRadius), startY,
                    (int) (verticalCrossing.x), endY);
        }
        shadowDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * 绘制最底层的页面（即翻起前的页面）
     * 
     * @param canvas
     *            画布对象
     */
    private void drawBackPage(Canvas canvas, Bitmap bottomBitmap) {
        // 计算路径
        pageClipPath.reset();
        // The outline runs from horizontalEnd on a quadratic bent toward horizontalCrossing to
        // cornerTop, straight to touch and cornerBottom, on a quadratic toward verticalCrossing to
        // verticalEnd, then to the corner.
        pageClipPath.moveTo(horizontalEnd.x, horizontalEnd.y);
        pageClipPath.quadTo(horizontalCrossing.x, horizontalCrossing.y,
                cornerTop.x, cornerTop.y);
        pageClipPath.lineTo(touch.x, touch.y);
        pageClipPath.lineTo(cornerBottom.x, cornerBottom.y);
        pageClipPath
                .quadTo(verticalCrossing.x, verticalCrossing.y, verticalEnd.x,
                        verticalEnd.y);
        pageClipPath.lineTo(cornerX, cornerY);
        pageClipPath.close();

        canvas.save();
        // XOR against the full clip keeps everything outside the curl, so this bitmap shows except
        // at the folded corner; drawPage passes bitmapPrev for an unreversed BACKWARD drag and
        // bitmapCur otherwise.
        canvas.clipPath(pageClipPath, Op.XOR);
        canvas.drawBitmap(bottomBitmap, 0, 0, null);
        canvas.restore();
    }

    /**
     * 绘制每个理论折叠中显示正面内容的区域
     * 
     * @param canvas
     *            画布对象
     * @param frontBitmap
     *            正面内容
     */
    private void drawFrontFold(Canvas canvas, Bitmap frontBitmap) {
        int startX = 0, endX = 0;
        GradientDrawable shadowDrawable = null;

        // This polygon, intersected with pageClipPath, is the area under the curl where the page
        // behind shows; drawPage passes bitmapCur or bitmapNext.
        foldClipPath.reset();
        foldClipPath.moveTo(horizontalEnd.x, horizontalEnd.y);
        foldClipPath.lineTo(horizontalControl.x, horizontalControl.y);
        foldClipPath.lineTo(verticalControl.x, verticalControl.y);
        foldClipPath.lineTo(verticalEnd.x, verticalEnd.y);
        foldClipPath.lineTo(cornerX, cornerY);
        foldClipPath.close();

        // The crease strip starts at horizontalEnd and is a quarter of foldDistance wide,
        // extending right for the top corner and left for FORWARD_UP, with a gradient of the
        // opposite direction to match.
        switch (dragDirection) {
            case BACKWARD:
            case FORWARD_DOWN:
                startX = (int) horizontalEnd.x;
                endX = (int) (horizontalEnd.x + foldDistance / 4);
                shadowDrawable = frontFoldShadow;
                break;
            case FORWARD_UP:
                startX = (int) (horizontalEnd.x - foldDistance / 4);
                endX = (int) horizontalEnd.x;
                shadowDrawable = backFoldShadow;
                break;
        }

        canvas.save();
        canvas.clipPath(pageClipPath);
        canvas.clipPath(foldClipPath, Op.INTERSECT);
        canvas.drawBitmap(frontBitmap, 0, 0, null);
        // Rotation comes after drawBitmap so only the gradient turns; foldAngle maps the strip's
        // downward length onto the crease direction, so from horizontalEnd it follows the line
        // toward verticalEnd.
        canvas.rotate(foldAngle, horizontalEnd.x, horizontalEnd.y);
        shadowDrawable.setBounds(startX, (int) horizontalEnd.y, endX,
                (int) (maxRadius + horizontalEnd.y));
        shadowDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * 绘制当前页由于翻页所产生的阴影
     */
    private void drawPageShadow(Canvas canvas, Bitmap frontBitmap) {
        try {
            int startX = 0, endX = 0;
            GradientDrawable shadowDrawable = null;
            // This local width hides the inherited width field for the rest of the method. The int
            // cast applies to the sum before halving: horizontalEnd.x 705 and horizontalCrossing.x
            // 830 give |767 − 830| = 63, verticalEnd.y 750 and verticalCrossing.y 500 give 125, so
            // the strip is 63 wide.
            float width = Math.min(
                    Math.abs((int) (horizontalEnd.x + horizontalCrossing.x) / 2
                            - horizontalCrossing.x),
                    Math.abs((int) (verticalEnd.y + verticalCrossing.y) / 2
                            - verticalCrossing.y));

            // The polygon verticalControl, horizontalControl, cornerTop, touch, cornerBottom
            // within pageClipPath is the visible back of the flap.
            foldClipPath.reset();
            foldClipPath.moveTo(verticalControl.x, verticalControl.y);
            foldClipPath.lineTo(horizontalControl.x, horizontalControl.y);
            foldClipPath.lineTo(cornerTop.x, cornerTop.y);
            foldClipPath.lineTo(touch.x, touch.y);
            foldClipPath.lineTo(cornerBottom.x, cornerBottom.y);
            foldClipPath.close();

            canvas.save();
            canvas.clipPath(pageClipPath);
            canvas.clipPath(foldClipPath, Op.INTERSECT);

            // The two top-corner cases are identical; only FORWARD_UP puts the strip left of
            // horizontalEnd.
            switch (dragDirection) {
                case BACKWARD:
                    startX = (int) (horizontalEnd.x - 1);
                    endX = (int) (horizontalEnd.x + width + 2);
                    shadowDrawable = pageShadowLeft;
                    break;
                case FORWARD_DOWN:
                    startX = (int) (horizontalEnd.x - 1);
                    endX = (int) (horizontalEnd.x + width + 2);
                    shadowDrawable = pageShadowLeft;
                    break;
                case FORWARD_UP:
                    startX = (int) (horizontalEnd.x - width - 1);
                    endX = (int) (horizontalEnd.x + 1);
                    shadowDrawable = pageShadowRight;
                    break;
            }

            // (cornerVectorX, cornerVectorY) is the unit direction of the crease from
            // horizontalCrossing to verticalCrossing for either corner, and the four entries below
            // form the reflection across a line with that direction.
            float distance = (float) Math.hypot(cornerX
                    - horizontalCrossing.x, verticalCrossing.y - cornerY);
            // 角的方向向量
            float cornerVectorX = (cornerX - horizontalCrossing.x)
                    / distance;
            // 角的方向向量
            float cornerVectorY = (verticalCrossing.y - cornerY)
                    / distance;

            // With horizontalCrossing (830, 0), verticalCrossing (1080, 500) and corner (1080, 0):
            // distance ≈ 559.0, vector (0.447, 0.894), entries −0.6, 0.8, 0.8, 0.6, so the
            // corner's offset (250, 0) maps to (−150, 200), which is the touch point (680, 200).
            reflectMatrixValues[0] = 1 - 2 * cornerVectorY * cornerVectorY;
            reflectMatrixValues[1] = 2 * cornerVectorX * cornerVectorY;
            reflectMatrixValues[3] = reflectMatrixValues[1];
            reflectMatrixValues[4] = 1 - 2 * cornerVectorX * cornerVectorX;

            // preTranslate and postTranslate put the mirror line through horizontalCrossing, so
            // the page is reflected about the crease itself rather than the origin.
            shadowMatrix.reset();
            shadowMatrix.setValues(reflectMatrixValues);
            shadowMatrix.preTranslate(-horizontalCrossing.x,
                    -horizontalCrossing.y);
            shadowMatrix.postTranslate(horizontalCrossing.x,
                    horizontalCrossing.y);

            // The mirrored page is drawn before the rotate call so that only the gradient strip is
            // turned.
            canvas.drawBitmap(frontBitmap, shadowMatrix, shadowPaint);
            canvas.rotate(foldAngle, horizontalEnd.x, horizontalEnd.y);
            shadowDrawable.setBounds(startX, (int) horizontalEnd.y, endX,
                    (int) (horizontalEnd.y + maxRadius));
            shadowDrawable.draw(canvas);

            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 初始化阴影
    private void initShadows() {
        // 初始化折角阴影
        backFoldShadow = new GradientDrawable(Orientation.RIGHT_LEFT,
                foldShadowColors);// 从右到左
        // Each pair of drawables shares one color array with opposite orientations, so the same
        // strip appears mirrored for the top and bottom corners.
        backFoldShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        frontFoldShadow = new GradientDrawable(Orientation.LEFT_RIGHT,
                foldShadowColors);// 从左到右
        frontFoldShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // 初始化页面阴影
        pageShadowRight = new GradientDrawable(Orientation.RIGHT_LEFT,
                pageShadowColors);
        pageShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        pageShadowLeft = new GradientDrawable(Orientation.LEFT_RIGHT,
                pageShadowColors);
        pageShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // 初始化边缘阴影
        edgeShadowLeft = new GradientDrawable(Orientation.LEFT_RIGHT,
                edgeShadowColors);
        edgeShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        edgeShadowRight = new GradientDrawable(Orientation.RIGHT_LEFT,
                edgeShadowColors);
        edgeShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        edgeShadowTop = new GradientDrawable(Orientation.TOP_BOTTOM,
                edgeShadowColors);
        edgeShadowTop.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        edgeShadowBottom = new GradientDrawable(Orientation.BOTTOM_TOP,
                edgeShadowColors);

        edgeShadowBottom.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    /**
     * 设置翻转点
     * 
     * @param x
     *            x坐标轴值
     * @param y
     *            y坐标轴值
     */
    private void setCorner(float x, float y) {
        // height / 2 is integer division; with height 1920 a touch.y of 960 still picks the top
        // corner.
        cornerX = width;
        cornerY = y <= (height / 2) ? 0 : height;
    }

    /**
     * 选择拖动方向
     * 
     * @param x
     *            x坐标轴值
     * @param y
     *            y坐标轴值
     */
    private void chooseDirection(float x, float y) {
        // The left half is BACKWARD whatever y is; the right half splits at height / 2, e.g. with
        // width 1080 an x of 539 is BACKWARD and 540 is forward.
        if (x < width / 2) {
            dragDirection = BACKWARD;
        } else if (x >= width / 2 && y < height / 2) {
            dragDirection = FORWARD_DOWN;
        } else {
            dragDirection = FORWARD_UP;
        }
    }

    /**
     * 计算页面的各个点
     */
    private boolean calcCurvePoints() {
        // distanceX and distanceY are twice the midpoint of touch and corner, and
        // touchToCornerDx/Dy run from that midpoint to the corner; following the perpendicular
        // bisector to y = cornerY gives x = mid.x − Dy²/Dx, and to x = cornerX gives y = mid.y −
        // Dx²/Dy.
        float distanceX = touch.x + cornerX;
        float distanceY = touch.y + cornerY;

        float touchToCornerDx = cornerX - distanceX / 2;
        float touchToCornerDy = cornerY - distanceY / 2;
        // Example: width 1080, corner (1080, 0), touch (680, 200) give midpoint (880, 100), Dx
        // 200, Dy −100, so horizontalCrossing is (830, 0) and verticalCrossing (1080, 500).
        horizontalCrossing.x = distanceX / 2 - touchToCornerDy * touchToCornerDy
                / touchToCornerDx;
        horizontalCrossing.y = cornerY;
        verticalCrossing.x = cornerX;
        verticalCrossing.y = distanceY / 2 - touchToCornerDx * touchToCornerDx
                / touchToCornerDy;

        // horizontalEnd lies half the corner-to-crossing gap farther out: 830 − 250/2 = 705.
        horizontalEnd.x = horizontalCrossing.x - (cornerX - horizontalCrossing.x) / 2;
        horizontalEnd.y = cornerY;

        // Only while the finger drags: a negative horizontalEnd.x is replaced by width −
        // horizontalEnd.x, then the touch-to-corner distances shrink by width / horizontalEnd.x.
        // With width 1080 and horizontalEnd.x −100 the factor is 1080/1180, so a horizontal
        // distance of 900 becomes about 823.7 and touch.x about 256.3. The pulled-back touch is
        // stored, so a release animation starts from it.
        if ((horizontalEnd.x < 0 || horizontalEnd.x > width) && !animating) {
            if (horizontalEnd.x < 0) {
                horizontalEnd.x = width - horizontalEnd.x;
            }

            // 按比例拉回触摸点，使折痕端点落在页面内
            float touchDx = Math.abs(cornerX - touch.x);
            float pulledDx = width * touchDx / horizontalEnd.x;
            touch.x = Math.abs(cornerX - pulledDx);

            float pulledDy = Math.abs(cornerX - touch.x) * Math.abs(cornerY - touch.y)
                    / touchDx;
            touch.y = Math.abs(cornerY - pulledDy);

            distanceX = touch.x + cornerX;
            distanceY = touch.y + cornerY;

            touchToCornerDx = cornerX - distanceX / 2;
            touchToCornerDy = cornerY - distanceY / 2;
            // 重构翻转点
            horizontalCrossing.x = distanceX / 2 - touchToCornerDy
                    * touchToCornerDy / touchToCornerDx;
            horizontalCrossing.y = cornerY;
            verticalCrossing.x = cornerX;
            verticalCrossing.y = distanceY / 2 - touchToCornerDx
                    * touchToCornerDx / touchToCornerDy;

            // 重构参照点
            horizontalEnd.x = horizontalCrossing.x
                    - (cornerX - horizontalCrossing.x) / 2;
        }

        // Same half-gap rule on the vertical edge: 500 − (0 − 500)/2 = 750.
        verticalEnd.x = cornerX;
        verticalEnd.y = verticalCrossing.y - (cornerY - verticalCrossing.y) / 2;

        // 其余各点坐标
        cornerTop = intersectLines(touch, horizontalCrossing, horizontalEnd,
                verticalEnd);
        // The tips are where the lines from touch to each crossing meet the
        // horizontalEnd–verticalEnd line; in the example cornerTop is (755, 100).
        cornerBottom = intersectLines(touch, verticalCrossing, horizontalEnd,
                verticalEnd);

        // 贝塞尔曲线上的中间点
        horizontalControl.x = (horizontalEnd.x + 2 * horizontalCrossing.x + cornerTop.x) / 4;
        // Weights 1/4, 1/2, 1/4 give the midpoint of the quadratic from horizontalEnd via
        // horizontalCrossing to cornerTop, e.g. x (705 + 1660 + 755)/4 = 780 and y 25; the
        // vertical pair follows the same rule.
        horizontalControl.y = (2 * horizontalCrossing.y + horizontalEnd.y + cornerTop.y) / 4;
        verticalControl.x = (verticalEnd.x + 2 * verticalCrossing.x + cornerBottom.x) / 4;
        verticalControl.y = (2 * verticalCrossing.y + verticalEnd.y + cornerBottom.y) / 4;

        // 两点之间距离
        foldDistance = (float) Math.hypot(touch.x - cornerX,
                touch.y - cornerY);
        // 角的角度
        foldAngle = (float) Math.toDegrees(Math.atan2(horizontalCrossing.x
                - cornerX, verticalCrossing.y - cornerY));

        // In the example foldDistance is about 447.2 and foldAngle about −26.57°. Any NaN, e.g.
        // from a zero divisor above, makes drawPage skip the curl, leaving only the background
        // color for that frame.
        return !Float.valueOf(touch.x).isNaN()
                && !Float.valueOf(touch.y).isNaN()
                && !Float.valueOf(horizontalEnd.x).isNaN()
                && !Float.valueOf(horizontalEnd.y).isNaN()
                && !Float.valueOf(horizontalCrossing.x).isNaN()
                && !Float.valueOf(horizontalCrossing.y).isNaN()
                && !Float.valueOf(horizontalControl.x).isNaN()
                && !Float.valueOf(horizontalControl.y).isNaN()
                && !Float.valueOf(cornerTop.x).isNaN()
                && !Float.valueOf(cornerTop.y).isNaN()
                && !Float.valueOf(verticalEnd.x).isNaN()
                && !Float.valueOf(verticalEnd.y).isNaN()
                && !Float.valueOf(verticalCrossing.x).isNaN()
                && !Float.valueOf(verticalCrossing.y).isNaN()
                && !Float.valueOf(verticalControl.x).isNaN()
                && !Float.valueOf(verticalControl.y).isNaN()
                && !Float.valueOf(cornerBottom.x).isNaN()
                && !Float.valueOf(cornerBottom.y).isNaN();
    }

    @Override
    public void cancelDrag() {
        // Clearing animating ends a running animation loop and suppresses its onPageTurned call.
        animating = false;
    }

    @Override
    public void onTouchDown(float x, float y) {
        try {
            // Resetting animating stops a release animation still in progress, without
            // onPageTurned, before the new drag starts.
            animating = false;
            hasMoved = false;

            // Order matters: the direction decides how limitY and updateTouchPoint treat y, and
            // setCorner reads the clamped touch.y.
            chooseDirection(x, y);
            updateTouchPoint(x, limitY(y));
            setCorner(touch.x, touch.y);

            listener.requestRender();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void onSizeChanged(int width, int height) {
        // Recomputes the size-derived values the constructor sets; backgroundColor, the corner and
        // the touch point stay as they were.
        this.width = width;
        this.height = height;

        maxRadius = (float) Math.hypot(width, height);

        // 设置角落的阈值
        cornerThresholdX = width / 10;
        cornerThresholdY = height / 6;
    }

    @Override
    public void onBitmapsChanged(Bitmap prev, Bitmap curr, Bitmap next) {
        // nothing
    }

    @Override
    public void drawPage(Canvas canvas, Bitmap bitmapPrev, Bitmap bitmapCur,
            Bitmap bitmapNext) {
        canvas.drawColor(backgroundColor);// 使画布成为某个颜色
        // Before any drag, and after an animation ends (onTouchUp clears hasMoved and the thread
        // clears animating), only the current page is drawn.
        if (!animating && !hasMoved) {
            // 若还未触摸(非刚滑过)，则绘制正常当前页
            canvas.drawBitmap(bitmapCur, 0, 0, null);
            return;
        }

        // 画面由于翻页而产生的内容变化
        if (calcCurvePoints()) {
            // An unreversed BACKWARD drag draws bitmapPrev outside the curl with bitmapCur
            // revealed under it; every other case uses bitmapCur and bitmapNext.
            if (dragDirection == BACKWARD && !reversed) {
                drawBackPage(canvas, bitmapPrev);
                drawFrontFold(canvas, bitmapCur);
                drawFoldShadows(canvas);
                drawPageShadow(canvas, bitmapPrev);
            } else {
                drawBackPage(canvas, bitmapCur);
                drawFrontFold(canvas, bitmapNext);
                drawFoldShadows(canvas);
                drawPageShadow(canvas, bitmapCur);
            }
        }
    }

    @Override
    public void drawGl(GL10 gl) {
        // nothing
    }

    @Override
    public void setReversed(boolean reverse) {
        // reversed is read by drawPage to choose bitmaps and by onTouchUp for BACKWARD releases.
        reversed = reverse;// 设置反向翻页
    }

    @Override
    public void onTouchMove(float x, float y) {
        try {
            // hasMoved makes drawPage draw the curl; direction and corner stay as set on touch
            // down.
            hasMoved = true;

            updateTouchPoint(x, y);
            listener.requestRender();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startAnimation() {
        // 开启动画线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The thread writes touch through updateTouchPoint while drawPage reads it on
                    // each render request; each step sleeps 1 ms and the loop ends when the
                    // scroller finishes or animating is cleared. Here BACKWARD moves touch.x left
                    // by width over the full 1500 ms.
                    if (turnForward) {
                        switch (dragDirection) {
                            case BACKWARD:
                                scroller.abortAnimation();
                                scroller.startScroll((int) touch.x, 0, -width,
                                        0, animationDuration);
                                while (animating && scroller.computeScrollOffset()) {
                                    updateTouchPoint(scroller.getCurrX(),
                                            scroller.getCurrY());
                                    listener.requestRender();
                                    Thread.sleep(1);
                                }
                                break;
                            // FORWARD_DOWN moves touch right by width in 375 ms, and FORWARD_UP
                            // also moves it down by height, where updateTouchPoint caps y at
                            // height − 1.
                            case FORWARD_DOWN:
                                scroller.abortAnimation();
                                scroller.startScroll((int) touch.x, (int) touch.y, width,
                                        0, animationDuration / 4);
                                while (animating && scroller.computeScrollOffset()) {
                                    updateTouchPoint(scroller.getCurrX(),
                                            scroller.getCurrY());
                                    listener.requestRender();
                                    Thread.sleep(1);
                                }
                                break;
                            case FORWARD_UP:
                                scroller.abortAnimation();
                                scroller.startScroll((int) touch.x, (int) touch.y, width,
                                        height, animationDuration / 4);
                                while (animating && scroller.computeScrollOffset()) {
                                    updateTouchPoint(scroller.getCurrX(),
                                            scroller.getCurrY());
                                    listener.requestRender();
                                    Thread.sleep(1);
                                }
                                break;
                        }
                        scroller.abortAnimation();// 强制停止
                        // onPageTurned fires only if nothing cleared animating meanwhile; this
                        // branch passes true (turned) and the other false.
                        if (animating) {
                            animating = false;
                            listener.onPageTurned(true);
                        }
                    } else {
                        // Without turnForward every case takes 1500 ms: BACKWARD moves touch right
                        // by width, the forward directions move it left by width, and FORWARD_UP
                        // also down by height.
                        switch (dragDirection) {
                            case BACKWARD:
                                scroller.abortAnimation();
                                scroller.startScroll((int) touch.x, (int) touch.y, width,
                                        0, animationDuration);
                                while (animating && scroller.computeScrollOffset()) {
                                    updateTouchPoint(scroller.getCurrX(),
                                            scroller.getCurrY());
                                    listener.requestRender();
                                    Thread.sleep(1);
                                }
                                break;
                            case FORWARD_DOWN:
                                scroller.abortAnimation();
                                scroller.startScroll((int) touch.x, (int) touch.y, -width,
                                        0, animationDuration);
                                while (animating && scroller.computeScrollOffset()) {
                                    updateTouchPoint(scroller.getCurrX(),
                                            scroller.getCurrY());
                                    listener.requestRender();
                                    Thread.sleep(1);
                                }
                                break;
                            case FORWARD_UP:
                                scroller.abortAnimation();
                                scroller.startScroll((int) touch.x, (int) touch.y, -width,
                                        height, animationDuration);
                                while (animating && scroller.computeScrollOffset()) {
                                    updateTouchPoint(scroller.getCurrX(),
                                            scroller.getCurrY());
                                    listener.requestRender();
                                    Thread.sleep(1);
                                }
                                break;
                        }
                        scroller.abortAnimation();// 强制停止
                        if (animating) {
                            animating = false;
                            listener.onPageTurned(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onPageTurnFinished() {
        // nothing
    }

    @Override
    public void onTouchUp(float x, float y) {
        try {
            // Set before the thread starts so its loop runs and drawPage keeps drawing the curl.
            animating = true;
            // turnForward needs a moved drag plus one of: BACKWARD with reversed, BACKWARD
            // unreversed released left of cornerThresholdX, or a forward direction released right
            // of width − cornerThresholdX. With width 1080 the threshold is 108, so a forward
            // release at x 1000 qualifies and one at 900 does not; a tap always gets false.
            if ((dragDirection == BACKWARD && hasMoved && reversed)
                    || (dragDirection == BACKWARD && hasMoved
                            && x < cornerThresholdX && !reversed)
                    || ((dragDirection == FORWARD_DOWN || dragDirection == FORWARD_UP)
                            && x > (width
                                    - cornerThresholdX) && hasMoved)) {
                turnForward = true;
            } else {
                turnForward = false;
            }
            // Cleared here so that once the thread clears animating, drawPage goes back to the
            // flat page.
            hasMoved = false;// 设置为初始的待滑动状态
            startAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
