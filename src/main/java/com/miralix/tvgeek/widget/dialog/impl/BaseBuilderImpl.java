/*
 * Holds the settings shared by every dialog builder: background alpha, animation style, the
 * outside-touch and back-key cancel flags, and a content view. Each setter returns this, so calls
 * can be chained. A host widget attaches a BaseDialogDelegate through onAttachedDialog, and show,
 * dismiss and onDestroy forward to it. Until a delegate is attached, those three calls do nothing,
 * and show and dismiss return null. The layout overload of setContentView inflates with the
 * context given to the constructor.
 */
package com.miralix.tvgeek.widget.dialog.impl;

import android.content.Context;
import android.support.annotation.FloatRange;
import android.support.annotation.LayoutRes;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;

import com.miralix.tvgeek.widget.dialog.delegate.BaseDialogDelegate;

public abstract class  BaseBuilderImpl {
    /** 背景颜色，alpha值（0.0~1.0） */
    public float mbackAlpha = -1.0f;

    /** 动画ID */
    @StyleRes
    public int mAnimations = 0;

    /** 外部点击，取消 */
    public boolean mOutCancelable = true;

    /** 返回按钮，取消 */
    public boolean mCancelBackpress = false;

    /** 自定义，视图View*/
    public View mContentView = null;

    /** 持有提交对象 */
    private BaseDialogDelegate mTargetDialogImpl = null;

    /**
     * context
     */
    private Context mContext;


    public BaseBuilderImpl(Context context){
        mContext = context;
    }


    /**
     * @param alpha  背景透明度（0.0~1.0）
     */
    public  BaseBuilderImpl setAlpha(@FloatRange(from = 0.0, to = 1.0)float alpha){
        // FloatRange is checked only by lint, so a value outside 0.0 to 1.0 is stored unchanged at
        // runtime.
        this.mbackAlpha = alpha;
        return this;

    }

    /**
     * 配置弹出窗口动画效果
     * @param styleRes 动画样式ID
     */
    public  BaseBuilderImpl setAnimations(@StyleRes int styleRes){
        this.mAnimations = styleRes;
        return this;
    }

    /**
     * 设置外部点击取消
     * @param mOutCancelable true ： 可以取消
     */
    public  BaseBuilderImpl setCancelOutsideTouch(boolean mOutCancelable){
        this.mOutCancelable = mOutCancelable;
        return this;

    }

    /**
     * 设置回退键是否取消
     * @param  mCancelBackpress
     */
    public  BaseBuilderImpl setCancelBackpress(boolean mCancelBackpress){
        this.mCancelBackpress = mCancelBackpress;
        return this;

    }

    /**
     * 设置，自定义view id
     * @param layout 自定义的View
     */
    public BaseBuilderImpl setContentView(@LayoutRes int layout) {
        // A zero resource ID and a null context both end in NullPointerException before any
        // inflation is tried.
        if (layout == 0)
            throw new NullPointerException("your set layout is null");

        if (mContext == null)
            throw new NullPointerException("context  is null");

        // With a null root, the layout parameters of the layout's own root are not applied, and
        // the view then replaces any content view set earlier.
        View view = LayoutInflater.from(mContext).inflate(layout, null);

        setContentView(view);

        return this;
    }
    /**
     * 设置，自定义view对象
     * @param view 自定义的View
     */
    public BaseBuilderImpl setContentView(View view) {
        this.mContentView = view;
        return this;
    }

    /**
     * 初始化通信对象
     * @param  baseDialogDelegate
     */
     public void onAttachedDialog(BaseDialogDelegate baseDialogDelegate) {
        // A later call replaces the earlier delegate, so onDestroy, show and dismiss reach only
        // the latest one.
        this.mTargetDialogImpl = baseDialogDelegate;
    }

    /**
     * 提交对象销毁
     */
     public void onDestroy(){
        if(mTargetDialogImpl != null){
            mTargetDialogImpl.onDestroy();
        }
    }


    /**  显示*/
    public BaseDialogDelegate show(){
        // Returns the same delegate so the caller can keep it, or null when none was attached, in
        // which case nothing is shown.
        if(mTargetDialogImpl != null){
            mTargetDialogImpl.show();
            return mTargetDialogImpl;
        }
        return null;
    }


    /**  隐藏*/
    public BaseDialogDelegate dismiss(){
        if(mTargetDialogImpl != null){
            mTargetDialogImpl.dismiss();
            return mTargetDialogImpl;

        }
        return null;
    }


}
