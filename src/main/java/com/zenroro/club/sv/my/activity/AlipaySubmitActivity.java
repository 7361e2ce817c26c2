/*
 * Asks for an Alipay account twice and sends both entries to the bind-account endpoint once
 * neither field is empty. The from extra decides where a success goes: realname returns RESULT_OK
 * to the caller, and any other value opens WithdrawalsActivity. Closing or going back also returns
 * RESULT_OK. A non-1 result shows the server message and keeps the screen open.
 */
package com.zenroro.club.sv.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.settings.activity.WithdrawalsActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.HashMap;

/**
 * 支付宝提交界面
 */
public class AlipaySubmitActivity extends BaseActivity implements View.OnClickListener{
    private EditText alipayInput;
    private EditText alipayAgainInput;
    private TextView submitText;
    private RelativeLayout closeLayout;

    /**
     * Filled in by the check methods just before bindAccount reads them, so they always hold the
     * text from the last submit.
     */
    private String alipayAccount;
    private String alipayConfirmAccount;

    /**
     * Extra from the caller; only the value realname changes the success path, and null takes the
     * WithdrawalsActivity path.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_submit);
        from=getIntent().getStringExtra("from");
        initViews();
    }


    public void initViews(){
        closeLayout= (RelativeLayout) findViewById(R.id.top_close);
        alipayInput= (EditText) findViewById(R.id.re_alipay_input);
        alipayAgainInput= (EditText) findViewById(R.id.re_agin_alipay_input);
        submitText= (TextView) findViewById(R.id.re_alipay_text);

        submitText.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_close:
                // Close reports RESULT_OK just as a successful bind does, so the caller cannot
                // tell them apart by result code.
                setResult(RESULT_OK,new Intent());
                finish();
                break;
            case R.id.re_alipay_text:
                submit();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK,new Intent());
        super.onBackPressed();
        finish();
    }

    public void submit(){
        // checkAccount runs first and short-circuits, so an empty first field shows only its own
        // toast and the second field is not read.
        if(checkAccount() && checkConfirmAccount()){
            bindAccount();
        }
    }

    /**
     * Only emptiness is checked here; both texts are sent as typed.
     */
    private boolean checkConfirmAccount(){
        alipayConfirmAccount=alipayAgainInput.getText().toString();
        boolean res=false;
        if(!TextUtils.isEmpty(alipayConfirmAccount)){
            res=true;
        }else{
            res=false;
            CommonUtils.showToast(getApplicationContext(),"请再次输入正确的支付宝");
        }
        return res;
    }

    private boolean checkAccount(){
        alipayAccount=alipayInput.getText().toString();

        boolean res=false;
        if(!TextUtils.isEmpty(alipayAccount)){
            res=true;
        }else{
            res=false;
            CommonUtils.showToast(getApplicationContext(),"请输入正确的支付宝");
        }
        return res;
    }

    public void bindAccount(){
        HashMap<String, String> map = CommonUtils.getLoginParams();
        // The first entry goes as account1 and the retyped one as account2.
        map.put("account1",alipayAccount);
        map.put("account2",alipayConfirmAccount);
        ApiClient.post(UrlConfig.buildApiUrl("/account/bindAccount"), new RequestParams(map), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Result 1 shows the server message and leaves; any other result shows the message
                // and keeps the inputs for another try.
                if (response.getResult() == 1) {
                    if(response!=null){
                        if("realname".equals(from)){
                            CommonUtils.showToast(getApplicationContext(),response.getMsg());
                            setResult(RESULT_OK,new Intent());
                            finish();
                        }else{
                            CommonUtils.showToast(getApplicationContext(),response.getMsg());
                            // Any caller other than realname goes on to WithdrawalsActivity, and
                            // this screen finishes in either case.
                            Intent intent=new Intent(AlipaySubmitActivity.this, WithdrawalsActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }else{
                    CommonUtils.showToast(getApplicationContext(),response.getMsg());
                }
            }
        });
    }
}
