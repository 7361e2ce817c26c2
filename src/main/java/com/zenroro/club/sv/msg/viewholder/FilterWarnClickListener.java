/*
 * Forwards each click on a filter warning to the holder's openChatSettings. Instances come only
 * from create, because the constructor is private.
 */
package com.zenroro.club.sv.msg.viewholder;

import android.view.View;

final class FilterWarnClickListener implements View.OnClickListener {
    private final FilterWarnViewHolder warnHolder;

    private FilterWarnClickListener(FilterWarnViewHolder warnHolder) {
        super();
        this.warnHolder = warnHolder;
    }

    public static View.OnClickListener create(FilterWarnViewHolder warnHolder) {
        return new FilterWarnClickListener(warnHolder);
    }

    @Override
    public void onClick(View v) {
        warnHolder.openChatSettings(v);
    }
}
