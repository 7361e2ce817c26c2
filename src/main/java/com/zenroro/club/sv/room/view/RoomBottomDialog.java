package com.zenroro.club.sv.room.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.strawberry.chat.R;

/**
 * The anchor's room settings sheet at the bottom of a live room: what the room currently
 * allows (entry limit, clearing members, follow requests, the welcome message, the fans level
 * needed to chat). A tap on "关闭" closes it.
 */
public class RoomBottomDialog extends Dialog {

    public RoomBottomDialog(Context context, String chatRoomId, boolean limit, boolean isClearMember,
                            boolean acceptFollow, String message, int fansLevelLimit) {
        super(context, R.style.msDialogTheme);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xffffffff);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        addLine(layout, "房间设置 (" + chatRoomId + ")");
        addLine(layout, "进入限制: " + (limit ? "开启" : "关闭"));
        addLine(layout, "清除成员: " + (isClearMember ? "开启" : "关闭"));
        addLine(layout, "允许关注: " + (acceptFollow ? "是" : "否"));
        addLine(layout, "欢迎语: " + (message == null ? "" : message));
        addLine(layout, "发言粉丝等级: " + fansLevelLimit);
        addLine(layout, "关闭").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(layout);
    }

    private static TextView addLine(LinearLayout layout, String text) {
        TextView line = new TextView(layout.getContext());
        line.setText(text);
        line.setPadding(0, 8, 0, 8);
        layout.addView(line);
        return line;
    }
}
