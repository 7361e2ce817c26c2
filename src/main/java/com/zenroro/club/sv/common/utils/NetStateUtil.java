package com.zenroro.club.sv.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tells a listener each time connectivity changes: 997 no network, 998 Wi-Fi, 999 another
 * (mobile) network. A registration holds until unregister with the same context.
 */
public class NetStateUtil {
    private static final int NET_NONE = 997;
    private static final int NET_WIFI = 998;
    private static final int NET_MOBILE = 999;

    public interface NetStateListener {
        void onNetStateChanged(int netType);
    }

    private static final List<Registration> registrations = new ArrayList<>();

    private static class Registration {
        final Context context;
        final BroadcastReceiver receiver;

        Registration(Context context, BroadcastReceiver receiver) {
            this.context = context;
            this.receiver = receiver;
        }
    }

    public static synchronized void register(Context context, final NetStateListener listener) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (listener != null) {
                    listener.onNetStateChanged(getNetState(c));
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registrations.add(new Registration(context, receiver));
    }

    public static synchronized void unregister(Context context) {
        Iterator<Registration> it = registrations.iterator();
        while (it.hasNext()) {
            Registration registration = it.next();
            if (registration.context == context) {
                context.unregisterReceiver(registration.receiver);
                it.remove();
            }
        }
    }

    private static int getNetState(Context context) {
        int type = NetworkUtils.getNetworkType(context);
        if (type == -1) {
            return NET_NONE;
        }
        return type == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
    }
}
