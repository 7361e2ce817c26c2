/*
 * Shows a fixed notice that an audio or video call cannot be made, taking its title, body text and
 * picture from the AVChatType passed in; its one button just dismisses.
 */
package com.zenroro.club.sv.msg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.strawberry.chat.R;

public class NoChatTipsDialog extends Dialog implements View.OnClickListener {

    private Window window = null;

    private ImageView image;
    private TextView titleText;
    private TextView contentText;
    private TextView confirmButton;

    /**
     * Only AUDIO and VIDEO are matched; any other value, null included, leaves the layout's
     * default texts and picture.
     */
    private AVChatType chatType;

    private Context context;

    public NoChatTipsDialog(Context context, AVChatType chatType) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        this.chatType = chatType;
        setupViews();
    }

    private void setupViews() {
        window = getWindow();

        window.setContentView(R.layout.dialog_no_chat_tips);

        WindowManager.LayoutParams lp = window.getAttributes();
        // -2 is WRAP_CONTENT for both sizes, so the dialog fits its content.
        lp.width = -2;
        lp.height = -2;
        window.setAttributes(lp);

        image = (ImageView) findViewById(R.id.no_chat_img);
        titleText = (TextView) findViewById(R.id.no_chat_title);
        contentText = (TextView) findViewById(R.id.no_chat_content);
        confirmButton = (TextView) findViewById(R.id.no_chat_btn);

        // The confirm button is the only view given this listener.
        confirmButton.setOnClickListener(this);

        if (chatType == AVChatType.AUDIO) {
            titleText.setText("暂时无法语音聊天");
            contentText.setText("Hi学长！你俩需要达到密友1级才能语音聊天。赶快换个角度试试吧！");
            image.setImageResource(R.drawable.no_chat_voice);
        } else if (chatType == AVChatType.VIDEO) {
            titleText.setText("暂时无法视频聊天");
            contentText.setText("Hi学长！你俩需要达到密友2级才能视频聊天。赶快换个角度试试吧！");
            image.setImageResource(R.drawable.no_chat_video);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Since only the confirm button is registered, this is the only case that can be
            // reached.
            case R.id.no_chat_btn:
                dismiss();
                break;
        }
    }
}
