package com.zenroro.club.sv.base.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

/** Pull-to-refresh around a grid that takes header and footer views. */
public class PullToRefreshGridViewWithHeaderFooter extends PullToRefreshBase<GridViewWithHeaderAndFooter> {

    public PullToRefreshGridViewWithHeaderFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridViewWithHeaderAndFooter createRefreshableView(Context context, AttributeSet attrs) {
        return new GridViewWithHeaderAndFooter(context);
    }
}
