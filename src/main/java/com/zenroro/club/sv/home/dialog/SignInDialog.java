/*
 * Shows a seven-day sign-in calendar dialog. The constructor builds the window and a four-column
 * grid. setSignedDays fills the grid with days 1 to 7 and marks how many are already signed, and
 * the button reports to an optional listener before closing. The grid stays empty until
 * setSignedDays runs, because only populateDays adds items. The inner adapter and view holder read
 * the dialog's items list and signedDays count directly.
 */
package com.zenroro.club.sv.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.strawberry.chat.R;

import java.util.ArrayList;
import java.util.List;

public class SignInDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private Window window;
    private View signInBtn;
    private TextView dayTv;
    private RecyclerView recyclerView;

    public SignInDialog(Context context) {
        super(context, R.style.msDialogTheme);
        // Kept for the grid layout manager built in initView.
        mContext = context;
        initView();
    }

    /**
     * Runs from the constructor. The items list already exists here, because field initializers
     * run before the constructor body even though the field is declared further down.
     */
    private void initView() {
        window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_signin);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Both sizes wrap the layout, so the dialog takes the size of its content rather than
            // the theme's default width.
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        dayTv = (TextView) findViewById(R.id.dialog_signin_day);
        signInBtn = findViewById(R.id.dialog_signin_btn);
        signInBtn.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.dialog_signin_list);
        // Four spans per row. With the span lookup below, positions 0–3 fill the first row, and
        // positions 4, 5 and the double-width 6 (1 + 1 + 2 = 4 spans) fill the second.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 6) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildLayoutPosition(view);
                outRect.left = ScreenUtil.dip2px(7);
                outRect.right = ScreenUtil.dip2px(7);
                // The row is computed as pos / 4, which matches the grid only because every item
                // before position 6 takes one span. For example, position 6 gives row 1 and gets
                // the 10dp top gap.
                int row = pos / 4;
                if (row == 0) {//第一排
                    outRect.top = 0;
                } else {
                    outRect.top = ScreenUtil.dip2px(10);
                }
            }
        });
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new SignInAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Records the count first so onBindViewHolder sees it. The list is rebuilt only once the day
     * text view has been found.
     */
    public void setSignedDays(int day) {
        signedDays = day;
        if (dayTv != null) {
            dayTv.setText(String.valueOf(day));
            populateDays();
        }
    }

    /**
     * Always the same seven days 1–7, whatever the signed count; the count only affects the check
     * overlay in onBindViewHolder.
     */
    private void populateDays() {
        items.clear();
        items.add(1);
        items.add(2);
        items.add(3);
        items.add(4);
        items.add(5);
        items.add(6);
        items.add(7);
        // A full refresh rebinds every cell, so the checkmarks follow the new count.
        adapter.notifyDataSetChanged();
    }

    private List<Integer> items = new ArrayList<>();
    private SignInAdapter adapter;
    private int signedDays;

    public void setOnSignInListener(OnSignInListener listener) {
        this.listener = listener;
    }

    private OnSignInListener listener;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_signin_btn:
                if (listener != null) {
                    // The listener is optional; the dialog closes whether or not one is set.
                    listener.onConfirm();
                }
                dismiss();
                break;
        }
    }

    private class SignInAdapter extends RecyclerView.Adapter {
        @Override
        public SignInViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_signin_item_layout, parent, false);
            return new SignInViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates SignInViewHolder instances.
            SignInViewHolder sh = (SignInViewHolder) holder;
            Integer day = items.get(position);
            sh.numText.setText(String.valueOf(day));
            // The icon is chosen by day number: days 1, 2, 4 and 6 get gold, 3 and 5 a gift, and 7
            // the big gift.
            if (day == 1 || day == 2 || day == 4 || day == 6) {
                sh.icon.setImageResource(R.drawable.dialog_signin_gold);
            } else if (day == 3 || day == 5) {
                sh.icon.setImageResource(R.drawable.dialog_signin_gift);
            } else if (day == 7) {
                sh.icon.setImageResource(R.drawable.dialog_signin_big_gift);
            }
            // Positions are zero-based, so signedDays = 3 marks positions 0–2 (days 1–3). A count
            // of 0 or less marks none, and 7 or more marks all seven.
            if (position < signedDays) {
                sh.okBg.setVisibility(View.VISIBLE);
                sh.okIcon.setVisibility(View.VISIBLE);
            } else {
                sh.okBg.setVisibility(View.GONE);
                sh.okIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Holds the four views of one grid cell: the day number, the reward icon, and the check
     * background and icon shown for signed days.
     */
    private class SignInViewHolder extends RecyclerView.ViewHolder {

        TextView numText;
        ImageView icon;
        View okBg;
        ImageView okIcon;

        SignInViewHolder(View itemView) {
            super(itemView);
            numText = (TextView) itemView.findViewById(R.id.dialog_signin_item_num);
            icon = (ImageView) itemView.findViewById(R.id.dialog_signin_item_icon);
            okBg = itemView.findViewById(R.id.dialog_signin_item_ok_bg);
            okIcon = (ImageView) itemView.findViewById(R.id.dialog_signin_item_ok);
        }
    }

    /**
     * Called when the sign-in button is tapped, just before the dialog dismisses itself.
     */
    public interface OnSignInListener {
        void onConfirm();
    }
}
