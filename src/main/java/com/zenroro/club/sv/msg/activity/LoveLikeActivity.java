/*
 * Shows the locally stored match messages in a list and lets the user chat with or unmatch each
 * one. initViews reads every row from KitDBHelper once, during onCreate, into matches, and the
 * MatchMessageAdapter is built on that list. A tap opens a chat with the row's uid and nickname. A
 * long press opens a popup whose click posts an unmatch request. On a server result of 1 the row
 * is removed from matches in memory and the list is redrawn; any other result or a network failure
 * shows a toast and leaves the list as it is.
 */
package com.zenroro.club.sv.msg.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.MatchMessageBean;
import com.zenroro.club.sv.bean.http.MatchFriendsResponse;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.CommonParams;
import com.zenroro.club.sv.msg.adapter.MatchMessageAdapter;
import com.zenroro.club.sv.msg.chat.ChatCustomization;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.db.KitDBHelper;
import com.netease.nim.uikit.popuwindow.RecentConstactsItemLongClickPopuWindow;
import com.strawberry.chat.R;

import java.util.List;
import java.util.Map;

/**
 * 恋爱对对碰
 */
public class LoveLikeActivity extends BaseActivity implements View.OnClickListener {
    private View backButton;

    private TextView titleView;

    private ListView listView;

    private MatchMessageAdapter adapter;

    private List<MatchMessageBean> matches;

    private KitDBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_love_like);

        // dbHelper must be created before initViews, which reads matches from it.
        dbHelper = new KitDBHelper(this);

        initViews();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.love_like_list_lv);
        backButton = findViewById(R.id.top_back);
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText("恋爱对对碰");
        backButton.setOnClickListener(this);
        // Read once. This is the list the adapter is built on and the one unmatch later removes
        // rows from.
        matches = dbHelper.queryMatchMessageAll();
        adapter = new MatchMessageAdapter(this,matches);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The uid is joined to an empty string so startChat receives it as a String; the
                // item is looked up through the adapter at the tapped position.
                ChatCustomization.startChat(LoveLikeActivity.this,
                        ""+((MatchMessageBean)parent.getAdapter().getItem(position)).getUid(), null,((MatchMessageBean)parent.getAdapter().getItem(position)).getNickname());
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, long id) {

                // A new popup is built on each long press, with the constructor arguments passed
                // as given.
                final  RecentConstactsItemLongClickPopuWindow popu = new RecentConstactsItemLongClickPopuWindow(LoveLikeActivity.this, 100, -1);//定义popuwindow

                popu.setOnPopuItemclickListener(new RecentConstactsItemLongClickPopuWindow.OnPopuItemclickListener() {
                    @Override
                    public void click(int index) {
                        // The clicked index is not consulted: any popup item click unmatches the
                        // row that was long pressed, then closes the popup.
                        unmatch((MatchMessageBean) parent.getAdapter().getItem(position));
                        popu.dismiss();
                    }
                });

                // The popup is centered over the activity's root layout rather than anchored to
                // the pressed row.
                popu.showAtLocation((View) findViewById(R.id.lovelike_parent_view), Gravity.CENTER, 0, 0);

                // Returning true consumes the long press, so the item click listener does not also
                // fire for it.
                return true;

            }
        });

    }

    private void unmatch(final MatchMessageBean bean){
        // raw map so that RequestParams takes its Map constructor
        Map params = CommonParams.getCommonParams();
        // touid names the user to unmatch; the shared common params supply the rest of the
        // request.
        params.put("touid", ""+bean.getUid());
        ApiClient.post(UrlConfig.buildApiUrl("/social/match/unmatch"),
                new RequestParams(params),
                new JsonResponseHandler(MatchFriendsResponse.class){
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        dismissProgerssDialog();
                        // Only a result of exactly 1 counts as success; a null response is treated
                        // the same as a rejection.
                        if (response == null || response.getResult() != 1) {
                            CommonUtils.showToast(getApplicationContext(), "解除失败");
                        } else {
                           // The row is removed by object from the in-memory list only, and the
                           // adapter is then told to redraw.
                           matches.remove(bean);
                           adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        dismissProgerssDialog();
                        CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            default:
                break;
        }
    }
}
