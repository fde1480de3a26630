// Stand-in for XRecyclerView (com.jcodecraeer:xrecyclerview), which no registry here serves.
// Only the members the app calls are here. Like the library, setAdapter wraps the app's adapter
// with one header row at adapter position 0, so getAdapterPosition() == list index + 1.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_HEADER = -10001;
    private LoadingListener loadingListener;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean wasAtEnd;
    private float downY = -1;
    private final float threshold;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = 60 * context.getResources().getDisplayMetrics().density;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    /** Ends a refresh; harmless when none runs. */
    public void refreshComplete() {
        refreshing = false;
    }

    /** Ends a load-more; harmless when none runs. */
    public void loadMoreComplete() {
        loadingMore = false;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position == 0 ? grid.getSpanCount() : 1;
                }
            });
        }
        wasAtEnd = false;
        super.setAdapter(new WrapAdapter(adapter));
    }

    /** True while the header row (position 0) is laid out at the top edge. */
    private boolean isAtTop() {
        View first = getChildAt(0);
        return first == null || getChildAdapterPosition(first) == 0 && first.getTop() >= getPaddingTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = isAtTop() ? e.getY() : -1;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = isAtTop() ? e.getY() : -1;
        }
        boolean pulled = action == MotionEvent.ACTION_UP && downY >= 0 && e.getY() - downY > threshold;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            downY = -1;
        }
        boolean handled = super.onTouchEvent(e);
        if (pulled && !refreshing && loadingListener != null) {
            refreshing = true;
            loadingListener.onRefresh();
        }
        return handled;
    }

    /** Calls onLoadMore once when scrolling down reaches the last row. */
    @Override
    public void onScrolled(int dx, int dy) {
        // Load-more is checked on every scroll step that ends at the last row while moving down.
        // The library instead checks when scrolling comes to rest.
        super.onScrolled(dx, dy);
        int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
        View last = getChildAt(getChildCount() - 1);
        boolean atEnd = last != null && getChildAdapterPosition(last) >= count - 1;
        if (dy > 0 && atEnd && !wasAtEnd && loadingMoreEnabled && !loadingMore && !refreshing
                && loadingListener != null) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
        wasAtEnd = atEnd;
    }

    /** Puts one header row before the app's rows and forwards the app adapter's change events. */
    private static class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> inner;

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter adapter) {
            inner = adapter;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + 1, count);
                }

                @Override
                public void onItemRangeChanged(int start, int count, Object payload) {
                    notifyItemRangeChanged(start + 1, count, payload);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + 1, count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + 1, count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyItemMoved(from + 1, to + 1);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Only the header row is added, so the count is the app's count plus one. The library
            // also appends a loading footer row while loading more is enabled.
            return inner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : inner.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                View header = new View(parent.getContext());
                // The header has zero height, so a pull shows nothing, unlike the library's
                // refresh header with its arrow and status text. isAtTop still depends on it
                // sitting at position 0.
                header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                return new ViewHolder(header) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position > 0) {
                inner.onBindViewHolder(holder, position - 1);
            }
        }
    }
}
