// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh:SmartRefreshLayout), which Maven
// Central does not serve. It carries the real library's names for the members the app calls: a
// layout holding an optional RefreshHeader child and one content view. Pulling the content down
// past the header height and releasing refreshes; pulling up at the end of the content (or
// scrolling to the end with auto load-more) loads more. No animation: offsets jump back.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final int headerHeight;

    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean enableAutoLoadmore = true;
    private boolean enableLoadmoreWhenContentNotFull = false;
    private boolean noMoreData = false;

    private RefreshState state = RefreshState.None;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;

    private RefreshHeader header;
    private View content;
    /** Vertical offset of the content: positive while pulled down, negative while pulled up. */
    private int spinner;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The header height is a fixed 60dp and is also passed as the extend height; layout
        // attributes such as srlHeaderHeight are not read here, unlike the real library, which
        // reads them.
        headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header == null && child instanceof RefreshHeader) {
                header = (RefreshHeader) child;
                header.onInitialized(new RefreshKernel() {
                    @Override
                    public RefreshLayout getRefreshLayout() {
                        return SmartRefreshLayout.this;
                    }
                }, headerHeight, headerHeight);
            } else if (content == null) {
                // Only the first non-header child becomes the content, and any further child is
                // measured and laid out as content too, whereas the real library takes a
                // RefreshFooter child as its footer.
                content = child;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (header != null && child == header.getView()) {
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                width = Math.max(width, child.getMeasuredWidth());
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (header != null && child == header.getView()) {
                int offset = Math.max(spinner, 0);
                child.layout(left, top - h + offset, left + w, top + offset);
            } else {
                child.layout(left, top + spinner, left + w, top + spinner + h);
            }
        }
    }

    private boolean canPullDown() {
        return enableRefresh && state == RefreshState.None && content != null
                && !content.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        if (!enableLoadmore || noMoreData || state != RefreshState.None || content == null
                || content.canScrollVertically(1)) {
            return false;
        }
        // Content that does not fill the layout can scroll neither way.
        return content.canScrollVertically(-1) || enableLoadmoreWhenContentNotFull;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
                    dragging = true;
                    downY = ev.getY();
                    return true;
                }
                if (dy < -touchSlop && enableAutoLoadmore && canPullUp()) {
                    startLoadmore();
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return canPullDown() || canPullUp();
            case MotionEvent.ACTION_MOVE:
                // The offset is simply half the finger travel, with no limit, where the real
                // library damps the drag so that it slows as the pull grows.
                moveSpinner((int) ((ev.getY() - downY) / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                dragging = false;
                return true;
            default:
                return dragging;
        }
    }

    private void moveSpinner(int offset) {
        if (offset > 0 && enableRefresh) {
            spinner = offset;
            if (header != null) {
                header.onPullingDown((float) offset / headerHeight, offset, headerHeight, headerHeight);
            }
            setState(offset >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else if (offset < 0 && enableLoadmore && !noMoreData) {
            spinner = offset;
            setState(-offset >= headerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullToUpLoad);
        } else {
            spinner = 0;
            setState(RefreshState.None);
        }
        requestLayout();
    }

    private void release(boolean accepted) {
        RefreshState released = state;
        if (header != null && spinner > 0) {
            // onReleasing is reported once here, as the offset jumps to zero, whereas the real
            // layout reports it again on each step of the header sliding back.
            header.onReleasing((float) spinner / headerHeight, spinner, headerHeight, headerHeight);
        }
        spinner = 0;
        requestLayout();
        if (accepted && released == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (accepted && released == RefreshState.ReleaseToLoad) {
            startLoadmore();
        } else {
            setState(RefreshState.None);
        }
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        if (header != null) {
            header.onRefreshReleased(this, headerHeight, headerHeight);
            header.onStartAnimator(this, headerHeight, headerHeight);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        setState(RefreshState.Loading);
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        }
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        if (oldState != newState) {
            state = newState;
            if (header != null) {
                header.onStateChanged(this, oldState, newState);
            }
        }
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableAutoLoadmore(boolean enable) {
        enableAutoLoadmore = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadmoreWhenContentNotFull(boolean enable) {
        enableLoadmoreWhenContentNotFull = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        refreshListener = listener;
        loadmoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            if (header != null) {
                // The delay the header returns is ignored and the state goes to None at once,
                // while the real layout keeps the header shown for that many milliseconds.
                header.onFinish(this, true);
            }
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        if (state == RefreshState.Loading) {
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmoreWithNoMoreData() {
        finishLoadmore();
        noMoreData = true;
        return this;
    }

    @Override
    public SmartRefreshLayout resetNoMoreData() {
        noMoreData = false;
        return this;
    }

    /**
     * Refreshes as if the header had been pulled and released. The check is made now; the refresh
     * itself runs from the main looper, so listeners set right after this call are the ones called.
     */
    @Override
    public boolean autoRefresh() {
        if (state != RefreshState.None || !enableRefresh) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == RefreshState.None) {
                    startRefresh();
                }
            }
        });
        return true;
    }

    @Override
    public boolean isRefreshing() {
        return state == RefreshState.Refreshing;
    }

    @Override
    public boolean isLoading() {
        return state == RefreshState.Loading;
    }

    @Override
    public RefreshState getState() {
        return state;
    }
}
