/*
 * Lets the user type a numeric id and look up one matching user, showing the result in a
 * single-row list or else an empty layout. The search starts from the keyboard's done action, and
 * searchUser posts the id to the search endpoint. The response handler then switches between the
 * result list with its divider and the empty layout. Clearing the input goes back to the empty
 * layout, and the top button closes the screen.
 */
package com.zenroro.club.sv.newlike.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.SearchResultResponse;
import com.zenroro.club.sv.common.config.ApiConfig;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.HttpResponseHandler;
import com.zenroro.club.sv.common.net.HttpUtil;
import com.zenroro.club.sv.newlike.adapter.SearchResultAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.HashMap;

/**
 * 搜索用户页
 */
public class SearchUserAcitivty extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    private TextView searchButton;
    private EditText inputEdit;
    private ListView resultList;
    private SearchResultAdapter resultAdapter;
    private RelativeLayout emptyLayout;
    private View divider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchuser_layout);
        initView();
        // Opens the soft keyboard so the user can type at once.
        toggleKeyboard();
    }

    public void initView() {
        searchButton = (TextView) findViewById(R.id.searchbtn);
        inputEdit = (EditText) findViewById(R.id.input);
        inputEdit.setOnEditorActionListener(this);
        resultList = (ListView) findViewById(R.id.search_list);
        emptyLayout = (RelativeLayout) findViewById(R.id.search_null);
        divider = findViewById(R.id.view);

        searchButton.setOnClickListener(this);

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an emptied input changes the screen; new text leaves the previous result on
                // screen until the next search.
                if (inputEdit.getText().toString().length() < 1) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // This button closes the screen; searches start only from the keyboard action in
            // onEditorAction.
            case R.id.searchbtn:
                finish();
                break;
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the done action searches, and only with non-empty text; returning true consumes
        // every editor action either way.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (v.getText().toString() != null && !"".equals(v.getText().toString())) {
                searchUser(v.getText().toString());
            }
        }
        return true;
    }

    private void toggleKeyboard() {
        // Both branches toggle the soft keyboard with SHOW_FORCED, so each call flips its current
        // state: it opens at start and toggles again when a search response arrives.
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);   //强制显示 或者关闭
        } else {
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);   //强制显示 或者关闭
        }
    }

    public void searchUser(String uid) {
        HashMap<String, String> params = CommonUtils.getBaseParams();
        // The typed text is sent as the numid parameter; the uid argument is that text.
        params.put("numid", uid);
        HttpUtil.request(ApiConfig.getUrl("/user/search"),
                new RequestParams(params), new HttpResponseHandler(SearchResultResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse hbr) {
                        // Toggles the keyboard on every response that arrives, whatever its result
                        // code.
                        toggleKeyboard();
                        if (hbr.getResult() == 1) {
                            SearchResultResponse response = (SearchResultResponse) hbr;
                            // A success with data builds a new adapter for that one user; a
                            // success without data shows the empty layout.
                            if (null != response.getData()) {
                                emptyLayout.setVisibility(View.GONE);
                                resultList.setVisibility(View.VISIBLE);
                                divider.setVisibility(View.VISIBLE);
                                resultAdapter = new SearchResultAdapter(SearchUserAcitivty.this, response.getData());
                                resultList.setAdapter(resultAdapter);
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                                resultList.setVisibility(View.GONE);
                                divider.setVisibility(View.GONE);
                            }
                        } else {
                            // A result other than success shows the empty layout and the server's
                            // message.
                            emptyLayout.setVisibility(View.VISIBLE);
                            resultList.setVisibility(View.GONE);
                            divider.setVisibility(View.GONE);
                            CommonUtils.showToast(getApplicationContext(), hbr.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // A transport failure only shows a toast and leaves the current views as
                        // they are.
                        CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
                    }
                });
    }

}
