/*
 * Runs Alipay authorization for Zhima verification. The verify button, shown only when the zhima
 * extra is true, posts to /account/aliLogin, and the returned data is joined into an auth string
 * for the Alipay SDK's AuthTask, run on a new thread. The SDK result comes back through a
 * main-thread Handler. On success it sends the auth code to /account/zhimaVerify and closes the
 * screen; otherwise it shows a toast.
 */
package com.zenroro.club.sv.my.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.AuthResult;
import com.zenroro.club.sv.bean.http.AlipayAuthoriResponse;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.HashMap;
import java.util.Map;

public class ZhimaAhcationAcitivty extends BaseActivity implements View.OnClickListener {

	private RelativeLayout closeLayout,verifyButtonLayout;
	private boolean zhimaEnabled;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhimaahcation_layout);
		
		closeLayout = (RelativeLayout)findViewById(R.id.top_close);
		verifyButtonLayout = (RelativeLayout)findViewById(R.id.starVerfy_btn);
		verifyButtonLayout.setOnClickListener(this);
		// Defaults to false, so without the extra the verify button stays hidden.
		zhimaEnabled = getIntent().getBooleanExtra("zhima", false);
		
		if(zhimaEnabled){
			verifyButtonLayout.setVisibility(View.VISIBLE);
		}else{
			verifyButtonLayout.setVisibility(View.GONE);
		}
		
		closeLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_close:
			ZhimaAhcationAcitivty.this.finish();
			break;
		case R.id.starVerfy_btn:
			requestAlipayAuth();
			break;
		}
	}
	public void requestAlipayAuth(){
		HashMap<String,String> params = CommonUtils.getLoginParams();
		ApiClient.post(UrlConfig.buildApiUrl("/account/aliLogin"), new RequestParams(params), new JsonResponseHandler(AlipayAuthoriResponse.class) {
			
			@Override
			public void onSuccess(HttpBaseResponse response) {
				// Authorization starts only when the result is 1 and data is non-null; any other
				// result ends silently, with no message.
				if(response.getResult() == 1){
					AlipayAuthoriResponse aliResponse = (AlipayAuthoriResponse) response;
					if(aliResponse.getData() != null){
						startAuthTask(aliResponse.getData());
					}
				}
			}
			@Override
			public void onFailure(Throwable e) {
				CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
			}
		});
	}
	public void startAuthTask(AlipayAuthoriResponse.AlipayAuthor author){
		// buildAlipayParams turns the server data into a key/value map, and joinParams flattens it
		// into the single string that authV2 takes.
		final Map<String,String> infoMap = CommonUtils.buildAlipayParams(author);
		final String info = CommonUtils.joinParams(infoMap);
	    // authV2 is a blocking call, so it runs on a new thread. Its result map comes back to
	    // handler as a message instead of touching views here.
	    Runnable authRunnable = new Runnable() {

	        @Override
	        public void run() {
	            // 构造AuthTask 对象
	            AuthTask authTask = new AuthTask(ZhimaAhcationAcitivty.this);
	            // 调用授权接口，获取授权结果
	            Map<String, String> result = authTask.authV2(info, true);
	            Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
	        }
	    };
	    Thread authThread = new Thread(authRunnable);
	    authThread.start();
	}
	/**
	 * Message code marking an AuthTask result; it is the only code that handleMessage acts on.
	 */
	private static final int SDK_AUTH_FLAG = 2;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	            case SDK_AUTH_FLAG: {
	                @SuppressWarnings("unchecked")
	                AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
	                String resultStatus = authResult.getResultStatus();

	                // resultStatus 为“9000”且 result_code 为“200”则代表授权成功
	                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
	                    verifyZhima(authResult.getAuthCode());
	                    // finish runs right after the verify request is sent, without waiting for
	                    // its reply.
	                    ZhimaAhcationAcitivty.this.finish();
	                } else {
	                    // 其他状态值则为授权失败
	                    Toast.makeText(ZhimaAhcationAcitivty.this,
	                            "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

	                }
	                break;
	            }
	            default:
	                break;
	        }
	    };
	};
	public void verifyZhima(String code){
		HashMap<String,String> params = CommonUtils.getLoginParams();
		params.put("code", code);
		ApiClient.post(UrlConfig.buildApiUrl("/account/zhimaVerify"), new RequestParams(params), new JsonResponseHandler(ToUserRoomInfoResponse.class) {
			
			@Override
			public void onSuccess(HttpBaseResponse response) {
				// Only a successful reply with data clears the flag; other results are ignored,
				// and a network failure shows a toast.
				if(response.getResult() == 1){
					ToUserRoomInfoResponse aliResponse = (ToUserRoomInfoResponse) response;
					if(aliResponse.getData() != null){
						zhimaEnabled= false;
					}
				}
			}
			@Override
			public void onFailure(Throwable e) {
				CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
			}
		});
	}
}
