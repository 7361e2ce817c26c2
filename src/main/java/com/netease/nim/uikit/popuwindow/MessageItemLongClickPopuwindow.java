/*
 * Menu for a long-pressed chat message with copy, delete and more items. Each item reports its
 * ITEM_ code to the listener set through setOnMessagePopuClickListener, and a touch released above
 * the item container closes the window. Choosing an item does not dismiss the menu here, so
 * closing is left to the caller. The window wraps its content, with no background drawable and
 * animation style 0.
 */
package com.netease.nim.uikit.popuwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.strawberry.chat.R;

public class MessageItemLongClickPopuwindow extends BasePopupWindow implements View.OnClickListener {

    private View rootView;
    private View copy, delete, more;

    /**
     * Null until setOnMessagePopuClickListener is called; until then, clicks do nothing.
     */
    public OnMessagePopuClickListener onMessagePopuClickListener;


    public static final int ITEM_COPY = 0;
    public static final int ITEM_DELETE = 1;
    public static final int ITEM_MORE = 2;

    public MessageItemLongClickPopuwindow(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.message_item_long_click_popu_layout, null);
        setContentView(rootView);

        copy = rootView.findViewById(R.id.message_long_click_puopu_item_copy);
        delete = rootView.findViewById(R.id.message_long_click_puopu_item_delete);
        more = rootView.findViewById(R.id.message_long_click_puopu_item_more);
        copy.setOnClickListener(this);
        delete.setOnClickListener(this);
        more.setOnClickListener(this);

        setAnimationStyle(0);
        setBackgroundDrawable(null);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the area above the container counts as outside. For example, with the container top
        // at 40, a release at y=10 dismisses and a release below the container does nothing. Every
        // event reaching the root is consumed.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View vv = rootView.findViewById(R.id.message_long_click_puopu_item_container);
                int height = vv.getTop();
                int ev = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if ((ev < height)) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.message_long_click_puopu_item_copy) {
            if (onMessagePopuClickListener != null) {
                onMessagePopuClickListener.click(ITEM_COPY);
            }
        } else if (v.getId() == R.id.message_long_click_puopu_item_delete) {
            if (onMessagePopuClickListener != null) {
                onMessagePopuClickListener.click(ITEM_DELETE);
            }
        } else if (v.getId() == R.id.message_long_click_puopu_item_more) {
            if (onMessagePopuClickListener != null) {
                onMessagePopuClickListener.click(ITEM_MORE);
            }
        }
    }


    public interface OnMessagePopuClickListener {
        void click(int position);
    }

    public void setOnMessagePopuClickListener(OnMessagePopuClickListener onMessagePopuClickListener) {
        this.onMessagePopuClickListener = onMessagePopuClickListener;
    }
}
