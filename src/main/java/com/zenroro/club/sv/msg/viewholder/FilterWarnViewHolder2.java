/*
 * Shows a centered warning notice without an avatar, taking its text from an ImWarnAttachment. It
 * uses the same layout as the pay warning holder but hides the pay and filter-word sections and
 * shows only the text view. That view is hidden as well when the attachment is missing or its text
 * is empty.
 */
package com.zenroro.club.sv.msg.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.msg.chat.attachment.ImWarnAttachment;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.strawberry.chat.R;

public class FilterWarnViewHolder2 extends MsgViewHolderBase {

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
        // Both sections are hidden on each bind, so a reused view never shows them.
        payLayout.setVisibility(View.GONE);
        filterWordLayout.setVisibility(View.GONE);
        ImWarnAttachment attachment = (ImWarnAttachment) message.getAttachment();
        if (attachment != null && !TextUtils.isEmpty(attachment.getText())) {
            warnText.setVisibility(View.VISIBLE);
            warnText.setText(attachment.getText());
        } else {
            warnText.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }

    /**
     * Reports the long click as handled without doing anything of its own.
     */
    @Override
    protected boolean onItemLongClick() {
        return true;
    }
}
