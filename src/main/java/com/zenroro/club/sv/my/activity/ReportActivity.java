/*
 * Lets the user pick one reason from a list loaded from the server, optionally also block the
 * target user, and submit a report about the user whose id arrives in the "touid" extra. onCreate
 * restores the saved block choice, builds the list, and starts loading the reason list through
 * loadReportConfig, whose items fill reportItems for ReportAdapter. Taps on list rows move the
 * single selection in selectedIndex. The footer's report button goes through confirmReport, a
 * confirmation dialog and submitReport, which posts the reason's rid, the target id and the block
 * flag, then closes the screen on success.
 */
package com.zenroro.club.sv.my.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.bean.http.ReportResponse;
import com.zenroro.club.sv.bean.http.ReportResponse.ReportContent;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReportActivity extends BaseActivity implements View.OnClickListener {

    private TextView reportButton;

    private TextView titleView;

    private RelativeLayout backButton;

    private ImageView blackChoiceImage;

    private RelativeLayout blackChoiceLayout;

    private ListView listView;

    private ReportAdapter adapter;

    /**
     * Position of the chosen reason in reportItems, or -1 while nothing is chosen; confirmReport
     * refuses to continue while it is negative.
     */
    private int selectedIndex = -1;

    /**
     * Filled only by loadReportConfig and read by ReportAdapter, so list positions and indexes
     * into this list match.
     */
    private List<ReportContent> reportItems = new ArrayList<ReportResponse.ReportContent>();

    private String toUid;

    private boolean isMaster;

    /**
     * Whether the block option is on; it is sent as is_black and kept in settings under
     * "report_black", so the last choice comes back the next time the screen opens.
     */
    private boolean blackChoiceChecked;

    private SharedPrefs settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        settings = SharedPrefs.getInstance(this, "file_settings");
        // Reads the stored choice before initViews, because initViews draws the toggle icon from
        // this value.
        blackChoiceChecked = (Boolean)settings.get("report_black", false);
        toUid = getIntent().getStringExtra("touid");
        // Set to true by the caller when the report concerns a host; this changes the title and
        // hides the block option in initViews.
        isMaster = getIntent().getBooleanExtra("isMaster", false);
        initViews();
        loadReportConfig();
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.top_title);
        backButton = (RelativeLayout) findViewById(R.id.top_back);
        backButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.report_list);
        LayoutInflater factory = LayoutInflater.from(this);
        // The report button and block toggle live in this footer layout, so they scroll with the
        // list and must be looked up on the inflated view, not on the activity.
        View view = factory.inflate(R.layout.report_bottom_layout, null);
        reportButton = (TextView) view.findViewById(R.id.report_btn);
        reportButton.setOnClickListener(this);
        blackChoiceImage = (ImageView) view.findViewById(R.id.report_black_choice);
        blackChoiceLayout = (RelativeLayout)view.findViewById(R.id.report_black_choice_layout);
        blackChoiceImage.setOnClickListener(this);
        updateBlackChoiceIcon();
        listView.addFooterView(view);
        adapter = new ReportAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this::onReportItemClick);

        if (isMaster) {
            titleView.setText("举报主播");
            // The block row is hidden here, but blackChoiceChecked keeps its stored value and is
            // still sent with the report.
            blackChoiceLayout.setVisibility(View.GONE);
        } else {
            titleView.setText(getString(R.string.report_title));
        }
    }

    /**
     * Keeps exactly one item marked as clicked. For example, with item 2 selected, a tap on item 0
     * marks item 0, clears item 2, sets selectedIndex to 0 and redraws the list. A second tap on
     * the selected row changes nothing.
     */
    void onReportItemClick(AdapterView<?> parent,
            View view, int position, long id) {
        if (selectedIndex == position) {
            return;
        }
        // the footer view also reports clicks; ignore positions past the data
        if (position >= reportItems.size()) {
            return;
        }
        ReportContent reportItem = reportItems.get(position);
        reportItem.setClick(true);
        if (selectedIndex >= 0) {
            reportItems.get(selectedIndex).setClick(false);
        }
        selectedIndex = position;
        adapter.notifyDataSetChanged();
    }

    public void loadReportConfig() {
        HashMap<String, String> map = CommonUtils.getLoginParams();
        RequestParams params = new RequestParams(map);
        String url = UrlConfig.buildApiUrl("/user/reportCfg");
        // The handler parses the body as ReportResponse, which is why the success branch can cast
        // it.
        ApiClient.post(url, params, new JsonResponseHandler(ReportResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                // A result of 1 means success; otherwise the server's message is shown and the
                // list stays as it is.
                if (httpBaseResponse.getResult() == 1) {
                    ReportResponse response = (ReportResponse) httpBaseResponse;
                    if (response.getData() != null && response.getData().getList() != null 
                            && response.getData().getList().size() > 0) {
                        // Items are appended rather than replacing the list; this only runs from
                        // onCreate, so the list starts empty.
                        reportItems.addAll(response.getData().getList());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    CommonUtils.showToast(getApplicationContext(), httpBaseResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }
        });
    }

    public void confirmReport() {
        if (selectedIndex < 0) {
            CommonUtils.showToast(ReportActivity.this, "请选择举报理由");
            return;
        }
        // Captured now so the dialog's positive action submits the reason that was selected when
        // the dialog opened.
        ReportContent content = reportItems.get(selectedIndex);
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setText("确定要这样做吗?");
        dialog.setPositiveButton(getResources().getString(R.string.ok), v -> onConfirmReport(dialog, content, v));
        dialog.setNegativeButton(getResources().getString(R.string.cancel), v -> onCancelReport(dialog, v));
        dialog.show();
    }

    /**
     * Dismisses the dialog before starting the request, so the dialog and the progress indicator
     * from submitReport are not shown together.
     */
    final void onConfirmReport(CommonDialog dialog, ReportContent content, View view) {
        dialog.dismiss();
        // The numeric rid is turned into a string by concatenation, because every request
        // parameter is a String.
        submitReport("" + content.getRid());
    }

    static void onCancelReport(CommonDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Adds rid, touid and is_black ("1" or "0") to the login parameters. loading() is matched by
     * dismissProgerssDialog in both callbacks. On result 1 the screen closes; otherwise it stays
     * open with the selection intact, so the user can send again.
     */
    public void submitReport(String rid) {
        loading();
        HashMap<String, String> map = CommonUtils.getLoginParams();
        map.put("rid", rid);
        map.put("touid", toUid);
        map.put("is_black", blackChoiceChecked ? "1" : "0");
        RequestParams params = new RequestParams(map);
        String url = UrlConfig.buildApiUrl("/user/add_report");
        ApiClient.post(url, params, new JsonResponseHandler(HttpBaseResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                ReportActivity.this.dismissProgerssDialog();
                if (httpBaseResponse.getResult() == 1) {
                    CommonUtils.showToast(ReportActivity.this, "举报成功");
                    ReportActivity.this.finish();
                } else {
                    CommonUtils.showToast(getApplicationContext(), httpBaseResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(ReportActivity.this, getString(R.string.fail_to_net));
                ReportActivity.this.dismissProgerssDialog();
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.report_black_choice:
                // Flips the choice, saves it at once and redraws the icon, so the stored value and
                // the icon always agree.
                blackChoiceChecked = !blackChoiceChecked;
                settings.put("report_black", blackChoiceChecked);
                updateBlackChoiceIcon();
                break;
            case R.id.report_btn:
                confirmReport();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the on or off drawable to match blackChoiceChecked; it is called once at setup and
     * after each toggle.
     */
    private void updateBlackChoiceIcon() {
        if (blackChoiceChecked) {
            blackChoiceImage.setImageDrawable(getResources().getDrawable(R.drawable.on));
        } else {
            blackChoiceImage.setImageDrawable(getResources().getDrawable(R.drawable.off));
        }
    }

    /**
     * Reads reportItems directly, so callers must call notifyDataSetChanged after changing that
     * list or any item's click flag.
     */
    class ReportAdapter extends BaseAdapter {

        public ReportAdapter() {

        }

        @Override
        public int getCount() {
            return reportItems.size();
        }

        @Override
        public Object getItem(int position) {
            return reportItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReportItemHolder holder = null;
            // Recycled rows reuse the holder stored in the tag and skip inflation and view
            // lookups.
            if (convertView == null) {
                holder = new ReportItemHolder();
                convertView = LayoutInflater.from(ReportActivity.this).inflate(R.layout.report_item_layout, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.report_item_name);
                holder.choiceView = (ImageView) convertView.findViewById(R.id.report_item_choice);
                holder.lineView = (TextView) convertView.findViewById(R.id.report_item_line);
                convertView.setTag(holder);
            } else {
                holder = (ReportItemHolder) convertView.getTag();
            }
            ReportContent content = reportItems.get(position);
            holder.nameView.setText(content.getName());
            // Both branches set the colour and the icon, because a recycled row may still show the
            // state of the item it showed before.
            if (content.isClick()) {
                holder.nameView.setTextColor(getResources().getColor(R.color.black));
                holder.choiceView.setImageResource(R.drawable.choice_yes);
            } else {
                holder.choiceView.setImageResource(R.drawable.choice_no);
                holder.nameView.setTextColor(getResources().getColor(R.color.like_lovenumbertext));
            }
            // The separator is hidden only under the last reason, which sits directly above the
            // footer.
            if (position == reportItems.size() - 1) {
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ReportItemHolder {
            TextView nameView;
            ImageView choiceView;
            TextView lineView;
        }

    }

}
