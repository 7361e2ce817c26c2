/*
 * Lists official system messages fetched from /message/sys and sends a tapped message to the
 * screen it names. onCreate binds the views and header listeners, and then loadMessages posts the
 * login parameters. A successful reply replaces msgs, and setupList builds a fresh adapter on it.
 * A tap is routed by the message's cat value and url: with cat 300 the url is an in-app key mapped
 * to an activity or helper, while cat 301 and 302 open the url in BannerWebViewActivity. Two
 * header containers open the match list and the follow/fans list.
 */
package com.zenroro.club.sv.msg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.MsgSystemOfficiResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.login.activity.BindPhoneActivity;
import com.zenroro.club.sv.msg.adapter.OfficialMessageAdapter;
import com.zenroro.club.sv.my.activity.ConversationActivity;
import com.zenroro.club.sv.my.activity.EditUserAlbumActivity;
import com.zenroro.club.sv.my.activity.LoveRecordGirlActivity;
import com.zenroro.club.sv.my.activity.MySignGrilsActivity;
import com.zenroro.club.sv.my.activity.RealnameActivity;
import com.zenroro.club.sv.my.activity.TaskActivity;
import com.zenroro.club.sv.room.anchor.AnchorChecker;
import com.zenroro.club.sv.settings.activity.GreetActivity;
import com.zenroro.club.sv.settings.activity.InvitationFridensAcitivity;
import com.zenroro.club.sv.settings.activity.StudyActivity;
import com.zenroro.club.sv.settings.activity.WithdrawalsTransferActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.videoauth.api.VideoAuthHelper;
import com.netease.nim.uikit.db.KitDBHelper;
import com.strawberry.chat.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OfficialMsgActivity extends BaseActivity implements OnClickListener {
    private TextView titleView;
    private RelativeLayout backView;

    private ListView msgListView;
    private OfficialMessageAdapter msgAdapter;
    private KitDBHelper  dbHelper;

    /**
     * Replaced as a whole by each successful load. It starts empty so the field is never null.
     */
    private List<MsgSystemOfficiResponse.MsgSystem> msgs = new ArrayList<MsgSystemOfficiResponse.MsgSystem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_msg_list);
        dbHelper = new KitDBHelper(this);
        initViews();
        setListeners();
        loadMessages();
    }

    private void initViews() {
        titleView = (TextView) this.findViewById(R.id.top_title);
        backView = (RelativeLayout) this.findViewById(R.id.top_back);
        titleView.setText("官方消息");

        msgListView = (ListView) findViewById(R.id.official_msg_list_lv);
        // ALWAYS_SCROLL keeps the list scrolled to its last item whenever the adapter's data
        // changes.
        msgListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    }

    private void setListeners() {
        backView.setOnClickListener(this);
        findViewById(R.id.header_relation_match_container).setOnClickListener(this);
        findViewById(R.id.header_follow_fans_container).setOnClickListener(this);
    }

    private void setupList(final List<MsgSystemOfficiResponse.MsgSystem> messages) {
        // A new adapter is created on each call, so a reload replaces the whole list instead of
        // appending to it.
        msgAdapter = new OfficialMessageAdapter(messages, this);
        msgListView.setAdapter(msgAdapter);
        msgListView.setOnItemClickListener(	new OnItemClickListener() {

                                               @Override
                                               public void onItemClick(AdapterView<?> parent,
                                                                       View view, int position, long id) {
                                                   Intent intent = null;
                                                   // The item is read back from the adapter by
                                                   // position, not from msgs.
                                                   MsgSystemOfficiResponse.MsgSystem msg = (MsgSystemOfficiResponse.MsgSystem) parent
                                                           .getAdapter().getItem(position);
                                                   // Messages without a url do nothing. intent stays
                                                   // null unless a branch below builds one, and only a
                                                   // non-null intent is started.
                                                   if (msg != null && !TextUtils.isEmpty(msg.getUrl())) {
                                                       // With cat 300, the url is an in-app key compared by
                                                       // exact match. An unknown key leaves intent null, so
                                                       // the tap is ignored.
                                                       if ( msg.getCat() == 300 ){
                                                           if (msg.getUrl().equals("app_faceEdit")) {
                                                               intent = new Intent(OfficialMsgActivity.this, EditUserAlbumActivity.class);
                                                           } else if ( msg.getUrl().equals("app_video") ){
                                                               // Video auth hands control to VideoAuthHelper and
                                                               // returns at once instead of building an intent.
                                                               VideoAuthHelper.fetchAuthInfo(OfficialMsgActivity.this);
                                                               return;
                                                           } else if (msg.getUrl().equals("app_task")){
                                                               intent = new Intent(OfficialMsgActivity.this, TaskActivity.class);
                                                           } else if (msg.getUrl().equals("app_live")){
                                                               // The anchor check gets a weak reference to this
                                                               // activity, and no intent is built, so nothing else
                                                               // starts from this branch.
                                                               AnchorChecker.checkAnchor(new WeakReference<>(OfficialMsgActivity.this));
                                                           } else if (msg.getUrl().equals("app_walletRecord")) {
                                                               intent = new Intent(OfficialMsgActivity.this, LoveRecordGirlActivity.class);
                                                           } else if (msg.getUrl().equals("app_withdraw")) {
                                                               intent = new Intent(OfficialMsgActivity.this, WithdrawalsTransferActivity.class);
                                                           } else if (msg.getUrl().equals("app_shoolCenter")) {
                                                               intent = new Intent(OfficialMsgActivity.this, StudyActivity.class);
                                                           } else if (msg.getUrl().equals("app_signgirl")){
                                                               intent = new Intent(OfficialMsgActivity.this, MySignGrilsActivity.class);
                                                               intent.putExtra("title", "签约学妹");
                                                           } else if (msg.getUrl().equals("app_realname")){
                                                               intent = new Intent(OfficialMsgActivity.this, RealnameActivity.class);
                                                           } else if (msg.getUrl().equals("autosayhi")) {
                                                               intent = new Intent(OfficialMsgActivity.this, GreetActivity.class);
                                                           } else if (msg.getUrl().equals("harass_setting")) {
                                                               intent = new Intent(OfficialMsgActivity.this, ConversationActivity.class);
                                                           } else if (msg.getUrl().equals("add_invite")) {
                                                               intent = new Intent(OfficialMsgActivity.this, InvitationFridensAcitivity.class);
                                                           } else if (msg.getUrl().equals("bind_phone")) {
                                                               intent = new Intent(OfficialMsgActivity.this, BindPhoneActivity.class);
                                                           }
                                                       } else if (msg.getCat() == 301){
                                                           // With cat 301, the url opens in the web view under
                                                           // a fixed title.
                                                           intent = new Intent(OfficialMsgActivity.this, BannerWebViewActivity.class);
                                                           intent.putExtra("title", "邀请有礼");
                                                           intent.putExtra("hall_master_data", msg.getUrl());
                                                       } else if (msg.getCat() == 302){
                                                           // Cat 302 also opens the url, but titles the page
                                                           // with the message's own title. Any other cat is
                                                           // ignored.
                                                           intent = new Intent(OfficialMsgActivity.this, BannerWebViewActivity.class);
                                                           intent.putExtra("hall_master_data", msg.getUrl());
                                                           intent.putExtra("title", msg.getTitle());
                                                       }
                                                       if (intent != null) {
                                                           startActivity(intent);
                                                       }
                                                   }
                                               }
                                           });
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from the back button and the two header containers registered in
        // setListeners.
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;

            case R.id.header_relation_match_container:
                startActivity(new Intent(OfficialMsgActivity.this,
                        MatchFriendsListActivity.class));
                break;

            case R.id.header_follow_fans_container:
                startActivity(new Intent(OfficialMsgActivity.this,
                        FollowAndFansListActivity.class));
                break;
        }
    }

    public void loadMessages() {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        // Only the login parameters are sent.
        ApiClient.post(UrlConfig.buildApiUrl("/message/sys"),
                new RequestParams(params), new JsonResponseHandler(
                        MsgSystemOfficiResponse.class) {

                    @Override
                    public void onSuccess(HttpBaseResponse baseResponse) {
                        // The progress dialog is dismissed on both success and failure, before the
                        // result is checked.
                        dismissProgerssDialog();
                        if (baseResponse.getResult() == 1) {
                            MsgSystemOfficiResponse response = (MsgSystemOfficiResponse) baseResponse;
                            // A null data object or list leaves the current list as it is.
                            if ( response.getData() != null && response.getData().getList() != null ){
                                msgs = response.getData().getList();
                                setupList(msgs);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        dismissProgerssDialog();
                        CommonUtils.showToast(getApplicationContext(),
                                getString(R.string.fail_to_net));
                    }
                });
    }
}
