/*
 * Receives Mi Push callbacks: pass-through messages, notification arrival and clicks, command
 * results and registration results. The command and register callbacks keep the latest reg id,
 * alias, account, topic and accept-time window in instance fields and log them; a successful
 * registration with a non-empty id also asks PushAliasHelper to bind an alias. A pass-through
 * message is only acted on while the app is in the background: dispatchPushPayload parses its JSON
 * and picks a target intent by message type. When the process is alive it opens an activity
 * directly; otherwise it uses the app's launch intent with a "notification_extra_bundle" extra,
 * and showNotification posts the result.
 */
package com.zenroro.club.sv.xiaomi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.ActivityLifecycleTracker;
import com.zenroro.club.sv.base.ui.acitivity.EmptyActivity;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.getui.PushAliasHelper;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.msg.chat.ChatCustomization;
import com.zenroro.club.sv.room.activity.RoomPlayerActivity;
import com.zenroro.club.sv.utils.AppAliveUtils;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DemoMessageReceiver extends PushMessageReceiver {

    private String logTag = "DemoMessageReceiver";
    /**
     * Set from the first command argument of a successful "register" result, by either
     * onCommandResult or onReceiveRegisterResult.
     */
    private String mRegId;

    /**
     * Starts at a random value from 0 to 9999 and goes up by one per notification. It is used both
     * as the PendingIntent request code and as the notification id, so each notification in this
     * instance gets its own id and its own pending intent instead of replacing the last one.
     */
    private int notificationId = (int)(Math.random() * 10000);  //通知栏的比较独立

    /*
    接收透传消息
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.v(logTag,"onReceivePassThroughMessage is called. " + message.toString());
        String log = "透传消息:" + message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            // The topic takes precedence; the alias is recorded only when the message has no
            // topic.
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        Log.d(logTag, log);
        // While an activity of the app is in the foreground, a pass-through message is only logged
        // and no notification is shown.
        if(!ActivityLifecycleTracker.isForeground()){
            // This result decides, for each message type, whether the notification opens an
            // activity directly or relaunches through the launcher intent.
            boolean appIsAlive = AppAliveUtils.isAppAlive(context,context.getPackageName());
            Log.d(logTag,"appIsAlive:"+appIsAlive);
            dispatchPushPayload(context,message.getContent(),appIsAlive);
        }
    }

    /*
    接收到用户点通知栏/通知消息
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // A click only records the topic or alias and logs it; no navigation starts from here.
        Log.v(logTag,"onNotificationMessageClicked is called. " + message.toString());
        String log = "通知消息点击：" + message.getContent();

        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        Log.d(logTag, log);
    }

    /*
    接收到通知栏/通知消息
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // Arrival is handled the same way as a click: it records the topic or alias and logs it,
        // and nothing is shown.
        Log.v(logTag,"onNotificationMessageArrived is called. " + message.toString());
        String log = "通知消息到达：" + message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        Log.d(logTag, log);

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.v(logTag,"onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing arguments become null. For example, a one-element argument list gives cmdArg1
        // its value and cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String log;
        if ("register".equals(command)) {
            // Every branch treats a result code of 0 as success and logs the reason otherwise.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                log = "register success:" + mRegId;
            } else {
                log = "register fail";
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                log = "set_alias_success:" + mAlias;
            } else {
                log = "set_alias_fail:" + message.getReason();
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                log = "unset_alias_success:" + mAlias;
            } else {
                log = "unset_alias_fail:" + message.getReason();
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                log = "set_account_success:" + mAccount;
            } else {
                log = "set_account_fail:" + message.getReason();
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                log = "unset_account_success:" + mAccount;
            } else {
                log = "unset_account_fail:" + message.getReason();
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                log = "subscribe_topic_success:" + mTopic;
            } else {
                log = "subscribe_topic_fail:" + message.getReason();
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                log = "unsubscribe_topic_success:" + mTopic;
            } else {
                log = "unsubscribe_topic_fail:" + message.getReason();
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                // The accept-time command carries two arguments, the start and the end of the
                // window.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
                log = "set_accept_time_success, mStartTime:" + mStartTime + ",mEndTime:" + mEndTime;
            } else {
                log = "set_accept_time_fail:" + message.getReason();
            }
        } else {
            // Commands not listed above only log the reason the SDK reports.
            log = message.getReason();
        }

        Log.d(logTag, log);
    }

    /**
     * Each field holds the most recent value reported by any callback and is overwritten every
     * time; in this class they are only written and logged.
     */
    private String mTopic;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;


    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.v(logTag,"onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String log;
        if ("register".equals(command)) {
            // On success with a non-empty id, the alias binding is requested; a failure logs the
            // numeric result code instead of a reason.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                if(!TextUtils.isEmpty(mRegId)){
                    PushAliasHelper.bindXiaomiAliasIfNeeded(context);
                }
                log = "onReceiveRegisterResult register_success:" + mRegId;
            } else {
                log = "onReceiveRegisterResult register_fail:" + message.getResultCode();
            }
        } else {
            log = message.getReason();
        }

        Log.d(logTag, log);
    }

    /**
     * Expects a payload like {"type":2,"title":"A","content":"B","data":{"target":""}}. getInt,
     * getString and getJSONObject throw when a key is missing, so any message without data.target
     * is dropped through the catch, even for types that never use target. The example above has an
     * empty target, so it takes the type 2 notice branch and opens HomeActivity with
     * notification_show_home_msg set. Types other than 1 to 4 produce no notification.
     */
    private void dispatchPushPayload(Context context,String payload,boolean appIsAlive){
        try {
            JSONObject jsonObject = new JSONObject(payload);

            int type = jsonObject.getInt("type");

            String title = jsonObject.getString("title");
            String content = jsonObject.getString("content");
            JSONObject dataObj = jsonObject.getJSONObject("data");
            if(dataObj==null){
                return;
            }
            String target = dataObj.getString("target");
            // An empty title or content drops the message silently; this check runs only after
            // target has been read.
            if(TextUtils.isEmpty(title) || TextUtils.isEmpty(content))
                return;

            // For an IM message, the live process gets a plain EmptyActivity intent, and the
            // relaunch path gets the launch intent with no routing extras.
            if(type==1){     //用户之间IM消息
                if(appIsAlive)
                    showNotification(context,title,content,"有新消息",new Intent(context, EmptyActivity.class));
                else{
                    // The launch intent opens the package's launcher activity; NEW_TASK plus
                    // RESET_TASK_IF_NEEDED start it as the task root when no task exists.
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    showNotification(context,title,content,"有新消息",launchIntent);
                }
            }else if(type==2){  //系统消息，可能包含代办消息，通知类消息
                // A non-empty target turns a type 2 message into a chat with that target, using
                // the title as the displayed name.
                if(!TextUtils.isEmpty(target)){   //代办消息
                    if(appIsAlive)
                        showNotification(context, title, content, "有新消息", ChatCustomization.getChatIntent(context, target,null,title));
                    else{
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        // The relaunch path cannot open the chat directly, so it packs type,
                        // nickname and target into the extra bundle for the launched activity to
                        // read.
                        Bundle bundle = new Bundle();
                        bundle.putInt("notification_type",type);
                        bundle.putString("notification_im_nickname",title);
                        bundle.putString("notification_target",target);
                        launchIntent.putExtra("notification_extra_bundle",bundle);
                        showNotification(context, title, content, "有新消息", launchIntent);
                    }
                }else{  //通知类消息
                    if (appIsAlive) {   //若进程存在，则不进行界面跳转，只弹出通知栏
                        Intent intent = new Intent(context, HomeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("notification_type",type);
                        bundle.putBoolean("notification_show_home_msg",true);
                        intent.putExtra("notification_extra_bundle",bundle);
                        showNotification(context,title,content,"有新消息",intent);
                    } else {
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                        Bundle bundle = new Bundle();
                        bundle.putInt("notification_type",type);
                        bundle.putBoolean("notification_show_home_msg",true);
                        launchIntent.putExtra("notification_extra_bundle",bundle);

                        showNotification(context,title,content,"有新消息",launchIntent);
                    }
                }
            }else if(type==3){  //聊天房开播状态
                // For type 3 the target is the room id, and the notification is posted only after
                // the room lookup succeeds.
                openRoomFromNotification(type,context,target,title,content,appIsAlive);

            }else if(type==4){  //网页消息
                if (appIsAlive) {   //若进程存在，则不进行界面跳转，只弹出通知栏
                    // The target string goes into the hall_master_data extra unchanged; unlike the
                    // other types, the ticker here is the title.
                    Intent intent = new Intent(context, BannerWebViewActivity.class);
                    intent.putExtra("hall_master_data",target);
                    intent.putExtra("title",title);
                    showNotification(context,title,content,title,intent);
                } else {
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                    Bundle bundle = new Bundle();
                    bundle.putInt("notification_type",type);
                    bundle.putString("notification_webview_title",title);
                    bundle.putString("notification_target",target);
                    launchIntent.putExtra("notification_extra_bundle",bundle);

                    showNotification(context,title,content,"有新消息",launchIntent);
                }
            }
        } catch (Exception e) {
            // Any parse error or runtime failure ends handling of this message with only a log
            // entry.
            Log.e(logTag,e.getMessage());
        }
    }

    /**
     * Builds the notification with the launcher icon as the large icon and wraps the intent in a
     * PendingIntent using the current notificationId and FLAG_UPDATE_CURRENT.
     */
    private void showNotification(Context context,String title,String text,String ticker,Intent intent){
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The cast needs ic_launcher to resolve to a BitmapDrawable.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setLargeIcon(((BitmapDrawable)(context.getResources().getDrawable(R.mipmap.ic_launcher))).getBitmap())
                .setSmallIcon(R.mipmap.push_small_icon).setContentTitle(title).setContentText(text).setTicker(ticker)
                .setContentIntent(PendingIntent.getActivity(context,notificationId,intent,PendingIntent.FLAG_UPDATE_CURRENT));
        Notification notification = builder.build();
        // Direct assignment replaces any flags the builder set, so tapping removes the
        // notification, and the defaults turn on sound, vibration and lights.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_ALL;
        // The post-increment uses the same value that served as the request code. For example,
        // 4237 serves both as request code and notification id, and the next notification uses
        // 4238.
        manager.notify(notificationId++,notification);
    }

    /**
     * Looks up the room over HTTP, then posts a notification that opens the player. The request is
     * posted to the main looper so the client call starts on the main thread, whatever thread
     * delivered the push.
     */
    private void openRoomFromNotification(final int type,final Context context,final String roomId, final String title, final String content, final boolean appAlive) {
        Handler curHandler = new Handler(Looper.getMainLooper());
        curHandler.post(new Runnable() {
            @Override
            public void run() {
                // Login parameters come from CommonUtils, with the room id added under "roomid".
                HashMap<String,String> params = CommonUtils.getLoginParams();
                params.put("roomid",roomId);

                RequestParams requestParams = new RequestParams(params);
                ApiClient.post(UrlConfig.buildApiUrl("/live/room/user_chatroom_info"), requestParams, new JsonResponseHandler(ChatRoomUserInfoResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        // Only result 1 with non-null data produces a notification; any other
                        // result is ignored without a message.
                        if(response.getResult() == 1){
                            ChatRoomUserInfoResponse roomResp = (ChatRoomUserInfoResponse)response;
                            if(roomResp.getData()!=null){
                                ChatRoomUserInfoResponse.ChatRoomUserInfo roomInfo = roomResp.getData();
                                // Copies the room fields the player needs into a HallMasterData
                                // and serializes it into the bundle under "hall_master_data".
                                HallMasterData hallMasterData = new HallMasterData();
                                hallMasterData.setRoomid(roomInfo.getRoomid());
                                hallMasterData.setNumid(roomInfo.getNumid());
                                hallMasterData.setAppface(roomInfo.getMasterIcon());
                                hallMasterData.setNickname(roomInfo.getMasterName());
                                hallMasterData.setRoomname(roomInfo.getRoomname());
                                hallMasterData.setChatRoomid(roomInfo.getChatRoomid());
                                hallMasterData.setPull_stream(roomInfo.getPushStream());
                                hallMasterData.setRoombg(roomInfo.getRoombg());
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("hall_master_data",hallMasterData);
                                // A live process opens RoomPlayerActivity directly; otherwise the
                                // same bundle is nested under hall_master_bundle inside the launch
                                // intent's extra bundle.
                                if (appAlive) {   //若进程存在，则不进行界面跳转，只弹出通知栏
                                    Log.e(logTag,"getUserChatRoomInfo:" + true);

                                    Intent intent = new Intent(context, RoomPlayerActivity.class);
                                    intent.putExtra("hall_master_bundle",bundle);
                                    showNotification(context,title,content,title,intent);
                                } else {
                                    Log.e(logTag,"getUserChatRoomInfo:" + false);
                                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                                    Bundle notificationBundle = new Bundle();
                                    notificationBundle.putInt("notification_type",type);
                                    notificationBundle.putBundle("hall_master_bundle",bundle);
                                    launchIntent.putExtra("notification_extra_bundle",notificationBundle);

                                    showNotification(context,title,content,title,launchIntent);
                                }
                            }
                        }
                    }

                    // A network failure shows nothing, so the type 3 push is lost.
                    @Override
                    public void onFailure(Throwable error) {

                    }
                });
            }
        });
    }



}
