/*
 * Binds a list of user cards to a two-column grid, filling each row with avatar, nickname, age,
 * activity time, distance, intro, pay level and badges. The constructor fixes a square photo size
 * from the screen width, and getView reuses rows through a view holder. A card click goes to
 * login, to the profile screen or to a chatroom lookup. Every step reaches the Activity through
 * activityRef.get(), so rows must only be bound or clicked while that Activity is alive.
 */
package com.zenroro.club.sv.newlike.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.http.NewLikeResponse;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.RoomEnterUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.strawberry.chat.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class NewLikeAdapter extends BaseAdapter {

    /**
     * The caller's list is kept as given; changes to it show after notifyDataSetChanged.
     */
    private List<NewLikeResponse.NewLike> newLikes;
    /**
     * get() is called on each use and its result used directly, so the adapter relies on the
     * Activity still being reachable.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Updated whenever row 0 is bound, so it holds the view most recently used for position 0,
     * which may since have been recycled for another row.
     */
    private View firstItemView;
    private boolean hideDistance;
    private int itemSize;

    public NewLikeAdapter(WeakReference<Activity> activityRef, List<NewLikeResponse.NewLike> newLike, boolean hideDistance){
        this.newLikes = newLike;
        this.activityRef = activityRef;
        this.hideDistance =hideDistance;
        // Half of the screen width less 15dp. With screenWidth 1080 and 15dp as 45px: (1080 - 45)
        // / 2 = 517 after integer division.
        itemSize = (int) (ScreenUtils.screenWidth - ScreenUtil.dip2px(15)) / 2;
    }

    @Override
    public int getCount() {
        return newLikes.size();
    }

    @Override
    public Object getItem(int position) {
        return newLikes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewLikeViewHolder holder;
        // Views are looked up and the photo made itemSize square only when a row is first
        // inflated; a recycled row keeps those params and takes its holder from the tag.
        if (convertView == null) {
            holder = new NewLikeViewHolder();
            // Inflating with a null parent drops the root's layout params from the XML.
            convertView = LayoutInflater.from(activityRef.get()).inflate(R.layout.new_like_item_layout, null);

            holder.photo = (ImageView) convertView.findViewById(R.id.new_like_item_photo);
            holder.liveOnline = (SimpleDraweeView) convertView.findViewById(R.id.new_like_item_live_online);
            holder.nickname = (TextView) convertView.findViewById(R.id.new_like_item_nickname);
            holder.authIcon = (ImageView) convertView.findViewById(R.id.new_like_item_auth);
            holder.age = (TextView) convertView.findViewById(R.id.new_like_item_age);
            holder.trait = (TextView) convertView.findViewById(R.id.new_like_item_trait);
            holder.posText = (TextView) convertView.findViewById(R.id.new_like_item_pos_text);
            holder.posImg = (ImageView) convertView.findViewById(R.id.new_like_item_pos_img);
            holder.showDoubleMenu = (LinearLayout) convertView.findViewById(R.id.isshowdoublemenu);
            holder.isOnline = (TextView) convertView.findViewById(R.id.new_like_item_isOnline);
            holder.menu = (RelativeLayout) convertView.findViewById(R.id.newlike_item_menu);
            holder.intro = (TextView) convertView.findViewById(R.id.new_like_item_intro);
            holder.introMenu = (LinearLayout) convertView.findViewById(R.id.new_like_item_intro_menu);
            holder.introImg = (ImageView) convertView.findViewById(R.id.new_like_item_introimg);
            holder.liveTag = (ImageView) convertView.findViewById(R.id.new_like_item_live_tag);
            // The photo's parent in the layout must be a RelativeLayout, or this cast fails.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.photo.getLayoutParams();
            layoutParams.height = itemSize;
            layoutParams.width = itemSize;
            holder.photo.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        } else {
            holder = (NewLikeViewHolder) convertView.getTag();
        }
        if (position == 0){
            this.firstItemView = convertView;
        }
        final NewLikeResponse.NewLike newLike = this.newLikes.get(position);


        // Margins depend on parity. In two columns, even positions sit on the left and get 5dp on
        // the left, and odd ones get 2dp on the right: position 4 gets the left margin, position 5
        // the right one.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.menu.getLayoutParams();
        if (position % 2 == 0){
            layoutParams.setMargins(ScreenUtil.dip2px(5), 0, 0, 0);
        } else {
            layoutParams.setMargins(0, 0, ScreenUtil.dip2px(2), 0);
        }
        holder.menu.setLayoutParams(layoutParams);

        // The avatar, every field and the click listener are bound for each row. The distance is
        // shown only when hideDistance is false.
        loadAvatar(newLike, holder.photo);
        if (!hideDistance){
            holder.posText.setVisibility(View.VISIBLE);
            holder.posImg.setVisibility(View.VISIBLE);
            holder.posText.setText(CommonUtils.formatDistance(newLike.getDistance(), newLike.getLocation()));
        } else {
            holder.posText.setVisibility(View.GONE);
            holder.posImg.setVisibility(View.GONE);
        }
            if (newLike.getIsLive() == 0){
                holder.liveOnline.setVisibility(View.GONE);
            } else {
                holder.liveOnline.setVisibility(View.VISIBLE);
                com.facebook.drawee.controller.AbstractDraweeController controller = ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder)
                        ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder)com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true))
                        .setUri(Uri.parse("res://" + activityRef.get().getPackageName() + "/2130839089")).setOldController(holder.liveOnline.getController())).build();
                holder.liveOnline.setController(controller);
            }
            // intro_rank wins over intro when it is non-null and non-empty; it also shows introImg
            // and a 4dp left margin. A plain intro hides the image and zeroes the margin, and with
            // neither the whole introMenu is hidden. The intro's parent must be a LinearLayout for
            // this cast.
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) holder.intro.getLayoutParams();
            if (newLike.getIntro_rank() != null && !"".equals(newLike.getIntro_rank())){
                holder.intro.setText(newLike.getIntro_rank());
                holder.introMenu.setVisibility(View.VISIBLE);
                holder.introImg.setVisibility(View.VISIBLE);
                layoutParams1.setMargins(ScreenUtil.dip2px(4), 0, 0, 0);
                holder.intro.setLayoutParams(layoutParams1);
            } else if (newLike.getIntro() != null && !"".equals(newLike.getIntro())){
                holder.intro.setText(newLike.getIntro());
                holder.introMenu.setVisibility(View.VISIBLE);
                holder.introImg.setVisibility(View.GONE);
                layoutParams1.setMargins(0, 0, 0, 0);
                holder.intro.setLayoutParams(layoutParams1);
            } else {
                holder.introMenu.setVisibility(View.GONE);
            }

            holder.nickname.setText(newLike.getNickname());
            // A null honor or an empty colour gives the default black_light_333333. Otherwise the
            // colour string goes to Color.parseColor, which throws IllegalArgumentException for
            // text it cannot parse.
            if (newLike.getHonor() == null || TextUtils.isEmpty(newLike.getHonor().getColor())){
                holder.nickname.setTextColor(activityRef.get().getResources().getColor(R.color.black_light_333333));
            } else {
                holder.nickname.setTextColor(Color.parseColor(newLike.getHonor().getColor()));
            }

            // Text of five or more characters is shown gray with its last two characters dropped,
            // so a 7-character result shows its first 5. Shorter text is replaced by the green
            // online label. formatActiveTime must not return null here.
            String beforeSec = CommonUtils.formatActiveTime(newLike.getBeforeSecond());
            if (beforeSec.length() >= 5){
                holder.isOnline.setTextColor(activityRef.get().getResources().getColor(R.color.gray_99));
                String beforeSecText = beforeSec.substring(0, beforeSec.length() - 2);
                holder.isOnline.setText(beforeSecText);
            } else {
                holder.isOnline.setTextColor(activityRef.get().getResources().getColor(R.color.color_04da64));
                String beforeSecText = "在线";
                holder.isOnline.setText(beforeSecText);
            }
            holder.isOnline.setVisibility(View.VISIBLE);
            // Only an isVerfy of exactly 1 shows the verified icon.
            if (newLike.getIsVerfy() == 1) {
                holder.authIcon.setVisibility(View.VISIBLE);
            } else {
                holder.authIcon.setVisibility(View.GONE);
            }
            // When the session's getCoins() is 1, age gets the girl background and trait is left
            // as the layout or an earlier bind set it. Otherwise age gets the boy background and
            // trait shows the pay level.
            if (SessionInfo.getInstance().getCoins() == 1) {
                holder.age.setBackground(activityRef.get().getResources().getDrawable(R.drawable.girl));
            } else {
                // A null or empty paylevel hides the trait. Five names map to backgrounds. Any
                // other non-empty name gets no background.
                if (newLike.getPaylevel() == null || newLike.getPaylevel().equals("")) {
                    holder.trait.setVisibility(View.GONE);
                } else {
                    holder.trait.setVisibility(View.VISIBLE);
                }
                // Comparing on the literal keeps a null paylevel from throwing; null falls to the
                // last branch and clears the background.
                if ("隐形富豪".equals(newLike.getPaylevel())) {
                    holder.trait.setBackground(activityRef.get().getResources().getDrawable(R.drawable.boy_regal_a));
                } else if ("超级富豪".equals(newLike.getPaylevel())) {
                    holder.trait.setBackground(activityRef.get().getResources().getDrawable(R.drawable.boy_regal_b));
                } else if ("白金富豪".equals(newLike.getPaylevel())) {
                    holder.trait.setBackground(activityRef.get().getResources().getDrawable(R.drawable.boy_regal_c));
                } else if ("钻石富豪".equals(newLike.getPaylevel())) {
                    holder.trait.setBackground(activityRef.get().getResources().getDrawable(R.drawable.boy_regal_d));
                } else if ("顶级富豪".equals(newLike.getPaylevel())) {
                    holder.trait.setBackground(activityRef.get().getResources().getDrawable(R.drawable.boy_regal_f));
                } else {
                    holder.trait.setBackground(null);
                }
                // setPadding takes pixels, so this is 7px on each side, not dp.
                holder.trait.setPadding(7, 0, 7, 0);
                holder.age.setBackground(activityRef.get().getResources().getDrawable(R.drawable.boy));
                holder.trait.setText(newLike.getPaylevel());
            }
            // Appending "" turns the age into text before setText.
            holder.age.setText(newLike.getAge() + "");
            // A new listener is set on each bind and captures this row's final newLike, so a
            // recycled row acts on its current data.
            holder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a login the click opens LoginActivity for a result with request code
                    // 10003 and goes no further.
                    if (!SessionInfo.getInstance().isLoggedIn()) {
                        Intent intent = new Intent(activityRef.get(), LoginActivity.class);
                        activityRef.get().startActivityForResult(intent, 10003);
                    } else {
                        // When logged in, isLive 0 opens the profile, and any other value looks up
                        // and enters the chatroom keyed by the user's uid.
                        if (newLike.getIsLive() == 0) {
                            openUserInfo(newLike);
                        } else {
                            enterChatRoom(String.valueOf(newLike.getUid()));
                        }
                    }
                }
            });

            // The tag image shows only when both honor and its tag exist, loaded by the tag's hid.
            // The application context ties this request to the app rather than to the Activity
            // lifecycle.
            if (newLike.getHonor() != null && newLike.getHonor().getTag() != null) {
                holder.liveTag.setVisibility(View.VISIBLE);
                Glide.with(activityRef.get().getApplicationContext()).
                        load(UrlConfig.getHonorImageUrl("tag", newLike.getHonor().getTag().getHid()))
                .centerCrop().into(holder.liveTag);
            } else {
                holder.liveTag.setVisibility(View.GONE);
            }

        return convertView;
    }

    /**
     * No request is made for a null or empty URL; any pending request is cleared and the default
     * icon is shown instead.
     */
    private void loadAvatar(NewLikeResponse.NewLike newLike, final ImageView showimg) {
        String photoUrl=newLike.getAppface_webp();
        if (photoUrl!=null && photoUrl.length()>0) {
            // Glide is tied to the Activity, uses the default icon as placeholder and on error,
            // center-crops, skips the fade and caches the source data on disk. It then rounds all
            // four corners.
            Glide.with((Activity)activityRef.get())
                    .load(photoUrl)
                    .error(R.drawable.default_newlike_icon)
                    .placeholder(R.drawable.default_newlike_icon)
                    .centerCrop()
                    .dontAnimate()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new jp.wasabeef.glide.transformations.RoundedCornersTransformation(activityRef.get(), 16,
                            0, jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL)}).into(showimg);
        } else {
            // Clearing first stops an earlier request for this recycled view from finishing later
            // and replacing the default icon.
            Glide.clear(showimg);
            showimg.setImageResource(R.drawable.default_newlike_icon);
        }
    }

    /**
     * The profile screen gets the uid as touid and the avatar URL as webappface.
     */
    private void openUserInfo(NewLikeResponse.NewLike newLikeResponse) {
        Intent it = new Intent(activityRef.get(), UserInfoActivity.class);
        it.putExtra("touid", newLikeResponse.getUid());
        it.putExtra("webappface", newLikeResponse.getAppface_webp());
        activityRef.get().startActivity(it);
    }

    /**
     * Posts the login params plus roomid, set to the uid, to the user chatroom info endpoint. Only
     * result 1 with non-null data enters the room; other results and failures do nothing.
     */
    private void enterChatRoom(String uid) {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("roomid", uid);
        ApiClient.post(UrlConfig.buildApiUrl("/live/room/user_chatroom_info"),
                new RequestParams(params),
                new JsonResponseHandler(ChatRoomUserInfoResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse httpResponse) {
                        if (httpResponse.getResult() == 1) {
                            ChatRoomUserInfoResponse response = (ChatRoomUserInfoResponse) httpResponse;
                            if (response.getData() != null){
                                ChatRoomUserInfoResponse.ChatRoomUserInfo userInfo= response.getData();
                                HallMasterData hallMasterData=new HallMasterData();
                                hallMasterData.setRoomid(userInfo.getRoomid());
                                hallMasterData.setNumid(userInfo.getNumid());
                                hallMasterData.setAppface(userInfo.getMasterIcon());
                                hallMasterData.setNickname(userInfo.getMasterName());
                                hallMasterData.setRoomname(userInfo.getRoomname());
                                hallMasterData.setChatRoomid(userInfo.getChatRoomid());
                                // pushStream from the response is stored as the pull_stream of the
                                // room data.
                                hallMasterData.setPull_stream(userInfo.getPushStream());
                                hallMasterData.setRoombg(userInfo.getRoombg());
                                RoomEnterUtils.enterRoom(new WeakReference<>(activityRef.get()),hallMasterData,false);
                            }
                        }
                    }
                    @Override
                    public void onFailure(Throwable error) {}
                });
    }

    /**
     * Holds one row's view lookups so recycled rows skip findViewById.
     */
    class NewLikeViewHolder {
        ImageView photo;
        SimpleDraweeView liveOnline;
        TextView nickname;
        ImageView authIcon;
        TextView age;
        TextView trait;
        TextView posText;
        ImageView posImg;
        LinearLayout showDoubleMenu;
        TextView isOnline;
        RelativeLayout menu;
        TextView intro;
        LinearLayout introMenu;
        ImageView introImg;
        ImageView liveTag;
    }

}
