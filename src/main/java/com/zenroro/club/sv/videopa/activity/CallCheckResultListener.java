/*
 * Handles the server's reply to a call check for one recommended user and, on success, moves
 * VideoPaBoyActivity from preview into an outgoing video call. The result code decides the path: a
 * null response gives a network-failure toast, and 1 sets up the call. -5 asks the activity to
 * close, 12 is ignored, -10008 opens the recharge dialog, and any other code toasts the server
 * message. Call setup changes many activity fields in a fixed order. The dialog it uses is the
 * same activity field that BoySystemTipsObserver fills.
 */
package com.zenroro.club.sv.videopa.activity;

import android.view.View;

import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.bean.http.ImCheckResponse;
import com.zenroro.club.sv.bean.http.VideoPaRecommendResponse;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.msg.avchat.AVChatStateHelper;
import com.zenroro.club.sv.room.chat.RoomSession;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.videopa.view.VideoPaUi;
import com.netease.nim.uikit.RechargeHelper;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.strawberry.chat.R;

import java.util.Random;

class CallCheckResultListener implements RechargeHelper.RechargeResultListener {
    final VideoPaBoyActivity activity;
    final int slot;
    /**
     * Kept as Object and turned into text with String.valueOf only when the call starts.
     */
    final Object account;
    final VideoPaRecommendResponse.VideoPaRecommend recommend;

    CallCheckResultListener(VideoPaBoyActivity activity, int slot, Object account, VideoPaRecommendResponse.VideoPaRecommend recommend) {
        this.activity = activity;
        this.slot = slot;
        this.account = account;
        this.recommend = recommend;
    }

    @Override // com.netease.nim.uikit.RechargeHelper.RechargeResultListener
    public void result(HttpBaseResponse httpBaseResponse) {
        if (httpBaseResponse == null) {
            CommonUtils.showToast(this.activity, this.activity.getString(R.string.fail_to_net));
        } else if (httpBaseResponse.getResult() == 1) {
            // A shown floating room is released before the call takes over.
            if (RoomSession.getInstance().isFloatingShown()) {
                RoomSession.getInstance().release(this.activity);
            }
            ImCheckResponse imCheckResponse = (ImCheckResponse) httpBaseResponse;
            // A success reply with null data leaves the activity untouched.
            if (imCheckResponse.getData() != null) {
                // The chosen slot is recorded before resetAllSlots, so the activity still knows
                // which slot started the call.
                this.activity.lastSlot = this.slot;
                this.activity.resetAllSlots();
                this.activity.pausePreview();
                this.activity.boyLayout.setVisibility(View.GONE);
                this.activity.setConnectingVisible(true);
                this.activity.callType = 1;
                this.activity.stopPreview();
                this.activity.peerAccount = String.valueOf(this.account);
                // The call uuid is the session level, then the date and time strings, then a
                // random number from 1 to 100. For example, level 3 with a draw of 57 gives "3" +
                // date + time + "57". VideoPaLauncher.startGirlCall builds its uuid the same way.
                int nextInt = new Random().nextInt(100) + 1;
                long currentTimeMillis = System.currentTimeMillis();
                this.activity.chatUuid = SessionInfo.getInstance().getLevel() + ("" + TimeUtil.getDateString(currentTimeMillis) + TimeUtil.getTimeString(currentTimeMillis)) + nextInt;
                // Set before UI setup, so BoySystemTipsObserver starts handling in-call tips from
                // here on.
                this.activity.inChat = true;
                this.activity.findGiftViews();
                // If preparation fails, the activity finishes and the rest of the setup is
                // skipped, while inChat stays true.
                if (!this.activity.prepareVideoCall()) {
                    this.activity.finish();
                    return;
                }
                // The previous UI's RTC is closed before its reference is overwritten on the next
                // line.
                if (this.activity.videoPaUi != null) {
                    this.activity.videoPaUi.closeRtc();
                }
                // The new UI gets its price and free value from the recommend record and its coin
                // balance from the activity.
                this.activity.videoPaUi = new VideoPaUi(this.activity, this.activity.rootView, this.activity, this.activity.giftControl, this.recommend.getPrice(), this.activity.coin, 2, this.recommend.getFree());
                if (!this.activity.videoPaUi.initViews()) {
                    this.activity.finish();
                    return;
                }
                // AV chat observers and the state helper are set up before startOutgoingCall runs.
                this.activity.observeAvChatEvents(true);
                this.activity.avChatStateHelper = new AVChatStateHelper(this.activity);
                this.activity.startOutgoingCall(this.recommend.getNickname(), this.recommend.getAppface());
                this.activity.peerAccount = this.activity.peerAccount != null ? this.activity.peerAccount : this.activity.chatData.getAccount();
                this.activity.avChatStateHelper.setAccount(this.activity.peerAccount);
                // Cleared for the new call.
                this.activity.callEstablished = false;
                // Registers the activity's statusObserver for online-status changes.
                NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(this.activity.statusObserver, true);
                this.activity.initAnimationLoader();
            }
        } else if (httpBaseResponse.getResult() == -5) {
            // Makes the same activity.onCloseRequested call as the recharge button below.
            this.activity.onCloseRequested();
        } else if (httpBaseResponse.getResult() == 12) {
            // result 12 needs no handling
        } else {
            // For -10008 the dialog replaces the toast, and the return stops the fallback toast
            // below from showing too.
            if (httpBaseResponse.getResult() == -10008) {
                if (this.activity.dialog == null) {
                    this.activity.dialog = new CommonDialog(this.activity);
                    this.activity.dialog.setCanceledOnTouchOutside(true);
                }
                this.activity.dialog.setText(httpBaseResponse.getMsg());
                this.activity.dialog.setPositiveButton("充值", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onRechargeClick(view);
                    }
                });
                this.activity.dialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onCancelClick(view);
                    }
                });
                this.activity.dialog.show();
                return;
            }
            CommonUtils.showToast(this.activity, httpBaseResponse.getMsg());
        }
    }

    /**
     * Dismisses the tips dialog and then opens recharge.
     */
    final void onRechargeClick(View view) {
        // After dismissing the dialog, this calls activity.onCloseRequested, the same action taken
        // for result -5.
        this.activity.dialog.dismiss();
        this.activity.onCloseRequested();
    }

    final void onCancelClick(View view) {
        this.activity.dialog.dismiss();
    }
}
