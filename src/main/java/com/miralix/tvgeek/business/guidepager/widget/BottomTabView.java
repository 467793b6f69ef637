/*
 * A bottom navigation bar built from three SelectorTabView children inflated from a layout,
 * normally with one of them selected. The bar registers itself as each tab's listener. When a tab
 * reports a click, the bar finds that tab's index by matching its name, selects it, deselects the
 * rest and passes the index to the OnTabSelectedListener2 if one is set. setSelected and
 * selectedCenter change the highlight without calling that listener.
 */
package com.miralix.tvgeek.business.guidepager.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.guidepager.OnTabSelectedListener2;
import com.miralix.tvgeek.common.listener.OnSelectedListener;
import com.miralix.tvgeek.widget.ISelectorView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName BottomTabView
 * @Description 描述：TabView
 */
public class BottomTabView extends FrameLayout implements OnSelectedListener {

    /**
     * Parallel to mTabViews and filled once in the constructor. OnSelected matches by name, so two
     * tabs with the same text would both be selected and both reported.
     */
    private List<String> mTabNames = new ArrayList<>();
    private List<SelectorTabView> mTabViews = new ArrayList<>();
    private Context mContext;
    private View tabManagerView;
    private OnTabSelectedListener2 mOnCheckedChangeListener = null;

    public BottomTabView(@NonNull Context context) {
        this(context, null);
    }

    public BottomTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public BottomTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        //inflate我们自定义的控件
        tabManagerView = LayoutInflater.from(mContext).inflate(R.layout.custom_bottom_tabview, this);
        SelectorTabView tvTabGuide = (SelectorTabView) tabManagerView.findViewById(R.id.selector_guide);
        SelectorTabView tvTabCinema = (SelectorTabView) tabManagerView.findViewById(R.id.selector_cinema);
        SelectorTabView tvTabMy = (SelectorTabView) tabManagerView.findViewById(R.id.selector_my);
        mTabViews.add(tvTabGuide);
        mTabViews.add(tvTabCinema);
        mTabViews.add(tvTabMy);
        //初始化TabView的设置
        for (int i=0;i<mTabViews.size();i++){
            // getTabName reads the label text, so a later setTabName on a tab is not reflected
            // here, and that tab would no longer match.
            mTabNames.add(mTabViews.get(i).getTabName());
        }

        // The guide tab starts highlighted. setTabSelected does not notify, and no listener is set
        // at this point anyway.
        tvTabGuide.setTabSelected(true);
        initListener();
    }

    private void initListener() {
        //给TabView设置监听
        for (int i=0;i<mTabViews.size();i++){
            SelectorTabView view = mTabViews.get(i);
            view.setOnSelectedListener(this);
        }
    }

    /**
     * A click on an already selected tab arrives with currentState false and is ignored, so
     * re-taps never reach the listener. When SelectorTabView is the caller, lastState is therefore
     * always false past this check.
     */
    @Override
    public void OnSelected(ISelectorView itemView, boolean currentState, boolean lastState) {
        //是否选中TabView，选中它自己，其他的被选中的打回初始状态
        if (!currentState) {
            return;
        }
        // Example: tapping the third tab deselects indexes 0 and 1, selects 2 and reports 2.
        for (int i=0;i<mTabNames.size();i++){
            if (mTabNames.get(i).equals(itemView.getTabName())){
                mTabViews.get(i).setTabSelected(true);
                if(mOnCheckedChangeListener!=null){
                    mOnCheckedChangeListener.onItemSelected(i,lastState);
                }
            }else{
                mTabViews.get(i).setTabSelected(false);
            }
        }
    }


    /**
     * Leaves no tab highlighted and does not notify the listener.
     */
    public void selectedCenter(){
        for(int j=0;j<mTabViews.size();j++){
            mTabViews.get(j).setTabSelected(false);
        }
    }

    /**
     * 对外暴露接口，把事件传递出去
     * @param  mOnCheckedChangeListener
     */
    public void setOnItemSelectedListener(OnTabSelectedListener2 mOnCheckedChangeListener){
        this.mOnCheckedChangeListener=mOnCheckedChangeListener;
    }

    /**
     * 对外提供接口，调用设置选中TabView
     */

    public void setSelected(int position){
        for(int j=0;j<mTabViews.size();j++){
            if (position==j){
                mTabViews.get(j).setTabSelected(true);
            }else{
                mTabViews.get(j).setTabSelected(false);
            }
        }
    }
}
