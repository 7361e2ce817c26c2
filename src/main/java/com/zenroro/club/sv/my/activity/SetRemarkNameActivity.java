/*
 * Edits the remark name shown for another user, whose "uid", "nickname" and current "remarkname"
 * arrive as intent extras. initViews sets up the input, with the nickname as a hint and the
 * existing remark as starting text, and opens the keyboard. The save button calls saveRemark,
 * which posts the text to the server. On success it returns the new remark to the caller as the
 * result, caches it locally under the user's id, and closes the screen.
 */
package com.zenroro.club.sv.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.HashMap;

public class SetRemarkNameActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;

    private RelativeLayout backButton;

    private TextView confirmButton;

    private EditText remarkEdit;

    private String nickname;

    private String remarkName;

    private String uid;

    /**
     * Local store named "remark_name_file" that maps a user id to the remark saved for that user.
     */
    private SharedPrefs settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remarkname);
        settings = SharedPrefs.getInstance(this, "remark_name_file");
        nickname = getIntent().getStringExtra("nickname");
        remarkName = getIntent().getStringExtra("remarkname");
        uid = getIntent().getStringExtra("uid");
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText("备注名");
        backButton = (RelativeLayout) findViewById(R.id.top_back);
        backButton.setOnClickListener(this);

        confirmButton = (TextView) findViewById(R.id.top_right_text);
        confirmButton.setText("保存");
        confirmButton.setOnClickListener(this);

        remarkEdit = (EditText)findViewById(R.id.remarkname_text);
        // Limits the remark to 8 characters.
        remarkEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
        if (!TextUtils.isEmpty(nickname)) {
            // When there is no remark, the nickname appears as the hint, which shows what will be
            // displayed if the field is left empty.
            remarkEdit.setHint(nickname);
        } else {
            remarkEdit.setHint("");
        }
        if (!TextUtils.isEmpty(remarkName)) {
            remarkEdit.setText(remarkName);
            // Moves the cursor to the end of the existing remark, so typing adds to it instead of
            // inserting at the start.
            remarkEdit.setSelection(remarkName.length());
        } else {
            remarkEdit.setText("");
        }
        remarkEdit.setFocusable(true);
        remarkEdit.setFocusableInTouchMode(true);
        remarkEdit.requestFocus();
        remarkEdit.setOnClickListener(this);
        // The keyboard is opened 300 ms later rather than at once, after the field has been laid
        // out and has taken focus.
        remarkEdit.postDelayed(new Runnable(){
            @Override
            public void run() {
                CommonUtils.toggleKeyboard(true, SetRemarkNameActivity.this, remarkEdit);
            }
        }, 300);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.top_right_text:
                String name = remarkEdit.getText().toString();
                // An empty field is sent as an empty string, which lets the user clear an existing
                // remark.
                saveRemark(TextUtils.isEmpty(name) ? "" : name);
                break;
            // Tapping the field again refocuses it and moves the cursor to the end of any text.
            case R.id.remarkname_text:
                remarkEdit.requestFocus();
                String text = remarkEdit.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    remarkEdit.setSelection(text.length());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the target id as "tuid" together with the login parameters. remarkname is always
     * present, as the text or as an empty string. loading() is matched by dismissProgerssDialog in
     * both callbacks.
     */
    public void saveRemark(final String remark) {
        loading();
        HashMap<String, String> map = CommonUtils.getLoginParams();
        map.put("tuid", uid);
        if (!TextUtils.isEmpty(remark)) {
            map.put("remarkname", remark);
        } else {
            map.put("remarkname", "");
        }
        RequestParams params = new RequestParams(map);
        String url = UrlConfig.buildApiUrl("/social/friend/remark");
        ApiClient.post(url, params, new JsonResponseHandler(HttpBaseResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                SetRemarkNameActivity.this.dismissProgerssDialog();
                if (httpBaseResponse.getResult() == 1) {
                    CommonUtils.showToast(SetRemarkNameActivity.this, "保存成功");
                    Intent intent = new Intent();
                    // The caller reads the new remark from the "remarkname" extra when the result
                    // is RESULT_OK.
                    intent.putExtra("remarkname", remark);
                    SetRemarkNameActivity.this.setResult(Activity.RESULT_OK, intent);
                    // Updates the local cache only after the server accepts the change, so the
                    // cache never gets ahead of the server.
                    settings.put(uid, remark);
                    SetRemarkNameActivity.this.finish();
                } else {
                    // On a rejected save the screen stays open with the typed text, so the user
                    // can try again.
                    CommonUtils.showToast(getApplicationContext(), httpBaseResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(SetRemarkNameActivity.this, getString(R.string.fail_to_net));
                SetRemarkNameActivity.this.dismissProgerssDialog();
            }

        });
    }

}
