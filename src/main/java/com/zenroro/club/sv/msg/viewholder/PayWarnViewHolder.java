/*
 * Shows a centered pay notice without an avatar, using the shared warning layout and revealing
 * only its pay section. No attachment data is read, so every such message looks the same.
 */
package com.zenroro.club.sv.msg.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.strawberry.chat.R;

public class PayWarnViewHolder extends MsgViewHolderBase {

    protected LinearLayout filterWordLayout;
    protected LinearLayout payLayout;
    protected TextView warnText;

    @Override
    protected int getContentResId() {
        return R.layout.im_msg_warn_layout;
    }

    @Override
    protected void inflateContentView() {
        payLayout = (LinearLayout) view.findViewById(R.id.im_msg_warn_pay);
        filterWordLayout = (LinearLayout) view.findViewById(R.id.im_msg_warn_filter_word);
        warnText = (TextView) view.findViewById(R.id.im_msg_warn_text);
    }

    @Override
    protected void bindContentView() {
        // Sets all three visibilities on each bind, so the result never depends on the view's
        // earlier state.
        payLayout.setVisibility(View.VISIBLE);
        filterWordLayout.setVisibility(View.GONE);
        warnText.setVisibility(View.GONE);
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }

    @Override
    protected boolean onItemLongClick() {
        return true;
    }
}
