/*
 * A drop-down popup that shows channel names in a four-column grid, with one of them marked.
 * Callers fill it with injectChannel, register a listener and show it below an anchor view.
 * Tapping the shadow area or the switch button dismisses it, while tapping a channel marks it and
 * reports its position.
 */
package com.miralix.tvgeek.business.guidepager.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.guidepager.adapter.SelectChannelAdapter;
import com.miralix.tvgeek.common.listener.OnItemClickListener;
import com.miralix.tvgeek.widget.recyclerview.GridItemDecoration;

import java.util.List;

public class SelectChannelPopup extends PopupWindow implements View.OnClickListener, OnItemClickListener {

    private RecyclerView mRecyclerView;
    private Context mContext;
    private SelectChannelAdapter selectChannelAdapter;
    private OnSelectedListener onSelectedListener;
    private GridItemDecoration mItemDecoration;

    public SelectChannelPopup(Context context) {
        super(context);
        this.mContext = context;
        //初始化布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_channel, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_channel_list);
        View viewShadow = view.findViewById(R.id.view_shadow);
        ImageButton ib = (ImageButton) view.findViewById(R.id.ib_switch_channel);
        //设置PopUpWindow的View
        this.setContentView(view);
        //设置宽高
        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);

        //设置是否可获取焦点
        this.setFocusable(true);
        //添加弹出动画
        this.setAnimationStyle(R.style.AnimTopMiddle);
        //设置透明背景
        this.setBackgroundDrawable(new ColorDrawable(0));

        viewShadow.setOnClickListener(this);
        ib.setOnClickListener(this);
    }

    public void injectChannel(int selectedIndex, List<String> list) {
        // A null or empty list leaves the previous adapter and click listener in place.
        if (list != null && list.size() > 0) {
            //更新列表
            selectChannelAdapter = new SelectChannelAdapter(mContext, list);
            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
            // Added only once: the popup can be filled again, and a second decoration would add
            // its spacing on top of the first.
            if (mItemDecoration == null) {
                mItemDecoration = new GridItemDecoration(4, 30, true);
                mRecyclerView.addItemDecoration(mItemDecoration);
            }
            // A new adapter is built on each call, so the mark has to be set again here.
            selectChannelAdapter.setItemSelected(selectedIndex);
            //给mRecyclerView添加适配器
            mRecyclerView.setAdapter(selectChannelAdapter);
            selectChannelAdapter.setOnItemClickListener(this);
        }
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

   public void show(View parent){
        // Zero offsets place the popup's top-left corner directly under the anchor's bottom-left
        // corner.
        this.showAsDropDown(parent, 0, 0);
   }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_shadow || v.getId() == R.id.ib_switch_channel) {
            dismiss();
        }
    }

    @Override //列表点击监听
    public void onItemClick(View view, int position) {
        // Without a listener, a tap does not even move the mark.
        if(onSelectedListener!=null){
            selectChannelAdapter.setItemSelected(position);
            onSelectedListener.onSelected(position);
        }
    }

    /**
     * selectedIndex is the position in the list last passed to injectChannel.
     */
    public interface OnSelectedListener {

        //监听参数
        void onSelected(int selectedIndex);
    }
}
