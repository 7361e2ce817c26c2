package com.zenroro.club.sv.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.netease.nim.uikit.bean.IMGiftBean;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.login.account.LoginManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Job F4: recharge. The wallet (RechargeActivity) offers the server's packages; exchanging more
 * beans than owned is refused, and an Alipay payment reaches the billing stand-in, which answers
 * unpaid, so the energy stays. A gift dearer than the balance in a chat opens RechargeDialogActivity
 * with the server's amounts: paying needs an amount, and WeChat, which is not installed, is offered
 * for download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RechargeActivityTest {
    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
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
    public void huaweiOrderAsksForTheEnergyAtTheServersRate() throws Exception {
        // the Huawei build (channel 100025) pays through Huawei; the server gives 50 energy a yuan
        LoginManager.getInstance().autoLogin(RuntimeEnvironment.getApplication(), 100025);
        Activity home = AppDriver.login("13800000004", "123456");
        Object state = AppDriver.server().getState();
        Object config = AppDriver.field(state, "config").get(state);
        AppDriver.field(config, "rate").setInt(config, 50);
        Activity recharge = AppDriver.fromMyTab(home, R.id.my_item_boy_wallet_layout);
        recharge.findViewById(R.id.recharge_huawei).performClick();
        GridView packages = recharge.findViewById(R.id.recharge_grid);
        AppDriver.until(() -> packages.getAdapter().getCount() == 4);
        ShadowToast.reset();
        packages.performItemClick(null, 0, 0);
        AppDriver.until(() -> "支付失败".equals(AppDriver.toast()));
        Map<?, ?> order = (Map<?, ?>) ((Map<?, ?>) AppDriver.field(state, "orders").get(state)).values().iterator().next();
        assertEquals((Integer) order.get("fee") * 50, order.get("coin"));
    }

    @Test
    public void packagesFromTheServerPaymentsAnswerUnpaid() {
        NIMClient.deliver("10005", MessageBuilder.createTextMessage("10005", SessionTypeEnum.P2P, "hi"));
        Activity home = AppDriver.messagesTab("13800000004", "123456");

        Activity recharge = AppDriver.fromMyTab(home, R.id.my_item_boy_wallet_layout);
        TextView energy = recharge.findViewById(R.id.recharge_my_energy_num);
        AppDriver.until(() -> energy.getText().length() > 0);
        String before = energy.getText().toString();
        recharge.findViewById(R.id.recharge_bean).performClick();
        ((EditText) recharge.findViewById(R.id.lovebean_price)).setText("100");
        assertEquals("恋爱豆不足", AppDriver.clickForToast(recharge.findViewById(R.id.exchange_price_btn)));
        // ten million energy and more read in full
        TextView exchange = recharge.findViewById(R.id.exchangeLoveNumber);
        AppDriver.until(() -> {
            ((EditText) recharge.findViewById(R.id.lovebean_price)).setText("100000");
            return "可兑换10000000能量".equals(exchange.getText().toString());
        });
        assertEquals("可兑换10000000能量", exchange.getText().toString());
        recharge.findViewById(R.id.recharge_alipay).performClick();
        GridView packages = recharge.findViewById(R.id.recharge_grid);
        assertEquals(View.VISIBLE, packages.getVisibility());
        AppDriver.until(() -> packages.getAdapter().getCount() == 4);
        assertEquals(4, packages.getAdapter().getCount());
        ShadowToast.reset();
        packages.performItemClick(null, 0, 0);
        AppDriver.until(() -> AppDriver.toast() != null && AppDriver.toast().endsWith("支付失败"));
        assertTrue(AppDriver.toast(), AppDriver.toast().endsWith("支付失败"));
        assertEquals(before, energy.getText().toString());

        Activity chat = AppDriver.chatFromMessages(home, "10005");
        chat.findViewById(R.id.nim_input_gift).performClick();
        GridView gifts = (GridView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.im_gift_bottom_layout)).getChildAt(0);
        int dear = 0;
        for (int i = 0; i < gifts.getCount(); i++) {
            if (((IMGiftBean.IMGift) gifts.getItemAtPosition(i)).getCoin() > Integer.parseInt(before)) {
                dear = i;
            }
        }
        gifts.performItemClick(null, dear, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gift_tips_btn).performClick();
        Activity dialog = AppDriver.next();
        assertTrue(dialog instanceof RechargeDialogActivity);
        View root = dialog.getWindow().getDecorView();
        AppDriver.until(() -> button(root, "6元") != null);
        assertEquals("请选择充值金额", AppDriver.clickForToast(button(root, "微信支付")));
        button(root, "6元").performClick();
        button(root, "微信支付").performClick();
        assertTrue(AppDriver.dialog().contains("未安装微信,是否马上下载"));
    }
}
