/*
 * Reacts to incoming IM messages on behalf of VideoPaGirlActivity, acting only on system-tip
 * custom messages from session "911". It reads and writes the activity's package-visible fields
 * directly: inVideoPaMode, videoPaView and rechargeDialog. Depending on the tip type, it swaps the
 * preview, shows a toast, or opens the shared recharge dialog. The dialog's two buttons route back
 * into onRechargeClick and dismissDialog.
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

import java.util.List;

/**
 * Created once per activity as its messageObserver and registered in onCreate, so it receives
 * every message batch, not only those that arrive during a call.
 */
class SystemTipsMessageObserver implements Observer<List<IMMessage>> {
    final VideoPaGirlActivity activity;

    SystemTipsMessageObserver(VideoPaGirlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(List<IMMessage> messages) {
        handleMessages(messages);
    }

    public void handleMessages(List<IMMessage> messages) {
        if (messages != null && !messages.isEmpty()) {
            for (IMMessage msg : messages) {
                // The session id is checked before the message type, and both must match before
                // the attachment is cast to SystemTipsAttachment.
                if (msg.getSessionId() != null && msg.getSessionId().equals("911")
                        && MessageType.fromMessage(msg) == MessageType.custom_system_tips) {
                    SystemTipsAttachment tipsAttachment = (SystemTipsAttachment) msg.getAttachment();
                    Log.e("sym", "SystemTipsAttachment---msg:" + tipsAttachment.getMsg());
                    // Types 203 and 205 are acted on only while the activity is in a call. Type
                    // 210 below is toasted in any mode.
                    if (activity.inVideoPaMode) {
                        if (tipsAttachment.getTipsType() == 203) {
                            if (activity.videoPaView != null) {
                                activity.videoPaView.onPreviewSwap();
                            }
                            CommonUtils.showToast(activity, tipsAttachment.getMsg());
                        } else if (tipsAttachment.getTipsType() == 205) {
                            // The dialog is built once and kept on the activity. Later 205 tips
                            // reuse it and only replace its text and button handlers.
                            if (activity.rechargeDialog == null) {
                                activity.rechargeDialog = new CommonDialog(activity);
                                activity.rechargeDialog.setCanceledOnTouchOutside(true);
                            }
                            activity.rechargeDialog.setText(tipsAttachment.getMsg());
                            activity.rechargeDialog.setPositiveButton("充值",
                                    view -> onRechargeClick(view));
                            activity.rechargeDialog.setNegativeButton("取消",
                                    view -> dismissDialog(view));
                            activity.rechargeDialog.show();
                        }
                    }
                    if (tipsAttachment.getTipsType() == 210) {
                        CommonUtils.showToast(activity, tipsAttachment.getMsg());
                    }
                }
            }
        }
    }

    /**
     * Closes the shared dialog before opening the recharge screen, which slides in from the
     * bottom.
     */
    final void onRechargeClick(View v) {
        activity.rechargeDialog.dismiss();
        Intent intent = new Intent(activity, RechargeDialogActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
    }

    void dismissDialog(View v) {
        activity.rechargeDialog.dismiss();
    }
}
