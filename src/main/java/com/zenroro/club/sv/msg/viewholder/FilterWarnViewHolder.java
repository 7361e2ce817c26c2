/*
 * Shows a centred warning row, without an avatar, in the message list. Tapping the filter-word row
 * opens the chat settings screen for the conversation's account.
 */
package com.zenroro.club.sv.msg.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.msg.activity.MsgChatSettingActivity;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.strawberry.chat.R;

/**
 * 消息过滤警告
 */
public class FilterWarnViewHolder extends MsgViewHolderBase {
	protected LinearLayout payLayout;
    protected LinearLayout filterWordLayout;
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
    	// Of the three parts of the warning layout, only the filter-word row is shown; the pay row
    	// and the warning text are hidden.
    	payLayout.setVisibility(View.GONE);
    	filterWordLayout.setVisibility(View.VISIBLE);
    	warnText.setVisibility(View.GONE);
    	
    	// A new listener is set on each bind, so it refers to this holder and its current message.
    	filterWordLayout.setOnClickListener(FilterWarnClickListener.create(this));
    }
    
    /**
     * Passes the session id as the account extra and the cached display name for that id as the
     * nickname extra.
     */
    final void openChatSettings(View view) {
           Intent intent = new Intent(context, MsgChatSettingActivity.class);
    	intent.putExtra("account", message.getSessionId());
    	intent.putExtra("nickname", NimUserInfoCache.getInstance().getUserDisplayName(message.getSessionId()));
    	context.startActivity(intent);
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    /**
     * Returns true with no other action on a long press.
     */
    @Override
    protected boolean onItemLongClick() {
        return true;
    }
    
    @Override
	protected boolean isShowHeadImage() {
		return false;
	}
}
