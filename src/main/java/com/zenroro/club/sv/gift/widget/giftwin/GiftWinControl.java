package com.zenroro.club.sv.gift.widget.giftwin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.LinkedList;

/**
 * Shows win banners one at a time per layout (two layouts, which may be the same one); the rest
 * wait in a queue. Each banner stays 4 s.
 */
public class GiftWinControl {

    private static final long SHOW_MILLIS = 4000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<GiftWinMessage> queue = new LinkedList<>();
    private GiftWinFrameLayout[] layouts = new GiftWinFrameLayout[0];

    public GiftWinControl(Context context) {
    }

    public void setGiftLayouts(GiftWinFrameLayout layout1, GiftWinFrameLayout layout2) {
        layouts = new GiftWinFrameLayout[]{layout1, layout2};
    }

    public void addGift(GiftWinMessage message) {
        queue.add(message);
        showNext();
    }

    private void showNext() {
        for (final GiftWinFrameLayout layout : layouts) {
            if (queue.isEmpty()) {
                return;
            }
            if (layout != null && !layout.isShowing()) {
                layout.show(queue.poll());
                handler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        layout.clear();
                        showNext();
                    }
                }, layout, SystemClock.uptimeMillis() + SHOW_MILLIS);
            }
        }
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        queue.clear();
    }
}
