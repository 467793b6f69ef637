/*
 * Tab view whose icon grows by a factor of 1.4 when selected and shrinks back when deselected,
 * pivoting on the icon's bottom centre. setSelectedMode toggles the label's selected state and
 * calls startScaleUp or startScaleDown. animState tracks whether the icon is enlarged, so each
 * animation runs only from the opposite state, and each start cancels the other animation. Both
 * animations are created lazily; detaching from the window cancels and drops them so they are
 * rebuilt on next use.
 */
package com.miralix.android.ijkplayer.maintab;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.android.R;

public class VipTabView extends FrameLayout implements View.OnClickListener {
    private TextView textView;
    private ImageView iconView;

    private boolean selected = false;

    private ScaleAnimation scaleUpAnimation = null;
    private ScaleAnimation scaleDownAnimation = null;

    private final long animDuration = 300;
    private int pivotType = Animation.RELATIVE_TO_SELF;
    /**
     * With a factor of 1.4, a 50-pixel icon ends the grow animation drawn 70 pixels wide and tall.
     */
    private float scaleFactor = (float) 1.4;

    /**
     * 动画状态：1 未放大，2 已放大
     */
    private int animState = 1;

    private void startScaleUp() {
        //只在未放大状态下执行放大
        if (animState == 1) {
            if (scaleUpAnimation == null) {
                // Pivot x 0.5 and y 1.0 relative to the icon anchor the growth at its bottom
                // centre, so the icon expands upward and sideways.
                scaleUpAnimation = new ScaleAnimation(1,
                        scaleFactor, 1, scaleFactor,
                        pivotType, 0.5f,
                        pivotType, 1f);
            }
            scaleUpAnimation.setDuration(animDuration);
            // setFillAfter keeps the 1.4 scale after the 300 ms run instead of snapping back,
            // which is what keeps state 2 visible.
            scaleUpAnimation.setFillAfter(true);
            iconView.startAnimation(scaleUpAnimation);
            animState = 2;
            // Stops a shrink that may still be running from an earlier deselection.
            if (scaleDownAnimation != null) {
                scaleDownAnimation.cancel();
            }
        }
    }

    public VipTabView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public VipTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VipTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOnClickListener(this);
        View v = LayoutInflater.from(context).inflate(R.layout.custom_vip_tab, this);
        textView = v.findViewById(R.id.tv_vip_tab);
        iconView = v.findViewById(R.id.iv_vip_tab);

        // The grow animation is built ahead of time here; startScaleUp only builds it again after
        // onDetachedFromWindow has cleared it.
        if (scaleUpAnimation == null) {
            scaleUpAnimation = new ScaleAnimation(1,
                    scaleFactor, 1, scaleFactor,
                    pivotType, 0.5f,
                    pivotType, 1f);
        }
    }

    @Override
    public void onClick(View v) {
        setSelectedMode(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //停止并释放动画
        if (scaleUpAnimation != null) {
            scaleUpAnimation.cancel();
            // Nulling the fields lets the lazy checks in both start methods create fresh
            // animations if the view is attached again.
            scaleUpAnimation = null;
        }

        if (scaleDownAnimation != null) {
            scaleDownAnimation.cancel();
            scaleDownAnimation = null;
        }
    }

    public void setSelectedMode(boolean selected) {
        if (selected) {
            // Only a repeated selection returns early; deselection has no guard, but
            // startScaleDown does nothing unless the icon is enlarged.
            if (this.selected) {
                //已经处于选中状态
                return;
            }
            textView.setSelected(true);
            startScaleUp();
            this.selected = true;
        } else {
            textView.setSelected(false);
            startScaleDown();
            this.selected = false;
        }
    }

    /**
     * 只在已放大状态下执行缩小
     */
    private void startScaleDown() {
        if (animState == 2) {
            if (scaleDownAnimation == null) {
                scaleDownAnimation = new ScaleAnimation(scaleFactor,
                        1, scaleFactor, 1,
                        pivotType, 0.5f,
                        pivotType, 1f);
            }
            scaleDownAnimation.setDuration(animDuration);
            scaleDownAnimation.setFillAfter(true);
            iconView.startAnimation(scaleDownAnimation);
            animState = 1;
            if (scaleUpAnimation != null) {
                scaleUpAnimation.cancel();
            }
        }
    }
}
