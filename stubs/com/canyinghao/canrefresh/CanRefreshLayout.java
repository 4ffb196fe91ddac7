// Stand-in for the unavailable CanRefresh library: pull down at the top to refresh, pull up at the end to load more.
package com.canyinghao.canrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class CanRefreshLayout extends LinearLayout {
    public interface OnRefreshListener { void onRefresh(); }

    public interface OnLoadMoreListener { void onLoadMore(); }

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private View header, content, footer;
    private final int slop;
    private float downY;
    private boolean fired;

    public CanRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View child(String name) {
        return findViewById(getResources().getIdentifier(name, "id", getContext().getPackageName()));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        header = child("can_refresh_header");
        content = child("can_content_view");
        footer = child("can_refresh_footer");
        if (header != null) header.setVisibility(GONE);
        if (footer != null) footer.setVisibility(GONE);
    }

    public void setOnRefreshListener(OnRefreshListener l) { refreshListener = l; }

    public void setOnLoadMoreListener(OnLoadMoreListener l) { loadMoreListener = l; }

    public void refreshComplete() {
        if (header != null) header.setVisibility(GONE);
    }

    public void loadMoreComplete() {
        if (footer != null) footer.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pulled(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        pulled(ev);
        return true;
    }

    private boolean pulled(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            fired = false;
        }
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || fired || content == null) return false;
        float dy = ev.getY() - downY;
        // Refresh or load more fires as soon as the move passes the touch slop, with nothing
        // dragged and no release needed; the library's layout drags the header or footer with the
        // finger and fires on release past a set distance.
        if (dy > slop && refreshListener != null && !content.canScrollVertically(-1)) {
            fired = true;
            if (header != null) header.setVisibility(VISIBLE);
            refreshListener.onRefresh();
            return true;
        }
        if (dy < -slop && loadMoreListener != null && !content.canScrollVertically(1)) {
            fired = true;
            if (footer != null) footer.setVisibility(VISIBLE);
            loadMoreListener.onLoadMore();
            return true;
        }
        return false;
    }
}
