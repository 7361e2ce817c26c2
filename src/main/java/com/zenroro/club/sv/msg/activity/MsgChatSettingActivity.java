/*
 * Shows the chat settings screen for one other user, whose account id, nickname and remark name
 * arrive as intent extras. onCreate binds the views and then starts two server loads. The user's
 * profile fills the header, and the IM settings set three on/off switches, which stay hidden until
 * that reply succeeds. Tapping a switch flips a local flag, posts the new state and redraws the
 * icon at once. The do-not-push and pin replies are copied into two SharedPrefs stores. Other rows
 * open the profile, remark editor, report page, rule page or clear-record dialog, and an edited
 * remark comes back through onActivityResult.
 */
package com.zenroro.club.sv.msg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.DisturbResponse;
import com.zenroro.club.sv.bean.http.ImSettingsResponse;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse.TouserRoom;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.msg.dialog.ClearRecordDialog;
import com.zenroro.club.sv.my.activity.ReportActivity;
import com.zenroro.club.sv.my.activity.SetRemarkNameActivity;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.my.view.MyItemLayout;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.HashMap;

public class MsgChatSettingActivity extends BaseActivity implements OnClickListener {

	private TextView titleView;
	private View backView;
	private RelativeLayout userInfoLayout;
	private ImageView photoView;
	private TextView nicknameView, ageView, levelView, positionView, timeView;
	private LinearLayout nickname2Layout;
	private TextView nickname2View;
	private MyItemLayout disturbItem, blackItem, rechargeRuleItem, reportItem,
			clearRecordItem, remarkNameItem, upItem;

	/**
	 * Local switch states. They stay false until loadImSettings gets a successful reply, and the
	 * click handlers flip them before the server answers.
	 */
	private boolean noPushEnabled, blackEnabled, upEnabled;
	/**
	 * accountId is the other user's id and goes into every request. nickname and remarkName start
	 * from the intent and are overwritten by bindUserInfo and by a remark returned from the
	 * editor.
	 */
	private String accountId, nickname, remarkName;
	
	/**
	 * noPushStore mirrors the server's do-not-push id list. upFileStore holds the ids pinned from
	 * this screen, each stored as both key and value.
	 */
	private SharedPrefs noPushStore,upFileStore;
	
	/**
	 * Request code that onActivityResult matches to recognise the remark editor's reply.
	 */
	private int requestCode = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_chatsetting);
		
		upFileStore = SharedPrefs.getInstance(this, "up_file"); //关注置顶list
		
		// The extras are read before initViews and the loads, because those requests send
		// accountId and refreshNickname uses both names.
		accountId = getIntent().getStringExtra("account");
		nickname = getIntent().getStringExtra("nickname");
		remarkName = getIntent().getStringExtra("remarkname");
		noPushStore = SharedPrefs.getInstance(this, "no_push_uids");
		// Views must be bound first, because refreshNickname and loadImSettings write to them
		// straight away.
		initViews();
		refreshNickname();
		loadUserSpace();
		loadImSettings();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initViews() {
		titleView = (TextView) this.findViewById(R.id.top_title);
		titleView.setText(getResources().getString(R.string.chat_settings));
		backView = this.findViewById(R.id.top_back);
		backView.setOnClickListener(this);

		// header
		userInfoLayout = (RelativeLayout) this
				.findViewById(R.id.chat_settings_userinfo_layout);
		photoView = (ImageView) this
				.findViewById(R.id.chat_settings_userinfo_photo);
		nicknameView = (TextView) this
				.findViewById(R.id.chat_settings_userinfo_nickname);
		nickname2Layout = (LinearLayout) this
			.findViewById(R.id.chat_settings_userinfo_nickname2_layout);
		nickname2View = (TextView) this
			.findViewById(R.id.chat_settings_userinfo_nickname2);
		ageView = (TextView) this.findViewById(R.id.chat_settings_userinfo_age);
		levelView = (TextView) this
				.findViewById(R.id.chat_settings_userinfo_level);
		positionView = (TextView) this
				.findViewById(R.id.chat_settings_userinfo_position);
		timeView = (TextView) this
				.findViewById(R.id.chat_settings_userinfo_time);

		// item
		disturbItem = (MyItemLayout) this
				.findViewById(R.id.chat_settings_disturb);
		blackItem = (MyItemLayout) this.findViewById(R.id.chat_settings_black);
		rechargeRuleItem = (MyItemLayout) this.findViewById(R.id.chat_settings_recharge_rule);
		reportItem = (MyItemLayout) this
				.findViewById(R.id.chat_settings_report);
		clearRecordItem = (MyItemLayout) this
				.findViewById(R.id.chat_settings_clear_record);
		remarkNameItem = (MyItemLayout) this.findViewById(R.id.chat_settings_remarkname);
		upItem = (MyItemLayout) this.findViewById(R.id.chat_settings_up);

		// The rule row's title depends on whether the session's coin value is 2. onClick picks the
		// web page title with the same test, so the two must change together.
		if (SessionInfo.getInstance().getCoins() == 2){
			rechargeRuleItem.setTextTitle("收益规则");
		} else {
			rechargeRuleItem.setTextTitle("收费规则");
		}
		
		// The switches react only to taps on their right image; the switch rows themselves get no
		// click listener.
		disturbItem.setRightImgClick(MsgChatSettingDisturbClickListener.create(this));
		blackItem.setRightImgClick(MsgChatSettingBlackClickListener.create(this));
		upItem.setRightImgClick(MsgChatSettingUpClickListener.create(this));

		userInfoLayout.setOnClickListener(this);
		rechargeRuleItem.setOnClickListener(this);
		reportItem.setOnClickListener(this);
		clearRecordItem.setOnClickListener(this);
		remarkNameItem.setOnClickListener(this);
	}
	
	/**
	 * Each toggle flips its flag, posts the new state, and then redraws the icon from the flag
	 * without waiting for the server's reply.
	 */
	final void onDisturbClick(View view) {
		noPushEnabled = !noPushEnabled;
		updateNoPush();
		setSwitchImage(disturbItem, noPushEnabled);
	}

	final void onBlackClick(View view) {
		blackEnabled = !blackEnabled;
		updateBlack();
		setSwitchImage(blackItem, blackEnabled);
	}

	/**
	 * Follows the same pattern as onDisturbClick; updateUp sends upEnabled as type "1" or "0".
	 */
	void onUpClick(View view) {
		upEnabled = !upEnabled;
		updateUp();
		setSwitchImage(upItem, upEnabled);
	}
	
	/**
	 * With a remark, the remark is the main name and the original nickname appears on a second
	 * line. Without one, the nickname appears alone and the second line is hidden. If both are
	 * empty, the views are left unchanged.
	 */
	private void refreshNickname(){
		if (!TextUtils.isEmpty(remarkName)){ //有备注
			nicknameView.setText(remarkName);
			nickname2Layout.setVisibility(View.VISIBLE);
			nickname2View.setText(nickname);
		} else if (!TextUtils.isEmpty(nickname)){
			nickname2Layout.setVisibility(View.GONE);
			nicknameView.setText(nickname);
		}
	}

	/**
	 * Only the right-hand image changes; the caller keeps the flag itself.
	 */
	private void setSwitchImage(MyItemLayout item, boolean enabled) {
		if (enabled) {
			item.setRightImg(getResources().getDrawable(R.drawable.on));
		} else {
			item.setRightImg(getResources().getDrawable(R.drawable.off));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.chat_settings_userinfo_layout:
			Intent intent = new Intent(this, UserInfoActivity.class);
			// An empty accountId sends 0, and a non-numeric one makes Integer.valueOf throw
			// NumberFormatException.
			intent.putExtra("touid",
					TextUtils.isEmpty(accountId) ? 0 : Integer
							.valueOf(accountId));
			startActivity(intent);
			break;
		case R.id.chat_settings_remarkname:
			intent = new Intent(this, SetRemarkNameActivity.class);
			intent.putExtra("uid", accountId);
			intent.putExtra("nickname", nickname);
			intent.putExtra("remarkname", remarkName);
			// Started for a result, so the edited remark comes back to onActivityResult under
			// requestCode.
			startActivityForResult(intent, requestCode);
			break;
		case R.id.chat_settings_report:
			intent = new Intent(this, ReportActivity.class);
			// ReportActivity receives the id as a string, while UserInfoActivity above receives it
			// as an int.
			intent.putExtra("touid", accountId);
			startActivity(intent);
			break;
		case R.id.chat_settings_recharge_rule:
			intent = new Intent(this, BannerWebViewActivity.class);
			intent.putExtra("hall_master_data", UrlConfig.buildApiUrl("/h5/guide/charge_rule") + "?" + "uid" + "=" +
					SessionInfo.getInstance().getLevel());
			if (SessionInfo.getInstance().getCoins() == 2) {
				intent.putExtra("title", "收益规则");
			} else {
				intent.putExtra("title", "收费规则");
			}
			startActivity(intent);
			break;
		case R.id.chat_settings_clear_record:
			new ClearRecordDialog(this, accountId).show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the remark editor's reply with RESULT_OK and non-null data is used. If the
		// remarkname extra is missing, remarkName becomes null and refreshNickname falls back to
		// the nickname.
		if (requestCode == this.requestCode){
			if (resultCode == RESULT_OK && data != null){
				String resultRemarkName = data.getStringExtra("remarkname");
				remarkName = resultRemarkName;
				refreshNickname();
			}
		}
	}

	// 获取设置
	private void loadImSettings() {
		// The three switch rows stay hidden until the settings reply succeeds, so none of them can
		// be tapped before its state is known.
		disturbItem.setVisibility(View.GONE);
		blackItem.setVisibility(View.GONE);
		upItem.setVisibility(View.GONE);
		HashMap<String, String> params = CommonUtils.getLoginParams();
		// This endpoint and /social/friend/up take the other user as tuid, while the other calls
		// in this screen use touid.
		params.put("tuid", accountId);
		ApiClient.post(UrlConfig.buildApiUrl("/social/im/setting"),
				new RequestParams(params), new JsonResponseHandler(
						ImSettingsResponse.class) {

					@Override
					public void onSuccess(HttpBaseResponse baseResponse) {
						if (baseResponse.getResult() != 1)
							return;
						// If disturbItem was never bound, the reply is dropped and the rows stay
						// hidden.
						if (disturbItem == null)
							return;
						disturbItem.setVisibility(View.VISIBLE);
						blackItem.setVisibility(View.VISIBLE);
						upItem.setVisibility(View.VISIBLE);
						ImSettingsResponse response = (ImSettingsResponse) baseResponse;
						// Each flag is on only when the server sends 1. With no data, the rows
						// become visible but the icons and flags keep their current values.
						if (response.getData() != null) {
							noPushEnabled = response.getData().getIsnopush() == 1;
							blackEnabled = response.getData().getIsblack() == 1;
							upEnabled = response.getData().getIsup() == 1;

							setSwitchImage(disturbItem, noPushEnabled);
							setSwitchImage(blackItem, blackEnabled);
							setSwitchImage(upItem, upEnabled);
						}
					}

					@Override
					public void onFailure(Throwable t) {
						CommonUtils.showToast(getApplicationContext(),
								getString(R.string.fail_to_net));
					}
				});
	}

	// 请求禁止推送列表
	private void updateNoPush() {
		// The flag was already flipped in onDisturbClick, so true posts to add_nopush and false
		// posts to remove_nopush.
		String url = noPushEnabled ? UrlConfig.buildApiUrl("/user/add_nopush") : UrlConfig.buildApiUrl("/user/remove_nopush");
		HashMap<String, String> params = CommonUtils.getLoginParams();
		params.put("touid", accountId);
		ApiClient.post(url,
				new RequestParams(params), new JsonResponseHandler(
						DisturbResponse.class) {

					@Override
					public void onSuccess(HttpBaseResponse baseResponse) {
						if (baseResponse.getResult() == 1) {
							DisturbResponse response = (DisturbResponse) baseResponse;
							if (response.getData() != null
									&& response.getData().getList() != null) {
								// The reply carries the full do-not-push id list, so the store is
								// cleared and refilled instead of being patched. For example, [12,
								// 34] leaves the entries "12"->"12" and "34"->"34". A null list
								// leaves the store untouched.
								int[] idArray = response.getData().getList();
								if ( idArray != null ) {
									noPushStore.clear();
									for (int i : idArray) {
										noPushStore.put(i+"", i+"");
									}
								}
							}
						}
					}

					@Override
					public void onFailure(Throwable t) {
						CommonUtils.showToast(getApplicationContext(),
								getString(R.string.fail_to_net));
					}
				});
	}

	// 添加/移除黑名单
	private void updateBlack() {
		// The endpoint is chosen from the already flipped blackEnabled: add_black when true,
		// remove_black when false.
		String url = blackEnabled ? UrlConfig.buildApiUrl("/user/add_black") : UrlConfig.buildApiUrl("/user/remove_black");
		HashMap<String, String> params = CommonUtils.getLoginParams();
		params.put("touid", accountId);
		ApiClient.post(url,
				new RequestParams(params), new JsonResponseHandler(
				HttpBaseResponse.class) {

					@Override
					public void onSuccess(HttpBaseResponse baseResponse) {
						if (baseResponse.getResult() == 1) {
						}
					}

					@Override
					public void onFailure(Throwable t) {
						CommonUtils.showToast(getApplicationContext(),
								getString(R.string.fail_to_net));
					}
				});
	}

	// 置顶
	private void updateUp() {
		HashMap<String, String> params = CommonUtils.getLoginParams();
		params.put("tuid", accountId);
		params.put("type", upEnabled ? "1" : "0");
		ApiClient.post(UrlConfig.buildApiUrl("/social/friend/up"), new RequestParams(params),
				new JsonResponseHandler(HttpBaseResponse.class) {
					@Override
					public void onSuccess(HttpBaseResponse baseResponse) {
						// The pin store changes only after the server accepts. The id is added
						// when pinning and removed when unpinning.
						if ( baseResponse.getResult() == 1 ){
							if ( upEnabled ) {
								upFileStore.put(accountId, accountId);
							} else {
								upFileStore.remove(accountId);
							}
						}
					}

					@Override
					public void onFailure(Throwable t) {
						CommonUtils.showToast(getApplicationContext(),
								getString(R.string.fail_to_net));
					}

				});
	}

	// 获取用户信息
	private void loadUserSpace() {
		HashMap<String, String> params = CommonUtils.getLoginParams();
		params.put("touid", accountId);
		ApiClient.post(UrlConfig.buildApiUrl("/v1-1/user/space"), new RequestParams(params),
				new JsonResponseHandler(ToUserRoomInfoResponse.class) {

					@Override
					public void onSuccess(HttpBaseResponse baseResponse) {
						// Only a result of 1 with data reaches bindUserInfo; otherwise the header
						// keeps its layout defaults.
						if (baseResponse.getResult() == 1) {
							ToUserRoomInfoResponse response = (ToUserRoomInfoResponse) baseResponse;
							if (response.getData() != null) {
								TouserRoom touserRoom = response.getData();
								bindUserInfo(touserRoom);
							}
						}
					}

					@Override
					public void onFailure(Throwable t) {
						CommonUtils.showToast(getApplicationContext(),
								getString(R.string.fail_to_net));
					}
				});

	}

	/**
	 * Fills the header from the profile reply. It replaces nickname and remarkName with the
	 * server's values before refreshing the names, so those values win over the intent extras.
	 */
	public void bindUserInfo(TouserRoom touserRoom) {
		String appface = touserRoom.getAppface();
		CommonUtils.loadImage(getApplicationContext(), appface,
				R.drawable.default_newblogfaceico, photoView);
		nickname = touserRoom.getOriginal_name();
		remarkName = touserRoom.getRemark_name();
		refreshNickname();
		// A sex value of 1 selects the boy badge and shows the wealth level; any other value
		// selects the girl badge and shows the charm level.
		if (touserRoom.getSex() == 1) {
			ageView.setBackgroundResource(R.drawable.boy);
			levelView.setBackgroundResource(R.drawable.like_user_lv);
			levelView.setText(touserRoom.getWealthLevel() + "");
		} else {
			ageView.setBackgroundResource(R.drawable.girl);
			levelView.setBackgroundResource(R.drawable.like_user_charm);
			levelView.setText(touserRoom.getCharmLevel() + "");
		}
		ageView.setText(touserRoom.getAge() + "");
		positionView.setText(CommonUtils.formatDistance(
				touserRoom.getDistance(), touserRoom.getLocation()));
		// With invisible 0, the last-active text is derived from the formatted string. A string of
		// 5 or more characters loses its last 2 and is shown in gray, so 6 characters show the
		// first 4. A shorter string is replaced by 在线 in green. Any other invisible value shows
		// 未知状态 in red.
		if (touserRoom.getInvisible() == 0) {
			String activeTime = CommonUtils.formatActiveTime(touserRoom
					.getBeforeSecond());
			if (activeTime.length() >= 5) {
				timeView.setText(activeTime.substring(0, activeTime.length() - 2));
				timeView.setTextColor(getResources().getColor(R.color.gray_99));
			} else {
				timeView.setTextColor(getResources().getColor(
						R.color.color_04da64));
				timeView.setText("在线");
			}
		} else {
			timeView.setTextColor(getResources().getColor(R.color.red));
			timeView.setText("未知状态");
		}
	}
}
