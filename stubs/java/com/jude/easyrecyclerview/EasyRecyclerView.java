/*
 * A small replacement written here for EasyRecyclerView (com.jude:easyrecyclerview), which is not
 * served here: only the members the app calls.
 */
package com.jude.easyrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A RecyclerView inside a SwipeRefreshLayout, with a progress view and an empty view laid over it.
 * Only one of the three shows at a time.
 */
public class EasyRecyclerView extends FrameLayout {

    private final SwipeRefreshLayout swipeToRefresh;
    private final RecyclerView recycler;
    private final ProgressBar progressView;
    private final TextView emptyView;

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recycler = new RecyclerView(context);
        swipeToRefresh = new SwipeRefreshLayout(context);
        swipeToRefresh.addView(recycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeToRefresh, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        progressView = new ProgressBar(context);
        progressView.setVisibility(GONE);
        addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        emptyView = new TextView(context);
        emptyView.setText("No items");
        emptyView.setVisibility(GONE);
        addView(emptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showProgress() {
        show(progressView);
    }

    public void showRecycler() {
        show(swipeToRefresh);
    }

    public void showEmpty() {
        show(emptyView);
    }

    /**
     * Makes the given one of the three views visible and hides the other two.
     */
    private void show(View view) {
        swipeToRefresh.setVisibility(view == swipeToRefresh ? VISIBLE : GONE);
        progressView.setVisibility(view == progressView ? VISIBLE : GONE);
        emptyView.setVisibility(view == emptyView ? VISIBLE : GONE);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recycler.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        recycler.addItemDecoration(itemDecoration);
    }

    /**
     * Sets the adapter and shows the progress view until its data first changes. From then on each
     * change stops the refresh spinner and shows the list, or the empty view when it has no items.
     */
    public void setAdapterWithProgress(final RecyclerView.Adapter<?> adapter) {
        recycler.setAdapter(adapter);
        showProgress();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                setRefreshing(false);
                if (adapter.getItemCount() > 0) {
                    showRecycler();
                } else {
                    showEmpty();
                }
            }
        });
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        swipeToRefresh.setOnRefreshListener(listener);
    }

    public SwipeRefreshLayout getSwipeToRefresh() {
        return swipeToRefresh;
    }

    public void setRefreshing(boolean refreshing) {
        swipeToRefresh.setRefreshing(refreshing);
    }
}
