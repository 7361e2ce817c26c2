package com.zenroro.club.sv.msg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.msg.chat.attachment.CustomAttachmentParser;
import com.zenroro.club.sv.msg.fragment.FansFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job C5: friends: the follow / fans lists, matched chat friends, and a knock answered in chat in the knock records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FollowAndFansListActivityTest {

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    /** A screen no entry of the app opens yet, started from its plain intent. */
    private static Activity start(Class<? extends Activity> screen, String shows) {
        Activity activity = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), screen));
        AppDriver.until(() -> AppDriver.tree(activity.getWindow().getDecorView()).contains(shows));
        return activity;
    }

    @Test
    public void fansMatchesAndKnockRecords() {
        NIMClient.deliver("10011", MessageBuilder.createTextMessage("10011", SessionTypeEnum.P2P, "考考你"));
        Activity home = AppDriver.messagesTab("13800000003", "123456");
        home.findViewById(R.id.msg_friends).performClick();
        Activity lists = AppDriver.next();
        lists.findViewById(R.id.tab_fans).performClick();
        assertEquals(2, ((ViewPager) lists.findViewById(R.id.follow_and_fans_match_list_vp)).getCurrentItem());
        Fragment fans = null;
        for (Fragment f : ((FragmentActivity) lists).getSupportFragmentManager().getFragments()) {
            fans = f instanceof FansFragment ? f : fans;
        }
        final View page = fans.getView();
        AppDriver.until(() -> AppDriver.tree(page).contains("小雨"));
        String tree = AppDriver.tree(page);
        assertTrue(tree, tree.contains("小雨"));

        Activity chat = AppDriver.chatFromMessages(home, "10011");
        NIMClient.deliver("10011", MessageBuilder.createCustomMessage("10011", SessionTypeEnum.P2P, new CustomAttachmentParser().parse(
                "{\"customType\":5,\"questionId\":7,\"title\":\"周末做什么？\",\"coin\":5,\"answers\":[{\"id\":3,\"text\":\"看电影\"}]}")));
        RecyclerView list = chat.findViewById(R.id.nim_message_list_view);
        AppDriver.until(() -> AppDriver.tree(list).contains("周末做什么？"));
        ViewGroup row = (ViewGroup) list.getChildAt(list.getChildCount() - 1);
        tree = AppDriver.tree(row);
        assertTrue(tree, tree.contains("周末做什么？"));
        findText(row, "看电影").performClick();

        tree = AppDriver.tree(start(FeeActivity.class, "答案 3").getWindow().getDecorView());
        assertTrue(tree, tree.contains("敲门问题 7") && tree.contains("答案 3"));
    }

    @Test
    public void chatFriendsFromMyTab() {
        Activity home = AppDriver.messagesTab("13800000003", "123456");
        home.findViewById(R.id.home_my).performClick();
        AppDriver.elapse(800);
        home.findViewById(R.id.my_chat_menu).performClick();
        Activity matches = AppDriver.next();
        AppDriver.until(() -> AppDriver.tree(matches.getWindow().getDecorView()).contains("小雨"));
        String tree = AppDriver.tree(matches.getWindow().getDecorView());
        assertTrue(tree, matches instanceof MatchFriendsListActivity && tree.contains("小雨"));
    }

    private static android.view.View findText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.view.View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
