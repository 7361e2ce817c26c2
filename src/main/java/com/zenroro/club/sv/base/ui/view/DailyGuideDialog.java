package com.zenroro.club.sv.base.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.my.activity.TaskActivity;

/**
 * The once-a-day layer on the home screen (when /event/daily_guide_layer says so): points the
 * user to the day's tasks, or closes.
 */
public class DailyGuideDialog extends Dialog {

    public DailyGuideDialog(final Context context) {
        super(context, R.style.msDialogTheme);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(0xffffffff);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView text = new TextView(context);
        text.setText("今日任务已更新，完成任务领取奖励");
        layout.addView(text);
        Button go = new Button(context);
        go.setText("去完成");
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                context.startActivity(new Intent(context, TaskActivity.class));
            }
        });
        layout.addView(go);
        Button close = new Button(context);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(close);
        setContentView(layout);
    }
}
