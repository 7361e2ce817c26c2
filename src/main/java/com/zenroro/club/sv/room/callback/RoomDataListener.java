/*
 * Callback contract through which room data is pushed to the screen: chat, gift and rich messages,
 * user list changes, mic updates, counters, connection state, events and banners.
 * RoomView.setMessageListener accepts an implementation. RoomMessageList calls addMessage to
 * insert a system entry when the room starts with no stored messages.
 */
package com.zenroro.club.sv.room.callback;

import com.zenroro.club.sv.bean.Event;
import com.zenroro.club.sv.bean.RoomBox;
import com.zenroro.club.sv.bean.RoomHonor;
import com.zenroro.club.sv.bean.RoomLevelUpTips;
import com.zenroro.club.sv.bean.WeekStar;
import com.zenroro.club.sv.room.bean.RichMessage;
import com.zenroro.club.sv.room.bean.RoomUserInfo;
import com.zenroro.club.sv.room.chat.MessageType;

import java.util.List;

public interface RoomDataListener {
    /**
     * RoomMessageList calls this with MessageType.System, an empty title, the room system title
     * string as desc and the room system message string as cardInfo.
     */
    void addMessage(MessageType messageType, String title, String desc, String cardInfo);

    void onKickOut(String uid);

    void onEvents(List<Event> events);

    void showEnterEffect(String userId, int index, int state, String icon, String title, int seat, String vertical,int gotSora,
                       String svipUrl,String name,int color, int medalId, String url);

    void addGiftMessage(MessageType messageType, String uid, String mainIcon, String title, int level, int sex, int age,
                       int state, String msg, int roomId, int fromSource, int medalId, String vertical, int premiumEffect,
                       int PremiumSvip, RoomHonor gifGlow, int ts);

    void setMasterInfo(String uid, String msg);

    void onMicUpdate(String uid, int index, int state);

    void addRichMessage(String extra, List<RichMessage> messages);

    void removeUser(RoomUserInfo userInfo, boolean isDelete);

    /**
     * Lookup by uid; because RoomUserInfo equality compares only uid, a found user equals any
     * other instance carrying the same uid.
     */
    RoomUserInfo findUser(String uid);

    void addUser(RoomUserInfo userInfo, boolean seat);

    void onReconnect();

    void onUserChanged(int flag, int delay);

    void setAdmin(boolean hostBan);

    void setTopUsers(List<RoomUserInfo> users, boolean update);

    void onConnectState(boolean needReconnect);

    void setRocketExpire(int count);

    void onMasterEntered();

    void onBlockList(List<String> blockList);

    /**
     * The day's top girl, shown in the same top marquee as onBlockList; empty hides it.
     */
    void setDayGirlGod(String dayGirlGod);

    void addChatMessage(MessageType messageType, String uid, String mainIcon, String title, int count, int isMore, int giftId,
                       int comboId, String levelStickerId, RoomHonor lightEffect, int PremiumSvip, int premiumEffect);

    void setBeanNum(int honor);

    void setOnlineCount(int level);

    void setFollow(int rank);

    void onRefresh();

    void addRoomBox(RoomBox box);

    void onWeekStar(WeekStar week);

    void onLevelUp(RoomLevelUpTips upTips);

    void onEvent2(Event event);

    void onRichMessage(int vertical, List<RichMessage> bubbles, String bubble, String tag,String extra);
}
