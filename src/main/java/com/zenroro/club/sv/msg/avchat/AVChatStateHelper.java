package com.zenroro.club.sv.msg.avchat;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.strawberry.chat.R;

/**
 * While a call screen is in the background, a notification names the peer and leads back to
 * the call; it goes when the screen returns or the call ends.
 */
public class AVChatStateHelper {
    private static final int NOTIFICATION_ID = 0x4156;

    private final Context context;
    private final Class<? extends Activity> screen;
    private String account;
    private boolean ended;

    public AVChatStateHelper(Context context) {
        this.context = context.getApplicationContext();
        this.screen = ((Activity) context).getClass();
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setInBackground(boolean background) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (!background || ended) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        Intent intent = new Intent(context, screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pending = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("正在通话中" + (account == null ? "" : "：" + account))
                .setContentIntent(pending)
                .setOngoing(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public void end(boolean ended) {
        this.ended = ended;
        if (ended) {
            setInBackground(false);
        }
    }
}
