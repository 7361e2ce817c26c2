package com.zenroro.club.sv.settings.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import static org.robolectric.Shadows.shadowOf;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
@RunWith(RobolectricTestRunner.class)
public class WithdrawalsActivityTest {
    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    @Test
    public void withdrawsBeansButNotMoreThanTheBalance() {
        Activity recharge = AppDriver.fromMyTab("13800000001", "123456", R.id.my_item_girl_wallet_layout);
        recharge.findViewById(R.id.withdrawalsmenu).performClick();
        Activity bank = AppDriver.next();
        bank.findViewById(R.id.select_menu).performClick();
        bank.findViewById(R.id.picker_ok).performClick();
        ((EditText) bank.findViewById(R.id.re_agin_alipay_input)).setText("6222021234567890");
        ((EditText) bank.findViewById(R.id.re_agintwo_alipay_input)).setText("6222021234567890");
        bank.findViewById(R.id.re_alipay_text).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_positive_button).performClick();
        AppDriver.until(() -> ShadowDialog.getLatestDialog() != confirm);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        assertEquals("银行卡绑定成功", AppDriver.toast());
        shadowOf(recharge).receiveResult(shadowOf(recharge).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        AppDriver.settle();

        recharge.findViewById(R.id.withdrawalsmenu).performClick();
        Activity transfer = AppDriver.next();
        transfer.findViewById(R.id.love_btn).performClick();
        Activity withdraw = AppDriver.next();
        EditText cash = withdraw.findViewById(R.id.withdrawals_price);
        cash.setText("100000");
        withdraw.findViewById(R.id.withdrawals_price_btn).performClick();
        AppDriver.until(() -> "余额不足".equals(AppDriver.toast()));
        assertEquals("余额不足", AppDriver.toast());
        cash.setText("1");
        withdraw.findViewById(R.id.withdrawals_price_btn).performClick();
        AppDriver.until(() -> "提现成功".equals(AppDriver.toast()));
        assertEquals("提现成功", AppDriver.toast());
    }

    @Test
    public void anUnverifiedUserCannotWithdraw() {
        AppDriver.signIn("13800000002", "123456");
        Activity transfer = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), WithdrawalsTransferActivity.class));
        transfer.findViewById(R.id.love_btn).performClick();
        AppDriver.until(() -> "请先完成实名认证并绑定收款账户".equals(AppDriver.toast()));
        assertEquals("请先完成实名认证并绑定收款账户", AppDriver.toast());
    }
}
