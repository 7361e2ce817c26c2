/*
 * Opens the guide page built from /h5/guide/whatbean in a WebView with JavaScript enabled, once a
 * network has been detected. When NetworkUtils reports -1, it only shows a toast and never sets up
 * the WebView or the top-bar back listener. Both the system back key and the top-bar back view
 * step back through the WebView's history before closing the activity.
 */
package com.zenroro.club.sv.settings.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

public class RuleActivity extends BaseActivity implements OnClickListener {
	private TextView titleView;
    private RelativeLayout backView;
    private WebView webView;
	private String url;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_webview_layout);
        url = UrlConfig.buildApiUrl("/h5/guide/whatbean");
        initViews();
        if (NetworkUtils.getNetworkType(this) == -1) {
        	CommonUtils.showToast(getApplicationContext(), "网络不稳定");
        } else {
            initWebView();
        }
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.top_title);
        backView = (RelativeLayout) findViewById(R.id.top_back);
        titleView.setText(getString(R.string.my_study));
        webView=(WebView) findViewById(R.id.webviewabout);
    }

    private void initWebView() {
        // The top-bar back listener is attached only here, so it exists only on the path where a
        // network was detected.
        backView.setOnClickListener(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // The page loads only when the built URL is non-empty.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
    
    @Override
    public void onBackPressed() {
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_back:
                // This follows the same rule as onBackPressed, so both back paths walk the page
                // history before finishing.
                if(webView.canGoBack()){
                    webView.goBack();
                }else{
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
