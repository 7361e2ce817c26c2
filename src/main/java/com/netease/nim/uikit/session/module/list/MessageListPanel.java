package com.netease.nim.uikit.session.module.list;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.bean.IMGiftBean;
import com.netease.nim.uikit.cache.GiftCache;
import com.netease.nim.uikit.popuwindow.MessageItemLongClickPopuwindow;
import com.netease.nim.uikit.session.audio.MessageAudioControl;
import com.netease.nim.uikit.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.strawberry.chat.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The message list of one conversation: the history the IM SDK stores (newest page first, older
 * pages when scrolled to the top), then what is sent and received while the screen is open, and
 * the status changes the SDK reports. The screen hands incoming messages in through
 * onIncomingMessage. Long press opens copy / delete / select.
 */
public class MessageListPanel implements MsgAdapter.ViewHolderEventListener {
    private static final int LOAD_MESSAGE_COUNT = 20;

    private Container container;
    private final RecyclerView messageListView;
    private final List<IMMessage> items = new ArrayList<>();
    private final MsgAdapter adapter;
    private boolean loading = false;
    private boolean noMoreOld = false;
    /** The list shows the history around an anchor, not the newest messages. */
    private boolean atAnchor = false;
    private MessageItemLongClickPopuwindow longClickPopup;

    /**
     * anchor: the message to open the history at (null: the newest). recordOnly and remote
     * (a read-only history, history from the server) are not used by the screens: the list always
     * shows the local history and stays open for new messages.
     */
    public MessageListPanel(Container container, View rootView, IMMessage anchor, boolean recordOnly, boolean remote) {
        this.container = container;
        if (rootView.findViewById(R.id.nim_message_list_view) == null && rootView instanceof ViewGroup) {
            // a screen layout without the panels (nim_message_panels) gets them added at its end
            LayoutInflater.from(rootView.getContext()).inflate(R.layout.nim_message_panels, (ViewGroup) rootView, true);
        }
        messageListView = (RecyclerView) rootView.findViewById(R.id.nim_message_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(container.activity);
        layoutManager.setStackFromEnd(true);
        messageListView.setLayoutManager(layoutManager);
        adapter = new MsgAdapter(items, this);
        messageListView.setAdapter(adapter);
        messageListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    MessageListPanel.this.container.proxy.shouldCollapseInputPanel();
                }
                if (!recyclerView.canScrollVertically(-1)) {
                    loadOlder();
                }
            }
        });
        registerObservers(true);
        load(anchor);
    }

    public void reload(Container container, IMMessage anchor) {
        this.container = container;
        load(anchor);
    }

    /** Back leaves select mode first. */
    public boolean onBackPressed() {
        if (MsgViewHolderBase.isCheckVisible()) {
            MsgViewHolderBase.switchCheckVisible(false);
            MsgViewHolderBase.staticRemoveList.clear();
            adapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public void onResume() {
        adapter.notifyDataSetChanged();
    }

    public void onPause() {
        MessageAudioControl.getInstance().stopAudio();
    }

    public void onDestroy() {
        registerObservers(false);
        adapter.cancelTimers();
        if (longClickPopup != null && longClickPopup.isShowing()) {
            longClickPopup.dismiss();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void refreshMessageList() {
        adapter.notifyDataSetChanged();
    }

    public boolean isMyMessage(IMMessage message) {
        return message.getSessionType() == container.sessionType && message.getSessionId() != null
                && message.getSessionId().equals(container.account);
    }

    public void onIncomingMessage(List<IMMessage> messages) {
        boolean atBottom = !messageListView.canScrollVertically(1);
        boolean added = false;
        for (IMMessage message : messages) {
            if (isMyMessage(message) && indexOf(message) < 0) {
                items.add(message);
                added = true;
            }
        }
        if (added) {
            sortItems();
            adapter.notifyDataSetChanged();
            if (atBottom) {
                scrollToBottom();
            }
        }
    }

    public void onMsgSend(IMMessage message) {
        if (isMyMessage(message) && indexOf(message) < 0) {
            items.add(message);
            adapter.notifyDataSetChanged();
        }
        scrollToBottom();
    }

    /** Back to the newest messages when the list was opened at an anchor. */
    public void jumpReload() {
        if (atAnchor) {
            load(null);
        }
    }

    public void scrollToBottom() {
        if (adapter.getItemCount() > 0) {
            messageListView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /** A local image file (path or file:// uri) or else a colour behind the list. */
    public void setChattingBackground(String uriString, int color) {
        if (!TextUtils.isEmpty(uriString)) {
            Drawable drawable = Drawable.createFromPath(uriString.startsWith("file://") ? uriString.substring(7) : uriString);
            if (drawable != null) {
                messageListView.setBackground(drawable);
                return;
            }
        }
        if (color != 0) {
            messageListView.setBackgroundColor(color);
        }
    }

    /** The IM stand-in keeps no read receipts, so there is nothing to send. */
    public void sendReceipt() {
    }

    /** The peer has read messages: redraw. */
    public void receiveReceipt() {
        adapter.notifyDataSetChanged();
    }

    private void load(IMMessage anchor) {
        items.clear();
        noMoreOld = false;
        atAnchor = anchor != null;
        adapter.notifyDataSetChanged();
        final IMMessage from = anchor != null ? anchor : MessageBuilder.createEmptyMessage(container.account, container.sessionType, 0);
        if (anchor != null) {
            items.add(anchor);
        }
        query(from, true);
    }

    private void loadOlder() {
        if (loading || noMoreOld || items.isEmpty()) {
            return;
        }
        query(items.get(0), false);
    }

    private void query(IMMessage anchor, final boolean scroll) {
        loading = true;
        final String account = container.account;
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, LOAD_MESSAGE_COUNT, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        loading = false;
                        if (code != ResponseCode.RES_SUCCESS || result == null || !TextUtils.equals(account, container.account)) {
                            return;
                        }
                        if (result.size() < LOAD_MESSAGE_COUNT) {
                            noMoreOld = true;
                        }
                        for (IMMessage message : result) {
                            if (indexOf(message) < 0) {
                                items.add(message);
                            }
                        }
                        sortItems();
                        adapter.notifyDataSetChanged();
                        if (scroll) {
                            scrollToBottom();
                        }
                    }
                });
    }

    private void sortItems() {
        Collections.sort(items, new Comparator<IMMessage>() {
            @Override
            public int compare(IMMessage a, IMMessage b) {
                return Long.compare(a.getTime(), b.getTime());
            }
        });
    }

    private int indexOf(IMMessage message) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isTheSame(message)) {
                return i;
            }
        }
        return -1;
    }

    private void registerObservers(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(messageStatusObserver, register);
        MessageListPanelHelper.getInstance().registerObserver(clearObserver, register);
    }

    /** Sent or downloaded: the row shows the new state. */
    private final Observer<IMMessage> messageStatusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            int index = indexOf(message);
            if (index < 0) {
                return;
            }
            items.set(index, message);
            if (message.getAttachStatus() == AttachStatusEnum.transferred) {
                adapter.putProgress(message, 1f);
            }
            adapter.notifyItemChanged(index);
        }
    };

    private final MessageListPanelHelper.LocalMessageObserver clearObserver = new MessageListPanelHelper.LocalMessageObserver() {
        @Override
        public void onClearMessages(String account) {
            if (account != null && account.equals(container.account)) {
                items.clear();
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public boolean onViewHolderLongClick(View clickView, View viewHolderView, final IMMessage item) {
        if (!container.proxy.isLongClickEnabled()) {
            return false;
        }
        if (longClickPopup != null && longClickPopup.isShowing()) {
            longClickPopup.dismiss();
        }
        longClickPopup = new MessageItemLongClickPopuwindow(container.activity);
        longClickPopup.setOnMessagePopuClickListener(new MessageItemLongClickPopuwindow.OnMessagePopuClickListener() {
            @Override
            public void click(int position) {
                longClickPopup.dismiss();
                if (position == MessageItemLongClickPopuwindow.ITEM_COPY) {
                    copy(item);
                } else if (position == MessageItemLongClickPopuwindow.ITEM_DELETE) {
                    delete(item);
                } else if (position == MessageItemLongClickPopuwindow.ITEM_MORE) {
                    MsgViewHolderBase.switchCheckVisible(true);
                    MsgViewHolderBase.staticRemoveList.clear();
                    MsgViewHolderBase.staticRemoveList.add(item);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        longClickPopup.showAsDropDown(clickView);
        return true;
    }

    private void copy(IMMessage item) {
        if (TextUtils.isEmpty(item.getContent())) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) container.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, item.getContent()));
    }

    private void delete(IMMessage item) {
        NIMClient.getService(MsgService.class).deleteChattingHistory(item);
        int index = indexOf(item);
        if (index >= 0) {
            items.remove(index);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailedBtnClick(IMMessage resendMessage) {
        container.proxy.sendMessage(resendMessage, null);
    }

    @Override
    public void updateEnergyQMDBeanCoin(int coin) {
        container.proxy.updateEnergyQMDBeanCoin(coin);
    }

    @Override
    public void coinOrBeanTips(int coin, int bean) {
        container.proxy.coinOrBeanTips(coin, bean);
    }

    /** A tap on a gift message sends that gift again (giftNum of them). */
    @Override
    public void onGiftItemClick(int giftId, int giftNum) {
        List<IMGiftBean.IMGift> gifts = GiftCache.getInstance().getGiftList();
        if (gifts == null) {
            return;
        }
        for (IMGiftBean.IMGift gift : gifts) {
            if (String.valueOf(giftId).equals(gift.getGiftid())) {
                container.proxy.sendGiftMessage(gift.getGiftid(), giftNum, gift.getCoin(), gift.getName());
                return;
            }
        }
    }

    @Override
    public void onAVChatItemClick(AVChatType type) {
        container.proxy.startAudioVideoCall(type);
    }
}
