package com.netease.nim.uikit.popuwindow;

import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

/**
 * Popup base of the chat kit: focusable, so Back closes it, and touches outside close it too.
 * Subclasses set the content, size and animation.
 */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow() {
        super();
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
