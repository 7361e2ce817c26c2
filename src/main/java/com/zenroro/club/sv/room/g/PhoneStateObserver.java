/*
 * Turns the phone's call-state strings into a CallState and pushes a 0 or 1 to every registered
 * Integer observer. onCallStateChanged maps the idle, ringing and off-hook strings to a state,
 * using the remembered previous numeric state to tell an outgoing call from an answered one. It
 * then calls notifyPhoneStateChanged, which sends 0 for any active state and 1 for idle. Observers
 * are added and removed through observeAutoHangUpForLocalPhone, and a shared instance is built
 * lazily by a holder class on the first getInstance call.
 */
package com.zenroro.club.sv.room.g;

import android.telephony.TelephonyManager;
import android.util.Log;

import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhoneStateObserver {
    private final String tag = "RPCallStateObserver";
    private List<Observer<Integer>> remoteHangUpObserver;
    /**
     * Numeric phone state kept between calls: 0 idle, 1 ringing, 2 off-hook; only the off-hook
     * branch reads the old value.
     */
    private int state = 0;
    private PhoneStateObserver.CallState callState;

    public static PhoneStateObserver getInstance() {
        return PhoneStateObserver.InstanceHolder.instance;
    }

    public PhoneStateObserver() {
        this.callState = PhoneStateObserver.CallState.IDLE;
        this.remoteHangUpObserver = new ArrayList(1);
    }

    /**
     * The argument is compared against the TelephonyManager EXTRA_STATE_* strings. An unmatched
     * value, null included, leaves callState IDLE and state unchanged, and observers are still
     * notified.
     */
    public void onCallStateChanged(String incomingNumber) {
        Log.i("RPCallStateObserver", "onCallStateChanged, now state =" + incomingNumber);
        PhoneStateObserver.CallState previousCallState = this.callState;
        this.callState = PhoneStateObserver.CallState.IDLE;
        if (TelephonyManager.EXTRA_STATE_IDLE.equals(incomingNumber)) {
            this.state = 0;
            this.callState = PhoneStateObserver.CallState.IDLE;
        } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(incomingNumber)) {
            this.state = 1;
            this.callState = PhoneStateObserver.CallState.INCOMING_CALL;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(incomingNumber)) {
            // Example: RINGING then OFFHOOK gives DIALING_IN; IDLE then OFFHOOK gives DIALING_OUT;
            // a second OFFHOOK in a row keeps the state saved before this call.
            int tmp = this.state;
            this.state = 2;
            if (tmp == 0) {
                this.callState = PhoneStateObserver.CallState.DIALING_OUT;
            } else if (1 == tmp) {
                this.callState = PhoneStateObserver.CallState.DIALING_IN;
            } else {
                this.callState = previousCallState;
            }
        }

        this.notifyPhoneStateChanged();
    }

    public void notifyPhoneStateChanged() {
        LogUtil.i("RPCallStateObserver", "notify phone state changed, state=" + this.callState.name());
        // INCOMING_CALL, DIALING_OUT and DIALING_IN all send 0; only IDLE sends 1.
        if (this.callState != PhoneStateObserver.CallState.IDLE) {
            this.notifyObservers(this.remoteHangUpObserver, 0);
        } else {
            this.notifyObservers(this.remoteHangUpObserver, 1);
        }

    }

    private <T> void notifyObservers(List<Observer<T>> observers, T o) {
        if (observers != null && !observers.isEmpty()) {
            // Iterating over a copy lets an observer register or unregister itself inside onEvent
            // without disturbing this loop.
            List<Observer<T>> al = new ArrayList(observers.size());
            al.addAll(observers);
            Iterator iterator = al.iterator();

            while (iterator.hasNext()) {
                Observer<T> ob = (Observer) iterator.next();
                ob.onEvent(o);
            }
        }

    }

    /**
     * Duplicates are not checked, so an observer registered twice is called twice, and remove
     * drops one occurrence; a null list or observer is ignored.
     */
    private <T> void updateObservers(List<Observer<T>> al, Observer<T> o, boolean register) {
        if (al != null && o != null) {
            if (register) {
                al.add(o);
            } else {
                al.remove(o);
            }
        }

    }

    public void observeAutoHangUpForLocalPhone(Observer<Integer> ob, boolean register) {
        LogUtil.i("RPCallStateObserver", "observeAutoHangUpForLocalPhone->" + ob + "#" + register);
        this.updateObservers(this.remoteHangUpObserver, ob, register);
    }

    public static enum CallState {
        IDLE,
        INCOMING_CALL,
        DIALING_OUT,
        DIALING_IN;

        private CallState() {
        }
    }

    private static class InstanceHolder {
        public static final PhoneStateObserver instance = new PhoneStateObserver();

        private InstanceHolder() {
        }
    }
}
