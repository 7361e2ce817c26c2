/*
 * Base for the record list fragments: it requires the host activity to implement ScrollListener
 * and keeps it in scrollTabHolder while attached. onViewCreated sets isPrepared and
 * onHiddenChanged sets isVisible. lazyLoad calls the loadData hook only when both flags are set.
 */
package com.zenroro.club.sv.my.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;

import com.zenroro.club.sv.base.ui.view.BaseFragment;

public class ScrollTabHolderFragment extends BaseFragment implements ScrollListener {

    protected ScrollListener scrollTabHolder;
    protected int position;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that is not a ScrollListener fails at attach with a message naming the
            // activity.
            scrollTabHolder = (ScrollListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ScrollTabHolder");
        }
    }

    @Override
    public void onDetach() {
        // Cleared so that subclass scroll listeners, which check for null, stop forwarding events
        // after detach.
        scrollTabHolder = null;
        super.onDetach();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is marked ready and loading is tried at once, since the fragment may already be
        // visible.
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void onScrollPositionChanged(int deltaPixel, int position) {

    }

    @Override
    public void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagerPosition) {

    }

    // 视图已创建且当前可见时才加载数据
    @Override
    public void lazyLoad() {
        if (isPrepared&&isVisible){
            loadData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The hidden state sets isVisible directly, so a hidden fragment does not load from
        // lazyLoad.
        if (hidden) {
            this.isVisible = false;
            onInvisible();
        } else {
            this.isVisible = true;
            onVisible();
        }
    }

    /**
     * Empty hook that lazyLoad calls. Subclasses start their request here.
     */
    protected void loadData() {

    }
}
