package com.zenroro.club.sv.msg.chat.action;

import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.strawberry.chat.R;
import com.zenroro.club.sv.msg.ImSession;
import com.zenroro.club.sv.msg.chat.attachment.UserInfoAttachment;

/**
 * Input-panel button that sends the user's own card (a UserInfoAttachment, drawn by
 * UserInfoViewHolder; a tap on it opens the profile).
 */
public class CustomAction extends BaseAction {

    public CustomAction() {
        super(android.R.drawable.ic_menu_myplaces, R.string.input_panel_user_card);
    }

    @Override
    public void onClick() {
        UserInfoAttachment attachment = new UserInfoAttachment();
        attachment.setTouid(ImSession.getAccount());
        IMMessage message = MessageBuilder.createCustomMessage(getAccount(), getSessionType(), attachment);
        message.setContent("[名片]");
        sendMessage(message, null);
    }
}
