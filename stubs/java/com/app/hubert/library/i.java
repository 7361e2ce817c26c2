/*
 * Stand-in for NewbieGuide 1.x (com.app.hubert:library, not served), under the names the app's callers
 * use: i = NewbieGuide, i.Builder its builder. show() lays a dimmed overlay with the guide layout over the
 * activity, with a clear circle on each highlighted view; a label is shown once unless alwaysShow is set.
 */
package com.app.hubert.library;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class i {

    static final String PREFS = "NewbieGuide";

    /** NewbieGuide.with */
    public static Builder a(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        final Activity activity;
        String label;
        final List<View> highLights = new ArrayList<>();
        boolean alwaysShow;
        int layoutRes;
        int[] dismissIds;
        boolean everywhereCancelable;
        j listener;

        Builder(Activity activity) {
            this.activity = activity;
        }

        /** setLabel */
        public Builder a(String label) {
            this.label = label;
            return this;
        }

        /** addHighLight(view, type) */
        public Builder a(View view, f.a_2 type) {
            highLights.add(view);
            return this;
        }

        /** alwaysShow */
        public Builder a(boolean alwaysShow) {
            this.alwaysShow = alwaysShow;
            return this;
        }

        /** setLayoutRes(layout, ids that dismiss the guide) */
        public Builder a(int layoutRes, int[] dismissIds) {
            this.layoutRes = layoutRes;
            this.dismissIds = dismissIds;
            return this;
        }

        /** setEveryWhereCancelable */
        public Builder b(boolean everywhereCancelable) {
            this.everywhereCancelable = everywhereCancelable;
            return this;
        }

        /** setOnGuideChangedListener */
        public Builder a(j listener) {
            this.listener = listener;
            return this;
        }

        /** show: null when this label was already shown and alwaysShow is off. */
        public b_2 a() {
            SharedPreferences sp = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            if (!alwaysShow && sp.getBoolean(label, false)) {
                return null;
            }
            b_2 controller = new b_2(this);
            controller.show();
            sp.edit().putBoolean(label, true).apply();
            return controller;
        }
    }
}
