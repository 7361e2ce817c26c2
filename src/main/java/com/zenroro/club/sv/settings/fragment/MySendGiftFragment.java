/*
 * Lists the gifts for the MyGiftActivity.TAB_SEND tab page by page, using the same
 * "/account/charge_gift" request with this tab's type value. The first request goes out as the
 * view is created. A pull-down resets to page 1, and scrolling to the end fetches the next page
 * while hasMoreData allows. Replies append to or replace the gifts list that the adapter shows, or
 * hide the list behind an empty-state or network panel. The listener and the reply callbacks share
 * page and hasMoreData and must keep the two consistent.
 */
package com.zenroro.club.sv.settings.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.BaseFragment;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.zenroro.club.sv.bean.http.MyGiftResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.settings.adapter.MyGiftAdapter;
import com.zenroro.club.sv.settings.activity.MyGiftActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MySendGiftFragment extends BaseFragment {
	
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private MyGiftAdapter adapter;
	
	private LinearLayout noContentLayout;
	private ImageView noContentImage;
	private TextView noContentText;
	
	/**
	 * The adapter holds this list; replies clear or extend it in place and then notify the
	 * adapter, so it must stay the same instance.
	 */
	private List<MyGiftResponse.MyGift> gifts = new ArrayList<MyGiftResponse.MyGift>();
	/**
	 * Pages start at 1. hasMoreData starts false, so scrolling loads nothing more until a reply
	 * with rows arrives.
	 */
	private int page = 1;
	private boolean hasMoreData = false;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		initAdapter();
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable
	ViewGroup container, @Nullable
	Bundle savedInstanceState) {
		// This request is sent before inflation, and its callbacks rely on the views that
		// onViewCreated sets up later.
		loadGifts(MyGiftActivity.TAB_SEND);
		return inflater.inflate(R.layout.my_gift_list_layout, null);
	}
	
	private void initViews(View view){
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.my_gift_list);
		// Loading more is triggered by scrolling to the end, not by pulling up from the bottom.
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		refreshListView.setOnRefreshListener(new com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With page back at 1, a non-empty reply clears the existing rows instead of
				// adding to them.
				page = 1;
				hasMoreData = true;
				loadGifts(MyGiftActivity.TAB_SEND);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page number advances only after a reply that had rows, e.g. page 1 becomes
				// 2; if page 2 then fails, onFailure sets it back to 1.
				if(hasMoreData){
					page++;
					loadGifts(MyGiftActivity.TAB_SEND);
				}
			}
		});
		listView = refreshListView.getRefreshableView();
		
		noContentLayout = (LinearLayout) view.findViewById(R.id.no_content);
		noContentImage = (ImageView) view.findViewById(R.id.no_content_img);
		noContentText = (TextView) view.findViewById(R.id.no_content_text);
		updateNoContentView(0);
	}
	
	/**
	 * 0 hides the panel, 1 shows the gift image with one fixed text, and 2 the network image with
	 * another; other values change nothing.
	 */
	private void updateNoContentView(int type){
		if(type == 0){
			noContentLayout.setVisibility(View.GONE);
		}else if(type == 1){
			noContentLayout.setVisibility(View.VISIBLE);
			noContentImage.setImageResource(R.drawable.no_content_gift);
			noContentText.setText("\u8fd8\u6ca1\u6709\u9001\u51fa\u8fc7\u793c\u7269");
		}else if(type == 2){
			noContentLayout.setVisibility(View.VISIBLE);
			noContentImage.setImageResource(R.drawable.no_content_net);
			noContentText.setText("\u4f60\u7684\u7f51\u7edc\u4e0d\u597d\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5");
		}
	}
	
	private void initAdapter() {
		adapter = new MyGiftAdapter(getActivity(),gifts,MyGiftActivity.TAB_SEND);
		listView.setAdapter(adapter);
	}
	
	@Override
	public void lazyLoad() {
		if(isPrepared && !hasLoaded){}
	}
	
	private void loadGifts(int type){
		// Only later pages show the blocking loader.
		if (page > 1) {
			((BaseActivity)getActivity()).loading();
		}
		HashMap<String, String> map = CommonUtils.getLoginParams();
		map.put("page", page+"");
		map.put("type", type+"");
		ApiClient.post(UrlConfig.buildApiUrl("/account/charge_gift"), new RequestParams(map), new JsonResponseHandler(MyGiftResponse.class) {
			
			@Override
			public void onSuccess(HttpBaseResponse response) {
				// The loading indicator and both pull states are reset on every reply.
				((BaseActivity)getActivity()).dismissProgerssDialog();
				refreshListView.onPullDownRefreshComplete();
				refreshListView.onPullUpRefreshComplete();
				// For a result other than 1, nothing beyond the indicator reset happens: rows,
				// panel and paging state stay as they were, and no message is shown.
				if(response.getResult() == 1) {
					MyGiftResponse myGiftResponse = (MyGiftResponse) response;
					if(response.getResult() == 1 && myGiftResponse != null){
						if(myGiftResponse.getData() != null && myGiftResponse.getData().size() > 0){
							// The first page with rows replaces the old data and makes the list
							// visible again after an earlier empty or failed state.
							if(page == 1){
								gifts.clear();
								listView.setVisibility(View.VISIBLE);
								updateNoContentView(0);
							}
							gifts.addAll(myGiftResponse.getData());
							adapter.notifyDataSetChanged();
							hasMoreData = true;
						}else if(page == 1){
							hasMoreData = false;
							updateNoContentView(1);
							listView.setVisibility(View.GONE);
						}else{
							hasMoreData = false;
						}
						// This tells the list footer whether to keep offering the next page.
						refreshListView.setHasMoreData(hasMoreData);
					}else {
						com.zenroro.club.sv.utils.CommonUtils.showToast(getActivity(), response.getMsg());
					}
				}
			}
			
			@Override
			public void onFailure(Throwable error) {
				((BaseActivity)getActivity()).dismissProgerssDialog();
				// A failed first page shows the network panel; on later pages the decrement lets
				// the next scroll request the same page again.
				if(page == 1) {
					updateNoContentView(2);
					listView.setVisibility(View.GONE);
				} else {
					page--;
				}
				refreshListView.onPullDownRefreshComplete();
				refreshListView.onPullUpRefreshComplete();;
			}
		});
	}
}
