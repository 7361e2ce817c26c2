package com.zenroro.club.sv.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's window for the soft keyboard: when the visible height shrinks by more
 * than a fifth of the screen the keyboard is taken as shown, and as hidden when it grows back.
 */
public class SoftKeyboardListener {

    public interface OnKeyboardChangeListener {
        void onKeyboardShown(int keyboardSize);

        void onKeyboardHidden(int keyboardSize);
    }

    private OnKeyboardChangeListener listener;
    private int visibleHeight;

    private SoftKeyboardListener(Activity activity, OnKeyboardChangeListener listener) {
        this.listener = listener;
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                root.getWindowVisibleDisplayFrame(frame);
                int height = frame.height();
                if (visibleHeight == 0) {
                    visibleHeight = height;
                    return;
                }
                int threshold = root.getHeight() / 5;
                OnKeyboardChangeListener current = SoftKeyboardListener.this.listener;
                if (visibleHeight - height > threshold) {
                    if (current != null) {
                        current.onKeyboardShown(visibleHeight - height);
                    }
                    visibleHeight = height;
                } else if (height - visibleHeight > threshold) {
                    if (current != null) {
                        current.onKeyboardHidden(height - visibleHeight);
                    }
                    visibleHeight = height;
                }
            }
        });
    }

    public static SoftKeyboardListener create(Activity activity, OnKeyboardChangeListener listener) {
        return new SoftKeyboardListener(activity, listener);
    }

    public void setListener(OnKeyboardChangeListener listener) {
        this.listener = listener;
    }
}
