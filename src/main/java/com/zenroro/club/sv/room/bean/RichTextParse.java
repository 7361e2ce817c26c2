/*
 * Builds one styled string from a list of rich-message pieces, appending each piece's content in
 * order and colouring it with a foreground span; pieces of type "text" use their own colour, or
 * white when none is given, and every other type is white.
 */
package com.zenroro.club.sv.room.bean;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.List;

public class RichTextParse {

    public static SpannableStringBuilder parse(Context context, List<RichMessage> messages) {
        SpannableStringBuilder result = new SpannableStringBuilder();

        for(RichMessage message: messages) {
            // start is the builder length before appending, so each span covers exactly this
            // piece; for example "Hi" then "!" yields spans [0,2) and [2,3).
            int start = result.length();
            if("text".equals(message.getType())) {
                String text = message.getContent();
                result.append(text);
                String color = message.getColor();
                if(TextUtils.isEmpty(color)) {
                    color = "#FFFFFF";
                }
                // Color.parseColor throws IllegalArgumentException for a colour string it cannot
                // parse, which aborts the whole parse.
                result.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, start + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else {
                String text = message.getContent();
                result.append(text);
                result.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), start, start + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return result;
    }
}
