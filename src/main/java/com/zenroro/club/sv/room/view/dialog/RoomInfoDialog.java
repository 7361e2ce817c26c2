package com.zenroro.club.sv.room.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.room.chat.RoomSession;

/**
 * The room's information at the bottom of a live room: its number, name, anchor and viewers.
 */
public class RoomInfoDialog extends Dialog {

    private final TextView infoView;

    public RoomInfoDialog(Context context, boolean landscape) {
        super(context, R.style.msDialogTheme);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xffffffff);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        infoView = new TextView(context);
        layout.addView(infoView);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(layout);
    }

    public void setRoomId(String roomId) {
        RoomSession session = RoomSession.getInstance();
        infoView.setText("房间号: " + roomId + "\n房间名: " + session.getRoomName() + "\n主播: "
                + session.getNickname() + "\n在线人数: " + session.getViewerCount());
    }
}
