/*
 * Process-wide holder of the current live room's state, shared by room activities and the floating
 * player. It keeps room identity and stream URL, user info, admin ids, recent chat messages that
 * RoomPlayerActivity replays on return from the floating window, and the floating window view.
 * reset prepares for a new room and callers fill fields afterwards; release tears down player,
 * window and chat room.
 */
package com.zenroro.club.sv.room.chat;

import android.content.Context;
import android.view.WindowManager;

import com.zenroro.club.sv.chatroom.ChatRoomManager;
import com.zenroro.club.sv.room.bean.RoomMsgBean;
import com.zenroro.club.sv.room.bean.RoomUserInfo;
import com.zenroro.club.sv.room.ksyfloat.KSYFloatingPlayer;
import com.zenroro.club.sv.room.ksyfloat.KSYFloatingWindowView;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.ArrayList;
import java.util.List;

public class RoomSession {

    private String roomId;
    private String roomName;
    private String nickname;
    private String chatRoomId;
    private String avatar;
    private String roomBg;
    private int viewerCount;
    private String pullStreamUrl;
    private int seatIndex;
    private int audienceCount;
    private boolean floatingShown = false;

    private RoomUserInfo userInfo;


    private List<ChatRoomMessage> chatMessages = new ArrayList<>();
    private List<RoomMsgBean> roomMessages = new ArrayList<>();
    private List<String> adminIds;

    private KSYFloatingWindowView floatingWindow;



    /**
     * The holder class defers creation until the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    static class InstanceHolder {
        static final RoomSession instance = new RoomSession();
    }

    public RoomSession() {
    }

    public static RoomSession getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Leaves floatingWindow, floatingShown and audienceCount untouched, so a floating window
     * survives a room reset.
     */
    public void reset() {
        roomId = null;
        roomName = null;
        nickname = null;
        chatRoomId = null;
        avatar = null;
        roomBg = null;
        viewerCount = 0;
        pullStreamUrl = null;
        seatIndex = 0;
        clearChatMessages();
        clearRoomMessages();
        adminIds = null;
        userInfo = null;
    }

    public boolean isAdmin(String uid) {
        // A null uid or a missing or empty admin list gives false; otherwise the ids are compared
        // by exact string equality.
        if (uid == null || adminIds == null || adminIds.size() <= 0) {
            return false;
        }
        for (String userId : adminIds) {
            if (userId.equals(uid)) {
                return true;
            }
        }
        return false;
    }

    public void setAdminIds(List<String> adminIds) {
        this.adminIds = adminIds;
    }

    public void addChatMessage(ChatRoomMessage message) {
        chatMessages.add(message);
        // keep only the latest 50 messages
        if (chatMessages.size() > 50) {
            // Removes from the highest excess index down so earlier removals do not shift later
            // ones, e.g. size 53 removes indexes 2, 1, 0 and leaves the newest 50.
            for (int i = chatMessages.size() - 50 - 1; i >= 0; i--) {
                chatMessages.remove(i);
            }
        }
    }

    public List<ChatRoomMessage> getChatMessages() {
        // Returns the live list itself, so changes made by callers act on the session's buffer.
        return chatMessages;
    }

    public void clearChatMessages() {
        chatMessages.clear();
    }

    public void clearRoomMessages() {
        roomMessages.clear();
    }


    public List<RoomMsgBean> getRoomMessages() {
        return roomMessages;
    }

    public KSYFloatingWindowView getFloatingWindow() {
        return floatingWindow;
    }

    public void setFloatingWindow(KSYFloatingWindowView floatingWindow) {
        this.floatingWindow = floatingWindow;
        // floatingShown always follows whether a window reference is held.
        if (this.floatingWindow != null) {
            setFloatingShown(true);
        } else {
            setFloatingShown(false);
        }
    }

    public void removeFloatingWindow(Context context) {
        // Uses the application context's WindowManager; with no window held, nothing happens,
        // otherwise the view is removed and both the reference and the flag are cleared.
        Context mContext = context.getApplicationContext();
        context.getApplicationContext();
        WindowManager mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (getInstance().getFloatingWindow() != null) {
            mWindowManager.removeView(getInstance().getFloatingWindow());
            getInstance().setFloatingWindow(null);
        }
    }

    public void release(Context context) {
        // Releases the player first, then removes the window and finally exits the chat room.
        KSYFloatingPlayer.getInstance().release();
        getInstance().removeFloatingWindow(context);
        ChatRoomManager.getInstance().exitRoom();
    }


    public RoomUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(RoomUserInfo userInfo) {
        this.userInfo = userInfo;
    }


    public boolean isFloatingShown() {
        return floatingShown;
    }

    public void setFloatingShown(boolean floatingShown) {
        this.floatingShown = floatingShown;
    }



    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRoomBg() {
        return roomBg;
    }

    public void setRoomBg(String roomBg) {
        this.roomBg = roomBg;
    }

    public String getPullStreamUrl() {
        return pullStreamUrl;
    }

    public void setPullStreamUrl(String pullStreamUrl) {
        this.pullStreamUrl = pullStreamUrl;
    }

    public int getViewerCount() {
        return viewerCount;
    }

    public void setViewerCount(int viewerCount) {
        this.viewerCount = viewerCount;
    }

    public void setSeatIndex(int seatIndex) {
        this.seatIndex = seatIndex;
    }

    public void setAudienceCount(int audienceCount) {
        this.audienceCount = audienceCount;
    }
}
