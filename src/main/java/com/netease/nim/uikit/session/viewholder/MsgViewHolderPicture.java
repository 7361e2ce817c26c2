package com.netease.nim.uikit.session.viewholder;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.common.ui.imageview.MsgThumbImageView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.strawberry.chat.R;

import java.io.File;

/** An image message: the picture itself, loaded from its file. */
public class MsgViewHolderPicture extends MsgViewHolderBase {
    private MsgThumbImageView thumbnail;

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_picture;
    }

    @Override
    protected void inflateContentView() {
        thumbnail = (MsgThumbImageView) findView(R.id.message_item_thumb_thumbnail);
    }

    @Override
    protected void bindContentView() {
        ImageAttachment attachment = (ImageAttachment) message.getAttachment();
        if (TextUtils.isEmpty(attachment.getPath())) {
            Glide.with(context.getApplicationContext()).load(R.drawable.ph_image).centerCrop().into(thumbnail);
            if (message.getAttachStatus() == AttachStatusEnum.transferred || message.getAttachStatus() == AttachStatusEnum.def) {
                NIMClient.getService(MsgService.class).downloadAttachment(message, false);
            }
            return;
        }
        Glide.with(context.getApplicationContext()).load(new File(attachment.getPath()))
                .placeholder(R.drawable.ph_image).centerCrop().into(thumbnail);
    }
}
