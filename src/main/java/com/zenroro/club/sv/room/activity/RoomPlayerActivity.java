/*
 * Viewer screen of a live room built on RoomBaseActivity. On create and on each new intent it
 * reads a HallMasterData from the "hall_master_bundle" extra and copies its fields into the
 * RoomSession singleton. fromWindow marks a return from the floating player to the same room; then
 * the session is kept, the chat join is skipped and buffered chat messages are replayed. Playback
 * is resumed and paused through the KSYFloatingPlayer singleton, and kick or room-end events show
 * blocking dialogs and stop the stream.
 */
package com.zenroro.club.sv.room.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.RoomHonor;
import com.zenroro.club.sv.bean.ShareBean;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.chatroom.ChatRoomManager;
import com.zenroro.club.sv.room.chat.MessageType;
import com.zenroro.club.sv.room.chat.RoomSession;
import com.zenroro.club.sv.room.ksyfloat.KSYFloatingPlayer;
import com.zenroro.club.sv.room.view.KickedDialog;
import com.zenroro.club.sv.room.view.LiveEndDialog;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.strawberry.chat.R;

public class RoomPlayerActivity extends RoomBaseActivity {
    private LiveEndDialog shareDialog;
    private KickedDialog loadingDialog2;
    private boolean fromWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback pauses in onStop, not onPause, so the stream keeps playing while the screen is
        // only partly covered.
        KSYFloatingPlayer.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("KSYFloatingPlayer", "onStop()");
        KSYFloatingPlayer.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Switches to another room while this activity is alive; unlike handleIntent, a bundle
        // without data is ignored instead of finishing.
        Bundle bundle = intent.getBundleExtra("hall_master_bundle");
        if (bundle != null) {
            HallMasterData data = (HallMasterData) bundle.getSerializable("hall_master_data");
            if (data != null) {
                if (roomViewController != null) {
                    roomViewController.onReconnect();
                }
                showHallMaster(data);
            }
        }
    }

    @Override
    protected int getRoomLayoutId() {
        return R.layout.activity_room_player_layout;
    }

    @Override
    protected void initRoomView() {
        loadRoomUserInfo();
    }

    /**
     * Does nothing until roomViewController exists. It leaves the current chat room and resets the
     * session before filling it, because reset would otherwise wipe the new values. It also clears
     * fromWindow and drops the cached end dialog so a fresh one is built for the new room id.
     */
    @Override
    public void showHallMaster(HallMasterData data) {
        if (roomViewController != null) {
            leaveChatRoom();
            ChatRoomManager.getInstance().start(RoomPlayerActivity.this);
            RoomSession.getInstance().reset();
            fromWindow = false;
            shareDialog = null;
            RoomSession.getInstance().setAvatar(data.getAppface());
            RoomSession.getInstance().setNickname(data.getNickname());
            RoomSession.getInstance().setRoomBg(data.getRoombg());
            // The room id is stored as a decimal string, compared as a string in handleIntent and
            // parsed back with Integer.valueOf in pollRoomMessages.
            RoomSession.getInstance().setRoomId("" + data.getRoomid());
            RoomSession.getInstance().setRoomName(data.getRoomname());
            RoomSession.getInstance().setChatRoomId(data.getChatRoomid());
            RoomSession.getInstance().setPullStreamUrl(data.getPull_stream());
            playerFragment.reattachSurface();
            roomViewController.addMessage(MessageType.System, "", getString(R.string.room_system_title), getString(R.string.room_system_msg));
            roomViewController.setMasterInfo(data.getAppface(), data.getNickname());
            loadRoomUserInfo();
        }
    }

    @Override
    public void onEnterSucceeded(EnterChatRoomResultData resultData) {
        super.onEnterSucceeded(resultData);

        AppLogger.getInstance().debug("layerAlreadyInit-->" + fromWindow);
        AppLogger.getInstance().debug("layerAlreadyInit-->" + RoomSession.getInstance().getChatMessages());
        // Messages held in RoomSession are handed to ChatRoomManager and then cleared so they are
        // not delivered twice.
        if (fromWindow) {
            chatConnected = true;
            ChatRoomManager.getInstance().onReceiveMessages(RoomSession.getInstance().getChatMessages());
            RoomSession.getInstance().clearChatMessages();
        }
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("hall_master_bundle");
            if (bundle != null) {
                HallMasterData data = (HallMasterData) bundle.getSerializable("hall_master_data");
                // A bundle without data finishes the screen; a missing intent or bundle leaves the
                // existing session untouched.
                if (data == null) {
                    finish();
                } else {
                    fromWindow = intent.getBooleanExtra("fromWindow", false);
                    // A showing floating window is always removed. If it was playing the same
                    // room, fromWindow is forced true, e.g. session id "123" and data roomid 123
                    // give "123".equals("123"), so the running session is reused.
                    if (RoomSession.getInstance().isFloatingShown()) {
                        if (RoomSession.getInstance().getFloatingWindow() != null) {
                            RoomSession.getInstance().removeFloatingWindow(RoomPlayerActivity.this);
                        }
                        if (("" + data.getRoomid()).equals(RoomSession.getInstance().getRoomId())) {
                            fromWindow = true;
                        }
                    }
                    // Only a fresh entry restarts the chat manager and reloads the session.
                    if (!fromWindow) {
                        ChatRoomManager.getInstance().start(RoomPlayerActivity.this);
                        RoomSession.getInstance().reset();
                        RoomSession.getInstance().setAvatar(data.getAppface());
                        RoomSession.getInstance().setNickname(data.getNickname());
                        RoomSession.getInstance().setRoomBg(data.getRoombg());
                        RoomSession.getInstance().setRoomId("" + data.getRoomid());
                        RoomSession.getInstance().setRoomName(data.getRoomname());
                        RoomSession.getInstance().setChatRoomId(data.getChatRoomid());
                        RoomSession.getInstance().setPullStreamUrl(data.getPull_stream());
                    }
                }
            }
        }
    }

    @Override
    protected void handleRoomNotice(String tip) {

    }

    @Override
    protected void showKickedMessage(String reason) {
        // The dialog is built once and reused; only the reason text changes between shows, and it
        // cannot be dismissed by back or outside touches.
        if (loadingDialog2 == null) {
            loadingDialog2 = new KickedDialog(this);
            loadingDialog2.setCancelable(false);
            loadingDialog2.setCanceledOnTouchOutside(false);
            loadingDialog2.setCallback(this);
        }
        loadingDialog2.setKickedMessage(reason);
        loadingDialog2.show();
        KSYFloatingPlayer.getInstance().stop2();
    }

    @Override
    protected void showRoomError(String msg) {
        // A room error is handled by showing the live-end dialog and leaving the chat room via
        // pollRoomMessages.
        pollRoomMessages();
    }

    @Override
    protected void closeRoomView() {
        leaveChatRoom();
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        playerFragment.setKeepSurface(true);
    }

    @Override
    protected void updateFloatState(Integer status) {
        // 0 stops the floating player and 1 starts it; other values are ignored.
        if (status.intValue() == 0) {
            KSYFloatingPlayer.getInstance().stop2();
        } else if (status.intValue() == 1) {
            KSYFloatingPlayer.getInstance().start3(null);
        }
    }

    private void pollRoomMessages() {
        // Built lazily once per room, since showHallMaster nulls it on a switch. Integer.valueOf
        // requires the session room id to hold a decimal integer.
        if (shareDialog == null) {
            ShareBean shareBean = new ShareBean();
            shareBean.setImageIconURL("");
            shareBean.setTargetUrl("");
            String[] tip = CommonUtils.getRandomShareTip(RoomPlayerActivity.this);
            shareBean.setParams(tip);

            shareDialog = new LiveEndDialog(this, Integer.valueOf(RoomSession.getInstance().getRoomId()), shareBean);
            shareDialog.setCancelable(false);
            shareDialog.setCanceledOnTouchOutside(false);
            shareDialog.setCallback(this);
        }
        shareDialog.show();
        KSYFloatingPlayer.getInstance().stop2();
        leaveChatRoom();
    }

    @Override
    public boolean isHonorHidden() {
        return fromWindow;
    }

    @Override
    protected void enterRoom(int showid, int role, int is_forbid_global, String nick_new, String app_face, int vip_type, String rong_roomid, ChatRoomUserInfoResponse.EffectRank honors, RoomHonor roomHonor, int viewerCount, int audienceCount, String roomBg, int seatIndex) {
        super.enterRoom(showid, role, is_forbid_global, nick_new, app_face, vip_type, rong_roomid, honors, roomHonor, viewerCount, audienceCount, roomBg, seatIndex);
        // From the floating window, no join happens and onEnterSucceeded is called directly to
        // replay buffered messages. Otherwise a positive showid starts polling, and any other
        // value joins through ChatRoomManager.enterRoom.
        if (!isHonorHidden()) {
            if (showid > 0) {
                ChatRoomManager.getInstance().startPolling(showid);
            } else {
                ChatRoomManager.getInstance().enterRoom(role, is_forbid_global, nick_new, app_face, vip_type, rong_roomid, honors, roomHonor, viewerCount, audienceCount, roomBg, seatIndex);
            }
        } else {
            onEnterSucceeded(null);
        }
    }
}
