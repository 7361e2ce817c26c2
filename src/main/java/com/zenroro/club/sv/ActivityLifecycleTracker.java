/*
 * Keeps app-wide static counts of activity lifecycle events and uses them to drive the video PA
 * streamer. Created, resumed and destroyed activities are mirrored into ActivityStack through weak
 * references, so the stack does not hold activities alive. Every resume asks VideoPaStreamer to
 * resume streaming, and a stop that brings stops level with starts pauses it for the background.
 * isForeground reads the resume and pause counters, which are never reset.
 */
package com.zenroro.club.sv;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zenroro.club.sv.videopa.window.VideoPaStreamer;

import java.lang.ref.WeakReference;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private static int resumedCount = 0;
    private static int pausedCount = 0;
    private static int startedCount = 0;
    private static int stoppedCount = 0;
    private static int destroyedCount = 0;

    @SuppressWarnings("ConstantConditions")
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStack.pushActivity(new WeakReference<>(activity));
    }

    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @SuppressWarnings("ConstantConditions")
    public void onActivityResumed(Activity activity) {
        ActivityStack.setCurrentActivity(new WeakReference<>(activity));

        ++resumedCount;
        VideoPaStreamer.getInstance().resumeStreaming();
    }

    @SuppressWarnings("ConstantConditions")
    public void onActivityPaused(Activity activity) {
        ++pausedCount;
    }

    @SuppressWarnings("ConstantConditions")
    public void onActivityStopped(Activity activity) {
        stoppedCount++;
        // Stops catching up with starts means no started activity is still visible. For example, 3
        // starts and 3 stops trigger the background pause, while 3 starts and 2 stops do not.
        if (startedCount <= stoppedCount) {
            VideoPaStreamer.getInstance().pauseForBackground();
        }
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @SuppressWarnings("ConstantConditions")
    public void onActivityDestroyed(Activity activity) {
        ActivityStack.popActivity(new WeakReference<>(activity));

        ++destroyedCount;
    }

    /**
     * True while more resumes than pauses have been seen. For example, 5 resumes and 4 pauses
     * return true, and 5 and 5 return false.
     */
    public static boolean isForeground() {
        return resumedCount > pausedCount;
    }
}
