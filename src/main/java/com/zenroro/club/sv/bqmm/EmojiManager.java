/*
 * Loads the emoji table once into static state: each code from one array resource is paired by
 * index with a drawable resource from a parallel array. EmojiSpan then draws such a drawable
 * inline in text, sizing the line to the drawable's bounds. init must run before any span or
 * static lookup, since those read the static map, resources and density.
 */
package com.zenroro.club.sv.bqmm;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;
import android.util.Log;

import com.strawberry.chat.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmojiManager {
    private static Map<Integer, EmojiItem> emojiMap;
    private static List<EmojiItem> emojiList;
    private static Resources resources;
    private static float density;

    /**
     * Each call replaces the map and list, so calling it again rebuilds the table from scratch.
     */
    public static void init(Context context) {
        emojiMap = new HashMap<>();
        emojiList = new ArrayList<>();
        resources = context.getResources();
        int[] codes = resources.getIntArray(R.array.emoji_code);
        TypedArray resIds = resources.obtainTypedArray(R.array.emoji_res);
        // The two arrays are matched by index, so any difference in length fails at once, after
        // releasing the TypedArray.
        if (codes.length != resIds.length()) {
            resIds.recycle();
            throw new RuntimeException("Emoji resource init fail.");
        }
        // Pre-increment form: i goes from 0 through codes.length - 1.
        for (int i = -1; ++i < codes.length; ) {
            // A missing resource at this index yields -1 rather than an exception.
            EmojiItem item = new EmojiItem(codes[i], resIds.getResourceId(i, -1));
            emojiMap.put(codes[i], item);
            emojiList.add(item);
        }
        resIds.recycle();
        density = context.getResources().getDisplayMetrics().density;
        Log.d("SystemUtils", "density:" + density);
    }

    /**
     * 富文本Span
     */
    public static class EmojiSpan extends ReplacementSpan {
        private WeakReference<Drawable> cachedDrawable;
        Drawable drawable;

        /**
         * Returns null for a code not in the table.
         */
        public static Drawable getDrawable(int code) {
            if (emojiMap.containsKey(code)) {
                return resources.getDrawable(emojiMap.get(code).getResId());
            }
            return null;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable d = loadDrawable();
            Rect rect = d.getBounds();
            if (fm != null) {
                fm.ascent = -rect.bottom;
                fm.descent = 0;

                fm.top = fm.ascent;
                fm.bottom = 0;
            }

            return rect.right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable b = loadDrawable();
            canvas.save();

            // Places the drawable at the line bottom and lifts it by one dp; with bottom 100, a
            // bounds bottom of 48 and density 2, it draws at y = 50.
            int tr = (int) (bottom - b.getBounds().bottom - density);

            canvas.translate(x, tr);
            b.draw(canvas);
            canvas.restore();
        }

        /**
         * Holds the drawable only weakly and loads it again if it has been collected.
         */
        private Drawable loadDrawable() {
            Drawable dr = null;
            if (cachedDrawable != null)
                dr = cachedDrawable.get();
            if (dr == null) {
                dr = getDrawable();
                cachedDrawable = new WeakReference<>(dr);
            }

            return dr;
        }
    }
}
