/*
 * Shows a sticker or emoji message built with the BQMM SDK classes. Binding first sets the bubble
 * background, padding and gravity for the message direction, then renders the attachment's content
 * array. Content of type 1 is drawn as stickers on a transparent bubble; any other type goes
 * through MoonUtil as emoji text with an opaque bubble and clickable links. Both paths parse the
 * stored content array as JSON, and a parse failure is logged and shows nothing new.
 */
package com.zenroro.club.sv.msg.viewholder;

import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenroro.club.sv.bqmm.BQMMContent;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.msg.chat.attachment.BqmmAttachment;
import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.sdk.BQMMMessageHelper;
import com.ixdetec.bqmmsdk.widget.BQMMMessageText;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.emoji.MoonUtil;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.strawberry.chat.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 聊天界面展示的Item
 */
public class MsgViewHolderBqmm extends MsgViewHolderBase {
    private LinearLayout parentLayout;
    /**
     * One view carries both the bubble background and the rendered stickers or text.
     */
    private BQMMMessageText messageText;
    /**
     * Set from the bound message on each bind; a null attachment leaves the view as it was.
     */
    private BqmmAttachment bqmmAttachment;

    @Override
    protected int getContentResId() {
        return R.layout.msg_item_bqmm;
    }

    @Override
    protected void inflateContentView() {
        messageText = (BQMMMessageText) findView(R.id.message_item_bqmm_text);
        parentLayout = (LinearLayout) findView(R.id.message_item_bqmm_parent);
        // 大表情的显示尺寸
        messageText.setStickerSize(DensityUtils.dip2px(100.0F));
        // 小表情的显示尺寸
        messageText.setEmojiSize(DensityUtils.dip2px(40.0F));
    }

    @Override
    protected void bindContentView() {
        // 设置消息背景
        updateBubbleLayout();
        // 显示表情
        bindBqmmContent();
    }

    // 设置消息的背景
    private void updateBubbleLayout() {
        // Received messages align left with the left bubble and a 20dp leading pad; sent ones
        // align right with the right bubble.
        if (isReceivedMessage()) {
            messageText.setBackgroundResource(R.drawable.nim_message_item_left_selector);
            messageText.setPadding(ScreenUtil.dip2px(20), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) messageText.getLayoutParams();
            // Gravity is set on both the text and its parent so the bubble hugs the correct side.
            layoutParams.gravity = Gravity.LEFT;

            FrameLayout.LayoutParams pLayoutParams = (FrameLayout.LayoutParams) parentLayout.getLayoutParams();
            pLayoutParams.gravity = Gravity.LEFT;
        } else {
            messageText.setBackgroundResource(R.drawable.nim_message_item_right_selector);
            messageText.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) messageText.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;

            FrameLayout.LayoutParams pLayoutParams = (FrameLayout.LayoutParams) parentLayout.getLayoutParams();
            pLayoutParams.gravity = Gravity.RIGHT;
        }
    }

    private void bindBqmmContent() {
        bqmmAttachment = (BqmmAttachment) message.getAttachment();
        if (bqmmAttachment != null) {
            BQMMContent mBQMMContent = bqmmAttachment.getContent();
            // 类型 1 以表情消息方式显示，背景透明
            if (mBQMMContent.getType() == 1) {
                try {
                    // The content array is parsed twice: once to build the code string and once as
                    // the data passed with the "facetype" tag.
                    messageText.showMessage(BQMMMessageHelper.getMsgCodeString(new JSONArray(mBQMMContent.getContentArray())), "facetype", new JSONArray(mBQMMContent.getContentArray()));
                } catch (JSONException e) {
                    AppLogger.getInstance().logException(e);
                }
                // mutate() gives this view its own drawable state, so the zero alpha does not
                // spread to other views sharing the background.
                messageText.getBackground().mutate().setAlpha(0);
            } else {
                try {
                    MoonUtil.identifyFaceExpressionAndTags(context, messageText, BQMMMessageHelper.getMsgCodeString(new JSONArray(mBQMMContent.getContentArray())), 0, 0.45f);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Restores full opacity, since a recycled view may still carry the transparent
                // background set in the type 1 branch.
                messageText.getBackground().setAlpha(255);

                // Lets links in the rendered text respond to taps.
                messageText.setMovementMethod(LinkMovementMethod.getInstance());
            }

            // Text colour follows the bubble: black on the received side, white on the sent side.
            messageText.setTextColor(isReceivedMessage() ? Color.BLACK : Color.WHITE);
            // Long-press is set on the text view, which covers the bubble, so it reaches the base
            // holder's long-click listener.
            messageText.setOnLongClickListener(longClickListener);
        }
    }

    /**
     * The bubble drawable is applied to messageText in updateBubbleLayout, so neither side needs a
     * base background.
     */
    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
    }
}
