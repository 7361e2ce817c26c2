package com.zenroro.club.sv.gift.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

/**
 * Shows gifts in up to three combo slots. A repeat of the gift a slot shows adds to its count and
 * keeps it up; other gifts wait in a queue for a free slot. A slot clears 3 s after its last gift.
 */
public class GiftControl {

    private static final long SHOW_MILLIS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<GiftAnimationItem> queue = new LinkedList<>();
    private GiftFrameLayout[] layouts = new GiftFrameLayout[0];

    public GiftControl(Context context) {
    }

    public void setGiftLayouts(GiftFrameLayout layout1, GiftFrameLayout layout2, GiftFrameLayout layout3) {
        layouts = new GiftFrameLayout[]{layout1, layout2, layout3};
    }

    public void addGift(GiftAnimationItem item) {
        for (GiftFrameLayout layout : layouts) {
            if (layout != null && layout.isSameGift(item)) {
                layout.addCount(item.getGiftNum());
                scheduleClear(layout);
                return;
            }
        }
        queue.add(item);
        showNext();
    }

    private void showNext() {
        for (GiftFrameLayout layout : layouts) {
            if (queue.isEmpty()) {
                return;
            }
            if (layout != null && !layout.isShowing()) {
                layout.show(queue.poll());
                scheduleClear(layout);
            }
        }
    }

    private void scheduleClear(final GiftFrameLayout layout) {
        handler.removeCallbacksAndMessages(layout);
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                layout.clear();
                showNext();
            }
        }, layout, android.os.SystemClock.uptimeMillis() + SHOW_MILLIS);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        queue.clear();
    }
}
