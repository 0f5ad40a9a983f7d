/*
 * Stand-in for the XRecyclerView library (not served): onRefresh when pulled down at the top, and
 * onLoadMore once when the list comes to rest at its end, until loadMoreComplete.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class XRecyclerView extends RecyclerView {

    private LoadingListener loadingListener;
    private boolean refreshing, loadingMore;
    private float downY;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /**
     * Only clears the flag. The library's refreshComplete also resets and hides its pull-down
     * header, which this stub never draws.
     */
    public void refreshComplete() {
        refreshing = false;
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_UP && e.getY() - downY > getHeight() / 4f
                && !canScrollVertically(-1) && !refreshing && loadingListener != null) {
            refreshing = true;
            loadingListener.onRefresh();
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && !canScrollVertically(1) && !loadingMore && loadingListener != null) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }
}
