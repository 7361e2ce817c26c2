/*
 * Overlay that asks the user to wait or to recharge when their balance is too low. The two buttons
 * report WAIT or RECHARGE to the listener set through setListener, and setContent fills the
 * message text. Button clicks never dismiss the window themselves; closing happens only through a
 * touch released outside the central box, or from the listener.
 */
package com.netease.nim.uikit.popuwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.strawberry.chat.R;

public class BalanceInsufficientPromtPopuWindow extends BasePopupWindow implements View.OnClickListener {

    public static final int WAIT = 0;
    public static final int RECHARGE = 1;
    /**
     * May stay null, in which case button clicks are silently ignored.
     */
    public OnPromtPopuClickListener listener;
    private TextView content, waitPromt, recharge;

    public BalanceInsufficientPromtPopuWindow(Context context) {
        final View t = LayoutInflater.from(context).inflate(R.layout.balance_promt_popu_layout, null);
        setContentView(t);
        content = (TextView) t.findViewById(R.id.balance_promt_content);
        waitPromt = (TextView) t.findViewById(R.id.balance_promt_wait_promt);
        recharge = (TextView) t.findViewById(R.id.balance_promt_recharge);

        waitPromt.setOnClickListener(this);
        recharge.setOnClickListener(this);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full-screen height lets the touch listener below receive taps in the dimmed area around
        // the box.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // On release, dismisses only when the finger's y lies above balance_promt_root's top or
        // below top plus height. For example, with top 400 and height 300, a release at y=750
        // closes the window and y=600 does not. Returning true consumes every event that reaches
        // the root.
        t.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View vv = t.findViewById(R.id.balance_promt_root);
                int height = vv.getTop();
                int ev = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if ((ev < height) || (ev > vv.getHeight() + height)) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to the WAIT or RECHARGE code; the window stays open either way.
        if (v.getId() == R.id.balance_promt_wait_promt) {
            if (listener != null) {
                listener.click(WAIT);
            }
        } else if (v.getId() == R.id.balance_promt_recharge) {
            if (listener != null) {
                listener.click(RECHARGE);
            }
        }
    }


    /**
     * The text view exists from construction on, so this can be called before or after showing.
     */
    public void setContent(String content) {
        this.content.setText(content);
    }

    public void setListener(OnPromtPopuClickListener listener) {
        this.listener = listener;
    }

    public interface OnPromtPopuClickListener {
        void click(int position);
    }
}
