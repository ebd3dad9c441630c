package com.fenvolin.metronome.weight.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull to refresh around one child. Pulling down, or autoRefresh(), shows the refreshing state and
 * calls onRefresh(); finishRefresh() ends it. Loading more is not triggered by this layout.
 */
public class BaseRefreshLayout extends SwipeRefreshLayout {

    private OnRefreshListener onRefreshListener;

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    public BaseRefreshLayout(Context context) {
        super(context);
        init();
    }

    public BaseRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The pull gesture reaches the listener set below.
        super.setOnRefreshListener(() -> {
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * Shows the refreshing state and calls onRefresh() at once, on the calling thread.
     */
    public void autoRefresh() {
        setRefreshing(true);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    public void finishRefresh() {
        setRefreshing(false);
    }
}
