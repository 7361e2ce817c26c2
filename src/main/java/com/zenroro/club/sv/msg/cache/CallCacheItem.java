package com.zenroro.club.sv.msg.cache;

/**
 * One counter kept by CallCacheHolder (id 0: unread messages shown on the home tab bar) and a
 * flag that an update clears.
 */
public class CallCacheItem {
    private final int id;
    private int value;
    private boolean flag;

    public CallCacheItem(int id) {
        this.id = id;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
