/*
 * Stand-in for FlashView (FlashAnimationToMobile, a source module; not served), with the members the app
 * calls. A plain view: it draws nothing, and while "playing" it reports the end of each loop
 * (a_2.i.ONELOOPEND) every LOOP_MILLIS until stopped or the loop count is reached (0 = endless).
 */
package com.flashanimation.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class FlashView extends View {

    private static final long LOOP_MILLIS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean playing;
    private int loopsLeft;
    private a_2.k eventCallback;

    private final Runnable loopEnd = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            if (loopsLeft > 0 && --loopsLeft == 0) {
                playing = false;
            } else {
                handler.postDelayed(this, LOOP_MILLIS);
            }
            if (eventCallback != null) {
                eventCallback.a(a_2.i.ONELOOPEND, new a_2.j());
            }
        }
    };

    public FlashView(Context context) {
        super(context);
    }

    public FlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** reload(name, folder): a new animation replaces the one playing. */
    public void a(String name, String dir) {
        d();
    }

    /** play(name, loopTimes), 0 loops = endless. */
    public void a(String name, int loopTimes) {
        handler.removeCallbacks(loopEnd);
        playing = true;
        loopsLeft = loopTimes;
        handler.postDelayed(loopEnd, LOOP_MILLIS);
    }

    /** isPlaying */
    public boolean a() {
        return playing;
    }

    /** stop */
    public void d() {
        playing = false;
        handler.removeCallbacks(loopEnd);
    }

    /** Releases the loaded animation. */
    public void e() {
        d();
        eventCallback = null;
    }

    public void setEventCallback(a_2.k eventCallback) {
        this.eventCallback = eventCallback;
    }
}
