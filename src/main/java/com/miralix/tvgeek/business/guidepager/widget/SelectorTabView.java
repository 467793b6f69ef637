/*
 * A clickable tab item made of a circle image and a label, configured from XML attributes for its
 * name, its normal and selected backgrounds, and its normal and selected text colours.
 * setTabSelected applies the look for a given state. A click only updates the flag and reports the
 * new and previous state to an OnSelectedListener, leaving it to that listener to call
 * setTabSelected. Touches are intercepted, so the whole item acts as one button.
 */
package com.miralix.tvgeek.business.guidepager.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.common.listener.OnSelectedListener;
import com.miralix.tvgeek.widget.ISelectorView;

public class SelectorTabView extends FrameLayout implements View.OnClickListener, ISelectorView {

    private Context mTabViewContext;
    private View tabView;
    private ImageView circleView;
    private TextView tvTabName;
    private String mTabName;
    private Drawable mNoramlImage;
    private Drawable mSelectedImage;
    /**
     * Starts false, so the constructor's setTabSelected call applies the unselected look.
     */
    private boolean mIsSelected;
    /**
     * 0 doubles as "not set". It is the default passed to getColor, and setTabSelected changes the
     * text colour only when both values are nonzero, so a colour of 0x00000000 given in XML is
     * ignored too.
     */
    @ColorInt
    int mNormalColor;
    @ColorInt
    int mSelectedColor;

    private OnSelectedListener mOnSelectedListener = null;

    public SelectorTabView(@NonNull Context context) {
        this(context, null);
    }

    public SelectorTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectorTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mTabViewContext = context;

        //设置为可点击
        setEnabled(true);
        setClickable(true);

        // The steps below must run in this order: attributes are parsed first so mTabName is ready
        // for the label, and the views must exist before setTabSelected touches them.
        setOnClickListener(this);

        //解析属性
        initAttributeSet(context, attrs);

        //初始化View
        initView();

        //初始化选中状态
        setTabSelected(mIsSelected);

    }

    /**
     * 加载属性
     * @param context
     * @param attrs
     */
    private void initAttributeSet(Context context, AttributeSet attrs) {
        //1.获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultiFuncView);

        //2.从typedArray中获取我们设置获取的属性
        mTabName = typedArray.getString(R.styleable.MultiFuncView_miralix_tabName);
        // getDrawable returns null for a missing attribute, and setTabSelected then leaves the
        // background alone.
        mNoramlImage = typedArray.getDrawable(R.styleable.MultiFuncView_miralix_normalBackground);
        mSelectedImage = typedArray.getDrawable(R.styleable.MultiFuncView_miralix_selectedBackground);
        mNormalColor = typedArray.getColor(R.styleable.MultiFuncView_miralix_normalTextColor, 0);
        mSelectedColor = typedArray.getColor(R.styleable.MultiFuncView_miralix_selectedTextColor, 0);

        //3.回收TypedArray
        typedArray.recycle();
    }

    private void initView() {
        tabView = LayoutInflater.from(mTabViewContext).inflate(R.layout.custom_selector_view, this);
        //绑定视图
        circleView = (ImageView) tabView.findViewById(R.id.circle_view);
        tvTabName = (TextView) tabView.findViewById(R.id.tv_tab_name);

        //更新视图数据
        tvTabName.setText(mTabName);
    }


    @Override
    public String getTabName() {
        // Reads the label rather than mTabName, so it reflects any later setTabName.
        return tvTabName.getText().toString();
    }

    @Override public void onClick(View v) {
        // For an unselected tab, the flag becomes true and the listener gets (true, false). For a
        // selected tab, nothing changes and the listener gets (false, true). The colours change
        // only through setTabSelected.
        if (!mIsSelected) {
            mIsSelected = !mIsSelected;

            if (null == mOnSelectedListener) {
                return;
            }

            mOnSelectedListener.OnSelected(this, mIsSelected, !mIsSelected);
        } else {
                if (null == mOnSelectedListener) {
                    return;
                }

                mOnSelectedListener.OnSelected(this, !mIsSelected, mIsSelected);

        }
    }

    /**
     * Returning true routes every touch to this view, so the inflated children never receive them,
     * and the click listener fires for taps anywhere on the item.
     */
    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public void setOnSelectedListener(OnSelectedListener listener) {
        mOnSelectedListener = listener;
    }

    /**
     * //对外提供改变标签
     * @param mTabName
     */
    public void setTabName(String mTabName) {
        // Null or empty names are ignored, and mTabName itself is never updated.
        if (!TextUtils.isEmpty(mTabName)) {
            this.tvTabName.setText(mTabName);
        }
    }

    /**
     * //对外提供设置tab的状态
     * @param selected
     */
    public void setTabSelected(boolean selected) {
        // Only the flag and the look change; the listener is never called from here.
        mIsSelected = selected;

        if (mSelectedColor != 0 && mNormalColor != 0) {
            int color = mIsSelected ? mSelectedColor : mNormalColor;
            tvTabName.setTextColor(color);
        }

        if (mSelectedImage != null && mNoramlImage != null) {
            Drawable bg = mIsSelected ? mSelectedImage : mNoramlImage;
            circleView.setBackground(bg);
        }

    }

}
