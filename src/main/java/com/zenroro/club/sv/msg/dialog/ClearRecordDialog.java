/*
 * Bottom dialog that asks whether to clear one chat's history. Confirming removes the session's
 * stored messages through NIM, tells the open message list to empty itself, and shows a toast;
 * cancel only closes the dialog.
 */
package com.zenroro.club.sv.msg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.netease.nim.uikit.session.helper.MessageListPanelHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.strawberry.chat.R;

public class ClearRecordDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private Window window;
    /**
     * Id of the conversation whose history is cleared; it is always treated as a one-to-one
     * session.
     */
    private String sessionId;

    private Button cancelButton;
    private TextView clearButton;

    public ClearRecordDialog(Context context, String sessionId) {
        super(context, R.style.UserInfoMoreDialogStyleBottom);
        this.context = context;
        this.sessionId = sessionId;
        initView();
    }

    private void initView() {
        window = getWindow();
        window.setContentView(R.layout.dialog_chat_clear_record);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) ScreenUtils.screenWidth;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        cancelButton = (Button) findViewById(R.id.dialog_chat_clear_record_cancel);
        clearButton = (TextView) findViewById(R.id.dialog_chat_clear_record);

        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_chat_clear_record_cancel) {
            dismiss();
        } else if (v.getId() == R.id.dialog_chat_clear_record) {
            // The dialog is closed before clearing begins, so it is gone by the time the toast
            // appears.
            dismiss();
            clearChatHistory();
        }
    }

    /**
     * Clears NIM's local history first, then notifies MessageListPanelHelper so a message list
     * already showing this session drops its messages too.
     */
    private void clearChatHistory() {
        NIMClient.getService(MsgService.class).clearChattingHistory(sessionId, SessionTypeEnum.P2P);
        MessageListPanelHelper.getInstance().notifyClearMessages(sessionId);
        CommonUtils.showToast(context, "操作成功");
        dismiss();
    }

}
