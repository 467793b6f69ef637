/*
 * Adds window width, height, pixel offsets and gravity to the shared builder, stored as public
 * fields exactly as given. These setters return DialogBuilderImpl, so they can be chained with
 * each other. Inherited setters such as setAlpha return BaseBuilderImpl, so calling one of them
 * first in a chain hides setWidth and the rest unless the result is cast back. Size defaults to
 * WRAP_CONTENT and gravity to CENTER.
 */
package com.miralix.tvgeek.widget.dialog.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DialogBuilderImpl extends BaseBuilderImpl{

    private Context mContext;
    /**窗口宽度*/
    public int mWidth =  ViewGroup.LayoutParams.WRAP_CONTENT;
    /**窗口高度*/
    public int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**窗口X轴偏移像素*/
    public int mOffsetX=0;
    /**窗口Y轴偏移像素*/
    public int mOffsetY=0;
    /**窗口位置*/
    public int mGravity = Gravity.CENTER;



    public DialogBuilderImpl(Context context){
        super(context);
    }

    /**
     * 设置窗口宽度
     * @param width
     * @return
     */
    public DialogBuilderImpl setWidth(int width) {
        this.mWidth = width;
        return this;
    }

    /**
     * 设置窗口高度
     * @param height
     * @return
     */
    public DialogBuilderImpl setHeight(int height) {
        this.mHeight = height;
        return this;
    }

    /**
     * 设置窗口X轴偏移像素
     * @param offsetX
     * @return
     */
    public DialogBuilderImpl setOffsetX(int offsetX) {
        this.mOffsetX = offsetX;
        return this;
    }

    /**
     * 设置窗口Y轴偏移像素
     * @param offsetY
     * @return
     */
    public DialogBuilderImpl setOffsetY(int offsetY) {
        this.mOffsetY = offsetY;
        return this;
    }

    /**
     * 设置窗口位置
     * @param gravity
     * @return
     */
    public DialogBuilderImpl setGravity(@IGravity int gravity) {
        this.mGravity = gravity;
        return this;
    }


    /**
     * Kept only in source, so it places no runtime limit on the int passed to setGravity.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface IGravity {}


}
