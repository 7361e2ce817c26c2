package com.zenroro.club.sv.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
@RunWith(RobolectricTestRunner.class)
public class PresentDetailActivityTest {
    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    @Test
    public void anExchangeShowsInTheRecords() {
        Activity recharge = AppDriver.fromMyTab("13800000002", "123456", R.id.my_item_girl_wallet_layout);
        recharge.findViewById(R.id.recharge_bean).performClick();
        ((EditText) recharge.findViewById(R.id.lovebean_price)).setText("10");
        recharge.findViewById(R.id.exchange_price_btn).performClick();
        AppDriver.until(() -> "兑换成功".equals(AppDriver.toast()));
        assertEquals("兑换成功", AppDriver.toast());

        Activity transfer = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), WithdrawalsTransferActivity.class));
        transfer.findViewById(R.id.top_withright_text).performClick();
        Activity records = AppDriver.next();
        assertEquals(View.VISIBLE, records.findViewById(R.id.present_detail_list).getVisibility());
        assertTrue(AppDriver.tree(records.getWindow().getDecorView()).contains("10"));
    }
}
