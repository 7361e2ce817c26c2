/*
 * Lazily created single instance that shows text in a centered toast with a custom layout,
 * cancelling any toast it showed before so messages replace each other instead of queueing.
 * setContext must be called first, because both the layout and the Toast are built from the stored
 * context, not from the one passed to showToast.
 */
package com.zenroro.club.sv.base.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.strawberry.chat.R;

public class ToastManager {
    private static ToastManager instance;

    private Toast toast;

    private Context context;

    private ToastManager() {
    }

    public static ToastManager getInstance() {
        if (instance == null) {
            instance = new ToastManager();
        }

        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void showToast(Context context, String text, int duration) {
        // Any exception in this block is caught and ignored, so a failure simply shows nothing.
        try {
            View layout = LayoutInflater.from(this.context).inflate(R.layout.toast_default, null);
            ((TextView)layout.findViewById(R.id.toast_content)).setText(text);

            if (toast != null) {
                // Cancelling the previous toast makes the new text appear at once rather than
                // after the old toast's duration.
                toast.cancel();
            }

            toast = new Toast(this.context);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(duration);
            toast.setView(layout);

            toast.show();
        } catch (Exception e) {
        }
    }


}
