package com.zenroro.club.sv.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.my.activity.AlipaySubmitActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job F6: a verified user withdraws from the wallet. With her real name known but no account, the
 * wallet's withdraw entry binds a bank card (two numbers that differ are refused); then it opens
 * the choice of beans or credits: beans are withdrawn (more than the balance is refused) and show
 * in the records (PresentDetailActivity, job F5); credits she has none of. AlipaySubmitActivity,
 * which nothing in the app starts, binds an Alipay account by intent and leads to the withdrawal.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalsActivityTest {
    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    private static void confirm(String expected) {
        AppDriver.until(() -> AppDriver.dialog().contains(expected));
        assertTrue(expected, AppDriver.dialog().contains(expected));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
    }

    private static void submit(Activity screen, int button, String expected) {
        screen.findViewById(button).performClick();
        AppDriver.until(() -> expected.equals(AppDriver.toast()));
        assertEquals(expected, AppDriver.toast());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void bindACardWithdrawBeansAndSeeTheRecord() {
        Activity recharge = AppDriver.fromMyTab("13800000001", "123456", R.id.my_item_girl_wallet_layout);
        AppDriver.homeStarted();
        // the wallet keeps its withdraw entry hidden (official messages link to the withdrawal too); its click handler leads on
        recharge.findViewById(R.id.withdrawalsmenu).performClick();
        Activity bank = AppDriver.next();
        EditText second = bank.findViewById(R.id.re_agintwo_alipay_input);
        ((EditText) bank.findViewById(R.id.re_agin_alipay_input)).setText("6222021234567890");
        second.setText("6222021234567891");
        bank.findViewById(R.id.re_alipay_text).performClick();
        confirm("两次输入的卡号不一致");
        second.setText("6222021234567890");
        bank.findViewById(R.id.select_menu).performClick();
        bank.findViewById(R.id.picker_ok).performClick();
        bank.findViewById(R.id.re_alipay_text).performClick();
        confirm("6222 0212 3456 7890");
        confirm("银行卡绑定成功");
        assertTrue(bank.isFinishing());
        shadowOf(recharge).receiveResult(shadowOf(recharge).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        AppDriver.settle();

        recharge.findViewById(R.id.withdrawalsmenu).performClick();
        Activity transfer = AppDriver.next();
        assertEquals("恋爱豆 500", text(transfer, R.id.love_number));
        transfer.findViewById(R.id.love_btn).performClick();
        Activity withdraw = AppDriver.next();
        EditText cash = withdraw.findViewById(R.id.withdrawals_price);
        cash.setText("100000");
        submit(withdraw, R.id.withdrawals_price_btn, "余额不足");
        cash.setText("1");
        submit(withdraw, R.id.withdrawals_price_btn, "提现成功");
        AppDriver.until(() -> "400".equals(text(withdraw, R.id.my_lovenumber)));
        assertEquals("400", text(withdraw, R.id.my_lovenumber));

        transfer.findViewById(R.id.top_withright_text).performClick();
        Activity records = AppDriver.next();
        ListView list = records.findViewById(R.id.present_detail_list);
        AppDriver.until(() -> list.getAdapter().getCount() > 0);
        assertTrue(AppDriver.tree(list.getAdapter().getView(0, null, list)).contains("提现 1 元"));

        transfer.findViewById(R.id.gold_btn).performClick();
        Activity credits = AppDriver.next();
        ((EditText) credits.findViewById(R.id.withdrawals_price)).setText("1");
        submit(credits, R.id.withdrawals_price_btn, "余额不足");

        Activity alipay = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), AlipaySubmitActivity.class));
        submit(alipay, R.id.re_alipay_text, "请输入正确的支付宝");
        ((EditText) alipay.findViewById(R.id.re_alipay_input)).setText("xiaoyu@example.com");
        ((EditText) alipay.findViewById(R.id.re_agin_alipay_input)).setText("xiaoyu@example.cn");
        submit(alipay, R.id.re_alipay_text, "两次输入的账号不一致");
        ((EditText) alipay.findViewById(R.id.re_agin_alipay_input)).setText("xiaoyu@example.com");
        submit(alipay, R.id.re_alipay_text, "支付宝账号绑定成功");
        assertTrue(AppDriver.next() instanceof WithdrawalsActivity);
    }
}
