package com.zenroro.club.sv.my.view;

/**
 * Told by ObservableScrollView how its content scrolls.
 */
public interface ScrollChangedListener {
    /** y is the new vertical scroll, oldY the one before. */
    void onScrollChanged(int y, int oldY);

    /** The content moved back towards its top. */
    void onScrollUp();

    /** The content moved on towards its end. */
    void onScrollDown();

    /** Called with true once scrolling has come to rest. */
    void onScrollStopped(boolean stopped);
}
