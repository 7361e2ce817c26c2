/*
 * Lets the user enter a phone number and submit it to the server's invite endpoint along with the
 * login parameters. Whatever the server replies is shown to the user as a toast message.
 */
package com.zenroro.club.sv.settings.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.HashMap;

public class InvitationFridensAcitivity extends BaseActivity implements View.OnClickListener{

    private EditText phoneInput;
    private ImageView inviteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The back control and the invite button share this class as their click handler.
        setContentView(R.layout.activity_incitationfridens);
        ((TextView) findViewById(R.id.top_title)).setText("邀请人信息");
        findViewById(R.id.top_back).setOnClickListener(this);

        phoneInput = (EditText) findViewById(R.id.input);
        inviteButton = (ImageView) findViewById(R.id.incitation_btn);
        inviteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.incitation_btn:
                String inputStr = phoneInput.getText().toString();
                // Only an exactly empty string is rejected. Input made only of spaces is passed on
                // as it stands, without trimming or format checks.
                if (!"".equals(inputStr)) {
                    inviteByPhone(inputStr);
                } else {
                    CommonUtils.showToast(this, "输入不能为空");
                }

                break;
        }
    }

    private void inviteByPhone(String phone) {
        // The phone is added to the login parameters returned for this request.
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("phone", phone);

        String url = UrlConfig.buildApiUrl("/invite/regByInvitePhone");
        ApiClient.post(url, new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse resp) {
                // Both branches show resp.getMsg(), so the user learns the outcome only from the
                // server's message text.
                if (resp.getResult() == 1) {
                    CommonUtils.showToast(InvitationFridensAcitivity.this, resp.getMsg());
                } else {
                    CommonUtils.showToast(InvitationFridensAcitivity.this, resp.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A transport failure shows the generic network-failure string instead of a server
                // message.
                CommonUtils.showToast(InvitationFridensAcitivity.this, getString(R.string.fail_to_net));
            }
        });
    }
}
