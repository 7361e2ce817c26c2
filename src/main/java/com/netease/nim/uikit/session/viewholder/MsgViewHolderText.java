package com.netease.nim.uikit.session.viewholder;

import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.emoji.MoonUtil;
import com.strawberry.chat.R;

/**
 * A text bubble. Plain text messages get it, and so does every message no other holder is
 * registered for: those show their content text.
 */
public class MsgViewHolderText extends MsgViewHolderBase {
    private TextView bodyText;

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void inflateContentView() {
        bodyText = (TextView) findView(R.id.nim_message_item_text_body);
    }

    @Override
    protected void bindContentView() {
        if (isReceivedMessage()) {
            bodyText.setBackgroundResource(R.drawable.nim_message_item_left_selector);
            bodyText.setPadding(ScreenUtil.dip2px(20), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
            bodyText.setTextColor(Color.BLACK);
        } else {
            bodyText.setBackgroundResource(R.drawable.nim_message_item_right_selector);
            bodyText.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
            bodyText.setTextColor(Color.WHITE);
        }
        bodyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        MoonUtil.identifyFaceExpression(context, bodyText, getDisplayText(), ImageSpan.ALIGN_BOTTOM);
        bodyText.setMovementMethod(LinkMovementMethod.getInstance());
        bodyText.setOnLongClickListener(longClickListener);
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    protected String getDisplayText() {
        return message.getContent();
    }
}
