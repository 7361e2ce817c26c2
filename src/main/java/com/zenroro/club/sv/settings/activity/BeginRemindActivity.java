/*
 * Lets the user switch the start-of-broadcast reminder on or off and, when it is on, shows the
 * list of friends returned by the server. The switch starts from the setting_begin flag in the
 * file_settings preferences. A tap flips mRemind, redraws the switch and the list, and posts the
 * new state to the server, and only a successful reply writes the flag back. The list is requested
 * once in onCreate whatever the switch state is, and updateRemindState decides whether it is
 * visible.
 */
package com.zenroro.club.sv.settings.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.PushLiveListResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.my.view.MyItemLayout;
import com.zenroro.club.sv.settings.adapter.ReminderFriendAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.strawberry.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BeginRemindActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private RelativeLayout backView;
    private MyItemLayout remindItem;
    private ListView remindList;
    private ReminderFriendAdapter adapter;
    /**
     * Current switch state, shared by the toggle, both request callbacks and updateRemindState.
     */
    private boolean mRemind;
    private SharedPrefs sharedPrefs;
    private List<Friend> datas = new ArrayList<Friend>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beginremind_layout);
        sharedPrefs = SharedPrefs.getInstance(this, "file_settings");
        // A missing key reads as false, so the first visit starts with the list hidden and the off
        // image.
        mRemind = (Boolean) sharedPrefs.get("setting_begin", false);
        initViews();
        loadRemindList();
    }

    public void initViews() {
        titleView = (TextView)findViewById(R.id.top_title);
        backView = (RelativeLayout)findViewById(R.id.top_back);
        // 显示标题
        titleView.setText(getString(R.string.settings_beginremind));
        // 返回监听
        backView.setOnClickListener(this);
        remindItem = (MyItemLayout)findViewById(R.id.beginremind_set);
        remindList = (ListView) findViewById(R.id.begin_list);

        // Must run after remindList is looked up above, because updateRemindState also sets the
        // list's visibility.
        updateRemindState(remindItem, mRemind);
        remindItem.setRightImgClick(this::toggleRemind);
    }

    final void toggleRemind(View v){
        // The flag flips and the UI updates before the server answers. If the request fails, the
        // screen goes back to the old state, and the stored value does not change.
        mRemind = !mRemind;
        syncRemindSetting(6, mRemind);
        if (mRemind) {
            remindList.setVisibility(View.VISIBLE);
        } else {
            remindList.setVisibility(View.GONE);
        }
        updateRemindState(remindItem, mRemind);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
        }
    }

    //监听起播提醒
    public void loadRemindList(){
        HashMap<String, String> params = CommonUtils.getLoginParams();
        ApiClient.post(UrlConfig.buildApiUrl("/pushsetting/livePushList"), new RequestParams(params), new JsonResponseHandler(PushLiveListResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    PushLiveListResponse myResponse = (PushLiveListResponse)response;
                    // Only a non-empty list gets an adapter; an empty or missing list leaves the
                    // ListView with none, so it shows no rows even when visible.
                    if (myResponse.getData() != null && myResponse.getData().getList() != null && myResponse.getData().getList().size() > 0) {
                        adapter = new ReminderFriendAdapter(myResponse.getData().getList(), BeginRemindActivity.this);
                        remindList.setAdapter(adapter);
                    }
                }
            }
        });
    }

    /**
     * Sets both the list visibility and the switch image from needShow, so after any call the two
     * agree.
     */
    private void updateRemindState(MyItemLayout remindStateItem, boolean needShow) {
        if (needShow) {
            remindList.setVisibility(View.VISIBLE);
            remindStateItem.setRightImg(getResources().getDrawable(R.drawable.on));
        } else {
            remindList.setVisibility(View.GONE);
            remindStateItem.setRightImg(getResources().getDrawable(R.drawable.off));
        }
    }


    //数据的开启或者关闭提醒
    public void syncRemindSetting(int type, final boolean needShow) {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("type", "" + type);
        // The status field is the inverse of the switch: on sends 0 and off sends 1.
        if (needShow)
            params.put("status", "0");
        else
            params.put("status", "1");
        ApiClient.post(UrlConfig.buildApiUrl("/pushsetting/set"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    // Saves the current flag so the next onCreate starts from the state the server
                    // accepted.
                    sharedPrefs.put("setting_begin", mRemind);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(BeginRemindActivity.this, BeginRemindActivity.this.getString(R.string.fail_to_net));
                // needShow is the value that was sent, so its negation is the state from before
                // the tap.
                mRemind = !needShow;
                updateRemindState(remindItem, mRemind);
            }
        });
    }
}
