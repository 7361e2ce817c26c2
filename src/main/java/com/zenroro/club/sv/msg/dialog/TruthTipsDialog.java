/*
 * Asks the user to confirm a request for a target user id, then posts it to the server with the
 * login parameters plus tuid. The confirm button dismisses first and then sends, so later feedback
 * comes through the container's proxy, a toast or a new recharge activity. The response updates
 * the shown balance and then branches on its result code; the look text only dismisses.
 */
package com.zenroro.club.sv.msg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.bean.http.TruthApplyResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.session.module.Container;
import com.strawberry.chat.R;

import java.util.Map;

public class TruthTipsDialog extends Dialog implements View.OnClickListener {

    private Window window = null;

    private TextView lookText;
    private TextView contentText;
    private LinearLayout confirmButton;

    /**
     * Sent as the tuid request parameter; it is not checked for null or empty here.
     */
    private String tuid;
    private String content;

    private Context context;

    private Container container;

    public TruthTipsDialog(Container container, Context context, String tuid, String content) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        this.tuid = tuid;
        this.content = content;
        this.container = container;
        setupViews();
    }

    private void setupViews() {
        window = getWindow();

        window.setContentView(R.layout.dialog_truth_tips);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = -2;
        lp.height = -2;
        window.setAttributes(lp);

        confirmButton = (LinearLayout) findViewById(R.id.dialog_truth_tips_btn);
        lookText = (TextView) findViewById(R.id.dialog_truth_tips_look_text);
        contentText = (TextView) findViewById(R.id.dialog_truth_tips_text);
        // Null or empty content keeps the layout's default text.
        if (!TextUtils.isEmpty(content)) {
            contentText.setText(content);
        }
        confirmButton.setOnClickListener(this);
        lookText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_truth_tips_btn:
                dismiss();
                // dismiss comes first, so the response handler never touches this dialog's views.
                applyForTruth();
                break;
            case R.id.dialog_truth_tips_look_text:
                dismiss();
                break;
        }
    }

    private void applyForTruth() {
        // Starts from the shared login parameters and adds tuid to that same map.
        Map<String, String> params = CommonUtils.getLoginParams();
        params.put("tuid", tuid);
        ApiClient.post(UrlConfig.buildApiUrl("/social/trueordare/apply"), new RequestParams(params), new JsonResponseHandler(TruthApplyResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                TruthApplyResponse cr = (TruthApplyResponse) response;

                // The balance update runs for any result code as long as data is present; a value
                // of -1 or less is skipped.
                if (cr.getData() != null) {
                    int _mycoin = cr.getData().get_mycoin();
                    if (_mycoin > -1) {
                        container.proxy.updateEnergyQMDBeanCoin(_mycoin);
                    }
                }

                // Result 1 shows the price just charged, -5 opens the recharge screen, and any
                // other code shows the server's message, e.g. result 0 shows its msg in a toast.
                if (response.getResult() == 1) {
                    if (cr.getData() != null && cr.getData().get_price() != null) {
                        container.proxy.coinOrBeanTips(cr.getData().get_price().getCoin(), cr.getData().get_price().getBean());
                    }
                } else if (response.getResult() == -5) {
                    openRecharge();
                } else {
                    CommonUtils.showToast(context, response.getMsg());
                }
            }

            // On a network failure a toast is shown, since the dialog is already gone.
            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(context, context.getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * Starts RechargeDialogActivity from the dialog's context, with no extras.
     */
    private void openRecharge() {
        Intent it = new Intent();
        it.setClass(context, RechargeDialogActivity.class);
        context.startActivity(it);
    }
}
