package com.zenroro.club.sv.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import android.widget.GridView;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {
    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    private static Activity recharge(String phone) {
        AppDriver.signIn(phone, "123456");
        return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class));
    }

    @Test
    public void anUnpaidAlipayRechargeAddsNothing() {
        Activity recharge = AppDriver.fromMyTab("13800000004", "123456", R.id.my_item_boy_wallet_layout);
        String before = ((TextView) recharge.findViewById(R.id.recharge_my_energy_num)).getText().toString();
        recharge.findViewById(R.id.recharge_alipay).performClick();
        GridView packages = recharge.findViewById(R.id.recharge_grid);
        assertTrue(packages.getAdapter().getCount() > 0);
        packages.performItemClick(null, 0, 0);
        AppDriver.until(() -> AppDriver.toast() != null);
        assertTrue(AppDriver.toast(), AppDriver.toast().endsWith("支付失败"));
        assertEquals(before, ((TextView) recharge.findViewById(R.id.recharge_my_energy_num)).getText().toString());
    }

    @Test
    public void exchangingMoreBeansThanOwnedIsRefused() {
        Activity recharge = recharge("13800000005");
        recharge.findViewById(R.id.recharge_bean).performClick();
        ((EditText) recharge.findViewById(R.id.lovebean_price)).setText("100");
        recharge.findViewById(R.id.exchange_price_btn).performClick();
        AppDriver.until(() -> "恋爱豆不足".equals(AppDriver.toast()));
        assertEquals("恋爱豆不足", AppDriver.toast());
    }

    private static View button(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theLowBalanceDialogNeedsAnAmountAndAlipayAnswersUnpaid() {
        AppDriver.signIn("13800000004", "123456");
        Activity dialog = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), com.zenroro.club.sv.base.ui.view.RechargeDialogActivity.class));
        View root = dialog.getWindow().getDecorView();
        button(root, "微信支付").performClick();
        assertEquals("请选择充值金额", AppDriver.toast());
        button(root, "支付宝支付").performClick();
        assertEquals("请选择充值金额", AppDriver.toast());
        button(root, "6元").performClick();
        button(root, "支付宝支付").performClick();
        AppDriver.until(() -> AppDriver.toast().endsWith("支付失败"));
        assertTrue(AppDriver.toast(), AppDriver.toast().endsWith("支付失败"));
    }
}
