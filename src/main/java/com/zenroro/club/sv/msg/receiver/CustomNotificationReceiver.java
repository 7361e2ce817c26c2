/*
 * Receives the app's custom-notification broadcast and reads the notification content as JSON.
 * When the type is push and a room id is present, it asks the server for that room's details. It
 * then posts a system notification that opens RoomPlayerActivity with the room data. The context
 * from onReceive is kept in a field because the notification is built later, in the HTTP callback.
 * Parse errors are only logged, and any other type is just logged.
 */
package com.zenroro.club.sv.msg.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.json.core.JsonFormatException;
import com.json.core.JsonMap;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.room.activity.RoomPlayerActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.strawberry.chat.R;

import java.util.HashMap;

public class CustomNotificationReceiver extends BroadcastReceiver {
    /**
     * Set on every onReceive and read later by showRoomNotification's callback; a newer broadcast
     * replaces it.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context=context;
        // The action name is built from the running package name, so only broadcasts named for
        // this app are handled.
        if ((context.getPackageName() + ".ACTION.RECEIVE_CUSTOM_NOTIFICATION").equals(intent.getAction())) {
            final CustomNotification  notification = (CustomNotification) intent.getSerializableExtra("com.netease.nim.EXTRA.BROADCAST_MSG");
            try {
                // Content that cannot be parsed throws JsonFormatException, which is caught below;
                // the log line at the end still runs.
                JsonMap object = JsonMap.parse(notification.getContent());
                if (object != null ) {
                    try {
                        String title=object.getString("type");
                        // Only a type of exactly push with a non-empty roomid leads to a request;
                        // every other case falls through to the log.
                        if(!TextUtils.isEmpty(title) && title.equals("push")) {
                            String roomId=object.getString("roomid");
                            if(!TextUtils.isEmpty(roomId)){
                                showRoomNotification(roomId);
                            }
                        }
                    } catch (Exception e) {
                        // Errors while reading the fields are logged and the broadcast is
                        // otherwise ignored.
                        LogUtil.e("mrs",e.getMessage());
                    }
                }
            } catch (JsonFormatException e) {
                LogUtil.e("mrs",e.getMessage());
            }
            LogUtil.i("mrs", "receive custom notification: " + notification.getContent() + " from :" + notification.getSessionId() + "/" + notification.getSessionType());
        }
    }

    /**
     * Posts the login parameters plus roomid. On result 1 with data, it copies the room fields
     * into a HallMasterData, stored under hall_master_data in a Bundle that the intent carries as
     * hall_master_bundle.
     */
    private void showRoomNotification(String roomId){
        HashMap<String, String> map = CommonUtils.getLoginParams();
        map.put("roomid",roomId);
        ApiClient.post(UrlConfig.buildApiUrl("/live/room/user_chatroom_info"), new RequestParams(map), new JsonResponseHandler(ChatRoomUserInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1 ) {
                    ChatRoomUserInfoResponse chr = (ChatRoomUserInfoResponse) response;
                    if (chr!=null && chr.getData()!=null) {
                        ChatRoomUserInfoResponse.ChatRoomUserInfo roomUser = chr.getData();
                        final Intent intent = new Intent(context, RoomPlayerActivity.class);
                        HallMasterData hallMasterData=new HallMasterData();
                        hallMasterData.setRoomid(roomUser.getRoomid());
                        hallMasterData.setNumid(roomUser.getNumid());
                        hallMasterData.setAppface(roomUser.getMasterIcon());
                        hallMasterData.setNickname(roomUser.getMasterName());
                        hallMasterData.setRoomname(roomUser.getRoomname());
                        hallMasterData.setChatRoomid(roomUser.getChatRoomid());
                        // pull_stream takes the response's push stream value.
                        hallMasterData.setPull_stream(roomUser.getPushStream());
                        hallMasterData.setRoombg(roomUser.getRoombg());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("hall_master_data", hallMasterData);
                        intent.putExtra("hall_master_bundle", bundle);

                        // 前往对应的房间
                        NotificationManager manager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        Notification.Builder builder=new Notification.Builder(context)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setWhen(System.currentTimeMillis());
                        // NEW_TASK lets an activity be started from a receiver's context, which
                        // has no task of its own.
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                |Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                        // replaces its extras, so a tap opens the room from the latest
                        // notification.
                        PendingIntent pendingIntent=PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
                        // Notification.Builder.build needs API 16, and below that no notification
                        // is posted.
                        if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.JELLY_BEAN){
                            Notification notification = builder.setContentIntent(pendingIntent)
                                    .setContentTitle("直播通知")
                                    .setContentText(roomUser.getPushMsg())
                                    .build();
                            // Auto-cancel removes the notification once it is tapped.
                            notification.flags=Notification.FLAG_AUTO_CANCEL;
                            // Because the id is always 10, a new room notification replaces the
                            // one already shown instead of stacking.
                            manager.notify(10,notification);
                        }

                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {

            }
        });
    }

}
