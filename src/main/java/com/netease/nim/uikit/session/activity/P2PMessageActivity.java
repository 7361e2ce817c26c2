package com.netease.nim.uikit.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.fragment.MessageFragment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.strawberry.chat.R;
import com.zenroro.club.sv.msg.activity.MsgChatSettingActivity;

/**
 * The one-to-one chat screen: a title bar (back, the peer's name, chat settings) over a
 * MessageFragment for the account of the intent. Tapping the name opens the peer's page.
 */
public class P2PMessageActivity extends UI {
    private static final String EXTRA_ACCOUNT = "account";
    private static final String EXTRA_CUSTOMIZATION = "customization";
    private static final String EXTRA_ANCHOR = "anchor";
    private static final String EXTRA_NICKNAME = "nickName";

    private MessageFragment messageFragment;
    private String account;

    public static void start(Context context, String account, SessionCustomization customization, IMMessage anchor, String nickName) {
        Intent intent = new Intent(context, P2PMessageActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.putExtra(EXTRA_CUSTOMIZATION, customization);
        intent.putExtra(EXTRA_NICKNAME, nickName);
        if (anchor != null) {
            intent.putExtra(EXTRA_ANCHOR, anchor);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_p2p_message_activity);
        findViewById(R.id.p2p_message_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.p2p_message_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(P2PMessageActivity.this, MsgChatSettingActivity.class);
                intent.putExtra("account", account);
                intent.putExtra("nickname", NimUserInfoCache.getInstance().getUserDisplayName(account));
                startActivity(intent);
            }
        });
        findViewById(R.id.p2p_message_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NimUIKit.getToWhereListener() != null && TextUtils.isDigitsOnly(account)) {
                    Intent intent = new Intent();
                    intent.putExtra("touid", Integer.valueOf(account));
                    NimUIKit.getToWhereListener().to(P2PMessageActivity.this, 3, intent);
                }
            }
        });
        showSession(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showSession(intent);
    }

    private void showSession(Intent intent) {
        account = intent.getStringExtra(EXTRA_ACCOUNT);
        String nickName = intent.getStringExtra(EXTRA_NICKNAME);
        ((TextView) findViewById(R.id.p2p_message_title)).setText(
                TextUtils.isEmpty(nickName) ? NimUserInfoCache.getInstance().getUserDisplayName(account) : nickName);
        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_ACCOUNT, account);
        arguments.putSerializable(EXTRA_ANCHOR, intent.getSerializableExtra(EXTRA_ANCHOR));
        arguments.putSerializable(EXTRA_CUSTOMIZATION, intent.getSerializableExtra(EXTRA_CUSTOMIZATION));
        messageFragment = new MessageFragment();
        messageFragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(R.id.p2p_message_fragment_container, messageFragment).commit();
    }

    @Override
    public void onBackPressed() {
        if (messageFragment != null && messageFragment.isAdded() && messageFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /** Actions start their screens from this activity; their results go to the chat. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (messageFragment != null && messageFragment.isAdded()) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
