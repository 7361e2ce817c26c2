package com.zenroro.club.sv.room.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenroro.club.sv.room.callback.RoomView;

/**
 * The "more" menu of a live room: floating window, barrage on/off, share, room info and, for
 * the anchor's room view, stop live. Each item calls its RoomMenuListener method; the menu also
 * shows whether the sound is muted.
 */
public class RoomMenuPopup extends PopupWindow {

    public interface RoomMenuListener {
        void onFloatingWindow();

        void onDanmuToggle();

        void onShare();

        void onRoomInfo();

        void onStopLive();
    }

    private final LinearLayout layout;
    private final TextView danmuItem;
    private final TextView muteState;

    public RoomMenuPopup(Context context, RoomView roomView, final RoomMenuListener listener) {
        super(context);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xcc000000);
        addItem("悬浮窗", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFloatingWindow();
            }
        });
        danmuItem = addItem("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDanmuToggle();
            }
        });
        addItem("分享", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShare();
            }
        });
        addItem("房间信息", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRoomInfo();
            }
        });
        if (roomView.getMode() == 2) {
            addItem("结束直播", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onStopLive();
                }
            });
        }
        muteState = addItem("", null);
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private TextView addItem(String text, View.OnClickListener listener) {
        TextView item = new TextView(layout.getContext());
        int padding = (int) (10 * layout.getResources().getDisplayMetrics().density);
        item.setPadding(padding * 2, padding, padding * 2, padding);
        item.setTextColor(0xffffffff);
        item.setText(text);
        item.setOnClickListener(listener);
        layout.addView(item);
        return item;
    }

    public void updateMuteState(boolean mute) {
        muteState.setText(mute ? "已静音" : "声音已开启");
    }

    /** Opens above the anchor view (beside it in landscape) with the current states. */
    public void show(View anchor, boolean danmuEnabled, boolean mute, boolean landscape) {
        danmuItem.setText(danmuEnabled ? "关闭弹幕" : "打开弹幕");
        updateMuteState(mute);
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        if (landscape) {
            showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth(), location[1] - layout.getMeasuredHeight() / 2);
        } else {
            showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - layout.getMeasuredHeight());
        }
    }
}
