/*
 * A LinearLayoutManager that sizes the RecyclerView to fit its content by measuring every adapter
 * item during onMeasure, and that can switch off vertical scrolling. onMeasure calls measureChild
 * for each position. measureChild writes that item's size, margins included, into the shared
 * childSize array. onMeasure then adds those sizes up along the layout axis and takes the other
 * axis from the first item alone. When the parent passes an EXACTLY spec, that size replaces the
 * computed one.
 */
package com.miralix.android.view.browser.search;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FullyLinearLayoutManager extends LinearLayoutManager {
    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }


    /**
     * Reused output buffer for measureChild: index 0 holds the width and index 1 the height, both
     * including margins. If measuring an item throws, the array keeps the previous item's values,
     * and onMeasure adds those in again.
     */
    private int[] childSize = new int[2];

    //测量每个子view尺寸
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] result) {
        try {
            // Getting a view here binds it outside normal layout, which is why it is handed back
            // to the recycler after measuring.
            View child = recycler.getViewForPosition(position);
            if (child != null) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();
                // 先用RecycleView的padding和子View的Padding以及指定的宽度来计算出widthSpec，
                // heightSpec用于测量
                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                        getPaddingLeft() + getPaddingRight(), p.width);
                // getChildMeasureSpec combines the parent spec, less the padding, with the child's
                // layout size. For example, EXACTLY 1080 with 16+16 padding and MATCH_PARENT gives
                // EXACTLY 1048.
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                        getPaddingTop() + getPaddingBottom(), p.height);
                child.measure(childWidthSpec, childHeightSpec);
                // Margins are added so the sums in onMeasure include the spacing between items.
                result[0] = child.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                result[1] = child.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                //回收掉临时加进的View
                //想要复用View必须先调用此方法回收起来才可以，不然无法复用
                recycler.recycleView(child);
                return;
            }
        } catch (Exception e) {
            // The exception is only printed, so result keeps whatever it held before this call.
            e.printStackTrace();
        }
    }

    private boolean scrollEnabled = true;

    /**
     * 设置是否可以scrollVertically
     */
    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // Vertical scrolling needs both the flag and a vertical orientation from the base class,
        // so the flag alone cannot turn it on.
        return scrollEnabled && super.canScrollVertically();
    }

    /**
     * 最终测量的核心函数
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
                          int widthSpec, int heightSpec) {
        //父控件传过来的宽度的测量模式
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        //父控件传过来的宽度的大小
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = View.MeasureSpec.getSize(heightSpec);
        //实际要的宽高
        int measureWidth = 0;
        int measureHeight = 0;
        //每个view逐个摆放
        //然后需要区分是水平还是垂直布局
        for (int i = 0; i < getItemCount(); i++) {
            //由于每个item的高度不一致，自己想怎么测量就怎么测量其高度
            measureChild(recycler, i, widthSpec, heightSpec, childSize);
//            测量完后，把每个view的宽高汇总
            if (getOrientation() == HORIZONTAL) {
                //所有子控件的宽
                measureWidth = measureWidth + childSize[0];
                // Only the first item sets the cross-axis size. For example, horizontal items of
                // 100x40 and 120x60 give width 220 and height 40.
                if (i == 0) {
                    //父控件的高度:第一个子控件的高
                    measureHeight = childSize[1];
                }
            } else {
                //所有子控件的高
                measureHeight = measureHeight + childSize[1];
                if (i == 0) {
                    //父控件的宽度:第一个子控件的宽
                    measureWidth = childSize[0];
                }
            }
        }
        //最后处理特殊情况，当父控件为wrap_content时，设置父控件的宽高等于所有子控件的宽高
        //MeasureSpec.EXACTLY表示父控件的宽/高设置为match_parent或者具体的值
        if (widthMode == View.MeasureSpec.EXACTLY) {
            // EXACTLY wins outright. Under AT_MOST or UNSPECIFIED the summed size is used as is
            // and is not clamped to the given size.
            measureWidth = width;
        }
        if (heightMode == View.MeasureSpec.EXACTLY) {
            measureHeight = height;
        }
        // With no items, both dimensions are 0 unless the parent gave EXACTLY specs.
        setMeasuredDimension(measureWidth, measureHeight);
    }
}
