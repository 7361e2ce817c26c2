package com.netease.nim.uikit.session.emoji;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Puts message text with emoji into a text view. Emoji are unicode characters here and the text
 * view draws them itself, so the text goes in as it is.
 */
public class MoonUtil {

    public static void identifyFaceExpression(Context context, View textView, String value, int align) {
        setText(textView, value);
    }

    /** As identifyFaceExpression; scale is the emoji size against the text size. */
    public static void identifyFaceExpressionAndTags(Context context, View textView, String value, int align, float scale) {
        setText(textView, value);
    }

    private static void setText(View view, String value) {
        if (view instanceof TextView) {
            ((TextView) view).setText(value);
        }
    }
}
