/*
 * Runs a top-up screen: the user picks a price tier and pays through the Alipay, WeChat or Huawei
 * pay SDK, or converts a bean balance into energy. onCreate reads the stored customer-service uid
 * and room id, builds the views, chooses the visible payment tabs by login channel, and starts the
 * exchange-rate and real-name requests. onResume reloads the wallet and the price tiers each time.
 * A tier tap goes through startPay, which picks a channel by payType; each channel asks the server
 * for an order, hands it to its SDK, and handles the result. The payInProgress flag is shared by
 * all channels and blocks a second order until the current one ends. lastPaidAmount and firstPay,
 * both set earlier in the flow, decide which success dialogs appear.
 */
package com.zenroro.club.sv.settings.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.base.ui.view.RechargeSuccessDialog;
import com.zenroro.club.sv.bean.PayResult;
import com.zenroro.club.sv.bean.RechargeRebate;
import com.zenroro.club.sv.bean.http.CoinResponse;
import com.zenroro.club.sv.bean.http.PayProportionResponse;
import com.zenroro.club.sv.bean.http.RealNameResponse;
import com.zenroro.club.sv.bean.http.UserWalletResponse;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import com.zenroro.club.sv.bean.http.recharge.AlipayResponse;
import com.zenroro.club.sv.bean.http.recharge.HuaweiPayResponse;
import com.zenroro.club.sv.bean.http.recharge.WeChatResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.login.account.LoginManager;
import com.zenroro.club.sv.msg.chat.ChatCustomization;
import com.zenroro.club.sv.my.activity.RealnameActivity;
import com.zenroro.club.sv.my.view.NoScrollGridView;
import com.zenroro.club.sv.my.view.NoScrollListView;
import com.zenroro.club.sv.room.chat.FeatureFlags;
import com.zenroro.club.sv.settings.adapter.RechargeAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.zenroro.club.sv.wxapi.WXPayEntryActivity;
import com.strawberry.chat.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to true when payByAlipay, payByWechat or payByHuawei starts an order, and checked there
     * so repeated taps are ignored. It is cleared on request failure, on a non-success server
     * reply, when the Alipay result message arrives, in the Huawei result callback, on a WeChat
     * signature mismatch, and on every onResume.
     */
    private boolean payInProgress;
    private TextView bottomTitleText, bottomTitleRightText;

    private LinearLayout bottomTitleMenu;
    private SharedPrefs prefs;
    private RelativeLayout payBannerMenu;
    private RelativeLayout topBack;
    private LinearLayout rechargeLineLayout;  //支付方式下方的滑动指示条

    //头部中心的选型
    private LinearLayout huaweiLayout;//华为支付
    private LinearLayout alipayLayout;//支付宝
    private LinearLayout wechatLayout;//微信
    private LinearLayout beanLayout;//爱豆兑换

    private View withdrawalsMenuBelow;
    private RelativeLayout withdrawalsMenu;
    private TextView energyNumText;
    private TextView loveNumText;
    private TextView exchangeLoveNumText;
    private RelativeLayout topRightLayout;
    /**
     * Stays 0 until /wallet/exchange_rate answers, so any preview calculated before then shows 0
     * energy.
     */
    private float exchangeRate;  //爱豆兑换能量的费率
    private Button exchangeButton;//兑换menu
    private EditText beanPriceInput; //要兑换多少的input
    private String inputText;  //input后得文本框
    private NoScrollListView rechargeListView;
    private NoScrollGridView rechargeGridView;
    /**
     * Read from the "Customer_uid" preference with a default of 0. A value of 0 makes the
     * contact-service link do nothing.
     */
    private int customerUid;
    /**
     * Taken from the "roomid" intent extra, default 0, and sent as "roomid" with every order
     * request.
     */
    private int roomId;
    //IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI wxApi;
    private RechargeSuccessDialog loadingDialog;
    /**
     * Current x position of the tab indicator, as a fraction of the parent's width.
     * animateTabIndicator uses it as the start of the next slide, then overwrites it with the end
     * position.
     */
    private float slideOffset = 0f;
    /* 0:支付宝支付方式;1:微信支付方式;2:恋爱豆兑换;3:华为支付方式*/
    private int payType=0;
    /**
     * Holds the sign returned with the Alipay order, kept until verifyAlipayResult sends it to the
     * server. It is reset to an empty string once that request gets any HTTP reply.
     */
    private String alipaySign = "";
    private int verifyFlag;
    /**
     * 认证状态:1：未实名认证;2:已实名未绑银行卡;3:已实名已绑银行卡
     */
    private int realNameState = -1;
    /**
     * Starts at -1 and goes up by one on each successful tier load, so it equals 0 only after the
     * first load. That first load is the only one that reveals the hint text.
     */
    private int pricePageCount = -1;
    /**
     * Price of the first-charge tier, taken from the pay config; -1 until the config loads. It
     * marks the matching tier in loadPayConfig, and values of 0 or more decide which success
     * dialogs show.
     */
    private int firstPay = -1;
    /**
     * Coin multiplier from the pay config. Each order sends coin = energy * rate, so an order
     * placed before the config loads sends coin "0".
     */
    private int rate;
    /**
     * Price of the most recent order attempt, cast to int. A value of 300 or more adds the
     * pride-style success dialog.
     */
    private int lastPaidAmount = -1;
    /**
     * Withdrawal rate from the exchange-rate response, forwarded to the transfer screen as
     * "cash_rate".
     */
    private float cashRate;
    private String realName;
    private LinearLayout lovebeanMenu;
    /**
     * The adapter holds this same list instance, so loadPayConfig refills it in place and then
     * calls notifyDataSetChanged instead of building a new adapter.
     */
    private ArrayList<RechargeRebate> rebateList;
    private RechargeAdapter rechargeAdapter;
    /**
     * Given to RechargeAdapter so that the tier buttons it creates get press feedback and start a
     * payment on release.
     */
    private View.OnTouchListener touchListener = this::onPayButtonTouch;
    /**
     * Created during activity construction on the main thread, so its messages are handled there.
     * This lets the Alipay result, produced on a background thread, update views and show toasts
     * safely on the UI thread.
     */
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // runAlipaySdk is the only sender here and always uses what = 1.
                case 1:
                    // Cleared before any branching, so every Alipay outcome, whether success,
                    // pending or failure, allows a new payment.
                    payInProgress = false;
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果、同时以同步通知为辅助判断，同步通知结果，请以支付结果为准。
                     */
                    payResult.getResult();

                    // TextUtils.equals tolerates a null status, which then falls through to the
                    // generic failure toast.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success UI and the wallet refresh come first; the server check then
                        // sends the raw result string together with the stored alipaySign.
                        onPaySuccess();
                        verifyAlipayResult(payResult.getResult());
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，
                        // 最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // A pending result only shows a toast and does not refresh the wallet.
                            CommonUtils.showToast(RechargeActivity.this, "支付结果确认中");
                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            // 其他值就可以判断为支付失败，包含用户主动取消支付，或者系统返回的错误
                            CommonUtils.showToast(RechargeActivity.this, "订单支付失败");
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            CommonUtils.showToast(RechargeActivity.this, "取消支付");
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            CommonUtils.showToast(RechargeActivity.this, "网络连接出错");
                        } else {
                            // 其他值就可以判断为支付失败
                            CommonUtils.showToast(RechargeActivity.this, "支付失败");
                        }
                    }
                    break;
                default:
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recharge);
        // Shared settings file that also holds the customer-service uid.
        prefs = SharedPrefs.getInstance(this, "file_settings");
        // The stored value is boxed, so it is cast back to Integer; the default of 0 keeps the
        // cast valid when the key is missing.
        customerUid = (Integer) prefs.get("Customer_uid", 0);
        roomId = getIntent().getIntExtra("roomid", 0);
        // The API object is built from the application context and registered with the same app id
        // before any sendReq, which startWechatPay relies on.
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");  //将该app注册到微信
        verifyFlag = getIntent().getIntExtra("isVerfy", 0);

        // The views must exist before the two network loads below, because their callbacks write
        // to loveNumText, exchangeLoveNumText and other views. initLayoutWidth and initListeners
        // also read fields that initViews assigns.
        initViews();
        initLayoutWidth();
        initListeners();
        loadExchangeRate();
        loadRealNameState();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        topBack = (RelativeLayout) findViewById(R.id.top_back);  //返回按钮
        topRightLayout = (RelativeLayout) findViewById(R.id.top_right_text);  //右上角的更多

        //充值爱豆区域
        lovebeanMenu = (LinearLayout) findViewById(R.id.lovebeanmenu);
        // goldNumView is declared further down, near loadWalletInfo; it is assigned here with the
        // other views.
        goldNumView = (TextView) findViewById(R.id.recharge_my_gold_num);
        rechargeGridView = (NoScrollGridView) this.findViewById(R.id.recharge_grid);
        bottomTitleText = (TextView) findViewById(R.id.bottom_skingtitle_text);
        bottomTitleRightText = (TextView) findViewById(R.id.bottom_skingtitle_textright);
        // The contact-service link gets its click listener here rather than in initListeners;
        // onClick handles it under bottom_skingtitle_textright.
        bottomTitleRightText.setOnClickListener(this);
        bottomTitleMenu = (LinearLayout) findViewById(R.id.bottom_skingtitle_menu);

        //钱数量
        energyNumText = (TextView) findViewById(R.id.recharge_my_energy_num);
        loveNumText = (TextView) findViewById(R.id.recharge_my_love_num);
        //充值有礼活动banner
        payBannerMenu = (RelativeLayout) findViewById(R.id.pay_banner_menu);

        //爱豆兑换区域
        exchangeButton = (Button) findViewById(R.id.exchange_price_btn);
        exchangeLoveNumText = (TextView) findViewById(R.id.exchangeLoveNumber);
        rechargeLineLayout = (LinearLayout) findViewById(R.id.recharge_line_layout);

        //提现区域
        withdrawalsMenuBelow = findViewById(R.id.withdrawalsmenubelow);
        beanPriceInput = (EditText) findViewById(R.id.lovebean_price);

        rechargeListView = (NoScrollListView) findViewById(R.id.recharge_list);
        LayoutInflater.from(this).inflate(R.layout.recharge_bottom_layout, null);

        huaweiLayout = (LinearLayout) findViewById(R.id.recharge_huawei);
        alipayLayout = (LinearLayout) findViewById(R.id.recharge_alipay);
        wechatLayout = (LinearLayout) findViewById(R.id.recharge_wechat);
        beanLayout = (LinearLayout) findViewById(R.id.recharge_bean);

        // The login channel decides which tabs show and where payType starts. The special channel
        // hides WeChat and Huawei and keeps payType 0, which leaves Alipay and beans. The
        // alternate channel shows only Huawei plus beans and starts at 3. Every other channel
        // shows Alipay and WeChat and starts at 0. initLayoutWidth and animateTabIndicator assume
        // these same tab counts.
        if (LoginManager.getInstance().isSpecialChannel()) {
            wechatLayout.setVisibility(View.GONE);
            huaweiLayout.setVisibility(View.GONE);
        } else if (LoginManager.getInstance().isAlternateChannel()) {
            payType=3;
            huaweiLayout.setVisibility(View.VISIBLE);
            alipayLayout.setVisibility(View.GONE);
            wechatLayout.setVisibility(View.GONE);
        }else{
            payType=0;
            huaweiLayout.setVisibility(View.GONE);
            alipayLayout.setVisibility(View.VISIBLE);
            wechatLayout.setVisibility(View.VISIBLE);
        }
        // The withdrawal row is hidden, but its click routing in onClick still depends on
        // realNameState.
        withdrawalsMenu = (RelativeLayout) findViewById(R.id.withdrawalsmenu);
        withdrawalsMenu.setVisibility(View.GONE);
        withdrawalsMenuBelow.setVisibility(View.GONE);
    }

    /**
     * Sizes the indicator bar to one tab's width. It uses half the screen when two payment tabs
     * are visible and a third when three are, so a 1080 px screen gives 540 or 360 px.
     */
    private void initLayoutWidth() {
        LinearLayout.LayoutParams lineLp = (LinearLayout.LayoutParams) rechargeLineLayout.getLayoutParams();
        //去掉微信支付
        if (LoginManager.getInstance().isAlternateChannel() || LoginManager.getInstance().isSpecialChannel()) {
            // The int cast truncates, so an odd width loses its fraction; for example 1081 / 2.0
            // becomes 540.
            lineLp.width = (int) (ScreenUtils.screenWidth / 2.0f);
        } else {
            lineLp.width = (int) (ScreenUtils.screenWidth / 3.0f);
        }
        rechargeLineLayout.setLayoutParams(lineLp);
    }

    /**
     * 注册监听函数
     */
    private void initListeners() {
        payBannerMenu.setOnClickListener(this);
        huaweiLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        beanLayout.setOnClickListener(this);
        topBack.setOnClickListener(this);                                        //顶部返回
        topRightLayout.setOnClickListener(this);
        withdrawalsMenu.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);                                //兑换按钮

        // The list starts empty and is filled by loadPayConfig, which onResume triggers.
        rebateList = new ArrayList<>();
        rechargeAdapter = new RechargeAdapter(this, 0, rebateList,touchListener);
        rechargeGridView.setAdapter(rechargeAdapter);

        bottomTitleText.setText("充值遇到问题或单笔充值更大金额,请 ");
        bottomTitleRightText.setText(Html.fromHtml("<font color='#31afff'>联系客服></font>"));
        // Tapping a grid cell pays the tier at that position, the same way the touch listener's
        // release does.
        rechargeGridView.setOnItemClickListener(this::onPriceItemClick);

        //进行爱豆兑换的监听
        beanPriceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the energy preview on every edit.
                inputText = s.toString();
                // When the box is empty, the preview is hidden and its text reset to 0.
                if (inputText.length() > 0) {
                    exchangeLoveNumText.setVisibility(View.VISIBLE);
                    // The rate goes through String.valueOf so the decimal matches the float's
                    // printed form, not its binary value. Scale 0 with RoundingMode.DOWN then
                    // drops the fraction. For example, 15 beans at rate 0.7 gives 10.5, which
                    // shows as "10".
                    String exchangeInfo=new BigDecimal(inputText).multiply(new BigDecimal(String.valueOf(exchangeRate))).setScale(0, RoundingMode.DOWN).toPlainString();
                    exchangeLoveNumText.setText(Html.fromHtml("可兑换<font color='#ff5676' >"
                            +exchangeInfo +"</font>能量"));  //更改字体的颜色
                } else {
                    exchangeLoveNumText.setVisibility(View.GONE);
                    exchangeLoveNumText.setText(Html.fromHtml("可兑换<font color='#ff5676' >" + "0" + "</font>能量"));
                }
            }
        });
    }

    /**
     * The tier price at the tapped position goes straight to startPay, which chooses the channel.
     */
    final void onPriceItemClick(AdapterView<?> parent, View view, int position, long id) {
        startPay(rebateList.get(position).getPrice());
    }

    /**
     * Gives press feedback to tier buttons: press shows the dark style, release or cancel restores
     * the yellow one. Returning true on press is needed to receive the later release event. The
     * release returns false so the view's own touch handling still runs, and only the release
     * starts a payment.
     */
    boolean onPayButtonTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setBackgroundResource(R.drawable.btn_black);
                ((TextView) view).setTextColor(getResources().getColor(R.color.color_ffeb45));
                break;
            case MotionEvent.ACTION_UP:
                view.setBackgroundResource(R.drawable.btn_yellow);
                ((TextView) view).setTextColor(getResources().getColor(R.color.color_black_333333));
                // The button's tag carries the tier price as text, which Integer.valueOf parses
                // into the amount to pay.
                startPay(Integer.valueOf(view.getTag().toString()));
                return false;
            case MotionEvent.ACTION_CANCEL:
                view.setBackgroundResource(R.drawable.btn_yellow);
                ((TextView) view).setTextColor(getResources().getColor(R.color.color_black_333333));
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Sends the chosen price to the current channel's flow. payType 2 only shows a toast, because
     * bean exchange goes through the exchange button instead of tiers.
     */
    private void startPay(int i) {
        if (payType == 0) {
            payByAlipay(i, payType);  //支付宝根据充值额度，支付方式
        } else if (payType == 1) {
            // Checks that WeChat is installed before any server order is requested, so no order is
            // created when the app cannot complete it.
            if (!wxApi.isWXAppInstalled()) {
                showWechatNotInstalledDialog();  //如果不存在微信
            } else {
                payByWechat(i, payType);
            }
        } else if (payType == 2) {
            CommonUtils.showToast(this, "恋爱豆");
        } else if (payType == 3) {
            payByHuawei(i, payType);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back: {
                // -1 equals Activity.RESULT_OK, which tells the caller the screen closed normally.
                setResult(-1, new Intent());
                finish();
                break;
            }
            case R.id.top_right_text: {
                startActivity(new Intent(this, RechargeDetailActivity.class));
                break;
            }
            case R.id.withdrawalsmenu: {
                // Routes the withdrawal row by verification step: 1 opens real-name entry, 2 opens
                // bank-card binding with the stored realName, and 3 opens the transfer screen.
                // While the state is still -1 (not loaded), a tap does nothing.
                if (realNameState == 1) {
                    startActivityForResult(new Intent(RechargeActivity.this, RealnameActivity.class), 1);
                } else if (realNameState == 2) {
                    Intent intent2 = new Intent(RechargeActivity.this, BindBankCardActivity.class);
                    intent2.putExtra("relaname", realName);
                    intent2.putExtra("from", "realname");
                    startActivityForResult(intent2, 2);
                } else if (realNameState == 3) {
                    Intent intent3 = new Intent(RechargeActivity.this, WithdrawalsTransferActivity.class);
                    intent3.putExtra("cash_rate", cashRate);
                    startActivity(intent3);
                }
                break;
            }
            case R.id.pay_banner_menu: {
                Intent intent = new Intent(this, BannerWebViewActivity.class);
                // The page address is the API base URL plus "/event/pay/" plus the session's
                // level.
                intent.putExtra("hall_master_data", UrlConfig.getApiBaseUrl()
                        + "/event/pay/" + SessionInfo.getInstance().getLevel());
                intent.putExtra("title", "充值有礼");
                startActivity(intent);
                break;
            }
            case R.id.recharge_huawei:{
                // Each payment tab shows the hint rows and the tier grid and hides the bean panel.
                // The bean tab does the reverse.
                bottomTitleRightText.setVisibility(View.VISIBLE);
                bottomTitleText.setVisibility(View.VISIBLE);
                bottomTitleMenu.setVisibility(View.VISIBLE);
                switchPayType(3);
                rechargeGridView.setVisibility(View.VISIBLE);
                lovebeanMenu.setVisibility(View.GONE);
                break;
            }
            case R.id.recharge_alipay: {
                bottomTitleRightText.setVisibility(View.VISIBLE);
                bottomTitleText.setVisibility(View.VISIBLE);
                bottomTitleMenu.setVisibility(View.VISIBLE);
                switchPayType(0);
                rechargeGridView.setVisibility(View.VISIBLE);
                lovebeanMenu.setVisibility(View.GONE);
                break;
            }
            case R.id.recharge_wechat: {
                bottomTitleRightText.setVisibility(View.VISIBLE);
                bottomTitleText.setVisibility(View.VISIBLE);
                bottomTitleMenu.setVisibility(View.VISIBLE);
                switchPayType(1);
                rechargeGridView.setVisibility(View.VISIBLE);
                lovebeanMenu.setVisibility(View.GONE);
                break;
            }
            case R.id.recharge_bean: {
                bottomTitleRightText.setVisibility(View.GONE);
                bottomTitleText.setVisibility(View.GONE);
                bottomTitleMenu.setVisibility(View.GONE);
                switchPayType(2);
                // The exchange rate is reloaded each time the bean tab opens, so the preview uses
                // the server's current rate.
                loadExchangeRate();
                rechargeGridView.setVisibility(View.GONE);
                lovebeanMenu.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.bottom_skingtitle_textright: {
                // 0 means no customer-service uid is stored.
                if (customerUid != 0) {
                    startChatWithUser(customerUid);
                }
                break;
            }
            case R.id.exchange_price_btn: {
                // checkExchangeInput only rejects empty text; any other content is sent as typed.
                if (checkExchangeInput()) {
                    exchangeBeans(beanPriceInput.getText().toString());
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child screens return RESULT_OK (-1) when done. The state is then reloaded so the
        // next withdrawal tap goes to the following step.
        if (requestCode == 1 && resultCode == -1) {
            loadRealNameState();
        } else if (requestCode == 2 && resultCode == -1) {
            loadRealNameState();
        }
    }

    /**
     * 兑换爱豆时检查输入是否合法
     */
    public boolean checkExchangeInput() {
        // An empty box shows a prompt toast and returns false; anything else returns true without
        // further checks.
        String loveBeans = beanPriceInput.getText().toString();
        if (loveBeans == null || "".equals(loveBeans)) {
            CommonUtils.showToast(this, "请输入要兑换的恋爱豆数量");
            return false;
        }
        return true;
    }

    /**
     * 切换支付方式
     */
    private void switchPayType(int payType) {
        // Only a real change moves the indicator and updates the adapter, so tapping the current
        // tab again does not replay the slide.
        if (this.payType != payType) {
            this.payType = payType;
            animateTabIndicator();
            rechargeAdapter.setPayType(
                    this.payType);
        }
    }

    private TextView goldNumView;

    /**
     * 加载已有的金币
     */
    public void loadWalletInfo() {
        // Posts the login params to /user/wallet and, on result 1, fills and reveals the coin,
        // bean and gold counts. There is no onFailure override here, so on failure the counts keep
        // whatever they showed before.
        HashMap<String, String> params = CommonUtils.getLoginParams();
        ApiClient.post(UrlConfig.buildApiUrl("/user/wallet"),
                new RequestParams(params), new JsonResponseHandler(CoinResponse.class) {

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            if (response != null) {
                                CoinResponse helloResponse = (CoinResponse) response;
                                int coinNumber = helloResponse.getData().getCoin();
                                energyNumText.setText(coinNumber + "");
                                loveNumText.setText("" + helloResponse.getData().getBean());
                                goldNumView.setText("" + helloResponse.getData().getGold());
                                goldNumView.setVisibility(View.VISIBLE);
                                energyNumText.setVisibility(View.VISIBLE);
                                loveNumText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * 获取档位信息
     */
    private void loadPayConfig() {
        // Shows a progress dialog; both callbacks below dismiss it.
        loading();
        HashMap<String, String> params = CommonUtils.getLoginParams();
        ApiClient.post(UrlConfig.buildApiUrl("/pay/pay_cfg"), new RequestParams(params),
                new JsonResponseHandler(PayProportionResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        dismissProgerssDialog();
                        if (response.getResult() == 1) {
                            PayProportionResponse proportionResponse = (PayProportionResponse) response;
                            if (proportionResponse != null && proportionResponse.getData() != null) {
                                firstPay = proportionResponse.getData().getFirst_pay();
                                rate = proportionResponse.getData().getRate();
                                // onResume calls this on every return to the screen, so the old
                                // tiers are cleared first to avoid duplicates.
                                rebateList.clear();
                                // 判断是否首充
                                for (RechargeRebate hash : proportionResponse.getData().getPrice_list()) {
                                    // A tier whose price equals firstPay gets rebate 50 and the
                                    // first-charge flag. With firstPay 30 and tiers 6, 30, 98,
                                    // only the 30 tier is marked.
                                    if (proportionResponse.getData().getFirst_pay() == hash.getPrice()) {
                                        hash.setRebate(50);
                                        hash.setFirst_pay(true);
                                    }
                                }
                                rebateList.addAll(proportionResponse.getData().getPrice_list());
                                // The counter goes from -1 to 0 on the first load, which is the
                                // only time the check below passes.
                                pricePageCount += 1;
                                //首次加载档位时显示提示文字
                                if (pricePageCount == 0) {
                                    bottomTitleText.setVisibility(View.VISIBLE);
                                    bottomTitleRightText.setVisibility(View.VISIBLE);
                                }
                                // The adapter receives the same rate used to compute coins when
                                // ordering.
                                rechargeAdapter.setRate(proportionResponse.getData().getRate());
                                rechargeAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        dismissProgerssDialog();
                        CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
                    }
                });
    }

    //设置切换的动画
    public void setTranslateAnimationWeiXin(View view) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0.3f, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        animation.setDuration(300);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /**
     * Same slide as setTranslateAnimationWeiXin: 0 to 0.3 of the parent's width over 300 ms, kept
     * at the end point.
     */
    public void setTranslateAnimationAlipay(View view) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0.3f, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        animation.setDuration(300);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /**
     * Moves the indicator from its last offset to the current tab's offset, which is the tab index
     * divided by the visible tab count. In two-tab channels, Huawei or Alipay sit at 0 and beans
     * at 0.5. With three tabs, the positions are 0, 1/3 and 2/3. Any other payType and channel
     * pair leaves slideOffset unchanged, so the bar stays put. Switching Alipay to WeChat in the
     * default channel slides it from 0 to 0.333.
     */
    private void animateTabIndicator() {
        float startOffset = slideOffset;
        //去掉微信支付
        if (LoginManager.getInstance().isAlternateChannel() || LoginManager.getInstance().isSpecialChannel()) {
            if (payType == 3 || payType == 0) {
                slideOffset = 0.0f;
            } else if (payType == 2) {
                slideOffset = 0.50f;
            }
        } else {
            if (payType == 0) {
                slideOffset = 0.0f;
            } else if (payType == 1) {
                slideOffset = 1f / 3f;
            } else if (payType == 2) {
                slideOffset = 2f / 3f;
            }
        }

        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, startOffset,
                Animation.RELATIVE_TO_PARENT, slideOffset, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0);
        animation.setDuration(300);
        // A TranslateAnimation does not move the view's layout position, so fill-after is what
        // keeps the bar under the new tab.
        animation.setFillAfter(true);
        rechargeLineLayout.startAnimation(animation);
    }

    @Override
    protected void onResume() {
        // WeChat results arrive through the static WXPayEntryActivity.paySuccess, so they are
        // checked here when the screen returns. The flag is cleared after use so the dialogs
        // appear only once.
        if (WXPayEntryActivity.paySuccess) {
            // With firstPay > 0, the first-charge dialog shows, and a price of 300 or more adds a
            // pride dialog too. With firstPay 0, only a price of 300 or more shows the pride
            // dialog. For example, firstPay 30 with a 328 payment opens both, while firstPay -1
            // opens none.
            if (firstPay > 0) {
                loadingDialog = new RechargeSuccessDialog(this);
                loadingDialog.setCancelable(false);
                loadingDialog.showFirstChargeStyle();
                loadingDialog.show();
            }
            if (firstPay > 0 && lastPaidAmount >= 300) {
                loadingDialog = new RechargeSuccessDialog(this);
                loadingDialog.showPrideStyle();
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            } else if (firstPay == 0 && lastPaidAmount >= 300) {
                loadingDialog = new RechargeSuccessDialog(this);
                loadingDialog.showPrideStyle();
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }
            loadWalletInfo();
            WXPayEntryActivity.paySuccess = false;
        }
        // Coming back to the screen, for instance from the WeChat app, unlocks ordering whatever
        // the payment outcome was.
        payInProgress = false;
        super.onResume();
        // The wallet and tiers are reloaded on every resume; when a WeChat payment succeeded, the
        // wallet request is sent twice.
        loadWalletInfo();
        loadPayConfig();
    }

    /**
     * 当支付成功之后，需要回调
     */
    private void onPaySuccess() {
        FeatureFlags.autoPlay = false;
        CommonUtils.showToast(RechargeActivity.this, "支付成功");
        if (firstPay > 0) {
            loadingDialog = new RechargeSuccessDialog(this);
            loadingDialog.setCancelable(false);
            loadingDialog.showFirstChargeStyle();
            loadingDialog.show();
        }
        if (firstPay > 0 && lastPaidAmount >= 300) {
            loadingDialog = new RechargeSuccessDialog(this);
            loadingDialog.showPrideStyle();
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } else if (firstPay == 0 && lastPaidAmount >= 300) {
            loadingDialog = new RechargeSuccessDialog(this);
            loadingDialog.showPrideStyle();
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
        loadWalletInfo();
    }

    /**
     * 调用支付宝支付方式
     */
    public void payByAlipay(long payPrice, int beans) {
        if (!payInProgress) {
            payInProgress = true;
            lastPaidAmount = (int) payPrice;
            requestAlipayOrder(payPrice, (long) payPrice, beans);
        }
    }

    /**
     * 请求支付宝提供的充值订单Id
     */
    protected void requestAlipayOrder(long payPrice, long energy, int beans) {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("roomid", roomId + "");
        // energy is a long and rate an int, so the product is long arithmetic with no float
        // rounding.
        params.put("coin", String.valueOf((long) (energy * rate)));
        params.put("total_fee", String.valueOf(payPrice));
        params.put("paytype", "0");
        ApiClient.post(UrlConfig.buildApiUrl("/pay/alipay_trade"), new RequestParams(params),
                new JsonResponseHandler(AlipayResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            AlipayResponse alipayResponse = (AlipayResponse) response;
                            if (alipayResponse != null && alipayResponse.getData() != null) {
                                AlipayResponse.AlipayData alipayData = alipayResponse.getData();
                                // The sign data goes to the SDK on a new thread, and the separate
                                // sign is stored for the later verify call.
                                startAlipayPayment(alipayData.getSign_data());
                                alipaySign = alipayData.getSign();
                                // Returning here leaves payInProgress set while the SDK screen is
                                // open; the handler clears it when the result arrives.
                                return;
                            }
                        }
                        // A non-1 result or missing data unlocks ordering without showing a
                        // message.
                        payInProgress = false;
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        payInProgress = false;
                        CommonUtils.showToast(RechargeActivity.this, getString(R.string.fail_to_net));
                    }
                });
    }

    /**
     * 启动支付宝的充值提交
     */
    protected void startAlipayPayment(String signData) {
        // payV2 blocks until the user finishes in the SDK, so it must not run on the main thread;
        // a plain thread runs it and the result returns through payHandler.
        Runnable payRunnable = () -> runAlipaySdk(signData);
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();  //启动支付
    }

    /**
     * Runs on the background thread. The result map is wrapped in a what = 1 message because views
     * may only be touched from the main thread.
     */
    final void runAlipaySdk(String orderInfo) {
        PayTask alipay = new PayTask(this);
        Map<String, String> result = alipay.payV2(orderInfo, true);
        Log.i("msp", result.toString());
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        payHandler.sendMessage(msg);
    }

    /**
     * 验证支付宝是否到账
     */
    protected void verifyAlipayResult(String content) {
        // Sends the stored sign with the SDK's result string to /pay/isverify. alipaySign is
        // cleared on any HTTP reply, whatever its result code, and a network failure only shows a
        // toast.
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("sign", alipaySign);
        params.put("content", content);

        ApiClient.post(UrlConfig.buildApiUrl("/pay/isverify"), new RequestParams(params),
                new JsonResponseHandler(AlipayResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                        }
                        alipaySign = "";
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        CommonUtils.showToast(RechargeActivity.this, getString(R.string.fail_to_net));
                    }
                });
    }

    /**
     * Same pattern as payByAlipay: lock, remember the price as lastPaidAmount, and use the price
     * as the energy amount too.
     */
    public void payByWechat(final long number, int beans) {
        if (!payInProgress) {
            payInProgress = true;
            lastPaidAmount = (int) number;
            requestWechatOrder(number, number, beans);
        }
    }

    /**
     * 请求微信支付的订单提交
     */
    protected void requestWechatOrder(long payPrice, long energy, int beans) {
        // Builds the same fields as the Alipay order, plus deviceSystemName "android", and posts
        // them to /pay/newWxPay.
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("roomid", roomId + "");
        params.put("coin", String.valueOf((long) (energy * rate)));
        params.put("total_fee", String.valueOf(payPrice));
        params.put("deviceSystemName", "android");
        params.put("paytype", "0");
        ApiClient.post(UrlConfig.buildApiUrl("/pay/newWxPay"), new RequestParams(params),
                new JsonResponseHandler(WeChatResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            WeChatResponse weChatResponse = (WeChatResponse) response;
                            if (weChatResponse != null && weChatResponse.getData() != null) {
                                WeChatResponse.WeChatData weChatData = weChatResponse.getData();
                                // On a signature mismatch, startWechatPay clears payInProgress
                                // itself; after sendReq it stays set until onResume.
                                startWechatPay(weChatData);
                            } else {
                                payInProgress = false;
                                Toast.makeText(RechargeActivity.this, "服务器请求错误", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            payInProgress = false;
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        payInProgress = false;
                        CommonUtils.showToast(RechargeActivity.this, getString(R.string.fail_to_net));
                    }
                });
    }

    /**
     * 启动微信的支付模块
     */
    public void startWechatPay(WeChatResponse.WeChatData weChatJSON) {
        //判断数据是不是均正确
        if (weChatJSON.getReturn_msg().equals("OK")) {
            //利用官方的支付类
            PayReq payReq = new PayReq();
            // Apart from packageValue and extData, every PayReq field comes from the server's
            // prepay reply and is passed through unchanged. This matters because the
            // server-supplied sign covers those values. The request is built only when return_msg
            // equals "OK".
            payReq.appId = weChatJSON.getAppid();
            payReq.partnerId = weChatJSON.getMch_id();
            payReq.prepayId = weChatJSON.getPrepay_id();
            // "Sign=WXPay" is the fixed package value used by WeChat app payments.
            payReq.packageValue = "Sign=WXPay";
            payReq.nonceStr = weChatJSON.getNonce_str();
            payReq.timeStamp = weChatJSON.getTimestamp();
            payReq.sign = weChatJSON.getSign();
            payReq.extData = "app data"; // optional
            // Hands the order to the WeChat app. The outcome comes back through WXPayEntryActivity
            // and is read in onResume through its paySuccess flag.
            wxApi.sendReq(payReq);
        } else {
            // Any return_msg other than "OK" unlocks ordering and shows the signature error
            // string.
            payInProgress = false;
            CommonUtils.showToast(RechargeActivity.this, getString(R.string.pay_result_signature));
        }
    }

    //下载微信的提示
    public void showWechatNotInstalledDialog() {
        // Tapping outside cancels the dialog. The positive button opens the WeChat site through a
        // VIEW intent, and the negative button just dismisses.
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setText("未安装微信,是否马上下载");
        dialog.setPositiveButton(getResources().getString(R.string.ok),
                v -> openWechatDownloadPage(dialog, v));
        dialog.setNegativeButton(getResources().getString(R.string.cancel), v -> dismissDialog(dialog, v));
        dialog.show();
    }

    /**
     * Dismisses the dialog first, then starts the browser intent; the view argument is there only
     * to fit the click-listener signature.
     */
    void openWechatDownloadPage(final CommonDialog dialog, View view) {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("http://weixin.qq.com");
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * Static because it touches only the dialog passed in.
     */
    static void dismissDialog(final CommonDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Same lock-and-record pattern as the other channels, with the price also used as the energy
     * amount.
     */
    private void payByHuawei(long payPrice, int beans){
        if (!payInProgress) {
            payInProgress = true;
            lastPaidAmount = (int) payPrice;
            requestHuaweiOrder(payPrice, payPrice, beans);
        }
    }

    private void requestHuaweiOrder(long payPrice, long energy, int beans) {
        // Unlike the other channels, this order sends no paytype field.
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("roomid", roomId + "");
        params.put("coin", String.valueOf((long) (energy * rate)));
        params.put("total_fee", String.valueOf(payPrice));
        ApiClient.post(UrlConfig.buildApiUrl("/pay/huaweipay_trade"), new RequestParams(params), new JsonResponseHandler(HuaweiPayResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    HuaweiPayResponse huaweiPayResponse = (HuaweiPayResponse) response;
                    if (huaweiPayResponse.getData() != null) {
                        HuaweiPayResponse.HuaweiPayData huaweiPayData = huaweiPayResponse.getData();
                        startHuaweiPay(huaweiPayData);
                        return;
                    }
                }
                // A non-1 result or missing data shows the server's message text and unlocks
                // ordering.
                payInProgress = false;
                CommonUtils.showToast(RechargeActivity.this, response.getMsg());
            }

            @Override
            public void onFailure(Throwable error) {
                payInProgress = false;
                CommonUtils.showToast(RechargeActivity.this, getString(R.string.fail_to_net));
            }
        });
    }

    //华为支付
    private void startHuaweiPay(HuaweiPayResponse.HuaweiPayData huaweiPayData) {
        //发起支付请求
        HMSAgent.Pay.pay(buildHuaweiPayReq(huaweiPayData), new PayHandler(){
            // Clears payInProgress on every outcome. Only retCode 0 with a payInfo has its
            // signature checked against the embedded public key, and only a passing check counts
            // as success. All other codes show the same failure toast and log the code; the three
            // listed codes are handled the same way as the rest.
            @Override
            public void onResult(int retCode, PayResultInfo payInfo) {
                payInProgress = false;
                if (retCode == 0 && payInfo != null) {
                    // 只有支付成功才需要验签
                    boolean checkResult = PaySignUtil.checkSign(payInfo,
                            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA8tKTahurVoO/Is4KRyFK/oQJqbxX0UsR7b5Q19UlL2EMRkhBKrtYgfNEg0NO/gg+7JqK89wSgJlnoZw0raHxOgLeSzeWUg9Iqo5J7pIXB4fXICHHfiV86ZLPJJ2mUbEtQ6P6U7C29OihTlSc3f5a2IKvfKKxIZNO3Izwd/Fy5qCqaDr7yGuLNNgWGJzh2/HJHMecf1VZylPjAcjsAsaz34ZAmfuLAMrCDg42LV4JEAmZ0OmufJY6W79v7nyDMkjZbHf50uhwhS4SXklD2fG0PQKDvhjAcQTRaUxUIaIEQqGltv4GxZ74aBc+5EqfGK+8O9Y9A9gQ0KguvYVXMkiSswIDAQAB");
                    AppLogger.getInstance().debug("pay_huawei", "game pay: onResult: pay success and checksign=" + checkResult);
                    if (checkResult) {
                        onPaySuccess();
                        AppLogger.getInstance().info("pay_huawei", "pay success");
                    } else {
                        CommonUtils.showToast(RechargeActivity.this, "支付失败");
                        AppLogger.getInstance().error("pay_huawei", "check sign fail");
                    }
                } else if (retCode == -1005 || retCode == 30002 || retCode == 30005){
                    CommonUtils.showToast(RechargeActivity.this, "支付失败");
                    AppLogger.getInstance().error("pay_huawei", "game pay: onResult: pay fail=" + retCode);
                } else {
                    CommonUtils.showToast(RechargeActivity.this, "支付失败");
                    AppLogger.getInstance().error("pay_huawei", "game pay: onResult: pay fail=" + retCode);
                }
            }
        });
    }

    /**
     * Copies the server's order fields into the HMS PayReq one to one. Only applicationID is set
     * locally; the sign comes from the server and is logged before and after it is assigned.
     */
    private com.huawei.hms.support.api.entity.pay.PayReq buildHuaweiPayReq(HuaweiPayResponse.HuaweiPayData huaweiPayData) {
        com.huawei.hms.support.api.entity.pay.PayReq payReq = new com.huawei.hms.support.api.entity.pay.PayReq();
        payReq.productName = huaweiPayData.getProductName();
        payReq.productDesc = huaweiPayData.getProductDesc();
        payReq.merchantId = huaweiPayData.getMerchantId();
        payReq.applicationID = "YOUR_HUAWEI_APP_ID";
        payReq.amount = huaweiPayData.getAmount();
        payReq.requestId = huaweiPayData.getRequestId();
        payReq.country = huaweiPayData.getCountry();
        payReq.currency = huaweiPayData.getCurrency();
        payReq.sdkChannel = huaweiPayData.getSdkChannel();
        payReq.urlVer = huaweiPayData.getUrlVer();
        payReq.url = huaweiPayData.getUrl();
        payReq.merchantName = huaweiPayData.getMerchantName();
        payReq.serviceCatalog = huaweiPayData.getServiceCatalog();
        payReq.extReserved = huaweiPayData.getExtReserved();
        //支付签名在服务端生成，这里使用服务端返回的签名
        AppLogger.getInstance().error("huawei_pay", "sign1:"+huaweiPayData.getSign());
        payReq.sign = huaweiPayData.getSign();
        AppLogger.getInstance().error("huawei_pay", "sign2:"+payReq.sign);
        return payReq;
    }

    /**
     * 加载兑换的费率
     */
    protected void loadExchangeRate() {
        // On result 1, stores exchangeRate and cashRate, then resets the preview text to 0 energy,
        // in parentheses, whatever is currently typed.
        HashMap<String, String> params = CommonUtils.getLoginParams();
        ApiClient.post(UrlConfig.buildApiUrl("/wallet/exchange_rate"), new RequestParams(params),
                new JsonResponseHandler(UserWalletResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            UserWalletResponse walletResponse = (UserWalletResponse) response;
                            if (walletResponse.getData() != null) {
                                exchangeRate = walletResponse.getData().getRate();
                                cashRate = walletResponse.getData().getCash_rate();

                                String loveNumberStr = loveNumText.getText().toString();
                                if (!TextUtils.isEmpty(loveNumberStr)) {
                                    Integer.valueOf(loveNumberStr);
                                }
                                exchangeLoveNumText.setText(Html.fromHtml("(可兑换<font color='#ff5676' >"
                                        + 0 + "</font>能量)"));
                            }
                        }
                    }


                    @Override
                    public void onFailure(Throwable error) {
                        CommonUtils.showToast(RechargeActivity.this, getString(R.string.fail_to_net));
                    }
                });
    }

    /**
     * 执行爱豆兑换的具体行为
     */
    protected void exchangeBeans(String loveBean) {
        // Sends the bean text as typed. On success, the input is cleared and the bean and energy
        // counts are updated from the reply. On a non-1 result the server's message is shown.
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("bean", loveBean);
        ApiClient.post(UrlConfig.buildApiUrl("/wallet/exchange"), new RequestParams(params),
                new JsonResponseHandler(UserWalletResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            UserWalletResponse walletResponse = (UserWalletResponse) response;
                            if (walletResponse.getData() != null) {
                                CommonUtils.showToast(RechargeActivity.this, "兑换成功");
                                // Clearing the box runs afterTextChanged right away, which hides
                                // the preview line.
                                beanPriceInput.setText("");
                                energyNumText.setText(walletResponse.getData().get_mycoin() + "");
                                loveNumText.setText(walletResponse.getData().get_mybean() + "");
                                int exchangeLoveNumber = walletResponse.getData().get_mybean();
                                // Here the product is a float printed with its decimal, so 200
                                // beans at rate 0.5 shows "100.0"; the typing preview instead
                                // truncates to a whole number.
                                exchangeLoveNumText.setText(Html.fromHtml("(可兑换<font color='#ff5676' >"
                                        + exchangeLoveNumber * exchangeRate + "</font>能量)"));
                            }
                        } else {
                            CommonUtils.showToast(RechargeActivity.this, response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        CommonUtils.showToast(RechargeActivity.this, getString(R.string.fail_to_net));
                    }
                });
    }

    /**
     * 获取是否实名认证通过，同时判断是否绑定了银行卡
     */
    public void loadRealNameState() {
        // Maps the reply to realNameState. No data gives 1. Data with both a non-empty bank name
        // and bank number gives 3. Anything else gives 2 and keeps the real name for the bank-card
        // screen. A non-1 result leaves the state as it was.
        HashMap<String, String> params = CommonUtils.getLoginParams();
        ApiClient.post(UrlConfig.buildApiUrl("/account/verifyInfo_v2"),
                new RequestParams(params), new JsonResponseHandler(RealNameResponse.class) {

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            if (response != null) {
                                RealNameResponse realNameResponse = (RealNameResponse) response;
                                if (realNameResponse.getData() != null) {
                                    if (realNameResponse.getData().getBankName() != null && !"".equals(realNameResponse.getData().getBankName())
                                            && realNameResponse.getData().getBankNum() != null && !"".equals(realNameResponse.getData().getBankNum())) {
                                        realNameState = 3;
                                    } else {
                                        realName = realNameResponse.getData().getRealname();
                                        realNameState = 2;
                                    }
                                } else {
                                    realNameState = 1;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 点击客服时获取对方信息并打开会话
     */
    public void startChatWithUser(int uid) {
        // Fetches the target user's profile first, because the chat screen is opened with that
        // user's nickname.
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("touid", uid + "");
        ApiClient.post(UrlConfig.buildApiUrl("/v1-1/user/space"), new RequestParams(params),
                new JsonResponseHandler(ToUserRoomInfoResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            ToUserRoomInfoResponse toUserResponse = (ToUserRoomInfoResponse) response;
                            if (toUserResponse.getData() != null) {
                                // The uid is passed as a string, with null in the second argument
                                // and the fetched nickname as the display name.
                                ChatCustomization.startChat(RechargeActivity.this, uid + "",
                                        null, toUserResponse.getData().getNickname());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
                    }
                });
    }
}
