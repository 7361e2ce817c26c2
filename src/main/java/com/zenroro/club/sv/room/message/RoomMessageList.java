/*
 * Feeds the room chat ListView, batching incoming messages so the list refreshes about once every
 * two seconds at most. Messages whose uid equals the session's getLevel() value and that are not
 * gifts are appended at once; all others go into pendingMessages. MessagePollThread waits for
 * pending work and then posts to MessageHandler. On the handler's thread, MessageHandler moves all
 * pending messages into the displayed list, trims it, refreshes the adapter, scrolls if the user
 * was at the bottom and wakes the thread. loadMessages starts the thread and stopPolling ends it.
 */
package com.zenroro.club.sv.room.message;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.iwgang.simplifyspan.a.c_2;

import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.room.adapter.RoomMsgSpanAdapter;
import com.zenroro.club.sv.room.bean.RoomMsgBean;
import com.zenroro.club.sv.room.callback.RoomDataListener;
import com.zenroro.club.sv.room.chat.MessageType;
import com.zenroro.club.sv.room.chat.RoomSession;
import com.strawberry.chat.R;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;

/**
 * 房间消息列表
 */

public class RoomMessageList {

    // 显示列表
    private Vector<RoomMsgBean> messages = new Vector<RoomMsgBean>();
    //隐藏列表
    private Vector<RoomMsgBean> pendingMessages;
    //消息线程
    private MessagePollThread pollThread = null;
    //展示线程控制
    private long lastMessageTime = 0l;
    //是否可见
    private boolean isResumed;
    // 是否需要滚到底部
    private boolean hasPendingScroll;

    private ListView listView;
    private RoomMsgSpanAdapter adapter;
    private WeakReference<Activity> activityRef;
    private RoomDataListener mListener;
    /**
     * A no-argument Handler binds to the looper of the thread constructing this list, so
     * construction has to happen on a thread with a Looper, normally the main one, which is where
     * appendMessage then runs.
     */
    private final MessageHandler handler = new MessageHandler(this);


    /**
     * The adapter is built over the messages vector itself, so changes to messages reach the
     * screen once notifyDataSetChanged is called.
     */
    public RoomMessageList(WeakReference<Activity> activityRef, ListView listView, RoomDataListener listener, c_2 spanHelper) {
        this.isResumed = false;
        this.hasPendingScroll = false;
        this.pendingMessages = new Vector<RoomMsgBean>();
        this.activityRef = activityRef;
        this.listView = listView;
        this.mListener = listener;

        setupListView();

        adapter = new RoomMsgSpanAdapter(activityRef.get(), messages, spanHelper);
    }

    /**
     * Seeds the list from the messages held in RoomSession, then clears that store so they are not
     * shown twice. When nothing was stored, a system entry is requested through the listener;
     * otherwise the view jumps to the last row. The poll thread is started only once.
     */
    public void loadMessages() {
        messages.clear();
        messages.addAll(RoomSession.getInstance().getRoomMessages());
        RoomSession.getInstance().clearRoomMessages();
        listView.setAdapter(adapter);
        if (messages.size() == 0) {
            mListener.addMessage(MessageType.System, "", this.activityRef.get().getString(R.string.room_system_title), this.activityRef.get().getString(R.string.room_system_msg));
        } else {
            adapter.notifyDataSetChanged();
            listView.setSelection(messages.size() - 1);
        }

        if (pollThread == null) {
            pollThread = new MessagePollThread(this, handler);
            pollThread.start();
        }

    }

    /**
     * Applies the scroll to the bottom that was deferred while the screen was paused.
     */
    public void onResume() {
        isResumed = true;
        if (hasPendingScroll) {
            hasPendingScroll = false;
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    public void onPause() {
        isResumed = false;
    }

    /**
     * Requires that loadMessages has run, since pollThread is dereferenced without a null check;
     * interrupt wakes the thread from wait or sleep so it sees running as false and exits.
     */
    public void stopPolling() {
        pollThread.setRunning(false);
        pollThread.interrupt();
        pollThread = null;
    }

    /**
     * A null msg means flush, moving all of pendingMessages into the list. Once the poll thread
     * has stopped nothing is appended.
     */
    private void appendMessage(RoomMsgBean msg) {
        if (msg == null && pendingMessages.size() == 0) {
            return;
        }

        if (pollThread == null || !pollThread.isRunning()) {
            return;
        }

        // 已经在底部的话就继续滚动到底部
        boolean scrollToBottom = isScrolledToBottom(listView);
        if (msg == null) {
            messages.addAll(pendingMessages);
            pendingMessages.clear();
        } else {
            messages.add(msg);
        }

        // 控制聊天记录长度
        if (messages.size() > 150) {
            // 计算需要删除的记录
            int diff = messages.size() - 50;
            for (int i = diff - 1; i >= 0; i--) {
                messages.remove(i);
            }
        }

        // This timestamp drives the poll thread's two-second spacing between refreshes.
        lastMessageTime = System.currentTimeMillis();
        adapter.notifyDataSetChanged();
        scrollToPosition(scrollToBottom, adapter.getCount() - 1);

        // Wakes the poll thread from the wait it entered after posting the refresh.
        if (pollThread != null) {
            synchronized (pollThread) {
                pollThread.notify();
            }
        }
    }

    private void setupListView() {
        if (listView != null) {
            listView.setVerticalFadingEdgeEnabled(true);
            listView.setFadingEdgeLength(60);
        }

    }

    public void clearMessages(){
        messages.clear();
    }

    public List<RoomMsgBean> getMessages(){
        return messages;
    }

    /**
     * The very first message is shown immediately. After that, messages whose uid equals the
     * session's getLevel() value as a string are appended at once unless they are gifts. All other
     * messages are queued, and the poll thread is woken to flush them.
     */
    public void addMessage(RoomMsgBean msg) {
        if(messages.size() == 0) {
            messages.add(msg);
            adapter.notifyDataSetChanged();
        } else {
            //  消息分发
            if (msg.getUid().equals(SessionInfo.getInstance().getLevel() + "")) {
                if (msg.getType() == MessageType.Gift) {
                    //礼物消息
                    pendingMessages.add(msg);
                    if (pollThread != null) {
                        synchronized (pollThread) {
                            pollThread.notify();
                        }
                    }
                } else {
                    appendMessage(msg);
                }
            } else {
                pendingMessages.add(msg);
                if (pollThread != null) {
                    synchronized (pollThread) {
                        pollThread.notify();
                    }
                }
            }
        }
    }

    //检查listview是否滚到底部
    private boolean isScrolledToBottom(AbsListView listView) {
        if (listView.getAdapter() == null) {
            return false;
        }

        return listView.getLastVisiblePosition() >= listView.getAdapter().getCount() - 1;
    }

    //滚动到position的位置
    private void scrollToPosition(boolean scrollToBottom, final int position) {
        // Scrolls only if the list was at the bottom before the insert. When resumed, a 400 ms
        // smooth scroll is followed by setSelection after 400 ms to land exactly on the row; when
        // paused, the scroll is deferred to onResume.
        if (!scrollToBottom || listView.getAdapter() == null) {
            return;
        }

        if (isResumed) {
            listView.smoothScrollToPositionFromTop(position, 0, 400);
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(position);
                }
            }, 400);
        } else {
            // onResume时在滚动到底部
            if (!hasPendingScroll) {
                hasPendingScroll = true;
            }
        }
    }

    private static class MessagePollThread extends Thread {
        private boolean running;
        private WeakReference<RoomMessageList> presenterRef;
        private MessageHandler handler;

        MessagePollThread(RoomMessageList presenter, MessageHandler handler) {
            this.running = true;
            this.presenterRef = new WeakReference<RoomMessageList>(presenter);
            this.handler = handler;
        }

        public boolean isRunning() {
            return running;
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        @Override
        public void run() {

            // Each pass either waits for work, or posts a refresh and waits for appendMessage to
            // notify. The size check repeated inside the lock means a notify from addMessage,
            // which also locks on this thread, cannot slip in between the check and wait.
            while (running && presenterRef.get() != null) {
                // 无消息时
                if (presenterRef.get().pendingMessages.size() == 0) {
                    try {
                        synchronized (this) {
                            if (presenterRef.get().pendingMessages.size() == 0) {
                                wait();
                            }
                        }
                    } catch (InterruptedException e) {
                    }
                } else {
                    if (handler != null) {
                        //刷新页面
                        handler.sendEmptyMessage(0);
                        try {
                            synchronized (this) {
                                wait();
                            }
                        } catch (InterruptedException e) {
                        }
                    }
                }

                // 控制消息刷新频率
                long now = System.currentTimeMillis();
                // Sleeps for 2000 - (now - lastMessageTime); for lastMessageTime 10000 and now
                // 10500 it sleeps 1500 ms, spacing refreshes about two seconds apart.
                if (now - presenterRef.get().lastMessageTime < 2000) {
                    long wait = 2000 - now;
                    try {
                        Thread.sleep(wait + presenterRef.get().lastMessageTime);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }

    /**
     * Handles only message 0, which flushes pending messages on this handler's thread; the list is
     * held weakly so a queued message does not keep it reachable.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<RoomMessageList> presenterRef;

        MessageHandler(RoomMessageList presenter) {
            this.presenterRef = new WeakReference<RoomMessageList>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    presenterRef.get().appendMessage(null);
                    break;
                }
            }
        }
    }
}
