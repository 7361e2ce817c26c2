package com.zenroro.club.sv.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.popuwindow.RecentConstactsItemLongClickPopuWindow;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.strawberry.chat.R;
import com.zenroro.club.sv.base.ui.view.BaseFragment;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.msg.activity.FollowAndFansListActivity;
import com.zenroro.club.sv.msg.activity.IMFansMessageListActivity;
import com.zenroro.club.sv.msg.activity.IMStrangerActivity;
import com.zenroro.club.sv.msg.activity.OfficialMsgActivity;
import com.zenroro.club.sv.msg.adapter.RecentContactAdapter;
import com.zenroro.club.sv.msg.chat.ChatCustomization;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息 tab: entries to official, fans, friends and stranger messages with their unread counts,
 * then the recent conversations (tap opens the chat, long press deletes it).
 */
public class MsgFragment extends BaseFragment implements View.OnClickListener {
    private final List<RecentContact> contacts = new ArrayList<>();
    private RecentContactAdapter adapter;
    private ListView listView;
    private TextView emptyView;
    private TextView officialUnread;
    private TextView fansUnread;

    public static MsgFragment newInstance() {
        return new MsgFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.msg_list);
        emptyView = (TextView) view.findViewById(R.id.msg_empty);
        officialUnread = (TextView) view.findViewById(R.id.msg_official_unread);
        fansUnread = (TextView) view.findViewById(R.id.msg_fans_unread);
        view.findViewById(R.id.msg_official).setOnClickListener(this);
        view.findViewById(R.id.msg_fans).setOnClickListener(this);
        view.findViewById(R.id.msg_friends).setOnClickListener(this);
        view.findViewById(R.id.msg_stranger).setOnClickListener(this);
        adapter = new RecentContactAdapter(getActivity(), contacts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                RecentContact contact = contacts.get(position);
                ChatCustomization.startChat(getActivity(), contact.getContactId(), null, RecentContactAdapter.getName(contact));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, final int position, long id) {
                final RecentConstactsItemLongClickPopuWindow popup = new RecentConstactsItemLongClickPopuWindow(getActivity(),
                        RecentConstactsItemLongClickPopuWindow.FROM_SESSION_CHAT_LIST, -1);
                popup.setOnPopuItemclickListener(new RecentConstactsItemLongClickPopuWindow.OnPopuItemclickListener() {
                    @Override
                    public void click(int index) {
                        if (index == RecentConstactsItemLongClickPopuWindow.CLEAR_CURRENT_ITEM) {
                            RecentContact contact = contacts.remove(position);
                            NIMClient.getService(MsgService.class).deleteRecentContact(contact);
                            showContacts();
                        }
                        popup.dismiss();
                    }
                });
                popup.showAtLocation(listView, Gravity.CENTER, 0, 0);
                return true;
            }
        });
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadContacts();
        SharedPrefs unread = SharedPrefs.getInstance(getActivity(), "im_message_unread_num");
        showUnread(officialUnread, (Integer) unread.get("official_message_unread_num", 0));
        showUnread(fansUnread, (Integer) unread.get("fans_message_unread_num", 0));
    }

    @Override
    public void onDestroyView() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, false);
        super.onDestroyView();
    }

    private final Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            loadContacts();
            ((HomeActivity) getActivity()).refreshUnreadCount();
        }
    };

    private void loadContacts() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                if (code == 200 && recents != null && isAdded()) {
                    contacts.clear();
                    contacts.addAll(recents);
                    showContacts();
                }
            }
        });
    }

    private void showContacts() {
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static void showUnread(TextView view, int count) {
        view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        view.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.msg_official:
                startActivity(new Intent(getActivity(), OfficialMsgActivity.class));
                break;
            case R.id.msg_fans:
                startActivity(new Intent(getActivity(), IMFansMessageListActivity.class));
                break;
            case R.id.msg_friends:
                startActivity(new Intent(getActivity(), FollowAndFansListActivity.class));
                break;
            case R.id.msg_stranger:
                startActivity(new Intent(getActivity(), IMStrangerActivity.class));
                break;
            default:
                break;
        }
    }
}
