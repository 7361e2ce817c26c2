package com.zenroro.club.sv.base.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list wrapper that refreshes when pulled down at its top and loads more when pulled up at its
 * bottom (pull load) or scrolled to its last item (scroll load). Both go through the
 * OnRefreshListener; the owner reports the end with onPullDownRefreshComplete /
 * onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

    public interface OnRefreshListener<V extends AbsListView> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView headerView;
    private final TextView footerView;
    private final int touchSlop;
    private final int refreshHeight;
    private OnRefreshListener<T> refreshListener;
    private boolean pullLoadEnabled = true;
    private boolean scrollLoadEnabled;
    private boolean hasMoreData = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private int pullState; // 0 none, 1 pulling down, -1 pulling up

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        headerView = createLabel(context);
        footerView = createLabel(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, refreshHeight));
        footerView.setVisibility(GONE);
        refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollLoadEnabled && scrollState == SCROLL_STATE_IDLE && isReadyForPullUp()) {
                    startLoading();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private static TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        return label;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
    }

    /** With no more data, neither pulling up nor reaching the end loads again. */
    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        if (!hasMoreData && !loadingMore && scrollLoadEnabled) {
            footerView.setText("没有更多了");
            footerView.setVisibility(refreshableView.getCount() > 0 ? VISIBLE : GONE);
        } else if (!loadingMore) {
            footerView.setVisibility(GONE);
        }
    }

    /** Shows the refresh header and calls onPullDownToRefresh after delayMillis. */
    public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefreshing();
            }
        }, delayMillis);
    }

    public void onPullDownRefreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void onPullUpRefreshComplete() {
        loadingMore = false;
        setHasMoreData(hasMoreData);
    }

    private void startRefreshing() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        headerView.setText("正在刷新...");
        setHeaderHeight(refreshHeight);
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh(this);
        }
    }

    private void startLoading() {
        if (loadingMore || refreshing || !hasMoreData) {
            return;
        }
        loadingMore = true;
        footerView.setText("正在加载...");
        footerView.setVisibility(VISIBLE);
        if (refreshListener != null) {
            refreshListener.onPullUpToRefresh(this);
        }
    }

    private void setHeaderHeight(int height) {
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        params.height = Math.max(0, height);
        headerView.setLayoutParams(params);
    }

    private boolean isReadyForPullDown() {
        return refreshableView.getCount() == 0 || (refreshableView.getFirstVisiblePosition() == 0
                && refreshableView.getChildCount() > 0 && refreshableView.getChildAt(0).getTop() >= refreshableView.getPaddingTop());
    }

    private boolean isReadyForPullUp() {
        int count = refreshableView.getCount();
        return count > 0 && refreshableView.getLastVisiblePosition() >= count - 1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pullState = 0;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            startPullIfReady(event.getY() - downY);
        }
        return pullState != 0;
    }

    /** Starts a pull down at the top, or a pull up at the end when pull load is on. */
    private void startPullIfReady(float dy) {
        if (pullState != 0) {
            return;
        }
        if (!refreshing && dy > touchSlop && isReadyForPullDown()) {
            pullState = 1;
        } else if (pullLoadEnabled && !loadingMore && dy < -touchSlop && isReadyForPullUp()) {
            pullState = -1;
        }
    }

    /** Reached with the list's own touches (an empty list takes none) or after an intercept. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dy = event.getY() - downY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pullState = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                startPullIfReady(dy);
                if (pullState == 1) {
                    headerView.setText(dy / 2 >= refreshHeight ? "松开刷新" : "下拉刷新");
                    setHeaderHeight((int) (dy / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pullState == 1 && dy / 2 >= refreshHeight) {
                    startRefreshing();
                } else if (pullState == 1) {
                    setHeaderHeight(0);
                } else if (pullState == -1) {
                    startLoading();
                }
                pullState = 0;
                return true;
            default:
                if (pullState == 1) {
                    setHeaderHeight(0);
                }
                pullState = 0;
                return true;
        }
    }
}
