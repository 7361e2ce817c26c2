/*
 * Screen for turning the bean balance into cash: it shows the balance and its cash value, today's
 * limit and the cumulative amount, and posts the typed amount to /withdraw/convert. onCreate
 * starts two independent requests. The exchange-rate response sets cashRate and only then triggers
 * the wallet request, so the cash value on screen is computed with the server rate. The text
 * watcher keeps canWithdraw in step with whether the amount field is empty, and the click handler
 * submits only when it is true. A successful withdrawal clears the field and reloads both the
 * wallet and the withdrawal info.
 */
package com.zenroro.club.sv.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.filter.PriceInputFilter;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.CoinResponse;
import com.zenroro.club.sv.bean.http.GoldResponse;
import com.zenroro.club.sv.bean.http.UserWalletResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.HashMap;

public class WithdrawalsActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout topBackLayout;
	private RelativeLayout topRightLayout;
	private TextView todayCashText;
	private EditText priceEdit;
	private TextView loveNumberText;
	private TextView myLoveNumberText;
	private TextView extractNumberText;
	private RelativeLayout priceLayout;
	private TextView totalWithdrawText;
	private Button priceButton;
	private float goldRate;
	/**
	 * Multiplier from bean count to cash amount; getWallet shows how it is applied and rounded.
	 */
	private float cashRate;
	private LinearLayout menuLayout;
	private TextView withContentText;
	private int retryCount=0;
	private TextView todayCashNumText;
	/**
	 * True only while the amount field holds text; the text watcher sets it and onClick reads it
	 * before calling withdraw.
	 */
	private boolean canWithdraw;
	private float coinDivisor=2000f;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawals);
		// Seeds cashRate from the launching intent, or 0 when the extra is absent, as when the
		// transfer screen starts this activity. The exchange-rate response later overwrites it.
		cashRate = getIntent().getFloatExtra("cash_rate", 0f);
		initView();
		// getWallet is not called directly from onCreate but from this request's success callback,
		// so the wallet figures are converted only after the rate has loaded.
		getExchangeRate();
		getWithdrawInfo();
		initListener();

	}

	/**
	 * 初始化视图
	 */
	public void initView() {
		menuLayout=(LinearLayout)findViewById(R.id.withdrawals_menu);
		withContentText=(TextView)findViewById(R.id.with_content_text);
		totalWithdrawText = (TextView) findViewById(R.id.lovenumber_text);
		todayCashNumText = (TextView) findViewById(R.id.withdrawals_today_cash_num);
		topBackLayout = (RelativeLayout) findViewById(R.id.top_back);

		topRightLayout = (RelativeLayout) findViewById(R.id.top_withright_text);
		priceLayout =(RelativeLayout)findViewById(R.id.withdrawals_price_layout);
		todayCashText=(TextView)findViewById(R.id.withdrawals_today_cash_num);
		priceEdit=(EditText)findViewById(R.id.withdrawals_price);
		// Whatever PriceInputFilter lets through is later sent unchanged as the cash parameter.
		InputFilter[] filters={new PriceInputFilter()};
		priceEdit.setFilters(filters);
		priceButton=(Button)findViewById(R.id.withdrawals_price_btn);
		loveNumberText=(TextView)findViewById(R.id.love_number);
        myLoveNumberText=(TextView)findViewById(R.id.my_lovenumber);
		extractNumberText=(TextView)findViewById(R.id.extract_umber);

	}
    private void initListener(){
		topBackLayout.setOnClickListener(this);
		priceButton.setOnClickListener(this);
		priceEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// An empty field greys the button and blocks submission. Any other text enables
				// it, and the amount itself is judged only by the server's reply.
				if(TextUtils.isEmpty(priceEdit.getText().toString()))
				{
					priceButton.setTextColor(getResources().getColor(
							R.color.crop__button_text));

					// 按钮背景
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
				// Taps while the button is greyed out do nothing.
				if(canWithdraw)
				{
					withdraw();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	/**
	 * 提现
	 */
	private boolean isSubmitting;

	/**
	 * Sends the field's text unchanged as cash. isSubmitting is set before the request and cleared
	 * in both callbacks, so extra taps while a request is in flight are ignored. The progress
	 * dialog opened by loading is likewise closed in both callbacks.
	 */
	public void withdraw() {
		if (!isSubmitting) {
			isSubmitting = true;
			loading();
			String cash = priceEdit.getText().toString();
			HashMap<String, String> params = CommonUtils.getBaseParams();
			params.put("cash", cash);
			ApiClient.request(UrlConfig.getUrl("/withdraw/convert"), new RequestParams(params),
					new JsonResponseHandler(HttpBaseResponse.class) {

						@Override
						public void onSuccess(HttpBaseResponse response) {
							isSubmitting = false;
							dismissProgerssDialog();
							// Result 1 means success. Any other result shows the server's message
							// and leaves the typed amount in place for editing.
							if (response.getResult() == 1) {
								CommonUtils.showToast(WithdrawalsActivity.this,"提现成功");
								// Clearing the field also fires the text watcher, which greys the
								// button and resets canWithdraw to false.
								priceEdit.setText("");
								// A withdrawal changes both the balance and the limits, so both
								// are refetched. getWallet reuses the cashRate already loaded.
								getWallet();
								getWithdrawInfo();
							} else {
								CommonUtils.showToast(WithdrawalsActivity.this, response.getMsg());
							}
						}

						@Override
						public void onFailure(Throwable error) {
							isSubmitting = false;
							CommonUtils.showToast(WithdrawalsActivity.this, getString(R.string.fail_to_net));
							dismissProgerssDialog();
						}
					});
		}

	}

	public void getWallet() {
		HashMap<String, String> params = CommonUtils.getBaseParams();
		ApiClient.request(UrlConfig.getUrl("/user/wallet"), new RequestParams(params),
				new JsonResponseHandler(CoinResponse.class) {
					@Override
					public void onSuccess(HttpBaseResponse response) {
						// A non-1 result or missing data leaves the previous numbers on screen. No
						// failure callback is supplied here.
						if(response.getResult() == 1){
							CoinResponse coinResponse=(CoinResponse)response;
							if(coinResponse.getData()!=null){
								int bean=coinResponse.getData().getBean();
								myLoveNumberText.setText(bean+"");

								// The cash value is the bean count times cashRate, truncated
								// toward zero by the int cast: 1234 beans at a rate of 0.1 gives
								// 123.4, shown as 123.
								int number = (int)(bean * cashRate);
								extractNumberText.setText(number + "");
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
								getWallet();
							}
						}
					}

					@Override
					public void onFailure(Throwable error) {
						CommonUtils.showToast(WithdrawalsActivity.this,getString(R.string.fail_to_net));
					}
				});
	}

	protected void getWithdrawInfo() {
		HashMap<String, String> params = CommonUtils.getBaseParams();
		ApiClient.request(UrlConfig.getUrl("/withdraw/gold"), new RequestParams(params),
				new JsonResponseHandler(GoldResponse.class) {
					@Override
					public void onSuccess(HttpBaseResponse response) {
						if(response.getResult() == 1) {
						GoldResponse goldResponse=(GoldResponse)response;
							if(goldResponse.getData()!=null){
								// Fills the cumulative total, the explanatory text and today's
								// maximum from one response.
								totalWithdrawText.setText("恋爱豆累计提现: " +goldResponse.getData().getHistroyBeanToMoney());

								withContentText.setText(""+goldResponse.getData().getBeanDetails());
								todayCashNumText.setText(""+goldResponse.getData().getDailyBeanMax());

								// The menu is revealed only here, so a failed or empty info
								// response leaves it hidden.
								menuLayout.setVisibility(View.VISIBLE);
							}
						}
					}

					@Override
					public void onFailure(Throwable error) {
						CommonUtils.showToast(WithdrawalsActivity.this,getString(R.string.fail_to_net));
					}
				});
	}


}
