/*
 * Stand-in for SimplifySpan's SpecialClickableUnit (cn.iwgang:simplifyspan, not served), under the name
 * the app's callers use: the TextView that shows the text and the listener told of a click.
 */
package cn.iwgang.simplifyspan.b;

import android.widget.TextView;

import cn.iwgang.simplifyspan.a.c_2;

public class b_2 {

    private final TextView textView;
    private final c_2 listener;

    public b_2(TextView textView, c_2 listener) {
        this.textView = textView;
        this.listener = listener;
    }

    public TextView getTextView() {
        return textView;
    }

    public c_2 getListener() {
        return listener;
    }
}
