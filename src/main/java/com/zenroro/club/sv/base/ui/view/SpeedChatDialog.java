/*
 * Full-width dialog from a fixed layout that shows two call-acceptance options with their
 * per-minute prices. Either of its two controls posts the login parameters to the set_fast_chat
 * endpoint. The reply carries the current voice and video fast-chat flags, which are written into
 * the file_settings preferences, and the close control also opens ConversationActivity after the
 * reply. The dialog dismisses itself when the request succeeds or fails, not at the click, so it
 * stays visible while the request is in flight.
 */
package com.zenroro.club.sv.base.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.http.MsgPushResponse;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.my.activity.ConversationActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.strawberry.chat.R;

import java.util.HashMap;

public class SpeedChatDialog extends Dialog implements View.OnClickListener {
    private Window window = null;
    private Context context;
    private TextView videoCallText,voiceCallText;
    private ImageView videoIcon,voiceIcon;
    private RelativeLayout closeMenu;
    private LinearLayout confirmButton;

    public SpeedChatDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        init();
    }

    private void init() {
        window = getWindow();
        window.setContentView(R.layout.dialog_speedchat);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) ScreenUtils.screenWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        videoCallText=(TextView)findViewById(R.id.left_giftext);
        voiceCallText=(TextView)findViewById(R.id.left_giftext1);
        videoIcon=(ImageView)findViewById(R.id.left_giftimg);
        voiceIcon=(ImageView)findViewById(R.id.left_giftimg1);
        confirmButton=(LinearLayout)findViewById(R.id.bar_tips_dialog_btn);
        closeMenu=(RelativeLayout)findViewById(R.id.close_menu);
        confirmButton.setOnClickListener(this);
        closeMenu.setOnClickListener(this);
        // Html.fromHtml renders the font tag, so only the bracketed price suffix takes the given
        // color while the rest keeps the view's text color.
        videoCallText.setText(Html.fromHtml("　接受陌生学长视频呼叫" + "  <font color='#ff464a'>" + "(约1.5元/分钟)</font>"));
        voiceCallText.setText(Html.fromHtml("　接受陌生学长语音呼叫" + "  <font color='#ff464a'>" + "(约1元/分钟)</font>"));

        // Both icons are set visible here, whatever the layout declares.
        videoIcon.setVisibility(View.VISIBLE);
        voiceIcon.setVisibility(View.VISIBLE);

    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.bar_tips_dialog_btn:
                // Confirm sends the request without opening another screen; close sends the same
                // request and then opens the conversation screen, so both controls update the
                // server setting.
                requestFastChat(false);
                break;
            case R.id.close_menu:
                requestFastChat(true);
                break;
            default:
                break;
        }
    }

private void requestFastChat(final boolean isJump){
    // The request body is the login parameter map from CommonUtils, wrapped in RequestParams.
    HashMap<String, String> params = CommonUtils.getLoginParams();
    ApiClient.post(UrlConfig.buildApiUrl("/dialog/set_fast_chat"), new RequestParams(params), new JsonResponseHandler(MsgPushResponse.class) {
        @Override
        public void onSuccess(HttpBaseResponse response) {
            // Dismisses before reading the reply, so the dialog closes even if no data comes back.
            dismiss();
            MsgPushResponse pushResponse = (MsgPushResponse) response;
            if (pushResponse.getData() != null) {
                MsgPushResponse.MsgPush push=pushResponse.getData();
                if (push != null) {
                    SharedPrefs sharedPrefs;
                    sharedPrefs= SharedPrefs.getInstance(context, "file_settings");
                    // A server value of 0 is stored as true and any other value as false; for
                    // example, fast_chat_voice 0 gives setting_sppedaudio true, and 1 gives false.
                    sharedPrefs.put("setting_sppedaudio", push.getFast_chat_voice()==0 ? true : false);
                    sharedPrefs.put("setting_sppedviedo", push.getFast_chat_video()==0 ? true : false);
                }
            }
            // isJump is final so the anonymous handler can read it; only the close control passes
            // true.
            if(isJump){
                Intent intent=new Intent(context, ConversationActivity.class);
                context.startActivity(intent);
            }
        }

        @Override
        public void onFailure(Throwable error) {
            // On failure the dialog closes without touching preferences or opening the
            // conversation screen.
            dismiss();
        }
    });
}
}
