/*
 * Entry screen that shows both withdrawable balances and routes the user to the bean or gold
 * withdrawal screen after a server eligibility check. onCreate fetches the explanatory text and
 * the exchange rates. getWallet is called only from the rate callback, because converting the
 * balances needs cashRate and goldRate. Tapping either balance records the chosen type in
 * selectedType and calls /withdraw/check. The response decides between opening the matching
 * withdrawal screen, showing the server's message, or a blocking dialog that leads to
 * RealnameActivity; the top-right control opens PresentDetailActivity.
 */
package com.zenroro.club.sv.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.bean.http.CoinResponse;
import com.zenroro.club.sv.bean.http.GoldResponse;
import com.zenroro.club.sv.bean.http.UserWalletResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.my.activity.RealnameActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.HashMap;

public class WithdrawalsTransferActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout topBackLayout;
    private RelativeLayout topRightLayout;
    private TextView myLoveNumberText;
    private TextView loveNumberText;
    private TextView myGoldText;
    private TextView goldText;
    private TextView withContentText;
    /**
     * Set from the exchange-rate response before getWallet runs; beans are multiplied by cashRate
     * and gold is divided by goldRate.
     */
    private float cashRate;
    private float goldRate;
    private RelativeLayout loveButtonLayout;
    private RelativeLayout goldButtonLayout;
    // 记录选中的类型1：恋爱豆，2：学分
    int selectedType=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tranwithdrawals);
        initView();
        getWithdrawInfo();
        // The order of these two calls does not matter. They run independently, and only the rate
        // callback leads on to getWallet.
        getExchangeRate();

    }
    public void initView() {

        topBackLayout = (RelativeLayout) findViewById(R.id.top_back);
        topRightLayout = (RelativeLayout) findViewById(R.id.top_withright_text);

        myLoveNumberText = (TextView) findViewById(R.id.my_lovenumber);
        loveNumberText = (TextView) findViewById(R.id.love_number);
        myGoldText = (TextView) findViewById(R.id.my_gold);
        goldText = (TextView) findViewById(R.id.gold);
        withContentText=(TextView)findViewById(R.id.with_content_text) ;

        loveButtonLayout=(RelativeLayout)findViewById(R.id.love_btn);
        goldButtonLayout=(RelativeLayout)findViewById(R.id.gold_btn);
        loveButtonLayout.setOnClickListener(this);
        goldButtonLayout.setOnClickListener(this);
        topRightLayout.setOnClickListener(this);
        topBackLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                // Unlike the two withdrawal screens, closing here sets no result.
                finish();
                break;
            case R.id.top_withright_text:
                startActivity(new Intent(this, PresentDetailActivity.class));
                break;
            case R.id.love_btn:
                // selectedType is read inside the check callback rather than passed to it, so
                // after two quick taps the latest tap decides which screen opens.
                selectedType=1;
                checkWithdraw();
                break;
            case R.id.gold_btn:
                selectedType=2;
                checkWithdraw();
                break;
            default:
                break;
        }
    }

    /**
     * 后台返回恋爱豆和学分数
     */

    public void getWallet() {
        HashMap<String, String> params = CommonUtils.getBaseParams();
        ApiClient.request(UrlConfig.getUrl("/user/wallet"), new RequestParams(params),
                new JsonResponseHandler(CoinResponse.class) {

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        // Labels show the raw counts, while the second pair of texts shows the
                        // cash value computed with the loaded rates.
                        if (response.getResult() == 1) {
                            if(response!=null) {
                                CoinResponse coinResponse = (CoinResponse) response;
                                int bean = coinResponse.getData().getBean();
                                int gold = coinResponse.getData().getGold();
                                loveNumberText.setText("恋爱豆" + " " + bean);
                                goldText.setText("学分" + " " + gold);
                                //恋爱豆提现
                                int number2 = (int) (bean * cashRate);
                                //学分提现
                                int number1 = (int) (gold / goldRate);
                                // The bean value is bean times cashRate and the gold value is gold
                                // divided by goldRate, both truncated by the int cast. For
                                // example, 500 beans at 0.1 give 50, and 2500 gold at a rate of
                                // 2000 gives 1. A goldRate of 0 makes the float division infinite,
                                // and the cast then yields Integer.MAX_VALUE.
                                myLoveNumberText.setText(number2 + "");
                                myGoldText.setText(number1 + "");
                                // The four texts become visible only after a successful wallet
                                // response, so until then neither balance is shown.
                                loveNumberText.setVisibility(View.VISIBLE);
                                myLoveNumberText.setVisibility(View.VISIBLE);
                                goldText.setVisibility(View.VISIBLE);
                                myGoldText.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                });
    }

    //提现比率
    protected void getExchangeRate() {
        HashMap<String, String> params = CommonUtils.getBaseParams();
        ApiClient.request(UrlConfig.getUrl("/wallet/exchange_rate"), new RequestParams(params),
                new JsonResponseHandler(UserWalletResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if(response.getResult()==1){
                            UserWalletResponse userWalletResponse=(UserWalletResponse)response;
                            if(userWalletResponse.getData()!=null) {
                                cashRate = userWalletResponse.getData().getCash_rate();
                                goldRate = userWalletResponse.getData().getGold_rate();
                                // Called here and not from onCreate, so the balances are never
                                // converted while the rates are still 0.
                                getWallet();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        CommonUtils.showToast(WithdrawalsTransferActivity.this,getString(R.string.fail_to_net));
                    }
                });

    }
    /**
     * Sends only the base parameters. The chosen type is not sent; it only selects which screen
     * opens on success.
     */
    protected void checkWithdraw() {

        HashMap<String, String> params = CommonUtils.getBaseParams();
        ApiClient.request(UrlConfig.getUrl("/withdraw/check"), new RequestParams(params),
                new JsonResponseHandler(HttpBaseResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        // Result 1 opens the screen for selectedType with no extras, so
                        // WithdrawalsActivity starts with a cash_rate of 0 until it loads its own.
                        // If no type has been set, nothing opens.
                        if(response.getResult() == 1 ) {
                            if(selectedType==1){
                                Intent intent = new Intent(
                                        WithdrawalsTransferActivity.this,
                                        WithdrawalsActivity.class);
                               startActivity(intent);
                            }else if(selectedType==2){
                                Intent intent = new Intent(
                                        WithdrawalsTransferActivity.this,
                                        WithdrawalsCreditActivity.class);
                                startActivity(intent);
                            }
                        } else if(response.getResult() == 20) {
                            CommonUtils.showToast(WithdrawalsTransferActivity.this, response.getMsg());
                        } else {
                            final CommonDialog dialog = new CommonDialog(WithdrawalsTransferActivity.this);
                            // Neither an outside touch nor the back key closes the dialog; only
                            // its two buttons dismiss it.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.setText("因相关法规调整,直播提现需提交本人手持身份证照片,审核通过后,即可正常提现。");
                            dialog.setPositiveButton("去提交", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(WithdrawalsTransferActivity.this, RealnameActivity.class);
                                    // The dialog is dismissed after RealnameActivity is started,
                                    // so it is gone when the user returns.
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            });

                            dialog.setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }


                    }
                    @Override
                    public void onFailure(Throwable error) {
                        CommonUtils.showToast(WithdrawalsTransferActivity.this,getString(R.string.fail_to_net));
                    }
                });
    }

    //提现说明文本
    protected void getWithdrawInfo() {
        HashMap<String, String> params = CommonUtils.getBaseParams();
        ApiClient.request(UrlConfig.getUrl("/withdraw/gold"), new RequestParams(params),
                new JsonResponseHandler(GoldResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if(response.getResult() == 1) {
                            GoldResponse goldResponse=(GoldResponse)response;
                            if(goldResponse.getData()!=null){
                                // Only the general withdrawal text is used from this response; the
                                // limit and total fields are read by the other two screens.
                                withContentText.setText(""+goldResponse.getData().getWithdrawDetails());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        CommonUtils.showToast(WithdrawalsTransferActivity.this,getString(R.string.fail_to_net));
                    }
                });
    }
}
