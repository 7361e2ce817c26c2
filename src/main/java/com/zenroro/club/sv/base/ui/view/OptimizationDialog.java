/*
 * Full-width dialog from a fixed layout whose button opens an in-app web page and then closes the
 * dialog. The constructor stores the context before calling init, so init can load the
 * file_settings store and the click handler can start the activity.
 */
package com.zenroro.club.sv.base.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.strawberry.chat.R;

public class OptimizationDialog extends Dialog implements View.OnClickListener {
    private Window window = null;
    private Context context;
    private TextView optimButton;
    private SharedPrefs settings;

    public OptimizationDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        init();
    }

    private void init() {
        window = getWindow();
        window.setContentView(R.layout.dialog_optimization);
        settings = SharedPrefs.getInstance(context, "file_settings");
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width comes from ScreenUtils.screenWidth, and the height wraps the layout content.
        lp.width = (int) ScreenUtils.screenWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        optimButton = (TextView) findViewById(R.id.optim_btn);
        optimButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: closemenu only dismisses, while optim_btn starts the web page
        // activity and then dismisses.
        int id = v.getId();
        switch (id) {
            case R.id.closemenu:
                dismiss();
                break;
            case R.id.optim_btn:
                /**
                 * 跳转头像框的h5页面
                 */
                Intent intent = new Intent(context,BannerWebViewActivity.class);
                // The page address is passed under the extra key hall_master_data and is built
                // from the path by UrlConfig.buildApiUrl.
                intent.putExtra("hall_master_data",UrlConfig.buildApiUrl("/h5/notice/avatar"));
                context.startActivity(intent);

                // Dismiss runs after startActivity, so the dialog closes while the new screen
                // opens.
                dismiss();
                break;
            default:
                break;
        }
    }
}
