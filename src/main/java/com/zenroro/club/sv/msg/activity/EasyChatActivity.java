/*
 * Shows a horizontal strip of recent chat contacts above an embedded message fragment, and lets
 * the user open one conversation at a time or return to an unselected state. The contact list is
 * loaded from the messaging SDK and kept sorted. It is then patched by SDK observers for contact
 * updates, deletions, user-info changes and typing notifications, and it can be narrowed to
 * friends or strangers using a locally cached set of friend ids. Selecting a contact updates the
 * title, the toolbar buttons and the fragment's session. The observers are registered in onCreate
 * and unregistered in onDestroy.
 */
package com.zenroro.club.sv.msg.activity;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.EasyChatRecentContact;
import com.zenroro.club.sv.bean.http.MyMatchFriendsResponse;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.CommonParams;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.msg.adapter.EasyChatContactAdapter;
import com.zenroro.club.sv.msg.dialog.EasyChatFilterDialog;
import com.zenroro.club.sv.msg.fragment.EasyChatMessageFragment;
import com.netease.nim.uikit.bean.SystemMessageConfig;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.permission.AndPermissionCheck;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nim.uikit.uinfo.UserInfoObservable;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.strawberry.chat.R;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class EasyChatActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Maps an account id to a remark name; updateTitle prefers a non-empty entry here over the SDK
     * display name.
     */
    private SharedPrefs remarkStore;

    private View backButton;
    private TextView titleText;
    private ImageView voiceButton, moreButton, filterButton;
    private LinearLayout messageContainer;
    private RelativeLayout defaultLayout;
    private LinearLayout tipsWindow;

    private RecyclerView recyclerView;
    private EasyChatContactAdapter contactAdapter;
    /**
     * The list handed to the adapter; this class mutates it in place and then calls
     * notifyDataSetChanged, so it is never reassigned.
     */
    private List<EasyChatRecentContact> recentContacts = new ArrayList<>();

    private EasyChatMessageFragment messageFragment;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    /**
     * Set only at the end of onCreate; switchContact and every click except back do nothing until
     * then.
     */
    private boolean ready;

    /**
     * Account of the open conversation, or null when none is selected; read by updateTitle, the
     * typing observer and the settings screen.
     */
    protected String currentSessionId;

    private String currentNickname;

    /**
     * Position last passed to switchContact; -1 means the unselected default state.
     */
    private int currentIndex = -1;

    /**
     * Each call overwrites the fragmentManager and fragmentTransaction fields, so they only ever
     * refer to the most recent replacement.
     */
    private void replaceFragment(Fragment fragment, int id) {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(id, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order of steps matters: the views and adapter from initViews must exist before
        // loadRecentContacts and tipsWindow are used, and ready is set last so that clicks
        // arriving during setup are ignored.
        super.onCreate(savedInstanceState);
        remarkStore = SharedPrefs.getInstance(this, "remark_name_file");
        matchUidStore = SharedPrefs.getInstance(this, "match_uids");
        setContentView(R.layout.nim_easy_chat_message_activity);
        messageFragment = new EasyChatMessageFragment();
        replaceFragment(messageFragment, R.id.easy_chat_message_content);
        initViews();
        requestPermissions();
        switchContact(-1);
        observeMessages(true);
        loadRecentContacts();
        tipsWindow.setVisibility(View.GONE);
        ready = true;
    }

    private void initViews() {
        backButton = findViewById(R.id.easy_chat_back);
        titleText = findViewById(R.id.easy_chat_title);
        voiceButton = findViewById(R.id.easy_chat_right_voice);
        moreButton = findViewById(R.id.easy_chat_right_more);
        filterButton = findViewById(R.id.easy_chat_right_filter);
        backButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);

        defaultLayout = findViewById(R.id.easy_chat_default_layout);
        defaultLayout.setOnClickListener(this);

        messageContainer = findViewById(R.id.easy_chat_message_content);
        tipsWindow = findViewById(R.id.easy_chat_tips_window);
        tipsWindow.setOnClickListener(this);

        recyclerView = findViewById(R.id.easy_chat_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Horizontal orientation makes the contact list a single scrolling row of avatars rather
        // than a vertical list.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        contactAdapter = new EasyChatContactAdapter(this, recentContacts);
        recyclerView.setAdapter(contactAdapter);
        contactAdapter.setOnContactClickListener(new EasyChatContactAdapter.OnContactClickListener() {
            @Override
            public void onContactClick(View v, int position) {
                switchContact(position);
            }
        });
    }

    /**
     * An empty or null name falls back to the fixed default title and clears currentNickname, so
     * the settings screen then resolves the nickname from the user cache.
     */
    private void setTitle(String name) {
        if (TextUtils.isEmpty(name)) {
            titleText.setText("畅聊");
            currentNickname = null;
        } else {
            currentNickname = name;
            titleText.setText(name);
        }
    }

    /**
     * position must be -1 or a valid index into recentContacts, because recentContacts.get throws
     * for any other value; nothing happens while ready is false.
     */
    private void switchContact(int position) {
        if (ready) {
            // This condition is false only when both currentIndex and position are -1, so
            // re-selecting the default state is skipped and every other call proceeds.
            if (currentIndex != -1 || currentIndex != position) {
                if (messageFragment != null) {
                    messageFragment.hideKeyboard();
                }
                currentSessionId = null;
                currentNickname = null;
                // Default state: the message panel is made INVISIBLE rather than GONE so it keeps
                // its space, and the adapter is only refreshed if it actually had a selection.
                if (position == -1) {
                    voiceButton.setVisibility(View.GONE);
                    moreButton.setVisibility(View.GONE);
                    filterButton.setVisibility(View.VISIBLE);
                    messageContainer.setVisibility(View.INVISIBLE);
                    defaultLayout.setBackgroundResource(R.drawable.easy_chat_select_bg);
                    if (contactAdapter.getSelectedAccount() != null) {
                        contactAdapter.setSelectedAccount(null);
                        contactAdapter.notifyDataSetChanged();
                    }
                    currentSessionId = null;
                    updateTitle();
                } else {
                    voiceButton.setVisibility(View.VISIBLE);
                    moreButton.setVisibility(View.VISIBLE);
                    filterButton.setVisibility(View.GONE);
                    defaultLayout.setBackgroundResource(0);
                    messageContainer.setVisibility(View.VISIBLE);
                    EasyChatRecentContact recentContact = recentContacts.get(position);
                    if (recentContact != null) {
                        RecentContact rc = recentContact.getRecentContact();
                        if (rc != null) {
                            currentSessionId = rc.getContactId();
                            // Switching takes place only when the tapped contact differs from the
                            // adapter's selection. The new selection is then marked, the title is
                            // recomputed, the SDK unread count is cleared, and the fragment is
                            // pointed at the new session.
                            if (contactAdapter.getSelectedAccount() == null || !contactAdapter.getSelectedAccount().equals(currentSessionId)) {
                                contactAdapter.setSelectedAccount(currentSessionId);
                                updateTitle();
                                if (rc.getUnreadCount() > 0) {
                                    NIMClient.getService(MsgService.class).clearUnreadCount(rc.getContactId(), rc.getSessionType());
                                }
                                messageFragment.switchSession(currentSessionId);
                            } else {
                                // 已选中该会话，无需切换
                                updateTitle();
                                // Tapping the already selected contact refreshes the title but
                                // returns before currentIndex is updated and before the adapter is
                                // notified.
                                return;
                            }
                        }
                    }
                    contactAdapter.notifyDataSetChanged();
                }
                currentIndex = position;
            }
        }
    }

    /**
     * The list is emptied and redrawn before the asynchronous query, so the strip stays empty
     * until the callback runs, and it also stays empty if the query fails.
     */
    private void loadRecentContacts() {
        recentContacts.clear();
        contactAdapter.notifyDataSetChanged();
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                if (code == ResponseCode.RES_SUCCESS && recents != null) {
                    for (RecentContact rc : recents) {
                        // A fixed set of ids, including both SystemMessageConfig uids, is kept out
                        // of the strip; handleRecentContacts applies the same set when updates
                        // arrive.
                        if (!rc.getContactId().equals("10002") && !rc.getContactId().equals(SystemMessageConfig.getSystemMessageUid()) && !rc.getContactId().equals(SystemMessageConfig.getFansMessageUid()) && !rc.getContactId().equals("911") && !rc.getContactId().equals("123460")) {
                            boolean add;
                            // Filter 1 keeps ids that have a non-empty entry in matchUidStore,
                            // filter 2 keeps ids that have none, and any other value keeps
                            // everything.
                            if (filterType == 1) {
                                add = !TextUtils.isEmpty(String.valueOf(matchUidStore.get(rc.getContactId(), "")));
                            } else if (filterType == 2) {
                                add = TextUtils.isEmpty(String.valueOf(matchUidStore.get(rc.getContactId(), "")));
                            } else {
                                add = true;
                            }
                            if (add) {
                                EasyChatRecentContact recentContact = new EasyChatRecentContact();
                                recentContact.setRecentContact(rc);
                                recentContact.setUnReadCount(rc.getUnreadCount());
                                recentContacts.add(recentContact);
                            }
                        }
                    }
                    refreshContacts();
                } else {
                    AppLogger.getInstance().log("获取最近联系人失败，code:" + code + ", recents:" + recents);
                }
            }
        });
    }

    /**
     * Sorting is skipped for an empty list, but the adapter is always notified, so an emptied list
     * still clears the view.
     */
    private void refreshContacts() {
        if (recentContacts != null && recentContacts.size() > 0) {
            sortContacts(recentContacts);
        }
        contactAdapter.notifyDataSetChanged();
    }

    private void sortContacts(List<EasyChatRecentContact> list) {
        if (list.size() == 0) {
            return;
        }
        Collections.sort(list, recentContactComparator);
    }

    /**
     * Static, so it holds no reference to the activity. The order is: entries whose tag has bit 0
     * set come first; then entries with unread messages; then newer entries before older ones.
     * Example: A(tag 0, unread 3, time 100) and B(tag 0, unread 0, time 200) gives A first; with
     * both unread 0, B comes first because 100-200 is negative and maps to 1.
     */
    private static Comparator<EasyChatRecentContact> recentContactComparator = new Comparator<EasyChatRecentContact>() {
        @Override
        public int compare(EasyChatRecentContact o1, EasyChatRecentContact o2) {
            return compareContacts(o1, o2);
        }

        public int compareContacts(EasyChatRecentContact o1, EasyChatRecentContact o2) {
            // Entries without a RecentContact sort after all others; when both are missing, the
            // first check decides and returns 1.
            if (o1 == null || o1.getRecentContact() == null) {
                return 1;
            }

            if (o2 == null || o2.getRecentContact() == null) {
                return -1;
            }

            RecentContact recentContact1 = o1.getRecentContact();
            RecentContact recentContact2 = o2.getRecentContact();

            // Only the lowest tag bit takes part; a difference of +1 means o1 has the bit set and
            // is placed first.
            long tag = recentContact1.getTag() & 0x1L;
            long tag2 = recentContact2.getTag() & 0x1L;
            long diff = tag - tag2;
            if (diff != 0) {
                return diff > 0 ? -1 : 1;
            } else {
                int count1 = recentContact1.getUnreadCount();
                int count2 = recentContact2.getUnreadCount();

                // When both or neither entry has unread messages, the order falls to time, newest
                // first; when only one does, that one leads.
                if (count1 == 0 && count2 == 0) {
                    diff = recentContact1.getTime() - recentContact2.getTime();
                    return diff == 0 ? 0 : (diff > 0 ? -1 : 1);
                } else if (count1 == 0) {
                    return 1;
                } else if (count2 == 0) {
                    return -1;
                } else {
                    diff = recentContact1.getTime() - recentContact2.getTime();
                    return diff == 0 ? 0 : (diff > 0 ? -1 : 1);
                }
            }
        }
    };

    /**
     * Asks for storage read/write access under request code 100. A grant needs no action, and a
     * denial opens the library's settings dialog.
     */
    private void requestPermissions() {
        AndPermissionCheck check = new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
            @Override
            public void onSucceed(int what, @NonNull List<String> grantPermissions) {

            }

            @Override
            public void onFailed(int what, @NonNull List<String> deniedPermissions) {
                AndPermission.defaultSettingDialog(EasyChatActivity.this, what).show();
            }
        });
        check.checkPermission(this, 100, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Every branch except back is gated on ready. Back is handled outside that gate, so the user
     * can always leave the screen.
     */
    @Override
    public void onClick(View v) {
        if (ready) {
            if (v.getId() == R.id.easy_chat_right_filter) {
                // The dialog is built once and reused. Each option button applies its filter
                // through setFilter and then dismisses the dialog.
                if (filterDialog == null) {
                    filterDialog = new EasyChatFilterDialog(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.easy_chat_filter_all) {
                                setFilter(0);
                            } else if (v.getId() == R.id.easy_chat_filter_friends) {
                                setFilter(1);
                            } else if (v.getId() == R.id.easy_chat_filter_stranger) {
                                setFilter(2);
                            }
                            filterDialog.dismiss();
                        }
                    });
                    filterDialog.getWindow().setGravity(Gravity.BOTTOM);
                    filterDialog.setCanceledOnTouchOutside(true);
                    filterDialog.setCancelable(true);
                }
                filterDialog.show();
            } else if (v.getId() == R.id.easy_chat_right_more) {
                Intent intent = new Intent(this, MsgChatSettingActivity.class);
                intent.putExtra("account", currentSessionId);
                // The nickname passed on is the one shown in the title when there is one,
                // otherwise the display name from the user cache for currentSessionId.
                intent.putExtra("nickname", !TextUtils.isEmpty(currentNickname) ? currentNickname : NimUserInfoCache.getInstance().getUserDisplayName(currentSessionId));
                startActivity(intent);
            } else if (v.getId() == R.id.easy_chat_right_voice) {
                // The audio call starts only after RECORD_AUDIO is granted under request code 200;
                // a denial shows the settings dialog instead.
                new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                    @Override
                    public void onSucceed(int what, @NonNull List<String> grantPermissions) {
                        if (messageFragment != null) {
                            messageFragment.startAudioVideoCall(AVChatType.AUDIO);
                        }
                    }

                    @Override
                    public void onFailed(int what, @NonNull List<String> deniedPermissions) {
                        AndPermission.defaultSettingDialog(EasyChatActivity.this, what).show();
                    }
                }).checkPermission(this, 200, Manifest.permission.RECORD_AUDIO);
            } else if (v.getId() == R.id.easy_chat_default_layout) {
                switchContact(-1);
            }
        }


        // The soft keyboard is hidden before finish, and only if some view currently holds focus
        // and therefore a window token.
        if (v.getId() == R.id.easy_chat_back) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            View focus = getCurrentFocus();
            if (focus != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // A pending typing-reset runnable is removed first, so updateTitle does not run after the
        // activity is torn down.
        titleText.removeCallbacks(clearTypingRunnable);
        super.onDestroy();

        // Unregisters the three SDK observers and the user-info observer registered in onCreate.
        observeMessages(false);
        // These MsgViewHolderBase members are static and outlive the activity, so they are reset
        // here.
        MsgViewHolderBase.staticRemoveList.clear();
        MsgViewHolderBase.switchCheckVisible(false);
    }

    /**
     * Set in onResume and cleared in onStop rather than onPause, so typing status still shows
     * while the activity is paused but visible.
     */
    private boolean isResumed = false;

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        updateTitle();
    }

    @Override
    protected void onStop() {
        super.onStop();

        isResumed = false;
    }

    /**
     * Uses the remark name for currentSessionId when one is stored, otherwise the cached display
     * name. With no session, the default title is shown.
     */
    private void updateTitle() {
        if (!TextUtils.isEmpty(currentSessionId)) {
            String itemName = NimUserInfoCache.getInstance().getUserDisplayName(currentSessionId);
            String curNickName = String.valueOf(remarkStore.get(currentSessionId, ""));
            if (!TextUtils.isEmpty(curNickName)) {
                setTitle(String.valueOf(remarkStore.get(currentSessionId, "")));
            } else {
                setTitle(itemName);
            }
        } else {
            setTitle((String) null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("sym", "EasyChat------>" + "requestCode:" + requestCode);
        // Every result is forwarded to the message fragment whatever its request code, so the
        // fragment receives results of requests made through this activity.
        messageFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 注册或注销最近会话、用户资料和自定义通知的观察者
     *
     * @param register true 注册，false 注销
     */
    private void observeMessages(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeRecentContact(recentContactObserver, register);
        service.observeRecentContactDeleted(recentContactDeletedObserver, register);
        if (register) {
            registerUserInfoObserver();
        } else {
            unregisterUserInfoObserver();
        }
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, register);
    }

    Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification customNotification) {
            // Typing notices are shown only while a conversation is open, and only if the notice's
            // session id matches that conversation or the logged-in user's email string.
            if (!TextUtils.isEmpty(currentSessionId) && (customNotification.getSessionId().equals(currentSessionId) || customNotification.getSessionId().equals(SessionInfo.getInstance().getEmail() + ""))) {
                showTypingStatus(customNotification);
            }

        }
    };

    /**
     * Only a JSON content whose "id" is 1 counts as typing. The title shows the typing text for
     * 3000 ms, after which clearTypingRunnable restores the name; content that fails to parse is
     * ignored.
     */
    protected void showTypingStatus(CustomNotification customNotification) {
        if (isResumed) {
            String content = customNotification.getContent();
            try {
                int id = com.alibaba.fastjson.JSON.parseObject(content).getIntValue("id");
                if (id == 1) {
                    titleText.setText("对方正在输入...");
                    titleText.postDelayed(clearTypingRunnable, 3 * 1000);
                }
            } catch (Exception e) {
            }
        }
    }

    private Runnable clearTypingRunnable = new Runnable() {
        @Override
        public void run() {
            updateTitle();
        }
    };

    /**
     * 消息接收观察者
     */

    Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> messages) {
            if (messages != null) {
                // When an update arrives with the screen off, the screen is woken before the list
                // is merged.
                if (!isScreenOn3()) {
                    wakeScreen();
                }
                handleRecentContacts(messages);
            }
        }
    };

    public boolean isScreenOn3() {
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    public void wakeScreen() {
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // The keyguard is disabled while a wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on
        // when acquired, then re-enabled. The lock is released at once, so no lock is held afterwards.
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
        kl.disableKeyguard();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        @SuppressWarnings("deprecation")
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        wl.acquire();
        wl.release();
        kl.reenableKeyguard();
    }

    /**
     * Each updated contact first has any existing entry with the same id and session type removed,
     * so its position comes only from the final sort. Example: contact "42" at index 0 with 2
     * unread receives an update; it is removed, appended with the new count, and then placed by
     * refreshContacts.
     */
    private void handleRecentContacts(List<RecentContact> messages) {
        for (RecentContact message : messages) {
            int index = -1;
            for (int i = 0; i < recentContacts.size(); i++) {
                if (recentContacts.get(i).getRecentContact() != null && message.getContactId().equals(recentContacts.get(i).getRecentContact().getContactId()) && message.getSessionType() == recentContacts.get(i).getRecentContact().getSessionType()) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                recentContacts.remove(index);
            }
            // Excluded ids are checked after the removal, so a stale entry with such an id is
            // still dropped.
            if (message.getContactId().equals("10002") || message.getContactId().equals(SystemMessageConfig.getSystemMessageUid()) || message.getContactId().equals(SystemMessageConfig.getFansMessageUid()) || message.getContactId().equals("911") || message.getContactId().equals("123460")) {
                continue;
            }
            boolean add;
            // The same friend/stranger rule as loadRecentContacts is applied, so a contact outside
            // the current filter simply disappears from the strip.
            if (filterType == 1) {
                add = !TextUtils.isEmpty(String.valueOf(matchUidStore.get(message.getContactId(), "")));
            } else if (filterType == 2) {
                add = TextUtils.isEmpty(String.valueOf(matchUidStore.get(message.getContactId(), "")));
            } else {
                add = true;
            }
            if (add) {
                EasyChatRecentContact recentContact = new EasyChatRecentContact();
                recentContact.setRecentContact(message);
                // For the conversation the fragment currently shows, unread messages are cleared
                // in the SDK and the count is stored as 0, so an open chat never shows an unread
                // badge.
                if (messageFragment != null && !TextUtils.isEmpty(messageFragment.getSessionAccount()) && message.getContactId().equals(messageFragment.getSessionAccount())) {
                    if (message.getUnreadCount() > 0) {
                        NIMClient.getService(MsgService.class).clearUnreadCount(message.getContactId(), message.getSessionType());
                    }
                    recentContact.setUnReadCount(0);
                } else {
                    recentContact.setUnReadCount(message.getUnreadCount());
                }
                recentContacts.add(recentContact);
            }
        }
        refreshContacts();
    }

    /**
     * 最近会话（联系人）删除观察者
     */
    Observer<RecentContact> recentContactDeletedObserver = new Observer<RecentContact>() {
        @Override
        public void onEvent(RecentContact message) {
            if (message != null) {
                // The method returns right after removing the matching entry, so iteration does
                // not continue over the modified list.
                for (EasyChatRecentContact recentContact : recentContacts) {
                    if (recentContact.getRecentContact() != null && TextUtils.equals(recentContact.getRecentContact().getContactId(), message.getContactId()) && recentContact.getRecentContact().getSessionType() == message.getSessionType()) {
                        recentContacts.remove(recentContact);
                        refreshContacts();
                        return;
                    }
                }
            } else {
                // A null event empties the whole list.
                recentContacts.clear();
                refreshContacts();
            }
        }
    };

    private UserInfoObservable.UserInfoObserver userInfoObserver;

    private void registerUserInfoObserver() {
        // The observer is created once and reused, so unregistering removes the same instance that
        // was registered.
        if (userInfoObserver == null) {
            userInfoObserver = new UserInfoObservable.UserInfoObserver() {
                @Override
                public void onUserInfoChanged(List<String> accounts) {
                    refreshContacts();
                }
            };
        }
        UserInfoHelper.registerObserver(userInfoObserver);
    }

    private void unregisterUserInfoObserver() {
        if (userInfoObserver != null) {
            UserInfoHelper.unregisterObserver(userInfoObserver);
        }
    }

    private EasyChatFilterDialog filterDialog;
    /**
     * Holds each friend uid as both key and value, plus a "match_uids_md5" key for the friend
     * list's digest; filters 1 and 2 look up contact ids here.
     */
    private SharedPrefs matchUidStore;

    /**
     * Fetches the friend list and then reloads the contacts in every case, so a filter change
     * always ends in a fresh list.
     */
    private void requestFriendList() {
        HashMap<String, String> params = CommonParams.create();
        ApiClient.post(UrlConfig.buildApiUrl("/social/friend/friendlist/v2"), new RequestParams(params), new JsonResponseHandler(MyMatchFriendsResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse baseResponse) {
                if (baseResponse != null && baseResponse.getResult() == 1) {
                    MyMatchFriendsResponse response = (MyMatchFriendsResponse) baseResponse;
                    if (response != null && response.getData() != null) {
                        // 好友列表有变化时才重新写入本地缓存
                        if (!((String) matchUidStore.get("match_uids_md5", "")).equals(response.getData().getMd5())) {
                            matchUidStore.clear();
                            matchUidStore.put("match_uids_md5", response.getData().getMd5());
                            for (int uid : response.getData().getList()) {
                                matchUidStore.put(uid + "", uid + "");
                            }
                        }
                    }
                }
                // Contacts are reloaded after any response, whether or not the cache
                // changed. On failure they are reloaded with the cached friend ids.
                loadRecentContacts();
            }

            @Override
            public void onFailure(Throwable content) {
                loadRecentContacts();
            }
        });

    }

    // 0：全部，1：好友，2：陌生人
    private int filterType = 0;

    /**
     * Choosing the filter that is already active does nothing; any other choice refreshes the
     * friend cache and then reloads the list with the new filter.
     */
    private void setFilter(int filterType) {
        if (this.filterType != filterType) {
            this.filterType = filterType;
            requestFriendList();
        }
    }


}
