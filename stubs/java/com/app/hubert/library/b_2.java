/*
 * Stand-in for NewbieGuide 1.x's Controller (com.app.hubert:library, not served), under the name the
 * app's callers use: adds the guide overlay to the activity's window and removes it again.
 */
package com.app.hubert.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class b_2 {

    private final i.Builder builder;
    private GuideLayout layout;

    b_2(i.Builder builder) {
        this.builder = builder;
    }

    void show() {
        ViewGroup decor = (ViewGroup) builder.activity.getWindow().getDecorView();
        layout = new GuideLayout(builder.activity);
        if (builder.layoutRes != 0) {
            LayoutInflater.from(builder.activity).inflate(builder.layoutRes, layout, true);
            if (builder.dismissIds != null) {
                for (int id : builder.dismissIds) {
                    View v = layout.findViewById(id);
                    if (v != null) {
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                remove();
                            }
                        });
                    }
                }
            }
        }
        if (builder.everywhereCancelable) {
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    remove();
                }
            });
        } else {
            layout.setClickable(true);
        }
        decor.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.listener != null) {
            builder.listener.onShowed(this);
        }
    }

    /** Removes the guide overlay. */
    public void remove() {
        if (layout != null && layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
            layout = null;
            if (builder.listener != null) {
                builder.listener.onRemoved(this);
            }
        }
    }

    private class GuideLayout extends FrameLayout {
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int[] location = new int[2];
        private final int[] own = new int[2];

        GuideLayout(Context context) {
            super(context);
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.argb(0xb2, 0, 0, 0));
            getLocationInWindow(own);
            for (View v : builder.highLights) {
                if (v == null) {
                    continue;
                }
                v.getLocationInWindow(location);
                float cx = location[0] - own[0] + v.getWidth() / 2f;
                float cy = location[1] - own[1] + v.getHeight() / 2f;
                canvas.drawCircle(cx, cy, Math.max(v.getWidth(), v.getHeight()) / 2f, clear);
            }
        }
    }
}
