/*
 * Renders an audio or video call record in a chat list. Binding picks a left or right type icon
 * and a text colour from the message direction, then fills the state label from the call
 * attachment's state and duration. Tapping the item shows a busy toast while CallCache reports a
 * call in progress, and otherwise passes the call type to the adapter's event listener. Each of
 * these methods casts the bound message's attachment to AVChatAttachment, so a message of another
 * attachment type would throw on that cast.
 */
package com.zenroro.club.sv.msg.viewholder;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.club.sv.msg.chat.CallCache;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.strawberry.chat.R;

public class MsgViewHolderAvChat extends MsgViewHolderBase {

    /**
     * Left-hand icon, used for received messages; typeImageRight is the right-hand counterpart
     * used for sent ones.
     */
    private ImageView typeImage;
    private ImageView typeImageRight;
    private TextView stateText;

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_avchat;
    }

    @Override
    protected void inflateContentView() {
        typeImage = (ImageView) findViewById(R.id.message_item_avchat_type_img);
        stateText = (TextView) findViewById(R.id.message_item_avchat_state);
        typeImageRight = (ImageView) findView(R.id.message_item_avchat_type_in_img_right);
    }

    @Override
    protected void bindContentView() {
        // Icon and state are only updated when an attachment exists, because both helpers cast and
        // dereference it.
        if (message.getAttachment() != null) {
            updateTypeIcon();
            updateStateText();
        }
    }

    // true shows the right-hand icon, false the left-hand one
    private void setTypeIconVisible(boolean visible) {
        typeImage.setVisibility(visible ? View.GONE : View.VISIBLE);
        typeImageRight.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updateTypeIcon() {
        AVChatAttachment attachment = (AVChatAttachment) message.getAttachment();
        if (isReceivedMessage()) {
            setTypeIconVisible(false);
            // Any call type other than AUDIO falls through to the video icon.
            if (attachment.getType() == AVChatType.AUDIO) {
                typeImage.setImageResource(R.drawable.avchat_left_type_audio);
            } else {
                typeImage.setImageResource(R.drawable.avchat_left_type_video);
            }
            // Received records get grey state text and sent records white, matching the left and
            // right bubble styles.
            stateText.setTextColor(context.getResources().getColor(R.color.color_grey_999999));
        } else {
            setTypeIconVisible(true);
            if (attachment.getType() == AVChatType.AUDIO) {
                typeImageRight.setImageResource(R.drawable.avchat_right_type_audio);
            } else {
                typeImageRight.setImageResource(R.drawable.avchat_right_type_video);
            }
            stateText.setTextColor(Color.WHITE);
        }

    }

    @Override
    protected void onItemClick() {
        // While a call is already in progress, tapping a record only shows a toast saying a call
        // is ongoing and starts nothing.
        if (CallCache.getInstance().isBusy()) {
            CommonUtils.showToast(context, "正在通话中");
        } else {
            AVChatAttachment attachment = (AVChatAttachment) message.getAttachment();
            // Forwards only the call type (audio or video) to the listener, so the caller can
            // start a new call of the same kind.
            getAdapter().getEventListener().onAVChatItemClick(attachment.getType());
        }
    }

    private void updateStateText() {
        AVChatAttachment attachment = (AVChatAttachment) message.getAttachment();
        Log.e("sym", "attachment.getState:" + attachment.getState());
        String text = "";
        // A state not matched by any case leaves the label as the empty string.
        switch (attachment.getState()) {
            case Canceled:
                text = "已取消";
                break;
            case Missed:
                // A missed call reads as cancelled by the other side for the receiver, and as
                // plainly cancelled for the sender.
                text = isReceivedMessage() ? "对方已取消" : "已取消";
                break;
            case Rejected:
                // The receiver sees the refusal resource string; the sender sees that the other
                // party refused.
                text = isReceivedMessage() ? context.getString(R.string.avchat_refuse) : "对方已拒绝";
                break;
            case Success:
                // The label is the call-time resource string followed by the attachment's
                // duration, formatted by TimeUtil.secToTime.
                text = context.getString(R.string.avchat_time) + TimeUtil.secToTime(attachment.getDuration());
                break;
        }
        stateText.setText(text);
    }


}
