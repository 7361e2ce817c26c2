/*
 * Confirmation dialog naming a gift and its quantity, with an OK button that closes it and reports
 * the checkbox state to a listener. setup runs from the constructor: it sets the window content
 * sized to wrap it, fills the texts, and shows the checkbox, unchecked, only when tipsShown is
 * true.
 */
package com.zenroro.club.sv.room.view.gift;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.strawberry.chat.R;

public class GiftTipsDialog extends Dialog {
    private Window window;
    private Context context;
    private TextView nameText;
    private TextView numText;
    private CheckBox checkBox;
    private LinearLayout okButton;

    public interface GiftOkListener {
        void GiftOkClick(boolean flag);
    }


    public GiftTipsDialog(Context context, boolean tipsShown, String giftName, int giftNum, GiftOkListener listener) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        setup(tipsShown, giftName, giftNum, listener);
    }

    private void setup(boolean tipsShown, String giftName, int giftNum, final GiftOkListener listener) {
        window = getWindow();
        // The content must be set before the findViewById calls below, which search the window's
        // views.
        window.setContentView(R.layout.dialog_gift_tips);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        nameText = (TextView) findViewById(R.id.dialog_gift_tips_name);
        // The name is wrapped in curly quotation marks, e.g. “Rose”.
        nameText.setText("“" + giftName + "”");

        numText = (TextView) findViewById(R.id.dialog_gift_tips_num);
        // Prefixed with the multiplication sign, so giftNum 5 shows "×5".
        numText.setText("×" + giftNum);

        checkBox = (CheckBox) findViewById(R.id.dialog_gift_tips_checkbox);
        okButton = (LinearLayout) findViewById(R.id.dialog_gift_tips_btn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback runs.
                dismiss();
                // The checkbox state is reported even when the box is hidden. In that case it is
                // whatever the layout set, since setup does not touch it.
                listener.GiftOkClick(checkBox.isChecked());
            }
        });

        if (tipsShown) {
            checkBox.setVisibility(View.VISIBLE);
            // Starts unchecked whenever it is shown.
            checkBox.setChecked(false);
        } else {
            checkBox.setVisibility(View.GONE);
        }
    }

}
