/*
 * Reacts to batches of incoming IM messages for the boy-side video activity, acting only on custom
 * system-tip messages from session "911". For each such message it reads the SystemTipsAttachment
 * tip type. Type 203 swaps the preview and shows a toast, and type 205 opens a recharge dialog;
 * both happen only while activity.inChat is true. Type 210 shows a toast at any time. The observer
 * keeps no state of its own: the dialog lives on the activity and is shared with
 * CallCheckResultListener.
 */
package com.zenroro.club.sv.videopa.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.msg.chat.attachment.SystemTipsAttachment;
import com.zenroro.club.sv.msg.type.MessageType;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.strawberry.chat.R;

import java.util.Iterator;
import java.util.List;

class BoySystemTipsObserver implements Observer<List<IMMessage>> {
    /**
     * The activity whose inChat flag, videoPaUi and dialog fields are read and written here.
     */
    final VideoPaBoyActivity activity;

    BoySystemTipsObserver(VideoPaBoyActivity activity) {
        this.activity = activity;
    }

    @Override // com.netease.nimlib.sdk.Observer
    public void onEvent(List<IMMessage> messages) {
        handleSystemTips(messages);
    }

    /**
     * Walks every message in the batch. A null or empty batch returns at once, and messages
     * failing the session or type test are skipped without stopping the loop.
     */
    public void handleSystemTips(List<IMMessage> systemTipsMessages) {
        if (systemTipsMessages == null || systemTipsMessages.isEmpty()) {
            return;
        }
        Iterator<IMMessage> it = systemTipsMessages.iterator();
        while (it.hasNext()) {
            IMMessage message = it.next();
            // The session id is null-checked before equals is called on it. The cast on the next
            // line depends on the custom_system_tips type test made here.
            if (message.getSessionId() != null && message.getSessionId().equals("911") && MessageType.fromMessage(message) == MessageType.custom_system_tips) {
                SystemTipsAttachment tipsAttachment = (SystemTipsAttachment) message.getAttachment();
                Log.e("sym", "SystemTipsAttachment---msg:" + tipsAttachment.getMsg());
                // Tip types 203 and 205 are dropped when no call is in progress.
                if (this.activity.inChat) {
                    if (tipsAttachment.getTipsType() == 203) {
                        // If videoPaUi has not been created yet, the swap is skipped but the toast
                        // still shows.
                        if (this.activity.videoPaUi != null) {
                            this.activity.videoPaUi.onPreviewSwap();
                        }
                        CommonUtils.showToast(this.activity, tipsAttachment.getMsg());
                    } else if (tipsAttachment.getTipsType() == 205) {
                        // The dialog is created once and stored on the activity, so later tips
                        // reuse it. Its text and both button listeners are replaced each time
                        // before show is called.
                        if (this.activity.dialog == null) {
                            this.activity.dialog = new CommonDialog(this.activity);
                            this.activity.dialog.setCanceledOnTouchOutside(true);
                        }
                        this.activity.dialog.setText(tipsAttachment.getMsg());
                        this.activity.dialog.setPositiveButton("充值", new View.OnClickListener() {
                            @Override // android.view.View.OnClickListener
                            public void onClick(View view) {
                                onRechargeClick(view);
                            }
                        });
                        this.activity.dialog.setNegativeButton("取消", new View.OnClickListener() {
                            @Override // android.view.View.OnClickListener
                            public void onClick(View view) {
                                onCancelClick(view);
                            }
                        });
                        this.activity.dialog.show();
                    }
                }
                // This test sits outside the inChat check, so a type 210 toast shows whether or
                // not a call is active.
                if (tipsAttachment.getTipsType() == 210) {
                    CommonUtils.showToast(this.activity, tipsAttachment.getMsg());
                }
            }
        }
    }

    /**
     * Relies on activity.dialog being non-null, which holds because this is only wired as that
     * dialog's positive button. It dismisses the dialog before starting RechargeDialogActivity
     * with a bottom slide-in transition.
     */
    final void onRechargeClick(View view) {
        this.activity.dialog.dismiss();
        Intent intent = new Intent(this.activity, RechargeDialogActivity.class);
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
    }

    private void onCancelClick(View view) {
        this.activity.dialog.dismiss();
    }
}
