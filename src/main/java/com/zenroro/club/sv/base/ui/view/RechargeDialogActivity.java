package com.zenroro.club.sv.base.ui.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.RequestParams;
import com.strawberry.chat.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.PayResult;
import com.zenroro.club.sv.bean.RechargeRebate;
import com.zenroro.club.sv.bean.http.PayProportionResponse;
import com.zenroro.club.sv.bean.http.recharge.AlipayResponse;
import com.zenroro.club.sv.bean.http.recharge.WeChatResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Recharge shown over the current screen (a call, a chat, a room) when the balance runs short:
 * the price list from /pay/pay_cfg, then Alipay or WeChat pay for the chosen price.
 */
public class RechargeDialogActivity extends BaseActivity {

    private LinearLayout priceLayout;
    private IWXAPI wxApi;
    private double rate = 1;
    private long selectedPrice;
    private boolean payInProgress;
    private String alipaySign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setText("余额不足，请充值");
        root.addView(title);
        priceLayout = new LinearLayout(this);
        priceLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(priceLayout);
        root.addView(createButton("支付宝支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payByAlipay();
            }
        }));
        root.addView(createButton("微信支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payByWechat();
            }
        }));
        setContentView(root);
        loadPayConfig();
    }

    private Button createButton(CharSequence text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private void loadPayConfig() {
        ApiClient.post(UrlConfig.buildApiUrl("/pay/pay_cfg"), new RequestParams(CommonUtils.getLoginParams()),
                new JsonResponseHandler(PayProportionResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() != 1 || isFinishing()) {
                            return;
                        }
                        PayProportionResponse.PayBean data = ((PayProportionResponse) response).getData();
                        if (data == null || data.getPrice_list() == null) {
                            return;
                        }
                        rate = data.getRate();
                        priceLayout.removeAllViews();
                        for (final RechargeRebate rebate : data.getPrice_list()) {
                            priceLayout.addView(createButton(rebate.getPrice() + "元", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    selectedPrice = rebate.getPrice();
                                    for (int i = 0; i < priceLayout.getChildCount(); i++) {
                                        priceLayout.getChildAt(i).setSelected(priceLayout.getChildAt(i) == v);
                                    }
                                }
                            }));
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        CommonUtils.showToast(RechargeDialogActivity.this, getString(R.string.fail_to_net));
                    }
                });
    }

    private HashMap<String, String> orderParams() {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("roomid", getIntent().getIntExtra("roomid", 0) + "");
        params.put("total_fee", String.valueOf(selectedPrice));
        params.put("paytype", "0");
        return params;
    }

    private boolean startPay() {
        if (selectedPrice <= 0) {
            CommonUtils.showToast(this, "请选择充值金额");
            return false;
        }
        if (payInProgress) {
            return false;
        }
        payInProgress = true;
        return true;
    }

    private void payByAlipay() {
        if (!startPay()) {
            return;
        }
        HashMap<String, String> params = orderParams();
        params.put("coin", String.valueOf((long) (selectedPrice * rate)));
        ApiClient.post(UrlConfig.buildApiUrl("/pay/alipay_trade"), new RequestParams(params),
                new JsonResponseHandler(AlipayResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        AlipayResponse.AlipayData data = response.getResult() == 1 ? ((AlipayResponse) response).getData() : null;
                        if (data == null) {
                            payInProgress = false;
                            CommonUtils.showToast(RechargeDialogActivity.this, response.getMsg());
                            return;
                        }
                        alipaySign = data.getSign();
                        final String orderInfo = data.getSign_data();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, String> result = new PayTask(RechargeDialogActivity.this).payV2(orderInfo, true);
                                PayResult payResult = new PayResult(result);
                                runOnUiThread(RechargeRunnable.create(RechargeDialogActivity.this, payResult.getResultStatus()));
                            }
                        }).start();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        payInProgress = false;
                        CommonUtils.showToast(RechargeDialogActivity.this, getString(R.string.fail_to_net));
                    }
                });
    }

    /** Alipay's result status: 9000 paid, 8000 waiting, anything else failed or cancelled. */
    void handleAlipayResult(String resultStatus) {
        payInProgress = false;
        if (TextUtils.equals(resultStatus, "9000")) {
            HashMap<String, String> params = CommonUtils.getLoginParams();
            params.put("sign", alipaySign);
            ApiClient.post(UrlConfig.buildApiUrl("/pay/isverify"), new RequestParams(params),
                    new JsonResponseHandler(AlipayResponse.class) {
                        @Override
                        public void onSuccess(HttpBaseResponse response) {
                            if (response.getResult() != 1) {
                                CommonUtils.showToast(RechargeDialogActivity.this, response.getMsg());
                                return;
                            }
                            CommonUtils.showToast(RechargeDialogActivity.this, "支付成功");
                            finish();
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            CommonUtils.showToast(RechargeDialogActivity.this, getString(R.string.fail_to_net));
                        }
                    });
        } else if (TextUtils.equals(resultStatus, "8000")) {
            CommonUtils.showToast(this, "支付结果确认中");
        } else if (TextUtils.equals(resultStatus, "6001")) {
            CommonUtils.showToast(this, "取消支付");
        } else {
            CommonUtils.showToast(this, "支付失败");
        }
    }

    private void payByWechat() {
        if (!startPay()) {
            return;
        }
        if (!wxApi.isWXAppInstalled()) {
            payInProgress = false;
            CommonDialog dialog = new CommonDialog(this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setText("未安装微信,是否马上下载");
            dialog.setPositiveButton(getString(R.string.ok), DialogClickListener.create(dialog));
            dialog.setNegativeButton(getString(R.string.cancel), RechargeClickListener.create(this, dialog));
            dialog.show();
            return;
        }
        HashMap<String, String> params = orderParams();
        params.put("coin", String.valueOf((long) (selectedPrice * rate)));
        params.put("deviceSystemName", "android");
        ApiClient.post(UrlConfig.buildApiUrl("/pay/newWxPay"), new RequestParams(params),
                new JsonResponseHandler(WeChatResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        payInProgress = false;
                        WeChatResponse.WeChatData data = response.getResult() == 1 ? ((WeChatResponse) response).getData() : null;
                        if (data == null || !"OK".equals(data.getReturn_msg())) {
                            CommonUtils.showToast(RechargeDialogActivity.this, getString(R.string.pay_result_signature));
                            return;
                        }
                        PayReq payReq = new PayReq();
                        payReq.appId = data.getAppid();
                        payReq.partnerId = data.getMch_id();
                        payReq.prepayId = data.getPrepay_id();
                        payReq.packageValue = "Sign=WXPay";
                        payReq.nonceStr = data.getNonce_str();
                        payReq.timeStamp = data.getTimestamp();
                        payReq.sign = data.getSign();
                        wxApi.sendReq(payReq);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        payInProgress = false;
                        CommonUtils.showToast(RechargeDialogActivity.this, getString(R.string.fail_to_net));
                    }
                });
    }

    /** Opens WeChat's download page. */
    static void openWeChatDownload(CommonDialog dialog, View view) {
        dialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://weixin.qq.com"));
        view.getContext().startActivity(intent);
    }

    void dismissDialog(CommonDialog dialog, View view) {
        dialog.dismiss();
    }
}
