/*
 * Holds the current share's origin and destination in static fields and reports completed room
 * shares to the server. Callers set the source before a share, and ShareHelper sets the target
 * just before sending. reportShare then posts the room ids and a type name derived from the
 * target, but only when the source is Room and a room id exists. Because the state is
 * process-wide, only one share can be tracked at a time.
 */
package com.zenroro.club.sv.login.share;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.http.RoomOnlineListResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.room.chat.RoomSession;
import com.zenroro.club.sv.utils.CommonUtils;

import java.util.HashMap;

public class ShareManager {
    private static ShareSource source;
    private static ShareTarget target;

    public static void setSource(ShareSource nsource) {
        source = nsource;
    }

    public static void setTarget(ShareTarget ntarget) {
        target = ntarget;
    }

    // Notifies the server of a completed share started from a live room
    public static void reportShare() {
        // The source is reset to None on both paths, so each Room marking yields at most one
        // report; the target is left unchanged.
        if (RoomSession.getInstance().getRoomId() == null || RoomSession.getInstance().getRoomId() == null || source != ShareSource.Room) {
            source = ShareSource.None;
            return;
        }
        source = ShareSource.None;
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("roomid", RoomSession.getInstance().getRoomId());
        params.put("chatRoomid", RoomSession.getInstance().getChatRoomId());
        // Sent as an empty string when no target has been set.
        params.put("shareType", shareTypeName());
        String url = UrlConfig.buildApiUrl("/live/share/shareNotify");
        ApiClient.post(url, new RequestParams(params), new JsonResponseHandler(RoomOnlineListResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * Maps the last set target to its type name: QQ gives "qq" and Qzone gives "qzone", while None
     * or a target that was never set gives "".
     */
    private static String shareTypeName() {
        return target == ShareTarget.Wx ? "wx" : target == ShareTarget.WxFriends ? "wx_friends" : target == ShareTarget.QQ ? "qq" : target == ShareTarget.Qzone ? "qzone" : "";
    }

    public enum ShareTarget {
        None,
        Wx,
        WxFriends,
        QQ,
        Qzone
    }

    public enum ShareSource {
        None,
        Room,
        Other
    }
}
