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
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.strawberry.chat.R;
import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.msg.chat.attachment.CustomAttachmentParser;
import com.zenroro.club.sv.msg.fragment.FansFragment;
import com.zenroro.club.sv.msg.fragment.FollowFragment;
import com.zenroro.club.sv.msg.fragment.avchat.CloseFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job C5: friends: a knock answered and a text sent in chat; the close / follow / fans lists, the
 * knock records, matched chat friends from the My tab. The knock records (FeeActivity) and the
 * love matches (LoveLikeActivity, whose list only a local table nothing fills would hold) have no
 * entry in the app: they are started by intent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FollowAndFansListActivityTest {

    @BeforeClass
    public static void s() throws Exception {
        AppDriver.server();
    }

    /** A screen no entry of the app opens, started from its plain intent. */
    private static String start(Class<? extends Activity> screen, String shows) {
        Activity activity = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), screen));
        AppDriver.until(() -> AppDriver.tree(activity.getWindow().getDecorView()).contains(shows));
        return AppDriver.tree(activity.getWindow().getDecorView());
    }

    /** Taps a tab of the friends lists and returns what its page shows once it shows the text. */
    private static String page(Activity lists, int tab, Class<? extends Fragment> type, String shows) {
        lists.findViewById(tab).performClick();
        Fragment page = null;
        for (Fragment f : ((FragmentActivity) lists).getSupportFragmentManager().getFragments()) {
            page = type.isInstance(f) ? f : page;
        }
        final View view = page.getView();
        AppDriver.until(() -> AppDriver.tree(view).contains(shows));
        return AppDriver.tree(view);
    }

    @Test
    public void knockAndTextThenFriendListsKnockRecordsAndMatches() {
        NIMClient.deliver("10011", MessageBuilder.createTextMessage("10011", SessionTypeEnum.P2P, "考考你"));
        Activity home = AppDriver.messagesTab("13800000003", "123456");
        Activity chat = AppDriver.chatFromMessages(home, "10011");
        NIMClient.deliver("10011", MessageBuilder.createCustomMessage("10011", SessionTypeEnum.P2P, new CustomAttachmentParser().parse(
                "{\"customType\":5,\"questionId\":7,\"title\":\"周末做什么？\",\"coin\":5,\"answers\":[{\"id\":3,\"text\":\"看电影\"}]}")));
        RecyclerView list = chat.findViewById(R.id.nim_message_list_view);
        AppDriver.until(() -> AppDriver.tree(list).contains("周末做什么？"));
        ViewGroup row = (ViewGroup) list.getChildAt(list.getChildCount() - 1);
        String tree = AppDriver.tree(row);
        assertTrue(tree, tree.contains("周末做什么？"));
        findText(row, "看电影").performClick();
        // a text makes them close (what he spends on her)
        ((EditText) chat.findViewById(R.id.nim_input_edit)).setText("你好");
        chat.findViewById(R.id.nim_input_send).performClick();
        AppDriver.until(() -> AppDriver.tree(list).contains("\"你好\""));
        chat.finish();

        home.findViewById(R.id.msg_friends).performClick();
        Activity lists = AppDriver.next();
        tree = page(lists, R.id.tab_close, CloseFragment.class, "小雨");
        assertTrue(tree, tree.contains("小雨"));
        tree = page(lists, R.id.tab_follow, FollowFragment.class, "小雨");
        assertTrue(tree, tree.contains("小雨"));
        tree = page(lists, R.id.tab_fans, FansFragment.class, "小雨");
        assertTrue(tree, tree.contains("小雨"));
        assertEquals(2, ((ViewPager) lists.findViewById(R.id.follow_and_fans_match_list_vp)).getCurrentItem());

        tree = start(FeeActivity.class, "答案 3");
        assertTrue(tree, tree.contains("敲门问题 7") && tree.contains("答案 3"));
        Activity love = AppDriver.start(new Intent(home, LoveLikeActivity.class));
        assertEquals("恋爱对对碰", ((TextView) love.findViewById(R.id.top_title)).getText().toString());

        home.findViewById(R.id.home_my).performClick();
        AppDriver.elapse(800);
        home.findViewById(R.id.my_chat_menu).performClick();
        Activity matches = AppDriver.next();
        AppDriver.until(() -> AppDriver.tree(matches.getWindow().getDecorView()).contains("小雨"));
        tree = AppDriver.tree(matches.getWindow().getDecorView());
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
