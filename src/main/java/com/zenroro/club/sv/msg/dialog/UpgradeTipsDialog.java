/*
 * Shows a level-up notice in one of two forms. showBoyUpgrade fills the energy layout with two tip
 * strings, and showGirlUpgrade fills the charm layout from an UpgradeGirlFunction. The constructor
 * only finds views, so one show method must be called to set texts, choose which layout is visible
 * and attach listeners; if neither is called, the layout defaults stay and no clicks are handled.
 * In both forms the help area dismisses the dialog and opens a web page with the given URL.
 */
package com.zenroro.club.sv.msg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.bean.UpgradeGirlFunction;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.gift.widget.StrokeTextView;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.msg.activity.EasyChatActivity;
import com.strawberry.chat.R;

public class UpgradeTipsDialog extends Dialog {

    private Window window = null;

    private ImageView topImage;
    private StrokeTextView topLevel;
    private TextView titleText;
    private TextView tipsText;
    private LinearLayout girlLayout;
    private LinearLayout boyLayout;
    private LinearLayout girlBtn1;
    private LinearLayout girlBtn2;
    private LinearLayout boyBtn1;
    private LinearLayout boyBtn2;
    private TextView girlBtn1Title;
    private TextView girlBtn1Tips;
    private TextView girlBtn2Title;
    private TextView boyBtn1Title;
    private TextView boyBtn1Tips;
    private TextView boyBtn2Title;
    private TextView boyBtn2Tips;
    private LinearLayout helpLayout;

    private Context context;

    /**
     * Only finds views; texts and listeners come from showBoyUpgrade or showGirlUpgrade.
     */
    public UpgradeTipsDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        setupViews();
    }

    private void setupViews() {
        window = getWindow();

        window.setContentView(R.layout.dialog_user_upgrade_tips);

        WindowManager.LayoutParams lp = window.getAttributes();
        // -2 is WRAP_CONTENT, so the window fits the layout.
        lp.width = -2;
        lp.height = -2;
        window.setAttributes(lp);

        topImage = (ImageView) findViewById(R.id.dialog_user_upgrade_top_img);
        topLevel = (StrokeTextView) findViewById(R.id.dialog_user_upgrade_top_level);
        titleText = (TextView) findViewById(R.id.dialog_user_upgrade_title);
        tipsText = (TextView) findViewById(R.id.dialog_user_upgrade_tips);
        girlLayout = (LinearLayout) findViewById(R.id.dialog_user_upgrade_girl_layout);
        boyLayout = (LinearLayout) findViewById(R.id.dialog_user_upgrade_boy_layout);
        girlBtn1 = (LinearLayout) findViewById(R.id.dialog_user_upgrade_girl_btn1);
        girlBtn2 = (LinearLayout) findViewById(R.id.dialog_user_upgrade_girl_btn2);
        boyBtn1 = (LinearLayout) findViewById(R.id.dialog_user_upgrade_boy_btn1);
        boyBtn2 = (LinearLayout) findViewById(R.id.dialog_user_upgrade_boy_btn2);
        girlBtn1Title = (TextView) findViewById(R.id.dialog_user_upgrade_girl_btn1_title);
        girlBtn1Tips = (TextView) findViewById(R.id.dialog_user_upgrade_girl_btn1_tips);

        girlBtn2Title = (TextView) findViewById(R.id.dialog_user_upgrade_girl_btn2_title);

        boyBtn1Title = (TextView) findViewById(R.id.dialog_user_upgrade_boy_btn1_title);
        boyBtn1Tips = (TextView) findViewById(R.id.dialog_user_upgrade_boy_btn1_tips);

        boyBtn2Title = (TextView) findViewById(R.id.dialog_user_upgrade_boy_btn2_title);
        boyBtn2Tips = (TextView) findViewById(R.id.dialog_user_upgrade_boy_btn2_tips);

        helpLayout = (LinearLayout) findViewById(R.id.dialog_user_upgrade_help);

    }

    /**
     * level feeds the badge, title and tip lines, e.g. level 5 gives a badge of Lv.5. btn1Tips and
     * btn2Tips go straight into the two boy tip views. helpUrl is final because the click listener
     * captures it.
     */
    public void showBoyUpgrade(int level, String btn1Tips, String btn2Tips, final String helpUrl) {
        topImage.setImageResource(R.drawable.dialog_upgrade_boy_top);
        topLevel.setText("Lv." + level);
        titleText.setText("恭喜升级到能量" + level + "级!");
        tipsText.setText("能量" + level + "级享受权限");

        // Setting both visibilities means a dialog shown first in one form and then in the other
        // never shows both layouts; each call also replaces the help listener.
        girlLayout.setVisibility(View.GONE);
        boyLayout.setVisibility(View.VISIBLE);

        boyBtn1Tips.setText(btn1Tips);
        boyBtn2Tips.setText(btn2Tips);

        // dismiss runs before the page opens, so the dialog is gone when the activity starts.
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                openHelpPage(helpUrl);
            }
        });
    }

    /**
     * function must be non-null, since its content, tips and url are read directly; function and
     * helpUrl are final so the listeners can capture them.
     */
    public void showGirlUpgrade(int level, final UpgradeGirlFunction function, final String helpUrl) {
        topImage.setImageResource(R.drawable.dialog_upgrade_girl_top);
        topLevel.setText("Lv." + level);
        titleText.setText("恭喜升级到魅力" + level + "级!");
        tipsText.setText("魅力" + level + "级享受权限");

        girlLayout.setVisibility(View.VISIBLE);
        boyLayout.setVisibility(View.GONE);

        girlBtn1Title.setText(function.getContent());
        girlBtn1Tips.setText(function.getTips());

        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                openHelpPage(helpUrl);
            }
        });

        // Acts only when the function url equals the fixed app_fastchat key: it sets a flag in the
        // settings prefs, dismisses and opens EasyChatActivity. Any other url leaves the dialog
        // open and does nothing.
        girlBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                if ("app_fastchat".equals(function.getUrl())) {
                    intent = new Intent(context, EasyChatActivity.class);
                    SharedPrefs.get(context, "file_settings").put("girl_fast_chat_tips", true);
                }
                if (intent != null) {
                    dismiss();
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * The URL is passed under the hall_master_data extra along with a fixed page title, and
     * BannerWebViewActivity is started from the dialog's context.
     */
    private void openHelpPage(String helpUrl) {
        Intent intent = new Intent(context, BannerWebViewActivity.class);
        intent.putExtra("hall_master_data", helpUrl);
        intent.putExtra("title", "如何快速升级");
        context.startActivity(intent);
    }
}
