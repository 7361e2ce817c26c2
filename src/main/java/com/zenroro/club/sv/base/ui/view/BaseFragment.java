package com.zenroro.club.sv.base.ui.view;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: loads lazily, once the views exist (isPrepared, set by the
 * subclass) and the page is shown (isVisible, which follows the pager's visible hint; subclasses
 * shown by hide/show keep it in step in onHiddenChanged).
 */
public class BaseFragment extends Fragment {

    protected boolean isPrepared;
    /** Starts as the Fragment's own default hint; a pager sets it per page. */
    protected boolean isVisible = true;
    protected boolean hasLoaded;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    protected void onInvisible() {
    }

    /** Subclasses load their data here when prepared and visible. */
    public void lazyLoad() {
    }
}
