package com.miralix.tvgeek.widget.dialog.delegate;

import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import com.miralix.tvgeek.widget.dialog.impl.BaseBuilderImpl;

/**
 * 三种弹窗的基类
 */

public abstract class BaseDialogDelegate {


    /**
     * 由该方法统一进行弹窗的核心构造
     *
     * @param window  依附于哪个 window
     * @param builder 使用的 builder
     */
    public void init(Window window, BaseBuilderImpl builder) {
        if (window == null) {
            throw new NullPointerException("window is null");
        }
        if (builder == null) {
            throw new NullPointerException("dialogBuilder is null");
        }

        // A transparent window background, so only the content view's own white background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = window.getAttributes();
        //背景变暗
        if (builder.mbackAlpha != -1.0f) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            lp.dimAmount = builder.mbackAlpha;
        }

        //弹窗动画
        if (builder.mAnimations != 0) {
            window.setWindowAnimations(builder.mAnimations);
        }

        // Writes the dim change back once, after the animation style is set.
        window.setAttributes(lp);
    }

    /**
     * 弹窗显示
     *
     * @return 返回当前弹窗 Delegate
     */
    public abstract BaseDialogDelegate show();

    /**
     * 关闭当前弹窗
     */
    public abstract void dismiss();

    /**
     * 销毁
     */
    public abstract void onDestroy();

}
