// Stand-in for the PullToRefresh library (not served): only the members this app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Wraps a scrollable view. A drag of at least 40dp down that starts and ends with the view at its
 * top calls onPullDownToRefresh (or onRefresh); the same drag up at its end calls
 * onPullUpToRefresh (or onRefresh). Further pulls are ignored until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public enum Mode {DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH}

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private OnRefreshListener2<T> listener2;
    private boolean refreshing;
    private float downY;
    private boolean downAtStart, downAtEnd;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context, attrs);
        // XML attributes (columns, divider...) reach the inner view; it gets its own id.
        refreshableView.setId(android.R.id.list);
        addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Shows or hides the refreshing hint; nothing by default. */
    protected void onRefreshingChanged(boolean refreshing) {
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener2 = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        onRefreshingChanged(false);
    }

    /** Sees every touch on its way to the view, wherever it starts (a row's clickable child takes it below). */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View v = refreshableView;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downAtStart = !v.canScrollVertically(-1);
                downAtEnd = !v.canScrollVertically(1);
                break;
            case MotionEvent.ACTION_UP:
                float dy = event.getY() - downY;
                float threshold = 40 * getResources().getDisplayMetrics().density;
                if (refreshing) {
                    break;
                }
                if (dy >= threshold && downAtStart && !v.canScrollVertically(-1)
                        && (mode == Mode.PULL_FROM_START || mode == Mode.BOTH)) {
                    startRefresh(true);
                } else if (-dy >= threshold && downAtEnd && !v.canScrollVertically(1)
                        && (mode == Mode.PULL_FROM_END || mode == Mode.BOTH)) {
                    startRefresh(false);
                }
                break;
        }
        // The view still scrolls and clicks as usual.
        return super.dispatchTouchEvent(event);
    }

    private void startRefresh(boolean down) {
        if (listener == null && listener2 == null) {
            return;
        }
        refreshing = true;
        onRefreshingChanged(true);
        if (listener2 == null) {
            listener.onRefresh(this);
        } else if (down) {
            listener2.onPullDownToRefresh(this);
        } else {
            listener2.onPullUpToRefresh(this);
        }
    }
}
