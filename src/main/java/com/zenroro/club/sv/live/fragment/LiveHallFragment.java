/*
 * Shows the live hall: a pull-to-refresh list of hosts, with a rolling banner header, an
 * empty-state header and an end-of-list footer. Views are built in initViews once onViewCreated
 * runs, and lazyLoad then starts a pull-down refresh whose listener calls loadHallList and
 * loadBanners. Each of those posts to the API and updates the list or the banner in its callback.
 * Banner taps are routed by position and ctype to other screens, or through openRoom, which
 * fetches room info and enters the room. The banner rolls or stops with resume, pause and hide.
 */
package com.zenroro.club.sv.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.BaseFragment;
import com.zenroro.club.sv.base.ui.view.RollHeaderView;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.zenroro.club.sv.bean.BannerBean;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.bean.http.hall.HallResponse;
import com.zenroro.club.sv.card.activity.SpeedChatBoyActivity;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.live.adapter.HallListAdapter;
import com.zenroro.club.sv.my.activity.MySignGrilsActivity;
import com.zenroro.club.sv.my.activity.NewRankingListActivity;
import com.zenroro.club.sv.my.activity.TaskActivity;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.settings.activity.RechargeActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.RoomEnterUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.strawberry.chat.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LiveHallFragment extends BaseFragment  {

	 private RollHeaderView rollHeader;
	 private PullToRefreshListView pullRefreshView ;
	 private ListView listView;
	 private HallListAdapter  adapter ;
     private WeakReference<Activity> activityRef;
     private boolean viewReady;
     private SharedPrefs cache;
  
     private LinearLayout noContentLayout;
	 private ImageView noContentImage;
     private TextView noContentText;
     private  View footView ;
     private TextView footText ;
     private boolean footerShown;
     /**
      * Backing list handed to the adapter in initViews; it is changed in place and followed by
      * notifyDataSetChanged, so the adapter sees the same instance.
      */
     private List<HallMasterData> hallMasters = new ArrayList<>();
	 /**
	  * The batch from the last successful list response, kept so the next response can remove
	  * exactly those items from hallMasters before inserting its own.
	  */
	 private List<HallMasterData> latestMasters = new ArrayList<>();
     private boolean requesting = false;
     private Timer timer = new Timer();

     // Reloads the hall list when a refresh message arrives
     Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			if (message.what == 1) {
				loadHallList();
			}
			super.handleMessage(message);
		}
	 };

     /**
      * Sends message 1 through the handler rather than loading directly, so the reload runs on the
      * handler's thread instead of the timer thread.
      */
     TimerTask refreshTask = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	 };

	 /**
	  * Arguments are an empty Bundle; nothing is read back from them in this class.
	  */
	 public static LiveHallFragment newInstance() {
		Bundle args = new Bundle();
		LiveHallFragment fragment = new LiveHallFragment();
		fragment.setArguments(args);
		return fragment;
	 }

	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
			                 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_live_hall, container,false);
		return view ;
	 }

	 @Override
	 public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		viewReady = true ;
		lazyLoad();
	 }

	/**
	 * Must run before any load: loadHallList, loadBanners, showNoContent and the roll methods all
	 * use the views and the cache assigned here.
	 */
	private void initViews(View view) {
		activityRef = new WeakReference<>(getActivity());
		cache = SharedPrefs.getInstance(activityRef.get(), "file_hall_list");
		pullRefreshView = (PullToRefreshListView) view.findViewById(R.id.hall_list);
		pullRefreshView.setPullLoadEnabled(false);
		pullRefreshView.setScrollLoadEnabled(true);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pullRefreshView.getLayoutParams();
    	// The list fills the screen height minus the top bar dimension.
    	layoutParams.height = (int) (ScreenUtils.screenHeight - getResources().getDimension(R.dimen.top_height));
    	pullRefreshView.setLayoutParams(layoutParams);
		pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down is the only refresh path wired here; scroll loading is enabled, but
				// pull-up does nothing and each load sets hasMoreData to false.
				loadHallList();
				loadBanners();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		listView = pullRefreshView.getRefreshableView();
		//添加顶部栏
		rollHeader = new RollHeaderView(activityRef.get());
		// Adds the banner only when the list has no headers yet, so it stays the first header and
		// is not added twice.
		if (listView.getHeaderViewsCount() <= 0 && null != rollHeader) {
			listView.addHeaderView(rollHeader);
		}
		View view1 = activityRef.get().getLayoutInflater().inflate(R.layout.no_content_live, null);
		noContentLayout = (LinearLayout) view1.findViewById(R.id.no_content);
        noContentImage = (ImageView) view1.findViewById(R.id.no_content_img);
        noContentText = (TextView) view1.findViewById(R.id.no_content_text);
        // The empty-state view starts hidden and is shown later by showNoContent(1) or (2) from
        // the load callbacks.
        showNoContent(0);
		listView.addHeaderView(view1);


		footView = activityRef.get().getLayoutInflater().inflate(R.layout.foot_layout, null);

		footText = (TextView) footView.findViewById(R.id.foottext);

		RelativeLayout relativeLayout = (RelativeLayout) footView.findViewById(R.id.footmenu);
		LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
		// Footer height is a fixed 130 pixels, not a dimension resource.
		layoutParams3.height = 130;
		relativeLayout.setLayoutParams(layoutParams3);
		footText.setText("已经到底部了");

		LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) noContentLayout.getLayoutParams();

		float live_main_bottom_height = activityRef.get().getResources().getDimension(R.dimen.live_main_bottom_height);

		// Empty-state height is the screen height minus five bottom-bar heights, plus 45 pixels.
		layoutParams2.height = (int) (ScreenUtils.screenHeight - 5 * live_main_bottom_height +45);

		adapter = new HallListAdapter(activityRef.get(),hallMasters);
		listView.setAdapter(adapter);
		rollHeader.setOnHeaderViewClickListener(new RollHeaderView.OnHeaderViewClickListener() {
			@Override
			public void onItemClick(BannerBean.Banner data, int pos) {
				com.zenroro.club.sv.bean.BannerBean.BannerRoomInfo item = data.getRoominfo();
				// Position 3 opens the banner's url in BannerWebViewActivity for every ctype;
				// position 4 chooses the screen by ctype; other positions do nothing.
				if(pos == 3){
					if(data.getCtype() == 1) {
						Intent intent = new Intent(activityRef.get(), BannerWebViewActivity.class);
						intent.putExtra("title", data.getTitle());
						intent.putExtra("hall_master_data", item.getUrl());

						activityRef.get().startActivity(intent);
					}else {
						Intent intent = new Intent(activityRef.get(), BannerWebViewActivity.class);
						intent.putExtra("title", data.getTitle());
						intent.putExtra("hall_master_data", item.getUrl());

						activityRef.get().startActivity(intent);
					}
				}else if (pos == 4){
					if(data.getCtype() == 0) {
						Intent intent = new Intent(activityRef.get(), MySignGrilsActivity.class);
						intent.putExtra("title", data.getTitle());
						activityRef.get().startActivity(intent);
					}else if(data.getCtype() == 1){

					}else if(data.getCtype() == 2){
						Intent intent = new Intent(activityRef.get(), UserInfoActivity.class);
						try {
							// tuid is parsed as an int; a non-numeric value throws
							// NumberFormatException, which is caught, so no screen opens.
							intent.putExtra("touid", Integer.valueOf(data.getRoominfo().getTuid()));
							activityRef.get().startActivity(intent);
						} catch (NumberFormatException e) {
						}
					}else if(data.getCtype() == 3){
						if(!TextUtils.isEmpty(data.getRoominfo().getTuid())){
							// The banner's tuid is passed to openRoom as the room id.
							openRoom(data.getRoominfo().getTuid());

						}
					}else if(data.getCtype() == 4){
						// For ctype 4 the url is a keyword naming an in-app screen; an unmatched
						// keyword opens nothing.
						if("app_signgirl".equals(item.getUrl())){
							Intent intent = new Intent(activityRef.get(), MySignGrilsActivity.class);
							intent.putExtra("title", data.getTitle());
							activityRef.get().startActivity(intent);
						}else if ("app_pay".equals(item.getUrl())){
							Intent intent = new Intent(activityRef.get(),RechargeActivity.class);
							activityRef.get().startActivity(intent);
						}else if ("app_rank".equals(item.getUrl())){
							Intent intent = new Intent(activityRef.get(),NewRankingListActivity.class);
							activityRef.get().startActivity(intent);
						}else if ("app_task".equals(item.getUrl())){
							Intent intent = new Intent(activityRef.get(),TaskActivity.class);
							activityRef.get().startActivity(intent);
						}else if("fast_chat".equals(item.getUrl())) {
							Intent intent = new Intent(activityRef.get(), SpeedChatBoyActivity.class);
							activityRef.get().startActivity(intent);
						}
					}

				}else{

				}
			}
		});
	}


	/**
	 * initViews reassigns this field from getActivity(), so a reference set here lasts only until
	 * the view is created.
	 */
	public void setActivityRef(WeakReference<Activity> activityRef) {
		this.activityRef = activityRef;
	}

	/**
	 * Code 0 hides the empty state, 1 shows the no-live image and text, 2 shows the network-error
	 * image and text; any other code changes nothing.
	 */
	private void showNoContent(int code){
	     if (code == 0) {
			noContentLayout.setVisibility(View.GONE);
		} else if (code == 1) {
			noContentLayout.setVisibility(View.VISIBLE);
		    noContentImage.setImageResource(R.drawable.no_content_live);
		    noContentText.setText("暂时没有正在进行的直播");
		}else if (code == 2) {
			if (null != noContentLayout) {
				noContentLayout.setVisibility(View.VISIBLE);
				noContentImage.setImageResource(R.drawable.no_content_net);
				noContentText.setText("你的网络不好，请稍候重试");
			}
		}
	}
	//取消滚动
    public void pauseRoll() {
		rollHeader.stopAutoScroll();
	}
    //恢复滚动
    public void resumeRoll() {
    	rollHeader.startAutoScroll();
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}
    /**
	 * 获取主持列表
	 */
	public void loadHallList() {
		requesting = true;
		HashMap<String, String> data = CommonUtils.getBaseParams();
		ApiClient.post(UrlConfig.buildApiUrl("/live/home/livelist"), new RequestParams(data), new JsonResponseHandler(HallResponse.class) {

			@Override
			public void onSuccess(HttpBaseResponse response) {
				// Ends both refresh animations before the result is checked, so the spinner stops
				// even when the result is not 1.
				if(null != pullRefreshView) {
					pullRefreshView.onPullDownRefreshComplete();
					pullRefreshView.onPullUpRefreshComplete();
				}
				if(response.getResult() == 1){
					HallResponse hallResponse = (HallResponse)response;
					if(hallResponse!= null && hallResponse.getData().getList() != null && hallResponse.getData().getList().size()>0){
						// The end-of-list footer is shown only when exactly two items come back;
						// footerShown keeps addFooterView from adding the same view twice, and any
						// other size removes it.
						if(hallResponse.getData().getList().size() == 2){
							if(!footerShown) {
								footText.setVisibility(View.VISIBLE);
								listView.addFooterView(footView);
							}
                            footerShown = true;
						}else{
							footerShown = false;
							listView.removeFooterView(footView);
						}
						showNoContent(0);
						// The response data is stored as JSON under hall_key in the hall-list
						// preferences file.
						cache.put("hall_key",new Gson().toJson(hallResponse.getData()));
						// Replaces the previous batch at the front of the list, matched by equals.
						// Example: hallMasters [A,B], latestMasters [A,B], response [C]: removing
						// gives [], latestMasters becomes [C], and hallMasters becomes [C].
						hallMasters.removeAll(latestMasters);
						latestMasters.clear();
						latestMasters.addAll(hallResponse.getData().getList());
						hallMasters.addAll(0,latestMasters);
						adapter.notifyDataSetChanged();
					}else {
						showNoContent(1);
						// An empty or null list clears the last batch and shows the no-live state.
						hallMasters.removeAll(latestMasters);
						adapter.notifyDataSetChanged();
					}
				}

				// Turns off further scroll loading after each response.
				pullRefreshView.setHasMoreData(false);

				// The activity is cast to BaseActivity, so this fragment expects to be hosted by
				// one.
				if (null != activityRef && null != activityRef.get()) {
					((BaseActivity) activityRef.get()).dismissProgerssDialog();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				// The network-error state is shown only when nothing is listed, so an earlier list
				// stays visible after a failed refresh.
				if (null == hallMasters || hallMasters.size() <= 0) {
					showNoContent(2);
				}
				pullRefreshView.onPullDownRefreshComplete();
				pullRefreshView.onPullUpRefreshComplete();
				pullRefreshView.setHasMoreData(false);

				if (null != activityRef && null != activityRef.get()) {
					((BaseActivity) activityRef.get()).dismissProgerssDialog();
				}
			}
		});
	}


    public void showLoading() {
		if (null != activityRef && null != activityRef.get()) {
			((BaseActivity) activityRef.get()).loading();
		}
	}

	public void loadBanners() {
		HashMap<String, String> data = CommonUtils.getBaseParams();

		ApiClient.post(UrlConfig.buildApiUrl("/live/home/banner"), new RequestParams(data), new JsonResponseHandler(BannerBean.class) {
			@Override
			public void onSuccess(HttpBaseResponse response) {
				BannerBean bannerResponse = (BannerBean) response;
				// A result other than 1 leaves the banner header as it was; null data hides it.
				if(bannerResponse.getResult() == 1) {
					if (bannerResponse.getData() != null ) {

							if(null != rollHeader) {
								rollHeader.setDisPlay(true);
								// Only the live banners from the response feed the header.
								rollHeader.setSource(bannerResponse.getData().getLive());
							}

					} else {
						if(null != rollHeader) {
							rollHeader.setDisPlay(false);
						}
					}
				}

				if (null != activityRef && null != activityRef.get()) {
					((BaseActivity) activityRef.get()).dismissProgerssDialog();
				}
			}
		});

	}

	@Override
	public void lazyLoad() {
		// viewReady guards against calls made before initViews has created pullRefreshView.
		if (viewReady) {
			if (!isVisible) {
				
			} else {
				// Shown: the list and the banners load as on a pull-down.
				pullRefreshView.doPullRefreshing(true, 200);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		resumeRoll();
	}

	@Override
	public void onPause() {
		super.onPause();
		pauseRoll();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// This keeps isVisible in step with hide and show. The banner stops rolling while
		// the fragment is hidden.
		if (hidden) {
			isVisible = false;
			onInvisible();
			if (null != rollHeader) {
				rollHeader.stopAutoScroll();
			}
		} else {
			isVisible = true;
			onVisible();
			if (null != rollHeader) {
				rollHeader.startAutoScroll();
			}
		}
	}


	/**
	 * The uid is sent as roomid; on result 1 with data, the room fields are copied into a
	 * HallMasterData and RoomEnterUtils enters the room.
	 */
	private void openRoom(String uid){
		HashMap<String, String> data = CommonUtils.getBaseParams();
		data.put("roomid", uid);
		ApiClient.post(UrlConfig.buildApiUrl("/live/room/user_chatroom_info"), new RequestParams(data), new JsonResponseHandler(ChatRoomUserInfoResponse.class) {
			@Override
			public void onSuccess(HttpBaseResponse response) {
				if(response.getResult() == 1){
					ChatRoomUserInfoResponse response2 = (ChatRoomUserInfoResponse)response;
					if(response2.getData()!= null) {
						ChatRoomUserInfoResponse.ChatRoomUserInfo roomdata = response2.getData();
						HallMasterData data = new HallMasterData();
						data.setRoomid(roomdata.getRoomid());
						data.setNumid(roomdata.getNumid());
						data.setAppface(roomdata.getMasterIcon());
						data.setNickname(roomdata.getMasterName());
						data.setRoomname(roomdata.getRoomname());
						data.setChatRoomid(roomdata.getChatRoomid());
						// The room info's push stream is stored as the pull stream used to enter
						// the room.
						data.setPull_stream(roomdata.getPushStream());
						data.setRoombg(roomdata.getRoombg());
						RoomEnterUtils.enterRoom(new WeakReference<>(activityRef.get()), data, false);
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {

			}
		});

	}
}
