/*
 * Shows a paged list of records from "/social/knock/getlist" and loads another page each time the
 * list is scrolled back to its top. onCreate builds the views and requests page 1. After that, the
 * scroll listener raises page and calls loadFees, which posts the login params plus page and
 * passes a non-empty result to addFees. The fields page, hasMore and isLoading are shared by the
 * scroll listener and the response callbacks, and a failed request puts page back so the same page
 * is asked for again. The header's back button finishes, the right button opens a rules web page,
 * and the pay button broadcasts "loveJump" and finishes.
 */
package com.zenroro.club.sv.msg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.FeeGetResponse;
import com.zenroro.club.sv.bean.http.FeeGetResponse.FeeBean;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.msg.adapter.FeeAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeeActivity extends BaseActivity implements OnClickListener {

	private View										backButton;
	private TextView									titleText;
	private RelativeLayout								rightButton;
	private ImageView									rightImage;
	private LinearLayout								emptyLayout;
	private ListView									feeList;
	private FeeAdapter									adapter;
	private TextView									remindText;
	private TextView									remindTextTwo;
	private Button										payButton;
	/**
	 * The same list instance is handed to FeeAdapter, so it is changed in place and the adapter is
	 * notified, never replaced.
	 */
	private List<FeeBean>							feeBeans				= new ArrayList<FeeBean>();
	/**
	 * The page number is 1-based and sent with every request; it is raised before a load and
	 * lowered again when that load fails.
	 */
	private int											page					= 1;
	/**
	 * Becomes false when the server reports next_page 0 or addFees gets an empty batch; after
	 * that, scrolling no longer loads.
	 */
	private boolean										hasMore					= true;
	/**
	 * True from the start of a request until a callback runs, so repeated onScroll calls cannot
	 * start overlapping requests.
	 */
	private boolean										isLoading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fee_layout);
		initViews();	
		loadFees();
	}

	private void initViews() {
		remindText = (TextView)findViewById(R.id.fee_remind_text);
		remindTextTwo = (TextView)findViewById(R.id.fee_remind_texttwo);
		payButton = (Button) findViewById(R.id.fee_setpaytuition_btn);
		// Only a coin value of exactly 1 picks the first wording; every other value, 0 included,
		// gets the second.
		if(SessionInfo.getInstance().getCoins() == 1){
			remindTextTwo.setText("(在\"勾搭\"频道，选个你喜欢的学妹，");
		}else{
			remindTextTwo.setText("(在\"勾搭\"频道，选个你喜欢的学长,");
		}
		payButton.setOnClickListener(this);
		backButton = findViewById(R.id.top_back);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.top_title);
		titleText.setText("勾搭记录");
		rightButton = (RelativeLayout) findViewById(R.id.top_right);
		rightImage = (ImageView) findViewById(R.id.top_right_img);
		rightImage.setImageDrawable(getResources().getDrawable(R.drawable.study_top_right));
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		emptyLayout = (LinearLayout) findViewById(R.id.emptyBg);
		feeList = (ListView) findViewById(R.id.fee_list);
		adapter = new FeeAdapter(FeeActivity.this, feeBeans);
		feeList.setAdapter(adapter);
		feeList.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// reaching the top loads the next (older) page
				if (firstVisibleItem == 0) {
				// onScroll also fires with firstVisibleItem 0 before any data exists; requiring at
				// least one item stops a second page-1 request before the first one answers.
				if (feeBeans.size() > 0 && hasMore && !isLoading) {
					// page moves forward before the request; the failure paths move it back.
					page++;
					loadFees();
				}
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.top_right:
			Intent intent_ = new Intent(FeeActivity.this, BannerWebViewActivity.class);
			intent_.putExtra("hall_master_data", UrlConfig.buildApiUrl("/h5/notice/gouda"));
			intent_.putExtra("title", "快速勾搭规则");
			startActivity(intent_);
			break;
		case R.id.fee_setpaytuition_btn:		
			// An implicit broadcast with action "loveJump"; whichever receiver is registered
			// handles it, and this screen closes right after sending.
			Intent i = new Intent ();  
			i.setAction("loveJump");  
			this.sendBroadcast(i); 
			finish(); 
			break;
		default:
			break;
		}
	}

	public void loadFees() {
		// A call made while a request is in flight does nothing.
		if (isLoading == false) {
			isLoading = true;
			loading();			
			HashMap<String, String> params = CommonUtils.getLoginParams();
			params.put("page", page + "");
			ApiClient.post(UrlConfig.buildApiUrl("/social/knock/getlist"),new RequestParams(params), new JsonResponseHandler(FeeGetResponse.class) {
				@Override
				public void onSuccess(HttpBaseResponse response) {
					// The flag is reset before any view work, so the next scroll-to-top can
					// trigger a load.
					isLoading = false;
					dismissProgerssDialog();
					if (response.getResult() == 1) {
						FeeGetResponse res = (FeeGetResponse) response;
						if (res.getData() != null) {
							if (res.getData().getList() != null && res.getData().getList().size() > 0) {
								
								feeList.setVisibility(View.VISIBLE);
								emptyLayout.setVisibility(View.GONE);
								List<FeeBean> datas = res.getData().getList();
								addFees(datas);
								
								// next_page 0 marks the last page; any other value leaves hasMore
								// as it was.
								if (res.getData().getNext_page() == 0) {
									hasMore = false;
								}
							} else {
								// An empty batch on a later page keeps the rows already shown;
								// only page 1 switches to the empty placeholder.
								if (page == 1) {
								
									feeList.setVisibility(View.GONE);
									emptyLayout.setVisibility(View.VISIBLE);
								}
							}
						} else {
							// Null data shows the placeholder whatever the page.
							feeList.setVisibility(View.GONE);
							emptyLayout.setVisibility(View.VISIBLE);
						}
					} else if (page > 1) {
						page--;
					}
				}

				@Override
				public void onFailure(Throwable error) {
					isLoading = false;
					// For example, if page 3 fails, page returns to 2 and the next scroll to the
					// top requests 3 again.
					if (page > 1) {
						page--;
					}
					dismissProgerssDialog();
					CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
				}
			});

		}
	}

	private void addFees(List<FeeBean> fees) {
		if (page == 1) {
			feeBeans.clear();
		}
		if (fees != null && fees.size() > 0) {
			// older records go on top of the list
			for (FeeBean fee : fees) {
				// Inserting each item at index 0 reverses the batch: [a, b, c] followed by
				// existing [x] becomes [c, b, a, x].
				feeBeans.add(0, fee);
			}
			adapter.notifyDataSetChanged();
			if (page == 1) {
				// Page 1 selects the last row (10 items gives row 9) so the list opens at the
				// bottom. Later pages select fees.size()-1; with 10 rows prepended that is row 9,
				// the last new row just above the previous first entry, which keeps the view near
				// where the user was.
				feeList.setSelection(feeBeans.size() - 1);
			} else {
				feeList.setSelection(fees.size() - 1);
			}
		} else {
			// An empty batch ends paging.
			hasMore = false;
		}
	}
}
