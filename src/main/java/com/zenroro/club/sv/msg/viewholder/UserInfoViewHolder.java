/*
 * Renders a chat card describing another user. bindContentView reads the target uid from the
 * UserInfoAttachment, picks an icon by direction and posts to the user space API. The response
 * fills the avatar and a one-line summary. The uid is stored in a field both for click handling,
 * which opens the user profile, and for discarding responses that arrive after the holder was
 * rebound to another message.
 */
package com.zenroro.club.sv.msg.viewholder;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.RoundImageView;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.msg.chat.attachment.UserInfoAttachment;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.strawberry.chat.R;

import java.util.HashMap;

public class UserInfoViewHolder extends MsgViewHolderBase {

    private RoundImageView avatar;
    private TextView infoText;
    private TextView tipsText;

    private ImageView recoverIcon;

    private UserInfoAttachment attachment;
    /**
     * Uid of the latest bind; the response callback compares against it to drop stale results.
     */
    private String touid;
    private ToUserRoomInfoResponse.TouserRoom userRoom;

    @Override
    protected int getContentResId() {
        return R.layout.msg_item_info;
    }

    @Override
    protected void inflateContentView() {
        avatar = (RoundImageView) findView(R.id.msg_item_appface);
        infoText = (TextView) findView(R.id.msg_item_info);
        tipsText = (TextView) findView(R.id.msg_item_tips);
        recoverIcon = (ImageView) findViewById(R.id.msg_item_recover);
    }

    @Override
    protected void bindContentView() {
        attachment = (UserInfoAttachment) message.getAttachment();
        // With a null attachment no request is sent and the views keep their previous content.
        if (attachment != null) {
            touid = attachment.getTouid();
            if(isReceivedMessage()){
            	recoverIcon.setImageResource(R.drawable.im_image_receiver);
            }else{
            	recoverIcon.setImageResource(R.drawable.im_image_sender);
            }
            loadUserInfo(touid);
        }
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        Intent intent = new Intent(context, UserInfoActivity.class);
        // The uid text must parse as an integer, otherwise Integer.valueOf throws
        // NumberFormatException.
        intent.putExtra("touid", Integer.valueOf(attachment.getTouid()));
        context.startActivity(intent);
    }

    public void loadUserInfo(String touid) {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("touid", touid);
        // Captures this request's uid for the callback, because the field may change if the holder
        // is rebound before the response arrives.
        final String requestedUid = touid;

        ApiClient.post(UrlConfig.buildApiUrl("/user/space"),
                new RequestParams(params), new JsonResponseHandler(ToUserRoomInfoResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        // Drops the response when the holder now shows a different user, so a slow
                        // reply cannot overwrite newer content.
                        if (!TextUtils.equals(requestedUid, UserInfoViewHolder.this.touid)) {
                            return;
                        }
                        if (response.getResult() == 1) {
                            ToUserRoomInfoResponse userRoomResponse = (ToUserRoomInfoResponse) response;
                            if (userRoomResponse.getData() != null) {
                                userRoom = userRoomResponse.getData();
                                // Disk caching is off, so the avatar is fetched rather than read
                                // from Glide's disk cache; the default face covers both loading
                                // and errors.
                                Glide.with(context.getApplicationContext()).load(userRoom.getAppface()).placeholder(R.drawable.default_newblogface).error(R.drawable.default_newblogface).diskCacheStrategy(DiskCacheStrategy.NONE).into(avatar);

                                String trade = userRoom.getTrade() == null ? "" : userRoom.getTrade().getName();
                                // Divided by 1000 and shown with a km suffix: 2500 becomes 2.5km,
                                // 800 becomes 0.8km.
                                float distance = userRoom.getDistance() / 1000f;
                                // Parts are joined with '、'; a null trade leaves an empty last
                                // part, e.g. nick、25、2.5km、.
                                String info = userRoom.getNickname() + "、" + userRoom.getAge() + "、" + distance + "km" + "、" + trade;
                                // Line breaks from any part are removed so the summary forms a
                                // single line of text.
                                info = info.replace("\r\n", "").replace("\n", "");
                                infoText.setText(info);
                            }
                        } else {
                            CommonUtils.showToast(context.getApplicationContext(), response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Network failures show the generic failure string, while server errors
                        // above show the server's own message.
                        CommonUtils.showToast(context.getApplicationContext(), context.getString(R.string.fail_to_net));
                    }
                });
    }
}
