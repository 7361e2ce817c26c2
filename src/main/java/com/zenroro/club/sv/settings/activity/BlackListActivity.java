/*
 * Shows the user's block list, fetched from the server, and lets the user remove entries from it.
 * A long press on a row opens a popup. Picking any popup item opens a confirmation dialog, and
 * confirming sends a removal request. The friends list is one instance shared by the adapter and
 * both network callbacks, so changes to it followed by notifyDataSetChanged are what update the
 * screen. onCreate must run initViews, then bindListeners, then loadBlackList, because each step
 * uses views or the adapter set up by the one before.
 */
package com.zenroro.club.sv.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.bean.Friends;
import com.zenroro.club.sv.bean.http.BlackListResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.CommonParams;
import com.zenroro.club.sv.settings.adapter.BlackListAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.popuwindow.RecentConstactsItemLongClickPopuWindow;
import com.strawberry.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlackListActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout backLayout;
    private TextView titleView;
    private LinearLayout noContentLayout;

    private ListView blackListView;
    /**
     * The adapter keeps this same list instance. It must be changed in place and never reassigned,
     * or the adapter would keep showing the old list.
     */
    private List<Friends> friends = new ArrayList<>();

    private BlackListAdapter adapter;
    /**
     * Created lazily on the first long press, then reused for every later one.
     */
    private RecentConstactsItemLongClickPopuWindow longClickPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list_layout);
        initViews();
        bindListeners();
        // Runs after bindListeners because the success callback writes into the list the adapter
        // already holds.
        loadBlackList();
    }

    public void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.top_back);

        titleView = (TextView) findViewById(R.id.top_title);

        titleView.setText(getString(R.string.settings_blacklist));

        blackListView = (ListView) findViewById(R.id.my_black_list);

        noContentLayout = (LinearLayout) findViewById(R.id.no_content);
    }

    private void bindListeners() {
        backLayout.setOnClickListener(this);
        adapter = new BlackListAdapter(friends, this);
        blackListView.setAdapter(adapter);
        blackListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if (longClickPopup == null) {
                    longClickPopup = new RecentConstactsItemLongClickPopuWindow(
                            BlackListActivity.this,104,ViewGroup.LayoutParams.MATCH_PARENT);
                }
                // The listener is replaced on every long press, so the captured position always
                // belongs to the row that was just pressed.
                longClickPopup
                        .setOnPopuItemclickListener(new RecentConstactsItemLongClickPopuWindow.OnPopuItemclickListener() {
                            @Override
                            public void click(int which) {
                                // The chosen item index is ignored, so every popup item leads to
                                // the same confirmation.
                                showRemoveDialog(position);
                            }
                        });
                longClickPopup.showAtLocation(
                        (View) findViewById(R.id.my_black_list_layout),
                        Gravity.CENTER, 0, 0);
                // Returning true consumes the long press, so it is not also handled as an ordinary
                // item click.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                // Returns RESULT_OK with an empty intent to whichever screen started this one.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
        }
    }

    private void loadBlackList() {
        // Both callbacks call dismissProgerssDialog, which pairs with this call on success and on
        // failure alike.
        loading();
        HashMap<String, String> params = CommonUtils.getLoginParams();
        String url = UrlConfig.buildApiUrl("/user/list_black");
        ApiClient.post(url, new RequestParams(params), new JsonResponseHandler(BlackListResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse resp) {
                dismissProgerssDialog();
                BlackListResponse listResp = (BlackListResponse) resp;
                // A result of 1 counts as success. Any other result, or a null response, shows the
                // server message or the generic network-failure text.
                if (listResp != null && listResp.getResult() == 1) {
                    if (listResp.getData() != null && listResp.getData().getBlacklist() != null && listResp.getData().getBlacklist().size() > 0) {
                        noContentLayout.setVisibility(View.GONE);
                        blackListView.setVisibility(View.VISIBLE);
                        // Appends without clearing first. This private method is only called once,
                        // from onCreate, so entries are not duplicated.
                        friends.addAll(listResp.getData().getBlacklist());
                        adapter.notifyDataSetChanged();
                    } else {
                        // A missing or empty block list shows the placeholder layout instead of
                        // the list.
                        noContentLayout.setVisibility(View.VISIBLE);
                        blackListView.setVisibility(View.GONE);
                    }
                } else {
                    CommonUtils.showToast(BlackListActivity.this, listResp != null ? listResp.getMsg() : getString(R.string.fail_to_net));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                dismissProgerssDialog();
                CommonUtils.showToast(BlackListActivity.this, getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * The position is captured when the dialog is built and used only if the user confirms.
     */
    private void showRemoveDialog(final int position) {
        final CommonDialog dialog = new CommonDialog(BlackListActivity.this);
        dialog.setText("确定移除吗？");
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes right away without waiting for the server. No progress
                // indicator is shown for the removal.
                removeFromBlackList(position);
                dialog.dismiss();
            }
        });
        dialog.setNegativeListener(
                BlackListClickListener.create(dialog)
        );
        dialog.show();
    }

    /** Negative button listener: just closes the dialog. */
    static class BlackListClickListener  implements View.OnClickListener{
        /**
         * The dialog this listener closes, fixed at construction.
         */
        private CommonDialog dialog;

        private BlackListClickListener(CommonDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Instances are created only through this factory, because the constructor is private.
         */
        public static BlackListClickListener create(CommonDialog dialog) {
            return new BlackListClickListener(dialog);
        }

        @Override
        public void onClick(View v) {
            dismissDialog(dialog, v);
        }

        /**
         * The view argument is not used; the method only dismisses the given dialog.
         */
        static void dismissDialog(CommonDialog dialog, View view) {
            dialog.dismiss();
        }
    }

    private void removeFromBlackList(final int position) {
        Map<String, String> params = CommonParams.getCommonParams();
        // The Friends object is read at confirmation time so the success callback can remove it by
        // identity instead of by index.
        final Friends friend = friends.get(position);
        // The uid is sent as its decimal string form.
        params.put("touid", friend.getUid() + "");
        String url = UrlConfig.buildApiUrl("/user/remove_black");
        ApiClient.post(url, new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse resp) {
                if (resp != null && resp.getResult() == 1) {
                    // Removes the entry captured above, so a shift in the list before the
                    // response arrives does not remove a different row.
                    friends.remove(friend);
                    adapter.notifyDataSetChanged();
                    // Once the last entry is removed, the empty placeholder replaces the list.
                    if (friends.size() <= 0) {
                        noContentLayout.setVisibility(View.VISIBLE);
                        blackListView.setVisibility(View.GONE);
                    }
                    CommonUtils.showToast(BlackListActivity.this, "操作成功");
                } else {
                    CommonUtils.showToast(BlackListActivity.this, resp != null ? resp.getMsg() : getString(R.string.fail_to_net));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(BlackListActivity.this, getString(R.string.fail_to_net));
            }
        });
    }
}
