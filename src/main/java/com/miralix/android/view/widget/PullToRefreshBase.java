/*
 * Lays out a header indicator, the subclass's content view and a footer indicator in a column,
 * with negative padding equal to the indicator height pushing both indicators out of sight.
 * onInterceptTouchEvent watches touches; once a vertical move beyond the touch slop starts at the
 * content's top or end, the container takes the gesture and onTouchEvent scrolls itself by half
 * the finger's travel to reveal an indicator. Releasing at or past the indicator height sets
 * refreshing, parks the indicator in view and calls the listener; onRefreshComplete scrolls back.
 * In DISABLED mode or while refreshing, every touch is left to the content.
 */
package com.miralix.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Container that lets the user pull its content view down from the top (or up from the bottom) to ask for a
 * refresh. The indicator rows sit above and below the content, hidden by negative padding; a pull scrolls them
 * into sight, and releasing past their height starts the refresh until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Which edges may start a pull; BOTH allows either.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * The two listener kinds exclude each other: setting one clears the other.
     */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Built in init, which runs inside the superclass constructor, so the subclass's own fields
     * are not yet initialised when createRefreshableView runs.
     */
    protected T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private TextView refreshTimeView;
    /**
     * 60 dp in pixels, e.g. 180 px at density 3.0; it is both the indicators' layout height and
     * the release threshold.
     */
    private int indicatorHeight;
    private int touchSlop;
    /**
     * Where the gesture began; the pull distance is measured from here.
     */
    private float initialY;
    /**
     * Reference point for the slop check; it moves only when a move exceeds the slop.
     */
    private float lastY;
    private boolean beingDragged;
    /**
     * Chooses the scroll direction and which OnRefreshListener2 call is made.
     */
    private boolean pullingFromStart;
    /**
     * True from a release past the threshold, or from showRefreshing, until onRefreshComplete;
     * touches are ignored meanwhile.
     */
    private boolean refreshing;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        indicatorHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        headerLayout = createIndicator(context);
        refreshTimeView = new TextView(context);
        refreshTimeView.setGravity(Gravity.CENTER);
        headerLayout.addView(refreshTimeView);
        footerLayout = createIndicator(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight));
        // Height 0 with weight 1 lets the content fill what the two fixed-height indicators leave.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight));
        // The negative padding shifts both indicators outside the visible area; a scroll of
        // -indicatorHeight or +indicatorHeight brings header or footer fully back in.
        setPadding(0, -indicatorHeight, 0, -indicatorHeight);
    }

    private LinearLayout createIndicator(Context context) {
        LinearLayout indicator = new LinearLayout(context);
        indicator.setGravity(Gravity.CENTER);
        indicator.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        return indicator;
    }

    /** Builds the view whose content is pulled. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content shows its very top, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the content shows its very end, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /** Text shown in the pull-down indicator, e.g. the time of the last refresh. */
    public void setRefreshTime(String time) {
        refreshTimeView.setText(time);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the pull-down indicator for a refresh started by the code, without calling the listener. */
    protected void showRefreshing() {
        refreshing = true;
        beingDragged = false;
        // A negative scroll moves the content down and shows the header.
        scrollTo(0, -indicatorHeight);
    }

    /** Ends a running refresh and hides the indicator. */
    public void onRefreshComplete() {
        refreshing = false;
        beingDragged = false;
        // Scroll 0 hides whichever indicator was showing.
        scrollTo(0, 0);
    }

    /** Called when a pull is released past the indicator: the refresh starts. */
    protected void onRefreshStarted(boolean fromStart) {
        // The setters leave at most one listener set; with neither set the refresh still runs
        // until onRefreshComplete is called.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture resets both reference points and the drag state.
                initialY = lastY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                // Example: with a slop of 24 px, a 30 px move down while the content shows its top
                // and start pulls are allowed begins a drag; the same move elsewhere starts none
                // but still moves lastY.
                if (Math.abs(dy) > touchSlop) {
                    if (dy > 0 && mode.allowsStart() && isReadyForPullStart()) {
                        beingDragged = true;
                        pullingFromStart = true;
                    } else if (dy < 0 && mode.allowsEnd() && isReadyForPullEnd()) {
                        beingDragged = true;
                        pullingFromStart = false;
                    }
                    lastY = event.getY();
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the content, and later events go to
        // onTouchEvent.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                // Claims the gesture so later moves reach this view when no child took the down
                // event.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (beingDragged) {
                    // The pull is half the finger's travel from initialY: 200 px down gives a
                    // scroll of -100, and moving back above the start clamps to 0.
                    int pulled = Math.round((event.getY() - initialY) / 2);
                    // For a pull up the pulled value is negative: -200 gives a scroll of +100,
                    // showing the footer.
                    scrollTo(0, pullingFromStart ? -Math.max(0, pulled) : Math.max(0, -pulled));
                    return true;
                }
                // With no drag yet, a move runs the same start check, so a pull can also begin
                // here.
                return onInterceptTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    // With indicatorHeight 180, a release at scroll -200 starts a refresh and
                    // parks at -180, while -150 springs back to 0; because the pull is halved, the
                    // finger has to travel 360 px.
                    if (Math.abs(getScrollY()) >= indicatorHeight) {
                        refreshing = true;
                        // The indicator is parked before the listener is called, so a listener
                        // that calls onRefreshComplete straight away is not undone by this scroll.
                        scrollTo(0, pullingFromStart ? -indicatorHeight : indicatorHeight);
                        onRefreshStarted(pullingFromStart);
                    } else {
                        scrollTo(0, 0);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
