package com.netease.nim.uikit.session;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * How a chat screen is set up: the buttons of the input panel (actions), the background of the
 * message list and whether stickers are offered. It travels in the chat intent.
 */
public class SessionCustomization implements Serializable {
    public ArrayList<BaseAction> actions;
    /** A local image file (path or file:// uri) for the list background, or null. */
    public String backgroundUri;
    /** The list background colour when no image is given; 0 keeps the default. */
    public int backgroundColor;
    public boolean withSticker;

    /** Results of screens the customization started itself. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** The attachment of a sticker message; null when stickers are not sent as attachments. */
    public MsgAttachment createStickerAttachment(String category, String item) {
        return null;
    }
}
