/*
 * Full-width bottom dialog offering filter choices for the chat list. It sets up no behaviour of
 * its own: the single listener from the caller receives clicks from all four buttons, including
 * cancel.
 */
package com.zenroro.club.sv.msg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenroro.club.sv.utils.ScreenUtils;
import com.strawberry.chat.R;

public class EasyChatFilterDialog extends Dialog {

    private Context context;
    private Window window;
    private TextView allButton;
    private TextView friendsButton;
    private TextView strangerButton;
    private TextView cancelButton;
    /**
     * Shared by all four buttons, so the listener has to tell them apart by view id and also close
     * the dialog itself, since nothing here dismisses it.
     */
    private View.OnClickListener listener;

    public EasyChatFilterDialog(Context context, View.OnClickListener listener) {
        super(context, R.style.DialogStyleBottom);
        this.context = context;
        this.listener = listener;
        initView(context);
    }

    private void initView(Context context) {
        window = getWindow();
        window.setContentView(R.layout.dialog_easy_chat_filter_list);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) ScreenUtils.screenWidth;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        allButton = (TextView) findViewById(R.id.easy_chat_filter_all);
        friendsButton = (TextView) findViewById(R.id.easy_chat_filter_friends);
        strangerButton = (TextView) findViewById(R.id.easy_chat_filter_stranger);
        cancelButton = (TextView) findViewById(R.id.easy_chat_filter_cancel);

        allButton.setOnClickListener(listener);
        friendsButton.setOnClickListener(listener);
        strangerButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);

    }

}
