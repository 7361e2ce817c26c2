package com.zenroro.club.sv.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.bean.IMGiftBean;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.zenroro.club.sv.settings.fragment.MySendGiftFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job F5: the records. A gift sent in a chat shows among the gifts sent in MyGiftActivity (nothing
 * in the app starts it, so by intent), none among those received; the recharge records, from the
 * wallet, hold no recharge, since the billing stand-in leaves orders unpaid. The bean records
 * (PresentDetailActivity) are on the withdrawal's path: WithdrawalsActivityTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MyGiftActivityTest {
    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    private static View page(MyGiftActivity gifts, boolean sent) {
        for (Fragment fragment : gifts.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MySendGiftFragment == sent) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page");
    }

    @Test
    public void aGiftSentShowsInMyGiftsNoRechargeInTheRecords() {
        NIMClient.deliver("10005", MessageBuilder.createTextMessage("10005", SessionTypeEnum.P2P, "hi"));
        Activity home = AppDriver.messagesTab("13800000003", "123456");
        AppDriver.homeStarted();
        Activity chat = AppDriver.chatFromMessages(home, "10005");
        chat.findViewById(R.id.nim_input_gift).performClick();
        GridView grid = (GridView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.im_gift_bottom_layout)).getChildAt(0);
        String name = ((IMGiftBean.IMGift) grid.getItemAtPosition(0)).getName();
        TextView coins = chat.findViewById(R.id.p2p_chat_energy);
        String before = coins.getText().toString();
        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gift_tips_btn).performClick();
        AppDriver.until(() -> !before.equals(coins.getText().toString()));

        MyGiftActivity gifts = (MyGiftActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MyGiftActivity.class));
        gifts.findViewById(R.id.my_gift_send).performClick();
        ListView sent = ((PullToRefreshListView) page(gifts, true).findViewById(R.id.my_gift_list)).getRefreshableView();
        AppDriver.until(() -> sent.getAdapter() != null && sent.getAdapter().getCount() > 0);
        String row = AppDriver.tree(sent.getAdapter().getView(0, null, sent));
        assertTrue(row, row.contains("我送 " + name + " ×1") && row.contains("Lily"));
        assertEquals(View.VISIBLE, page(gifts, false).findViewById(R.id.no_content).getVisibility());

        AppDriver.fromMyTab(home, R.id.my_item_boy_wallet_layout).findViewById(R.id.top_right_text).performClick();
        Activity records = AppDriver.next();
        assertEquals(View.VISIBLE, records.findViewById(R.id.no_content).getVisibility());
        assertEquals(View.GONE, records.findViewById(R.id.recharge_detail_list).getVisibility());
    }
}
