/*
 * Switches a FrameLayout between loading, empty, success, network-error and unknown-error pages,
 * keeping at most one of them as its child. Layout ids come from XML attributes with built-in
 * defaults. Each page is inflated the first time a getter or show method needs it and is then
 * cached in its field for reuse. Every show method clears all children before adding the chosen
 * page at full size, and onFinishInflate starts the view in the loading state. A retry runs from
 * the error page's button through showReLoading, which shows loading and sends a delayed message
 * that the handler callback turns into a call on the retry listener.
 */
package com.miralix.tvgeek.widget.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.common.WeakHandler;

/**
 * @desc: 多状态页面控制切换的view
 */
public class MultiStateView extends FrameLayout {

    /**
     * What-code of the delayed reload message: showReLoading sends it and the callback matches on
     * it.
     */
    private int MESSAGE_WHAT_RELOAD = 1;
    private View mLoadingView;    //加载页面
    private View mEmptyView;    //空数据页面
    private View mSuccessView;    //加载成功的页面
    private View mNetErrorView;    //网络异常的页面
    private View mUnKnownView;    //未知错误的页面
    private int mLoadingViewId;
    private int mEmptyViewId;
    private int mSuccessViewId;
    private int mNetErrorViewId;
    private int mUnKnownViewId;
    private IRetryLoadListener mReLoadListener = null;
    private WeakHandler weakHandler;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Shared full-size layout params for every page. They are needed because pages are inflated
     * with a null root and so carry no layout params of their own.
     */
    private ViewGroup.LayoutParams params;

    public MultiStateView(@NonNull Context context) {
        this(context, null);
        this.mContext = context;
    }

    public MultiStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }

    public MultiStateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultiStateView);
        mLoadingViewId = typedArray.getResourceId(R.styleable.MultiStateView_miralix_loadingView, R.layout.multi_state_miralix_loading);
        // The success page has no default layout (0). A layout must therefore come from this
        // attribute or from setSuccessView before showSuccess or getSuccessView inflates it.
        mSuccessViewId = typedArray.getResourceId(R.styleable.MultiStateView_miralix_successView, 0);
        mEmptyViewId = typedArray.getResourceId(R.styleable.MultiStateView_miralix_emptyView, R.layout.multi_state_miralix_empty);
        mUnKnownViewId = typedArray.getResourceId(R.styleable.MultiStateView_miralix_unknownView, R.layout.multi_state_miralix_unknow);
        mNetErrorViewId = typedArray.getResourceId(R.styleable.MultiStateView_miralix_netErrorView, R.layout.multi_state_miralix_neterror);
        typedArray.recycle();
        mInflater = LayoutInflater.from(context);
        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // callback is a field initializer, which Java runs before this constructor body, so it is
        // already set when passed here.
        weakHandler = new WeakHandler(callback);
    }

    /**
     * Each getter inflates its page on the first call and caches it. Later show calls reuse the
     * same instance, along with any state set on it through the getter.
     */
    public View getEmptyView() {
        if (mEmptyView == null) {
            mEmptyView = mInflater.inflate(mEmptyViewId, null);
        }
        return mEmptyView;
    }

    public View getLoadingView() {
        if (mLoadingView == null) {
            mLoadingView = mInflater.inflate(mLoadingViewId, null);
        }
        return mLoadingView;
    }

    public View getNetErrorView() {
        if (mNetErrorView == null) {
            mNetErrorView = mInflater.inflate(mNetErrorViewId, null);
        }
        return mNetErrorView;
    }

    public View getSuccessView() {
        if (mSuccessView == null) {
            mSuccessView = mInflater.inflate(mSuccessViewId, null);
        }
        return mSuccessView;
    }

    public View getUnKnownView() {
        if (mUnKnownView == null) {
            mUnKnownView = mInflater.inflate(mUnKnownViewId, null);
        }
        return mUnKnownView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Any children declared inside this view in XML are removed here, because showLoading
        // clears all children before adding the loading page.
        showLoading();
    }

    /**
     * 设置空数据的layout
     *
     * @param layoutId
     */
    public void setEmptyView(@LayoutRes int layoutId) {
        // Replacing a page only updates the cached view, inflated right away. It appears on the
        // next matching show call, not immediately.
        View view = mInflater.inflate(layoutId, null);
        if (view != null) {
            setEmptyView(view);
        }
    }

    public void setEmptyView(View view) {
        mEmptyView = view;
    }

    /**
     * 设置正在加载的layout
     *
     * @param layoutId
     */
    public void setLoadingView(@LayoutRes int layoutId) {
        View view = mInflater.inflate(layoutId, null);
        if (view != null) {
            setLoadingView(view);
        }
    }

    public void setLoadingView(View view) {
        mLoadingView = view;
    }

    /**
     * 设置加载网络错误的layout
     *
     * @param layoutId
     */
    public void setNetErrorView(@LayoutRes int layoutId) {
        View view = mInflater.inflate(layoutId, null);
        if (view != null) {
            setNetErrorView(view);
        }
    }

    public void setNetErrorView(View view) {
        mNetErrorView = view;
    }


    public void setReLoadListener(IRetryLoadListener listener) {
        this.mReLoadListener = listener;
    }

    /**
     * 设置加载成功页面
     *
     * @param layoutId
     */
    public void setSuccessView(@LayoutRes int layoutId) {
        View view = mInflater.inflate(layoutId, null);
        if (view != null) {
            setSuccessView(view);
        }
    }

    public void setSuccessView(View view) {
        mSuccessView = view;
    }

    public void setUnKnownView(@LayoutRes int layoutId) {
        View view = mInflater.inflate(layoutId, null);
        if (view != null) {
            setUnKnownView(view);
        }
    }

    public void setUnKnownView(View view) {
        mUnKnownView = view;
    }

    /**
     * 显示空数据的页面
     */
    public void showEmpty() {
        if (mEmptyView == null) {
            mEmptyView = mInflater.inflate(mEmptyViewId, null);
        }
        // Clearing first keeps only the current state's page in the container, and the shared
        // params stretch it to full size.
        removeAllViews();
        if (mEmptyView != null) {
            addView(mEmptyView, 0, params);
        }
    }

    /**
     * 显示正在加载的页面
     */
    public void showLoading() {
        if (mLoadingView == null) {
            mLoadingView = mInflater.inflate(mLoadingViewId, null);
        }
        removeAllViews();
        addView(mLoadingView, 0, params);
    }

    /**
     * 显示错误提示的页面
     */
    public void showNetError() {
        showNetError(true);
    }

    /**
     * The retry button is looked up and wired only when this call inflates the default error
     * layout itself. An error view supplied through setNetErrorView, or already created by
     * getNetErrorView, is shown without a click handler. Passing false leaves the button's
     * visibility as the layout defines it.
     */
    public void showNetError(boolean enable) {
        if (mNetErrorView == null) {
            mNetErrorView = mInflater.inflate(mNetErrorViewId, null);
            Button mBtnRetry = mNetErrorView.findViewById(R.id.btn_tryagain);
            if (mBtnRetry != null && enable) {
                mBtnRetry.setVisibility(VISIBLE);
                mBtnRetry.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a listener set, a tap goes through showReLoading. Without one, a
                        // toast asks for a listener and the error page stays shown.
                        if (mReLoadListener != null) {
                            showReLoading();
                        } else {
                            Toast.makeText(mContext, "请设置重试监听器", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
        removeAllViews();
        if (mNetErrorView != null) {
            addView(mNetErrorView, 0, params);
        }
    }

    /**
     * 显示自定义view页面
     */
    public void showNewStateView(@LayoutRes int layoutId) {
        // Unlike the other pages, this one is inflated anew on every call and is never cached.
        View view = mInflater.inflate(layoutId, null);
        removeAllViews();
        addView(view, 0, params);
    }

    /**
     * 显示正在加载的页面
     */
    public void showReLoading() {
        showLoading();
        // The listener runs only after this 100 ms delayed message is handled, so the loading page
        // is already in place when the reload starts.
        weakHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_RELOAD, 100);
    }

    /**
     * 显示加载成功的页面
     */
    public void showSuccess() {
        if (mSuccessView == null) {
            mSuccessView = mInflater.inflate(mSuccessViewId, null);
        }
        removeAllViews();
        if (mSuccessView != null) {
            addView(mSuccessView, 0, params);
        }
    }

    /**
     * 显示未知错误的页面
     */
    public void showUnKnown() {
        if (mUnKnownView == null) {
            mUnKnownView = mInflater.inflate(mUnKnownViewId, null);
        }
        removeAllViews();
        if (mUnKnownView != null) {
            addView(mUnKnownView, 0, params);
        }
    }


    Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MESSAGE_WHAT_RELOAD) {
                if (mReLoadListener != null) {
                    mReLoadListener.onRetryLoad();
                }
                // Dropping any reload messages still queued means that several showReLoading calls
                // within the delay produce a single onRetryLoad call.
                weakHandler.removeMessages(MESSAGE_WHAT_RELOAD);
            }
            // Returning true marks every message sent to this callback as handled, including ones
            // with other what-codes.
            return true;
        }
    };

    /**
     * Implemented by the owner to restart loading when a retry is requested from the error page.
     */
    public interface IRetryLoadListener {
        void onRetryLoad();
    }

}
