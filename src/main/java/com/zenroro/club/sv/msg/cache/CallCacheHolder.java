/*
 * Keeps process-wide counters keyed by id, seeded with ids 0 and 1, and notifies registered
 * listeners whenever one is rewritten. Callers get the single holder from getInstance and register
 * with addListener. reset overwrites the value of item 0, and each update clears the item's flag
 * before listeners are called in the order they were added.
 */
package com.zenroro.club.sv.msg.cache;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class CallCacheHolder {
    private static CallCacheHolder instance;

    /**
     * Only ids 0 and 1 exist, so an update to any other id finds no item and is dropped without
     * notifying anyone.
     */
    private SparseArray<CallCacheItem> items = new SparseArray<>();
    private List<Listener> listeners = new ArrayList<>();




    public static synchronized CallCacheHolder getInstance() {
        if (instance == null) {
            instance =new CallCacheHolder();
        }
        return instance;
    }

    public interface Listener {
        void onChanged(CallCacheItem call);
    }


    private CallCacheHolder() {
        initItems(items);
    }

    public final void reset(int value) {
        updateItem(value, false, 0);
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        if (listeners.contains(listener)) listeners.remove(listener);
    }

    private final void initItems(SparseArray<CallCacheItem> items) {
        items.put(0, new CallCacheItem(0));
        items.put(1, new CallCacheItem(1));
    }

    /**
     * With add true, the argument is a delta and the sum is clamped at zero, so 3 plus -5 gives 0.
     * With add false, newValue replaces the value outright. Listeners run synchronously on the
     * caller's thread.
     */
    private final void updateItem(int newValue, boolean add, int id) {
        CallCacheItem item = items.get(id);
        if (item != null) {
            int value = item.getValue();
            if (add) {
                value = value + newValue;
                newValue = value < 0 ? 0 : value;
            }
            item.setValue(newValue);
            item.setFlag(false);
            for (Listener listener : listeners) {
                listener.onChanged(item);
            }
        }
    }

}
