// Stand-in for the NetEase IM SDK (com.netease.nimlib): a list of registered observers.
// Internal to the stand-in: events are handed to the observers on the main looper.
package com.netease.nimlib.sdk;

import java.util.ArrayList;
import java.util.List;

public class NimObservers<T> {
    private final List<Observer<T>> observers = new ArrayList<Observer<T>>();

    public synchronized void register(Observer<T> observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    public void notify(final T event) {
        NIMClient.runOnMain(new Runnable() {
            @Override
            public void run() {
                List<Observer<T>> copy;
                synchronized (NimObservers.this) {
                    copy = new ArrayList<Observer<T>>(observers);
                }
                for (Observer<T> observer : copy) {
                    // An observer removed by an earlier one in this round is not told.
                    synchronized (NimObservers.this) {
                        if (!observers.contains(observer)) {
                            continue;
                        }
                    }
                    observer.onEvent(event);
                }
            }
        });
    }
}
