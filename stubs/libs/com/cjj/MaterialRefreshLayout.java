// Stand-in for MaterialRefreshLayout (com.cjj.materialrefeshlayout), which no registry here serves.
// Only the members the app calls are here: it wraps one child, and a pull down while the child
// cannot scroll up calls the listener's onRefresh once, until finishRefresh().
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MaterialRefreshLayout extends FrameLayout {
    private MaterialRefreshListener listener;
    /**
     * Only stored: a pull up from the bottom never starts a load-more here. In the library, with
     * this on, that pull reaches the listener's load-more callback.
     */
    private boolean loadMore;
    private boolean refreshing;
    private boolean armed;
    private float startY;
    private TextView indicator;
    private final int touchSlop;
    private final float threshold;

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 60 * context.getResources().getDisplayMetrics().density;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    /** Ends the refresh; harmless when none runs. */
    public void finishRefresh() {
        refreshing = false;
        if (indicator != null) {
            indicator.setVisibility(GONE);
        }
    }

    private boolean canChildScrollUp() {
        View content = getChildAt(0);
        return content != null && content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = ev.getY();
            armed = !canChildScrollUp();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return armed && ev.getY() - startY > touchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                armed = !canChildScrollUp();
                return true;
            case MotionEvent.ACTION_UP:
                if (armed && !refreshing && ev.getY() - startY > threshold && listener != null) {
                    refreshing = true;
                    showIndicator();
                    listener.onRefresh(this);
                }
                armed = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                armed = false;
                return true;
        }
        return true;
    }

    /**
     * A plain text label stands in for the library's animated refresh header. It is made on the
     * first refresh and afterwards only shown or hidden.
     */
    private void showIndicator() {
        if (indicator == null) {
            indicator = new TextView(getContext());
            indicator.setText("正在刷新…");
            indicator.setTextColor(0xFF333333);
            indicator.setBackgroundColor(0xFFEEEEEE);
            indicator.setPadding(16, 8, 16, 8);
            addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
        indicator.setVisibility(VISIBLE);
    }
}
