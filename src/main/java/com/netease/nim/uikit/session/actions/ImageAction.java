package com.netease.nim.uikit.session.actions;

import com.netease.nim.uikit.session.helper.MessageContentHelper;
import com.netease.nim.uikit.session.module.input.InputPanel;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.strawberry.chat.R;

import java.io.File;

/** Sends an image from the gallery as a burn-after-reading image. */
public class ImageAction extends PickImageAction {

    public ImageAction() {
        super(android.R.drawable.ic_menu_gallery, R.string.input_panel_bar_image, false);
    }

    @Override
    protected void onPicked(File file) {
        IMMessage message = MessageContentHelper.createCustomBarImageMessage(getAccount(), getSessionType(), file, InputPanel.BAR_SECONDS);
        if (message != null) {
            sendMessage(message, file);
        }
    }
}
