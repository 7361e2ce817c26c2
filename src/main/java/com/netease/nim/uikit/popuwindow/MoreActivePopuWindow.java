/*
 * Action menu for a chat with PULL_BACK, RECHARGE_RULE, CLEAR_CHAT_HISTORY and HOME_PAGE items
 * plus a cancel item. Each action item passes its constant to the OnMoreItemClickListener and then
 * dismisses the menu; cancel only dismisses. A touch released above the menu's root block also
 * dismisses. No size or animation is set here, so the inherited settings apply.
 */
package com.netease.nim.uikit.popuwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.strawberry.chat.R;

public class MoreActivePopuWindow extends BasePopupWindow implements View.OnClickListener {

    /**
     * Codes passed to OnMoreItemClickListener.click. HOME_PAGE is sent from the tv_touser_info
     * item and PULL_BACK from tv_pull_back.
     */
    public static final int PULL_BACK = 0;
    public static final int RECHARGE_RULE = 1;
    public static final int CLEAR_CHAT_HISTORY = 2;
    public static final int HOME_PAGE = 3;
    private TextView tvPullBlack, tvRechargeRule, tvClearRecord, tvUserinfo, tvCancel;
    private View rootView;
    public OnMoreItemClickListener onMoreItemClickListener;

    public MoreActivePopuWindow(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.more_active_popuwindow_layout, null);
        setContentView(rootView);
        initView(rootView);

        // A release above more_active_popu_root's top closes the menu, while a release inside or
        // below it does nothing. Returning true consumes every event that reaches the root.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View vv = rootView.findViewById(R.id.more_active_popu_root);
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

    /**
     * All five items share this class as their click listener, so onClick has to tell them apart
     * by id.
     */
    private void initView(View view) {
        tvPullBlack = (TextView) view.findViewById(R.id.tv_pull_back);
        tvRechargeRule = (TextView) view.findViewById(R.id.tv_recharge_rule);
        tvClearRecord = (TextView) view.findViewById(R.id.tv_clear_chat_record);
        tvUserinfo = (TextView) view.findViewById(R.id.tv_touser_info);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);

        tvPullBlack.setOnClickListener(this);
        tvRechargeRule.setOnClickListener(this);
        tvClearRecord.setOnClickListener(this);
        tvUserinfo.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_pull_back) {
            if (onMoreItemClickListener != null) {
                onMoreItemClickListener.click(PULL_BACK);
            }
            dismiss();
        } else if (v.getId() == R.id.tv_recharge_rule) {
            if (onMoreItemClickListener != null) {
                onMoreItemClickListener.click(RECHARGE_RULE);
            }
            dismiss();
        } else if (v.getId() == R.id.tv_clear_chat_record) {
            if (onMoreItemClickListener != null) {
                onMoreItemClickListener.click(CLEAR_CHAT_HISTORY);
            }
            dismiss();
        } else if (v.getId() == R.id.tv_touser_info) {
            if (onMoreItemClickListener != null) {
                onMoreItemClickListener.click(HOME_PAGE);
            }
            dismiss();
        } else if (v.getId() == R.id.tv_cancel) {
            // Cancel only closes the menu and reports nothing to the listener.
            dismiss();
        }
    }

    public interface OnMoreItemClickListener {
        void click(int position);
    }

    public void setOnMoreItemClickListener(OnMoreItemClickListener onMoreItemClickListener) {
        this.onMoreItemClickListener = onMoreItemClickListener;
    }


}
