/*
 * Loads a help page into a web view by POST, with the session query string as the request body.
 * Links to the help page's own host are sent the same way again, while links to other hosts are
 * loaded by a plain GET without the session data. A customer-service button looks up the nickname
 * of a user id kept in shared preferences and opens a chat with that user. Back first steps
 * through the web view's history and only then closes the screen.
 */
package com.zenroro.club.sv.settings.activity;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.ProgressWebView;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.login.account.LoginManager;
import com.zenroro.club.sv.msg.chat.ChatCustomization;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.HashMap;

import org.apache.http.util.EncodingUtils;

public class NewUserGuideActivity extends BaseActivity implements View.OnClickListener{
    private ProgressWebView webView;

    private TextView titleView;
    private RelativeLayout backLayout;
    private ImageView customerButton;
    private String url;

    private SharedPrefs preferences;
    private int customerUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_webview_layout);
        // The help page address. It is also the reference host used by isGuideHost.
        url = UrlConfig.buildApiUrl("/h5/help");
        preferences = SharedPrefs.getInstance(this, "file_settings");
        // A stored id of 0, which is also the default, makes the customer-service button do
        // nothing.
        customerUid = (int)preferences.get("Customer_uid", 0);
        initViews();
        // Without a network the page is never requested; the views are still set up.
        if (NetworkUtils.getNetworkType(this) == -1) {//没有网络
            CommonUtils.showToast(getApplicationContext(), "网络不稳定");
        } else {
            loadGuidePage();
        }
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.top_title);
        backLayout = (RelativeLayout) findViewById(R.id.top_back);
        customerButton = (ImageView) findViewById(R.id.customer_btn);
        customerButton.setVisibility(View.VISIBLE);
        customerButton.setOnClickListener(this);
        titleView.setText(getString(R.string.my_guide));
        webView = (ProgressWebView) findViewById(R.id.webviewabout);
    }

	private void loadGuidePage() {
        backLayout.setOnClickListener(this);
        final String query = LoginManager.getInstance().buildSessionQuery();
        webView.getSettings().setJavaScriptEnabled(true);
        // This cache choice only lasts below KitKat, because a later line forces LOAD_NO_CACHE on
        // KitKat and newer.
        if (NetworkUtils.isNetworkAvailable(this)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Page alerts become toasts. confirm() lets the page script go on, and returning true
        // stops the default alert dialog.
        webView.setWebChromeClientListener(new ProgressWebView.ChromeClientListener() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                CommonUtils.showToast(getApplicationContext(), message);
                result.confirm();
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a link whose host matches the help page's host, letter case
                        // ignored, is POSTed with the session query. A link to any other host gets
                        // a plain GET with no session data.
                        if (isGuideHost(url)) {
                            webView.postUrl(url, EncodingUtils.getBytes(query, "UTF-8" ));
                        } else {
                            webView.loadUrl(url);
                        }
                    }
                });
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            	// Runs after every finished page load, including each followed link.
            	dismissProgerssDialog();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        // The first load sends the session query as the body, encoded in UTF-8.
        webView.postUrl(url, EncodingUtils.getBytes(query, "UTF-8" ));
    }

    /**
     * Returns false if either address is null or has no host, as with a relative link. Hosts that
     * differ only in letter case count as equal.
     */
    private boolean isGuideHost(String target) {
        if (target == null || url == null) {
            return false;
        }
        String targetHost = Uri.parse(target).getHost();
        String guideHost = Uri.parse(url).getHost();
        return targetHost != null && guideHost != null && targetHost.equalsIgnoreCase(guideHost);
    }

    @Override
    public void onBackPressed() {
        // The system back key and the top back control follow the same rule.
        if (webView.canGoBack()) {
            webView.goBack();
        }
        else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customer_btn:
                if (customerUid != 0) {
                    openCustomerChat(customerUid);
                }
                break;
            case R.id.top_back:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Posts the target uid to the user-space endpoint. Only when the result is 1 and data is
     * present does it open a chat, using the returned nickname. A non-1 result does nothing, while
     * a network failure shows a toast.
     */
    public void openCustomerChat(final int uid) {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("touid", "" + uid);
        String url = UrlConfig.buildApiUrl("/v1-1/user/space");
        ApiClient.post(url, new RequestParams(params), new JsonResponseHandler(ToUserRoomInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse resp) {
                if (resp.getResult() == 1) {
                    ToUserRoomInfoResponse response = (ToUserRoomInfoResponse) resp;
                    if (response.getData() != null) {
                        // The uid is passed as a decimal string, together with the nickname from
                        // the response.
                        ChatCustomization.startChat(NewUserGuideActivity.this, uid + "", null, response.getData().getNickname());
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
