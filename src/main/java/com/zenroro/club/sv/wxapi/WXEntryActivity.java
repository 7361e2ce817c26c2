/*
 * Handles the callbacks the WeChat open SDK sends back after a share or login request, then closes
 * the activity. Both onCreate and onNewIntent pass the incoming intent to IWXAPI.handleIntent,
 * which calls onReq or onResp on this activity. onResp stores successful share responses in the
 * static lastResp, resets ShareManager source and target on every non-success code, and forwards
 * successful login responses to LoginManager.
 */
package com.zenroro.club.sv.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.login.account.LoginManager;
import com.zenroro.club.sv.login.share.ShareManager;
import com.zenroro.club.sv.utils.CommonUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Created in onCreate; onNewIntent uses it and so relies on onCreate having run first on this
     * instance.
     */
    private IWXAPI wxApi;

    /**
     * Static, so it outlives the activity: set only by a successful share, cleared to null on
     * cancel, denial and any other error, and left unchanged by a successful login.
     */
    public static BaseResp lastResp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK: //操作成功
                // With ERR_OK only share and auth responses are acted on; other response types do
                // nothing in this branch.
                if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    CommonUtils.showToast(this, "分享成功");
                    ShareManager.reportShare();
                    lastResp = resp;
                    finish();
                } else if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    finish();
                    // finish only schedules the close, so this call still runs and LoginManager
                    // still receives the auth response.
                    LoginManager.getInstance().onWechatResponse(resp);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://取消操作
                ShareManager.setSource(ShareManager.ShareSource.None);
                ShareManager.setTarget(ShareManager.ShareTarget.None);
                CommonUtils.showToast(this, "发送取消");
                lastResp = null;
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED: //授权操作侧面拒绝，权限拒绝
                ShareManager.setSource(ShareManager.ShareSource.None);
                ShareManager.setTarget(ShareManager.ShareTarget.None);
                CommonUtils.showToast(this, "发送被拒绝");
                lastResp = null;
                finish();
                break;
            // Every other error code gets the same ShareManager reset as a cancel, with its own
            // toast.
            default:
                ShareManager.setSource(ShareManager.ShareSource.None);
                ShareManager.setTarget(ShareManager.ShareTarget.None);
                CommonUtils.showToast(this, "发送返回");
                lastResp = null;
                finish();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
        finish();
    }
}
