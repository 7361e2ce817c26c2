/*
 * Shows a full-screen dialog telling the user they were removed from a live room, with part of the
 * title message colored. Both of its buttons dismiss the dialog and then call showSettings on the
 * RoomView callback, so setCallback must be called before either is tapped. The views are bound in
 * the constructor, so setKickedMessage can be called any time after construction.
 */
package com.zenroro.club.sv.room.view;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenroro.club.sv.room.callback.RoomView;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.strawberry.chat.R;

public class KickedDialog extends Dialog implements View.OnClickListener {

    private Window window;
    private Context context;
    private TextView titleText;
    private TextView tipsText;
    private TextView backText;
    private TextView buyVipText;
    private RoomView callback;

    public KickedDialog(Context context) {
        super(context, R.style.FlowerDialogStyleBottom);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        window = getWindow();
        window.setContentView(R.layout.dialog_live_kicked);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is set to the screen width and height fills the screen, overriding the dialog
        // style's defaults.
        lp.width = (int) ScreenUtils.screenWidth;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        titleText = (TextView) findViewById(R.id.live_kicked_title);
        tipsText = (TextView) findViewById(R.id.live_kicked_tips);
        backText = (TextView) findViewById(R.id.live_kicked_back);
        buyVipText = (TextView) findViewById(R.id.live_kicked_buyvip);

        backText.setOnClickListener(this);
        buyVipText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons take the same path: dismiss, then showSettings on the callback.
        switch (v.getId()) {
            case R.id.live_kicked_back:
                this.dismiss();
                callback.showSettings();
                break;
            case R.id.live_kicked_buyvip:
                this.dismiss();
                callback.showSettings();
                break;
            default:
                break;
        }
    }

    public void setKickedMessage(String message) {
        // The gray span starts right after the first marker string and ends where the second
        // marker begins. For example, with the first marker at index 3 and length 2, and the
        // second at index 9, characters 5 to 8 are gray. The message must contain both markers in
        // that order for the range to be valid.
        int secondTextIndex = message.indexOf("\u60a8\u88ab") + "\u60a8\u88ab".length();
        int thirdTextIndex = message.indexOf("\u8e22\u51fa\u4e86\u76f4\u64ad\u95f4");
        SpannableString sp = new SpannableString(message);
        sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.gray_7e)),
                secondTextIndex, thirdTextIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleText.setText(sp);
    }

    public void setCallback(RoomView callback) {
        this.callback = callback;
    }
}
