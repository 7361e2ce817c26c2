/*
 * Handles the RechargeHelper result for an audio or video call requested from a MessageFragment by
 * branching on the response's result code: 1 launches an outgoing AVChatActivity call, -5 and the
 * -10008 dialog both lead to the fragment's balance dialog, 12 shows a GiftTipsDialog, and any
 * other code is toasted. It reads and replaces the fragment's dialog and coin-bean fields
 * directly, so it shares that state with the fragment.
 */
package com.netease.nim.uikit.session.fragment;

import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.bean.http.ImCheckResponse;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.msg.avchat.activity.AVChatActivity;
import com.zenroro.club.sv.msg.dialog.GiftTipsDialog;
import com.zenroro.club.sv.room.chat.RoomSession;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.RechargeHelper;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.strawberry.chat.R;

class RechargeCallback implements RechargeHelper.RechargeResultListener{
    final AVChatType avChatType;
    final MessageFragment fragment;

    RechargeCallback(MessageFragment fragment, AVChatType avChatType) {
        this.fragment = fragment;
        this.avChatType = avChatType;
    }

    @Override
    public void result(HttpBaseResponse response) {
        // A null response is reported as a network failure.
        if (response == null) {
            CommonUtils.showToast(this.fragment.getActivity(), this.fragment.getString(R.string.fail_to_net));
        } else if (response.getResult() == 1) {
            // Always 0 here, and passed as the last argument of launchOutgoing.
            int i = 0;
            if (RoomSession.getInstance().isFloatingShown())
                RoomSession.getInstance().release(this.fragment.getContext());
            // A result of 1 must arrive as an ImCheckResponse, or this cast throws
            // ClassCastException.
            ImCheckResponse imCheckResponse = (ImCheckResponse) response;
            if (imCheckResponse.getData() != null) {
                // A negative coin value leaves the bean unchanged, though launchOutgoing still
                // receives it; with null data no call is launched at all.
                if (imCheckResponse.getData().get_mycoin() >= 0)
                    this.fragment.mEnergyQMDBean.setCoin(imCheckResponse.getData().get_mycoin());
                AVChatActivity.launchOutgoing(this.fragment.getActivity(), this.fragment.sessionId, this.avChatType.getValue(), 1, imCheckResponse.getData().getPrice(), imCheckResponse.getData().getIncome(), imCheckResponse.getData().get_mycoin(), i);
            }
        } else if (response.getResult() == -5) {
            this.fragment.judgeBalanceDialog();
        } else if (response.getResult() == 12) {
            int i;
            // AUDIO maps to 4, VIDEO to 3 and any other type to 0 for the dialog's last argument.
            if (this.avChatType == AVChatType.AUDIO) {
                i = 4;
            } else if (this.avChatType == AVChatType.VIDEO) {
                i = 3;
            } else {
                i = 0;
            }
            // Cancels an earlier tips dialog so only one is showing before the field is replaced.
            if (this.fragment.newBarTipsDialog != null) {
                this.fragment.newBarTipsDialog.cancel();
                this.fragment.newBarTipsDialog = null;
            }
            this.fragment.newBarTipsDialog = new GiftTipsDialog(this.fragment.container, this.fragment.getActivity(), i);
            this.fragment.newBarTipsDialog.setCancelable(true);
            this.fragment.newBarTipsDialog.setCanceledOnTouchOutside(true);
            this.fragment.newBarTipsDialog.show();
        } else if (response.getResult() == -10008) {
            // Created once and reused; its text and both buttons are reset on every call.
            if (this.fragment.msDialog == null) {
                this.fragment.msDialog = new CommonDialog(this.fragment.getContext());
                this.fragment.msDialog.setCanceledOnTouchOutside(true);
            }
            this.fragment.msDialog.setText(response.getMsg());
            this.fragment.msDialog.setPositiveButton("充值", view -> {
                this.fragment.msDialog.dismiss();
                this.fragment.judgeBalanceDialog();
            });
            this.fragment.msDialog.setNegativeButton("取消", view -> this.fragment.msDialog.dismiss());
            this.fragment.msDialog.show();
        } else {
            CommonUtils.showToast(this.fragment.getActivity(), response.getMsg());
        }
    }
}
