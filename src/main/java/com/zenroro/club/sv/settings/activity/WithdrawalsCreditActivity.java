/*
 * Screen for withdrawing cash against the gold balance: it shows the balance and what it is worth,
 * today's allowed amount, the cumulative totals and an explanation, and posts the typed amount to
 * /withdraw/goldCash. It makes no exchange-rate request. onCreate loads the wallet and the
 * withdrawal info side by side, and the worth of the balance comes from a fixed division by 2000.
 * A text watcher keeps canWithdraw true only while the amount field holds text, and the button
 * submits only then. After a successful withdrawal the field is cleared and both requests run
 * again.
 */
package com.zenroro.club.sv.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.CoinResponse;
import com.zenroro.club.sv.bean.http.GoldResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.HashMap;

public class WithdrawalsCreditActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout topBackLayout;
    private TextView myGoldText;
    private TextView extractNumberText;
    private TextView loveCumulativeText;
    private TextView goldCumulativeText;
    private TextView explainText;
    private EditText priceEdit;
    private Button priceButton;
    private LinearLayout menuLayout;
    /**
     * Mirrors whether the amount field holds text; the watcher in initView sets it and onClick
     * reads it.
     */
    private boolean canWithdraw;
    private TextView todayCashNumText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creditwithdrawals);
        initView();
        // The two requests are independent and may complete in either order; each updates only its
        // own views.
        getWallet();
        getWithdrawInfo();
    }

    public void initView() {
        menuLayout = (LinearLayout) findViewById(R.id.withdrawals_menu);
        todayCashNumText = (TextView) findViewById(R.id.withdrawals_today_cash_num);
        topBackLayout = (RelativeLayout) findViewById(R.id.top_back);
        myGoldText = (TextView) findViewById(R.id.my_goldnumber);
        extractNumberText = (TextView) findViewById(R.id.extract_umber);
        loveCumulativeText = (TextView) findViewById(R.id.love_cumulativenumber);
        goldCumulativeText = (TextView) findViewById(R.id.gold_cumulativenumber);
        explainText = (TextView) findViewById(R.id.explain_text);
        // No InputFilter is attached to this field, unlike the bean screen, so the text is sent as
        // typed.
        priceEdit = (EditText) findViewById(R.id.withdrawals_price);
        priceButton = (Button) findViewById(R.id.withdrawals_price_btn);
        priceButton.setOnClickListener(this);
        topBackLayout.setOnClickListener(this);
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text greys the button and disables submission. Any other text enables it,
                // leaving the amount itself to the server's check.
                if(TextUtils.isEmpty(priceEdit.getText().toString()))
                {
                    priceButton.setTextColor(getResources().getColor(
                            R.color.crop__button_text));

                    priceButton
                            .setBackgroundResource(R.drawable.income_get_gray_btn);
                    canWithdraw=false;
                }
                else
                {
                    priceButton.setTextColor(getResources().getColor(
                            R.color.black_light_333333));
                    priceButton
                            .setBackgroundResource(R.drawable.btn_bg_selector);
                    canWithdraw=true;
                }
            }
        });


    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                // Returns RESULT_OK with an empty data intent, then closes.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case R.id.withdrawals_price_btn:
                // Taps while the button is greyed out are ignored.
                if(canWithdraw)
                {
                    withdraw();
                }
                break;
            default:
                break;
        }
    }
    public void getWallet() {
        HashMap<String, String> params = CommonUtils.getBaseParams();
        ApiClient.request(UrlConfig.getUrl("/user/wallet"), new RequestParams(params),
                new JsonResponseHandler(CoinResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        // A non-1 result or missing data leaves the texts unchanged, and no
                        // failure callback is supplied.
                        if(response.getResult() == 1){
                            CoinResponse coinResponse=(CoinResponse)response;
                            if(coinResponse.getData()!=null){
                                // Integer division by 2000 truncates: a gold balance of 4999 shows
                                // 2, and anything under 2000 shows 0. The divisor is fixed here,
                                // not taken from a server rate.
                                extractNumberText.setText(coinResponse.getData().getGold()/2000+"");
                                myGoldText.setText(coinResponse.getData().getGold()+"");
                            }

                        }
                    }

                });
    }

    /**
     * 提现
     */
    private boolean isSubmitting;

    /**
     * Submits the field's text verbatim as cash. isSubmitting blocks further submissions until the
     * request returns. Both callbacks clear it and close the progress dialog opened by loading.
     */
    public void withdraw() {
        if (!isSubmitting) {
            isSubmitting = true;
            loading();
            String cash = priceEdit.getText().toString();
            HashMap<String, String> params = CommonUtils.getBaseParams();
            params.put("cash", cash);
            ApiClient.request(UrlConfig.getUrl("/withdraw/goldCash"), new RequestParams(params),
                    new JsonResponseHandler(HttpBaseResponse.class) {

                        @Override
                        public void onSuccess(HttpBaseResponse response) {
                            isSubmitting = false;
                            dismissProgerssDialog();
                            // Only result 1 counts as success. Otherwise the server's message is
                            // shown and the amount stays in the field.
                            if (response.getResult() == 1) {
                                CommonUtils.showToast(WithdrawalsCreditActivity.this,"提现成功");
                                // Clearing the field triggers the watcher, which resets
                                // canWithdraw to false and greys the button.
                                priceEdit.setText("");
                                // Both the balance and the withdrawal info change after a
                                // withdrawal, so both are fetched again.
                                getWallet();
                                getWithdrawInfo();
                            } else {
                                CommonUtils.showToast(WithdrawalsCreditActivity.this, response.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            isSubmitting = false;
                            CommonUtils.showToast(WithdrawalsCreditActivity.this, getString(R.string.fail_to_net));
                            dismissProgerssDialog();
                        }
                    });
        }

    }
    protected void getWithdrawInfo() {
        HashMap<String, String> params = CommonUtils.getBaseParams();
        // Uses the same /withdraw/gold endpoint as the bean screen but reads the gold fields of
        // the response.
        ApiClient.request(UrlConfig.getUrl("/withdraw/gold"), new RequestParams(params),
                new JsonResponseHandler(GoldResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if(response.getResult() == 1) {
                            GoldResponse goldResponse=(GoldResponse)response;
                            if(goldResponse.getData()!=null){
                                // Shows the cumulative withdrawable gold amount, followed in
                                // parentheses by the amount already withdrawn.
                                goldCumulativeText.setText("学分累计可提现: "+goldResponse.getData().getHistroyGlodCanMoney()+"  (已提现"+goldResponse.getData().getHistroyGoldToMoney()+")");
                                explainText.setText(""+goldResponse.getData().getGoldDetails());
                                todayCashNumText.setText(""+goldResponse.getData().getDailyCanGold());
                                // The menu is revealed only once this request succeeds with data.
                                menuLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        CommonUtils.showToast(WithdrawalsCreditActivity.this,getString(R.string.fail_to_net));
                    }
                });
    }
}
