package com.zenroro.club.sv;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first, as ActivityLifecycleTracker reports them, and the one
 * last resumed.
 */
public class ActivityStack {
    private static final List<WeakReference<Activity>> activities = new ArrayList<>();
    private static WeakReference<Activity> currentActivity;

    public static synchronized void pushActivity(WeakReference<Activity> ref) {
        activities.add(ref);
    }

    /**
     * Removes the entry for the activity the reference points at (and entries already cleared).
     */
    public static synchronized void popActivity(WeakReference<Activity> ref) {
        Activity activity = ref.get();
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity tracked = activities.get(i).get();
            if (tracked == null || tracked == activity) {
                activities.remove(i);
            }
        }
        if (currentActivity != null && currentActivity.get() == activity) {
            currentActivity = null;
        }
    }

    public static synchronized void setCurrentActivity(WeakReference<Activity> ref) {
        currentActivity = ref;
    }

    public static synchronized Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    /**
     * Finishes every tracked activity except the given one, which stays open.
     */
    public static synchronized void popActivitiesUntil(Activity keep) {
        for (Activity activity : snapshot()) {
            if (activity != keep) {
                activity.finish();
            }
        }
    }

    public static synchronized void finishAllActivities() {
        for (Activity activity : snapshot()) {
            activity.finish();
        }
    }

    private static List<Activity> snapshot() {
        List<Activity> open = new ArrayList<>();
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                open.add(activity);
            }
        }
        return open;
    }
}
