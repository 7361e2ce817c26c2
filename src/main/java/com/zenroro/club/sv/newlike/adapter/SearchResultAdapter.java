/*
 * Renders a single search result as one list row and wires up its two tap targets. getView fills
 * the row from the Search object given at construction: avatar, nickname, a level badge whose
 * background depends on sex, and either a chat label or a live animation depending on the live
 * flag. Tapping the right area starts a private chat for a user who is not live. For a live user
 * it fetches chat-room details through enterChatRoom and enters the live room. Tapping the main
 * area opens the user's profile.
 */
package com.zenroro.club.sv.newlike.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.http.SearchResultResponse;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.common.config.ApiConfig;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.HttpResponseHandler;
import com.zenroro.club.sv.common.net.HttpUtil;
import com.zenroro.club.sv.msg.chat.ChatCustomization;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.newlike.activity.SearchUserAcitivty;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.LiveRoomUtils;
import com.strawberry.chat.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class SearchResultAdapter extends BaseAdapter {

    /**
     * Used as the context for inflating, for resources and for starting activities, and handed as
     * a weak reference when entering a live room.
     */
    private SearchUserAcitivty activity;
    private SearchResultResponse.Search search;

    public SearchResultAdapter(SearchUserAcitivty activity, SearchResultResponse.Search search) {
        this.search = search;
        this.activity = activity;

    }

    @Override
    public int getCount() {
        // The adapter always shows exactly one row, built from the single search result.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SearchResultHolder holder;

        // A recycled row reuses its holder; a new row looks up its child views once and stores
        // them as its tag.
        if (convertView == null) {
            holder = new SearchResultHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.serach_list_item, null);
            holder.menu = (RelativeLayout) convertView.findViewById(R.id.menu);
            holder.avatar = (ImageView) convertView.findViewById(R.id.userimg);
            holder.chatText = (TextView) convertView.findViewById(R.id.is_follow_btn);
            holder.nickname = (TextView) convertView.findViewById(R.id.user_name);
            holder.level = (TextView) convertView.findViewById(R.id.user_levle);
            holder.liveAnimation = (SimpleDraweeView) convertView.findViewById(R.id.animation_iv);
            holder.rightMenu = (LinearLayout) convertView.findViewById(R.id.rightmenu);
            convertView.setTag(holder);
        } else {
            holder = (SearchResultHolder) convertView.getTag();
        }

        // Each field below is set again on every call, because a recycled row still shows whatever
        // was drawn in it before.
        loadAvatar(search, holder.avatar);
        holder.nickname.setText(search.getNickname());

        // Both branches show the level number; sex 1 uses the lv badge background and any other
        // value uses the charm badge.
        if (search.getSex() == 1) {
            holder.level.setText("" + search.getLevel());
            holder.level.setBackground(activity.getResources().getDrawable(R.drawable.like_user_lv));
        } else {
            holder.level.setText("" + search.getLevel());
            holder.level.setBackground(activity.getResources().getDrawable(R.drawable.like_user_charm));
        }

        // Live flag 0 shows the chat label; any other value hides the label and plays the live
        // animation instead.
        if (search.getIsLive() == 0) {
            holder.liveAnimation.setVisibility(View.GONE);
            holder.chatText.setVisibility(View.VISIBLE);
            holder.chatText.setText("聊天");
        } else {
            holder.liveAnimation.setVisibility(View.VISIBLE);
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setUri(Uri.parse("res://" + activity.getPackageName() + "/" + R.drawable.liveing))
                    .setOldController(holder.liveAnimation.getController())
                    .build();
            holder.liveAnimation.setController(controller);
            holder.chatText.setVisibility(View.GONE);
        }

        holder.rightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The live flag is read at click time and chooses between a private chat and
                // entering the user's live room.
                if (search.getIsLive() == 0) {
                    if (!TextUtils.isEmpty(String.valueOf(search.getUid()))) {
                        ChatCustomization.startChat(activity, String.valueOf(search.getUid()), null, search.getNickname());
                    }
                } else {

                    if (!TextUtils.isEmpty(String.valueOf(search.getUid()))) {
                        // A live user's uid is sent as the room id.
                        enterChatRoom(String.valueOf(search.getUid()));
                    }
                }
            }
        });

        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, UserInfoActivity.class);
                // The profile screen receives the uid under the touid extra.
                intent.putExtra("touid", search.getUid());
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    private void loadAvatar(final SearchResultResponse.Search search, final ImageView imageview) {
        final String avatar = search.getAppface();
        // Loads only when an avatar address is present, with the default face as the placeholder.
        if (avatar != null && avatar.length() > 0) {
            CommonUtils.loadImage(activity, avatar, R.drawable.default_newblogfaceico,
                    imageview);
        }
    }


    private void enterChatRoom(String uid) {
        HashMap<String, String> params = CommonUtils.getBaseParams();
        params.put("roomid", uid);
        // Fetches the room details, copies them into a HallMasterData and hands that to
        // LiveRoomUtils; nothing happens on a non-success result, on missing data or on a
        // transport failure.
        HttpUtil.request(ApiConfig.getUrl("/live/room/user_chatroom_info"),
                new RequestParams(params), new HttpResponseHandler(ChatRoomUserInfoResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse hbr) {
                        if (hbr.getResult() == 1) {
                            ChatRoomUserInfoResponse response = (ChatRoomUserInfoResponse) hbr;
                            if (null != response.getData()) {
                                ChatRoomUserInfoResponse.ChatRoomUserInfo chatRoomInfo = response.getData();

                                // Maps the response fields onto the object enterLiveRoom takes;
                                // the response's push stream fills the pull_stream field.
                                HallMasterData data = new HallMasterData();
                                data.setRoomid(chatRoomInfo.getRoomid());
                                data.setNumid(chatRoomInfo.getNumid());
                                data.setAppface(chatRoomInfo.getMasterIcon());
                                data.setNickname(chatRoomInfo.getMasterName());
                                data.setRoomname(chatRoomInfo.getRoomname());
                                data.setChatRoomid(chatRoomInfo.getChatRoomid());
                                data.setPull_stream(chatRoomInfo.getPushStream());
                                data.setRoombg(chatRoomInfo.getRoombg());
                                // The activity is passed inside a WeakReference.
                                LiveRoomUtils.enterLiveRoom(new WeakReference<>(activity), data, false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {

                    }
                });
    }

    /**
     * View cache for one row, kept as the row's tag.
     */
    class SearchResultHolder {
        ImageView avatar;
        TextView chatText;
        TextView nickname;
        TextView level;
        RelativeLayout menu;
        SimpleDraweeView liveAnimation;
        LinearLayout rightMenu;
    }

}
