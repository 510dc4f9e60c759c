package com.dravelor.jiesi.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that asks for the next page once the user scrolls to its last item. The loading
 * state lasts until notifyData is called.
 */
public class RefreshRecyclerView extends RecyclerView {

    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnable;
    private boolean isLoading;

    public interface OnLoadMoreListener {
        void loadMoreListener();
    }

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LayoutManager manager = getLayoutManager();
                if (dy <= 0 || !loadMoreEnable || isLoading || onLoadMoreListener == null
                        || !(manager instanceof LinearLayoutManager)) {
                    return;
                }
                if (((LinearLayoutManager) manager).findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
                    isLoading = true;
                    onLoadMoreListener.loadMoreListener();
                }
            }
        });
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnable = loadMoreEnable;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Ends the loading state and redraws the (possibly appended) list.
     */
    public void notifyData() {
        isLoading = false;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Puts the item at position at the top of the list.
     */
    public void moveToPosition(LinearLayoutManager manager, int position) {
        stopScroll();
        manager.scrollToPositionWithOffset(position, 0);
    }
}
