/*
 * Lists the account's convert records from /account/convert_list one page at a time, in a ListView
 * whose adapter shares the presents list. Page 1 loads in onCreate. Each later page loads when
 * scrolling stops with the last row visible and lastPageReached still false. A non-empty page
 * shows the list, replacing the rows for page 1 and appending them otherwise. An empty first page
 * shows the no-content view, and an empty later page sets lastPageReached to stop further loads. A
 * failed or refused request steps page back, so the same page is requested next time.
 */
package com.zenroro.club.sv.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.PresentDetailResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.settings.adapter.PresentDetailAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PresentDetailActivity extends BaseActivity implements OnClickListener{
	private LinearLayout noContentView;
	private RelativeLayout backView;
	private ListView listView;
	private PresentDetailAdapter adapter;
	private TextView titleView;
	private LinearLayout titleLayout;
	private View titleLine;
	/**
	 * The adapter holds this same list instance, so rows are changed in place and followed by
	 * notifyDataSetChanged instead of replacing the list.
	 */
	private ArrayList<PresentDetailResponse.PresentDetail> presents=new ArrayList<PresentDetailResponse.PresentDetail>();
	private int page = 1;
	private boolean lastPageReached = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_present_detail_layout);
		initViews();
		loadPresents();
	}

	private void initViews() {
		backView =(RelativeLayout) findViewById(R.id.top_back);
		titleView = (TextView) findViewById(R.id.top_title);
		titleView.setText(getResources().getString(R.string.present_detail_title));
		listView=(ListView) findViewById(R.id.present_detail_list);
		noContentView=(LinearLayout) findViewById(R.id.no_content);
		titleLayout=(LinearLayout) findViewById(R.id.present_detail_title);
		titleLine=findViewById(R.id.present_detail_title_line);
		backView.setOnClickListener(this);
		adapter = new PresentDetailAdapter(this,presents);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loading more needs all three conditions. For example, with 20 rows loaded and
				// row 19 visible when scrolling stops, page becomes 2 and the next page is
				// requested.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& !lastPageReached
						&& (view.getLastVisiblePosition() == view.getCount() - 1)) {
					page++;
					loadPresents();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private void loadPresents() {
		// Each callback below calls dismissProgerssDialog first, so the indicator started here
		// closes whatever the outcome.
		loading();
		HashMap<String, String> map = CommonUtils.getLoginParams();
		map.put("page", page + "");
		RequestParams params=new RequestParams(map);
		ApiClient.post(UrlConfig.buildApiUrl("/account/convert_list"), params, new JsonResponseHandler(PresentDetailResponse.class) {

			@Override
			public void onSuccess(HttpBaseResponse response) {
				dismissProgerssDialog();
				if (response.getResult() == 1) {
					PresentDetailResponse presentDetailResponse = (PresentDetailResponse) response;
					if (presentDetailResponse != null && presentDetailResponse.getData() != null) {
						if (presentDetailResponse.getData().getList().size() > 0) {
							noContentView.setVisibility(View.GONE);
							titleLayout.setVisibility(View.VISIBLE);
							listView.setVisibility(View.VISIBLE);
							titleLine.setVisibility(View.VISIBLE);
							// Page 1 clears the old rows so that a reload of the first page does
							// not show them twice.
							if (page == 1) {
								presents.clear();
							}
							presents.addAll(presentDetailResponse.getData().getList());
							adapter.notifyDataSetChanged();
						} else {
							if (page == 1) {
								noContentView.setVisibility(View.VISIBLE);
								titleLayout.setVisibility(View.GONE);
								listView.setVisibility(View.GONE);
								titleLine.setVisibility(View.GONE);
							} else {
								// Once this is set, the scroll listener stops asking for pages.
								lastPageReached = true;
							}
						}
					}
				} else {
					// Page 1 is never stepped below 1. For example, if page 3 is refused, page
					// goes back to 2, and the next bottom scroll asks for page 3 again.
					if (page > 1) {
						page--;
					}
					CommonUtils.showToast(getApplicationContext(), response.getMsg());
				}
			}

			@Override
			public void onFailure(Throwable error) {
				dismissProgerssDialog();
				if (page > 1) {
					page--;
				}
				CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			// Closing this way reports RESULT_OK with an empty intent to the caller.
			Intent intent=new Intent();
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}
}
