/*
 * Fills each row of a liked-users list from NewLikeResponse.NewLike items and routes row taps to
 * login, a profile screen or a live room. getView reuses inflated rows through a ViewHolder kept
 * in the view's tag, then rewrites the fields. Most checks therefore set a value on both branches,
 * so a recycled row does not keep the previous item's state. Chip styling depends on SessionInfo's
 * status, which is read on every bind. Avatar taps go through LikeClickListener back to
 * checkLoginAndOpen, which always opens the profile. Taps on the menu area open a live room
 * instead when the item is live.
 */
package com.zenroro.club.sv.newlike.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.HonorRoom;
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
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.strawberry.chat.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class NewLikeAdapter2 extends BaseAdapter {
	/**
	 * The caller's list is stored by reference and read by position on every call, so changes to
	 * it appear only after the adapter is notified of them.
	 */
	private List<NewLikeResponse.NewLike> items;
	private boolean nearby;
	/**
	 * Used to inflate rows, resolve resources, load images and start every screen this adapter
	 * opens.
	 */
	private Context context;

	public NewLikeAdapter2(Context context, List<NewLikeResponse.NewLike> items, boolean nearby) {
		this.items = items;
		this.context = context;
		this.nearby = nearby;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so an id changes whenever items are inserted or removed before
		// that row.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated only when the list offers no recycled view. Its looked-up views
		// are stored in a ViewHolder set as the tag, so a recycled row skips every findViewById
		// call.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating without a parent is what the suppressed InflateParams warning flags: the
			// root's XML layout params are not applied, and the list gives the row its own.
			convertView = LayoutInflater.from(context).inflate(R.layout.new_like_nearby_item, null);
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.new_like_people_item_portrait);
			viewHolder.authBadge = (ImageView) convertView.findViewById(R.id.new_like_item_auth);
			viewHolder.nickname = (TextView) convertView.findViewById(R.id.new_like_item_nickname);
			viewHolder.age = (TextView) convertView.findViewById(R.id.new_like_item_age);
			viewHolder.distance = (TextView) convertView.findViewById(R.id.new_like_item_posin);
			viewHolder.skill = (TextView) convertView.findViewById(R.id.new_like_item_skill);
			viewHolder.trait = (TextView) convertView.findViewById(R.id.new_like_item_trait);
			viewHolder.face = (TextView) convertView.findViewById(R.id.new_like_item_face);
			viewHolder.menu = (RelativeLayout) convertView.findViewById(R.id.new_like_people_menu);
			viewHolder.time = (TextView) convertView.findViewById(R.id.new_like_item_time);
			viewHolder.liveIcon = (SimpleDraweeView) convertView.findViewById(R.id.new_like_item_live_online);
            viewHolder.introLayout = (LinearLayout) convertView.findViewById(R.id.new_like_item_intro_menu);
            viewHolder.introImage = (ImageView) convertView.findViewById(R.id.new_like_item_introimg);
            viewHolder.intro = (TextView) convertView.findViewById(R.id.new_like_item_intro);
            viewHolder.honorLayout = (LinearLayout) convertView.findViewById(R.id.new_like_item_honor);
            convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final NewLikeResponse.NewLike like = items.get(position);
		loadAvatar(like, viewHolder.avatar);

		// The badge strip shows only when the honor exists and its u list has at least one entry;
		// otherwise the whole strip is hidden.
		if (like.getHonor() != null && like.getHonor().getU() != null && like.getHonor().getU().size() > 0) {
            viewHolder.honorLayout.setVisibility(View.VISIBLE);
            // A recycled row still holds the previous item's badges, so they are removed before
            // the new ones are added.
            viewHolder.honorLayout.removeAllViews();
            for (HonorRoom r : like.getHonor().getU()) {
                // Each badge is 15dp tall and half the honor's width in dp wide, with a 4dp gap
                // after it. For example, a width of 60 gives a 30dp by 15dp badge.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(r.getWidth() / 2), ScreenUtil.dip2px(15));
                layoutParams.rightMargin = ScreenUtil.dip2px(4);
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Glide is given the application context, so the request is not tied to the
                // hosting screen's lifecycle. The URL is built from the honor id under the user
                // category.
                Glide.with(context.getApplicationContext()).load(UrlConfig.getHonorImageUrl("user", r.getHid())).dontAnimate().into(imageView);
                viewHolder.honorLayout.addView(imageView);
            }
        } else {
            viewHolder.honorLayout.setVisibility(View.GONE);
        }

		// Any nonzero verify flag shows the badge; only 0 hides it.
		if (like.getIsVerfy() == 0) {
			viewHolder.authBadge.setVisibility(View.GONE);
		} else {
			viewHolder.authBadge.setVisibility(View.VISIBLE);
		}

		viewHolder.nickname.setText(like.getNickname());

        // The honor color must be a string Color.parseColor accepts, such as #RRGGBB. Without one,
        // the nickname goes back to black, which a recycled row needs.
        if (like.getHonor() != null && !TextUtils.isEmpty(like.getHonor().getColor())) {
            viewHolder.nickname.setTextColor(Color.parseColor(like.getHonor().getColor()));
        } else {
            viewHolder.nickname.setTextColor(Color.parseColor("#000000"));
        }

        // A ranked intro wins over the plain intro and is the only case that shows the intro
        // image. With neither, the whole intro block is hidden.
        if (like.getIntro_rank() != null && !"".equals(like.getIntro_rank())) {
            viewHolder.intro.setText(like.getIntro_rank());
            viewHolder.introLayout.setVisibility(View.VISIBLE);
            viewHolder.introImage.setVisibility(View.VISIBLE);
        } else if (like.getIntro() != null && !"".equals(like.getIntro())) {
            viewHolder.intro.setText(like.getIntro());
            viewHolder.introLayout.setVisibility(View.VISIBLE);
            viewHolder.introImage.setVisibility(View.GONE);
        } else {
            viewHolder.introLayout.setVisibility(View.GONE);
        }
        // A formatted time of five or more characters loses its last two and shows in gray; a
        // seven-character result shows its first five. A shorter one is replaced by the fixed
        // label in green.
        String gTime = CommonUtils.formatActiveTime(like.getBeforeSecond());
        if (gTime.length() >= 5) {
            viewHolder.time.setText(gTime.substring(0, gTime.length() - 2));
            viewHolder.time.setTextColor(context.getResources().getColor(R.color.gray_99));
        } else {
            viewHolder.time.setTextColor(context.getResources().getColor(R.color.color_04da64));
            viewHolder.time.setText("在线");
        }


		// Distance is always shown, formatted from both the numeric distance and the location
		// string.
		viewHolder.distance.setVisibility(View.VISIBLE);
		viewHolder.distance.setText(CommonUtils.formatDistance(like.getDistance(), like.getLocation()));

		if (like.getFacescore() != null && !like.getFacescore().equals("")) {
			viewHolder.face.setVisibility(View.VISIBLE);
		} else {
			viewHolder.face.setVisibility(View.GONE);
		}

		// The skill view's visibility follows the trait value because, in the status-1 branch
		// below, the skill view displays the trait text.
		if (like.getTrait() != null && !like.getTrait().equals("")) {
			viewHolder.skill.setVisibility(View.VISIBLE);
		} else {
			viewHolder.skill.setVisibility(View.GONE);
		}

		// Status 1 uses the first set of chip backgrounds and crosses the fields: the trait view
		// shows the skill text, and its visibility follows the skill value. Any other status shows
		// level and pay level instead.
		if (SessionInfo.getInstance().getStatus() == 1) {
			if (like.getSkill() != null && !like.getSkill().equals("")) {
				viewHolder.trait.setVisibility(View.VISIBLE);
			} else {
				viewHolder.trait.setVisibility(View.GONE);
			}
			viewHolder.face.setBackground(context.getResources().getDrawable(R.drawable.face_girl_bg));
			viewHolder.trait.setBackground(context.getResources().getDrawable(R.drawable.trait_girl_bg));
			viewHolder.skill.setBackground(context.getResources().getDrawable(R.drawable.skill_girl_bg));
			viewHolder.age.setBackground(context.getResources().getDrawable(R.drawable.girl));
			viewHolder.skill.setText(like.getTrait());
			viewHolder.trait.setText(like.getSkill());
		} else {
			// In this branch the skill view is always shown and holds the user level, overriding
			// the trait-based visibility set above. The trait view holds the pay level text.
			viewHolder.face.setBackground(context.getResources().getDrawable(R.drawable.face_girl_bg));
			if (like.getPaylevel() != null && !like.getPaylevel().equals("")) {
				viewHolder.trait.setVisibility(View.VISIBLE);
			} else {
				viewHolder.trait.setVisibility(View.GONE);
			}
			viewHolder.skill.setVisibility(View.VISIBLE);
			// The pay level is matched exactly against five fixed tier labels, each with its own
			// background. Any other text, null included, clears the background.
			if ("隐形富豪".equals(like.getPaylevel())) {
				viewHolder.trait.setBackground(context.getResources().getDrawable(R.drawable.boy_regal_a));
			} else if ("超级富豪".equals(like.getPaylevel())) {
				viewHolder.trait.setBackground(context.getResources().getDrawable(R.drawable.boy_regal_b));
			} else if ("白金富豪".equals(like.getPaylevel())) {
				viewHolder.trait.setBackground(context.getResources().getDrawable(R.drawable.boy_regal_c));
			} else if ("钻石富豪".equals(like.getPaylevel())) {
				viewHolder.trait.setBackground(context.getResources().getDrawable(R.drawable.boy_regal_d));
			} else if ("顶级富豪".equals(like.getPaylevel())) {
				viewHolder.trait.setBackground(context.getResources().getDrawable(R.drawable.boy_regal_f));
			} else {
				viewHolder.trait.setBackground(null);
			}
			viewHolder.skill.setBackground(context.getResources().getDrawable(R.drawable.like_user_lv));
			viewHolder.age.setBackground(context.getResources().getDrawable(R.drawable.boy));
			viewHolder.skill.setText(like.getLevel() + "");
			// setPadding takes pixels, so this is 7px on each side, not dp.
			viewHolder.trait.setPadding(7, 0, 7, 0);
			viewHolder.trait.setText(like.getPaylevel());
		}

		// Appending an empty string turns the value into text; a bare int passed to setText would
		// be looked up as a string resource id.
		viewHolder.age.setText(like.getAge() + "");
		viewHolder.face.setText(like.getFacescore());

		if (like.getIsLive() == 0) {
			viewHolder.liveIcon.setVisibility(View.GONE);
		} else {
			viewHolder.liveIcon.setVisibility(View.VISIBLE);
			String url = "res://" + context.getPackageName() + "/2130839089";
			DraweeController mDraweeController = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setUri(Uri.parse(url)).setOldController(viewHolder.liveIcon.getController()).build();
			viewHolder.liveIcon.setController(mDraweeController);
		}

		// The listener is rebuilt on each bind so it holds this row's current item, not the one a
		// recycled row last showed. A logged-out user goes to login; otherwise a live item opens
		// its room, using the user id as the room id, and any other item opens the profile.
		viewHolder.menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!SessionInfo.getInstance().isLoggedIn()) {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				} else {
					if (like.getIsLive() == 0) {
						openUserInfo(like);
					} else {
						openLiveRoom(String.valueOf(like.getUid()));
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * The load starts only for a non-empty URL; otherwise the default icon is shown. The tap
	 * listener is set either way.
	 */
	private void loadAvatar(NewLikeResponse.NewLike like, ImageView imageView) {
		// A non-empty avatar URL is center-cropped, given corners of radius 16 on all sides and
		// cached on disk in every form. The default icon is used as the placeholder and on error.
		String avatar = like.getAppface();
		if (avatar != null && avatar.length() > 0) {
			Glide.with(context).load(avatar).error(R.drawable.default_newlike_icon).placeholder(R.drawable.default_newlike_icon).centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).bitmapTransform(new com.bumptech.glide.load.Transformation[]{new jp.wasabeef.glide.transformations.RoundedCornersTransformation(context, 16, 0, jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL)}).into(imageView);
		} else {
			// Clearing cancels any request still pending from the row's earlier item, so that
			// image cannot land on this row after the default icon is set.
			Glide.clear(imageView);
			imageView.setImageResource(R.drawable.default_newlike_icon);
		}

		imageView.setOnClickListener(LikeClickListener.create(this, like));
	}

	/**
	 * Called by LikeClickListener for avatar taps. Unlike the menu tap, it ignores the live flag
	 * and always opens the profile once the user is logged in.
	 */
	void checkLoginAndOpen(NewLikeResponse.NewLike like, View v) {
		if (!SessionInfo.getInstance().isLoggedIn()) {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		} else {
			openUserInfo(like);
		}
	}

	/**
	 * Sends the user id and avatar URL under the keys touid and webappface; the receiving screen
	 * has to read those exact keys.
	 */
	private void openUserInfo(NewLikeResponse.NewLike like) {
		Intent intent = new Intent(context, UserInfoActivity.class);
		intent.putExtra("touid", like.getUid());
		intent.putExtra("webappface", like.getAppface());
		context.startActivity(intent);
	}

    /**
     * Posts the login parameters plus roomid to the chat room info endpoint and, on a usable
     * reply, enters that room.
     */
    private void openLiveRoom(String roomId) {
		HashMap<String, String> map = CommonUtils.getLoginParams();
		map.put("roomid", roomId);
		ApiClient.post(UrlConfig.buildApiUrl("/live/room/user_chatroom_info"), new RequestParams(map), new JsonResponseHandler(ChatRoomUserInfoResponse.class) {
			@Override
			public void onSuccess(HttpBaseResponse response) {
				// The code goes on only for a result of 1 with non-null data; any other result
				// does nothing.
				if (response.getResult() == 1) {
					ChatRoomUserInfoResponse roomUserInfoResponse = (ChatRoomUserInfoResponse) response;
                    if (roomUserInfoResponse.getData()!=null){
                        ChatRoomUserInfoResponse.ChatRoomUserInfo userInfo=roomUserInfoResponse.getData();
                        // Copies the reply's room, host and stream fields into a HallMasterData,
                        // the form RoomEnterUtils.enterRoom takes.
                        HallMasterData masterData=new HallMasterData();
                        masterData.setRoomid(userInfo.getRoomid());
                        masterData.setNumid(userInfo.getNumid());
                        masterData.setAppface(userInfo.getMasterIcon());
                        masterData.setNickname(userInfo.getMasterName());
                        masterData.setRoomname(userInfo.getRoomname());
                        masterData.setChatRoomid(userInfo.getChatRoomid());
                        masterData.setPull_stream(userInfo.getPushStream());
                        masterData.setRoombg(userInfo.getRoombg());
						RoomEnterUtils.enterRoom( new WeakReference(context), masterData, false);
                    }
				}
			}

			@Override
			public void onFailure(Throwable error) {

			}
		});
	}

	/**
	 * Caches one row's looked-up views. The inflated layout must contain every id assigned to
	 * these fields in getView.
	 */
	class ViewHolder {
		ImageView avatar;
        ImageView authBadge;
		TextView nickname;
		TextView age;
		TextView distance;
		TextView skill;
		TextView trait;
		TextView face;
		RelativeLayout menu;
		TextView time;
		SimpleDraweeView liveIcon;
        LinearLayout introLayout;
        ImageView introImage;
        TextView intro;
        LinearLayout honorLayout;
	}
}
