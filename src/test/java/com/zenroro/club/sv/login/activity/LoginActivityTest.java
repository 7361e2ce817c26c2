package com.zenroro.club.sv.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.strawberry.chat.R;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.wxapi.WXEntryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job A8: WeChat sign-in from the login screen reaches the WeChat SDK, which finds no WeChat app;
 * the app says so and offers the download. WeChat's own answer comes back to WXEntryActivity
 * (nothing in the app starts it): a refused sign-in, sent through the SDK's channel as WeChat
 * sends it, is told to the user.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    @Test
    public void wechatSignInIsNotAvailableAndARefusalIsTold() {
        Activity login = AppDriver.launch();
        login.findViewById(R.id.login_wechat).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppDriver.tree(dialog.getWindow().getDecorView()).contains("未安装微信,是否马上下载"));
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        Intent view = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://weixin.qq.com", view.getDataString());

        SendAuth.Resp refused = new SendAuth.Resp();
        refused.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = login.getPackageName();
        answer.targetClassName = WXEntryActivity.class.getName();
        answer.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        answer.bundle = new Bundle();
        refused.toBundle(answer.bundle);
        answer.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        answer.launchMode = 1;
        MMessageActV2.send(login, answer);
        Activity entry = AppDriver.next();
        assertTrue(entry instanceof WXEntryActivity);
        assertEquals("发送被拒绝", AppDriver.toast());
        assertTrue(entry.isFinishing());
    }
}
