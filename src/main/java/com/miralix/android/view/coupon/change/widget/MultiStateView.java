/*
 * FrameLayout that shows exactly one state child at a time: loading, success, empty, network error
 * or unknown. Each state view is inflated on first use from a layout id and then cached. Every
 * show call removes all children before adding the chosen view, and the loading state is shown as
 * soon as the XML inflation finishes.
 */
package com.miralix.android.view.coupon.change.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.miralix.android.R;
import com.miralix.android.view.coupon.change.ReloadListener;

public class MultiStateView extends FrameLayout {
    private View emptyView;
    private View loadingView;
    private View netErrorView;
    private View successView;
    private View unknownView;
    private Context context;
    /**
     * The layout ids come from XML attributes in the three-argument constructor and are read only
     * when a cached view is still null.
     */
    private int emptyLayoutId;
    private int loadingLayoutId;
    private int netErrorLayoutId;
    private int successLayoutId;
    private int unknownLayoutId;
    private LayoutInflater layoutInflater;
    private ViewGroup.LayoutParams defaultLayoutParams;


    public MultiStateView(@NonNull Context context) {
        this(context, null);
        this.context = context;
    }

    public MultiStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public MultiStateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // styleable indices of the MultiStateView attributes
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultiStateView);
        // Every state except success falls back to a built-in layout. successLayoutId defaults to
        // 0, so the XML attribute or setSuccessView must supply the success layout before
        // showSuccess or getSuccessView runs.
        loadingLayoutId = typedArray.getResourceId(R.styleable.MultiStateView_miralix_loadingView, R.layout.multi_state_loading);
        successLayoutId = typedArray.getResourceId(R.styleable.MultiStateView_miralix_successView, 0);
        emptyLayoutId = typedArray.getResourceId(R.styleable.MultiStateView_miralix_emptyView, R.layout.multi_state_empty);
        unknownLayoutId = typedArray.getResourceId(R.styleable.MultiStateView_miralix_unknownView, R.layout.multi_state_unknow);
        netErrorLayoutId = typedArray.getResourceId(R.styleable.MultiStateView_miralix_netErrorView, R.layout.multi_state_neterror);
        typedArray.recycle();

        layoutInflater = LayoutInflater.from(context);
        // One MATCH_PARENT params object is shared by every state view, so each state fills the
        // whole frame.
        defaultLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void showLoading() {
        if (loadingView == null) {
            // Inflating with a null root leaves the view unattached, and it is cached so later
            // calls reuse the same instance and keep its state.
            loadingView = layoutInflater.inflate(loadingLayoutId, null);
        }
        // Removing every child first keeps one state visible. It also drops any children declared
        // inside this view in XML, which happens on the first showLoading from onFinishInflate.
        removeAllViews();
        addView(loadingView, 0, defaultLayoutParams);
    }

    public void showSuccess() {
        if (successView == null) {
            successView = layoutInflater.inflate(successLayoutId, null);
        }
        removeAllViews();
        addView(successView, 0, defaultLayoutParams);
    }


    public void showNetError() {
        if (netErrorView == null) {
            netErrorView = layoutInflater.inflate(netErrorLayoutId, null);
            // The error layout must contain btn_tryagain, or this line throws. The button is
            // hidden only when this method inflates the view itself, so a view supplied through
            // setNetErrorView keeps its button.
            Button reLoadBtn = (Button) netErrorView.findViewById(R.id.btn_tryagain);
            reLoadBtn.setVisibility(View.GONE);
        }
        removeAllViews();
        addView(netErrorView, 0, defaultLayoutParams);
    }

    public void showUnknown() {
        if (unknownView == null) {
            unknownView = layoutInflater.inflate(unknownLayoutId, null);
        }
        removeAllViews();
        addView(unknownView, 0, defaultLayoutParams);
    }

    public void showEmpty() {
        if (emptyView == null) {
            emptyView = layoutInflater.inflate(emptyLayoutId, null);
        }
        removeAllViews();
        addView(emptyView, 0, defaultLayoutParams);
    }

    /**
     * Returns the same cached instance that showSuccess later adds, so callers can fill in its
     * content before switching to the success state.
     */
    public View getSuccessView() {
        if (successView == null) {
            successView = layoutInflater.inflate(successLayoutId, null);
        }
        return successView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the XML children are inflated, so the frame starts in the loading state and
        // those children are discarded.
        showLoading();
    }

    /**
     * Replaces the cached view without displaying it; the new view appears on the next showEmpty.
     */
    public void setEmptyView(@LayoutRes int layoutId) {
        emptyView = layoutInflater.inflate(layoutId, null);
    }

    public void setLoadingView(@LayoutRes int layoutId) {
        loadingView = layoutInflater.inflate(layoutId, null);
    }

    public void setNetErrorView(@LayoutRes int layoutId) {
        netErrorView = layoutInflater.inflate(layoutId, null);
    }

    public void setReLoadListener(ReloadListener iReLoadListener) {
        // The loading state is shown before the null check, so a null listener still switches to
        // loading and then throws.
        showLoading();
        if (iReLoadListener == null) {
            throw new NullPointerException("IReLoadListener is null");
        }
        // The listener is called at once and not stored, so each reload needs another call.
        iReLoadListener.onReload();
    }

    public void setSuccessView(@LayoutRes int layoutId) {
        successView = layoutInflater.inflate(layoutId, null);
    }
}
