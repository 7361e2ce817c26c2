package com.zenroro.club.sv.msg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.strawberry.chat.R;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.msg.adapter.RecentContactAdapter;
import com.zenroro.club.sv.msg.chat.ChatCustomization;
import com.zenroro.club.sv.my.activity.ConversationActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 陌生人消息: conversations with users who are not matched friends (not in "match_uids"), and a
 * tip bar leading to the anti-harassment settings.
 */
public class IMStrangerActivity extends BaseActivity {
    private final List<RecentContact> contacts = new ArrayList<>();
    private RecentContactAdapter adapter;
    private View tipsBar;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_stranger);
        ((TextView) findViewById(R.id.top_title)).setText("陌生人消息");
        findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tipsBar = findViewById(R.id.stranger_tips_layout);
        emptyView = (TextView) findViewById(R.id.stranger_empty);
        findViewById(R.id.stranger_tips_settings).setOnClickListener(IMStrangerFirstClickListener.create(this));
        findViewById(R.id.stranger_tips_close).setOnClickListener(IMStrangerSecondClickListener.create(this));
        ListView listView = (ListView) findViewById(R.id.stranger_list);
        adapter = new RecentContactAdapter(this, contacts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecentContact contact = contacts.get(position);
                ChatCustomization.startChat(IMStrangerActivity.this, contact.getContactId(), null, RecentContactAdapter.getName(contact));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        final SharedPrefs matchUids = SharedPrefs.getInstance(this, "match_uids");
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                if (code != 200 || recents == null) {
                    return;
                }
                contacts.clear();
                for (RecentContact contact : recents) {
                    if (TextUtils.isEmpty(String.valueOf(matchUids.get(contact.getContactId(), "")))) {
                        contacts.add(contact);
                    }
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    void onAntiInfestSettings(View v) {
        startActivity(new Intent(this, ConversationActivity.class));
    }

    void onAntiInfestDismiss(View v) {
        tipsBar.setVisibility(View.GONE);
    }
}
