/*
 * Collects a bank card number, typed twice, and an issuing bank picked from a server-supplied
 * list, then binds them to the account through /account/bindBank. onCreate reads a holder name and
 * a from tag from the intent, wires the views and requests the bank list that fills the picker.
 * While the user types, each card field mirrors its text into its own prompt bar. The next button
 * checks the inputs in a fixed order and, once all of them pass, shows the number for confirmation
 * before submitting. When from is realname, a successful bind or a back press returns RESULT_OK to
 * the caller.
 */
package com.zenroro.club.sv.settings.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.CardInputEditText;
import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.base.ui.view.PickerScrollView;
import com.zenroro.club.sv.bean.Pickers;
import com.zenroro.club.sv.bean.http.BankCardResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 绑定银行卡界面
 */
public class BindBankCardActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout backView;
    private LinearLayout openingBankLayout;
    private RelativeLayout selectMenu;
    private RelativeLayout promptMenu;
    private RelativeLayout promptAgainMenu;
    private LinearLayout bankNumberLayout;
    private TextView nextButton;
    private TextView promptText;
    private TextView promptAgainText;
    private CardInputEditText cardNumberInput;
    private CardInputEditText confirmCardInput;
    private ImageView holderHelpIcon;
    /**
     * Shared by every dialog on this screen; each button listener dismisses through this field, so
     * it must still point at the dialog that is showing when the button is pressed.
     */
    private CommonDialog dialog;
    private TextView alipayNameView;
    /**
     * Name and code pairs that showBankOptions builds from the server list.
     */
    private ArrayList<Pickers> pickerData;
    private TextView openingBankLabel;
    private String realName;
    private RelativeLayout pickerLayout;
    /**
     * When it equals realname, a successful bind and onBackPressed both set RESULT_OK.
     */
    private String sourceFrom;

    //底部弹窗
    private PickerScrollView pickerView;
    private TextView pickerOkButton;
    //选择的银行卡编码
    private String selectedBankCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindbank_card);
        // The extra key is read exactly as spelled; the value only fills the holder name row and
        // is not sent with the bind request.
        realName = getIntent().getStringExtra("relaname");
        sourceFrom = getIntent().getStringExtra("from");
        initViews();
        loadBankConfig();
    }

    public void initViews() {
        alipayNameView = (TextView) findViewById(R.id.re_alipay_name);
        // When no name arrives, the row keeps the text defined by the layout.
        if (!TextUtils.isEmpty(realName)) {
            alipayNameView.setText(realName);
        }
        selectMenu = (RelativeLayout) findViewById(R.id.select_menu);
        openingBankLayout = (LinearLayout) findViewById(R.id.re_opening_bank);
        pickerLayout = (RelativeLayout) findViewById(R.id.picker_layout);
        pickerView = (PickerScrollView) findViewById(R.id.picker_slect);
        pickerOkButton = (TextView) findViewById(R.id.picker_ok);
        pickerOkButton.setOnClickListener(this);
        promptMenu = (RelativeLayout) findViewById(R.id.prompt_menu);
        promptAgainMenu = (RelativeLayout) findViewById(R.id.promptagin_menu);
        promptText = (TextView) findViewById(R.id.prompt_text);
        promptAgainText = (TextView) findViewById(R.id.promptagin_text);
        bankNumberLayout = (LinearLayout) findViewById(R.id.re_bank_number);
        nextButton = (TextView) findViewById(R.id.re_alipay_text);
        cardNumberInput = (CardInputEditText) findViewById(R.id.re_agin_alipay_input);
        confirmCardInput = (CardInputEditText) findViewById(R.id.re_agintwo_alipay_input);
        holderHelpIcon = (ImageView) findViewById(R.id.cardholder_right);
        backView = (RelativeLayout) findViewById(R.id.topaddchat_back);
        backView.setOnClickListener(this);
        holderHelpIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        openingBankLayout.setOnClickListener(this);
        selectMenu.setOnClickListener(this);
        openingBankLabel = (TextView) findViewById(R.id.opening_select);
        cardNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Emptying the field hides its prompt bar and the keyboard; otherwise the bar
                // keeps showing the current text.
                if (s.toString().length() == 0) {
                    promptMenu.setVisibility(View.GONE);
                    hideKeyboard();
                }
                promptText.setText(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Runs before every edit, so typing here shows this field's prompt bar and hides
                // the other field's bar; the second watcher does the reverse.
                promptMenu.setVisibility(View.VISIBLE);
                promptAgainMenu.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cardNumberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    promptMenu.setVisibility(View.GONE);
                    promptText.setText("");
                    hideKeyboard();
                }
                // Returns true for every action, not only DONE, so the editor's default handling
                // never runs for this field.
                return true;
            }
        });

        confirmCardInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Same behavior as the first field's watcher, applied to the repeat field and its
                // own prompt bar.
                if (s.toString().length() == 0) {
                    promptAgainMenu.setVisibility(View.GONE);
                    hideKeyboard();
                }
                promptAgainText.setText(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                promptAgainMenu.setVisibility(View.VISIBLE);
                promptMenu.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirmCardInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    promptAgainMenu.setVisibility(View.GONE);
                    promptAgainText.setText("");
                    hideKeyboard();
                }
                // Like the first field, this consumes every editor action.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topaddchat_back://返回
                // A confirmation is asked for only when the first card field has text; the repeat
                // field and the bank choice are not checked here.
                if (TextUtils.isEmpty(cardNumberInput.getText().toString())) {
                    finish();
                } else {
                    dialog = new CommonDialog(this);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setText("银行卡信息尚未提交,是否离开?");
                    dialog.setPositiveButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.setNegativeButton("取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.re_alipay_text://下一步
                // Both prompt bars are hidden before any check runs.
                promptMenu.setVisibility(View.GONE);
                promptAgainMenu.setVisibility(View.GONE);
                // Checks run in this order and stop at the first failure: empty number, empty
                // repeat, mismatch, no bank chosen. For example, 6222 typed once and 6223 typed
                // the second time gets the mismatch dialog, and two equal numbers with no bank
                // picked get the bank dialog.
                if (TextUtils.isEmpty(cardNumberInput.getText().toString())) {
                    dialog = new CommonDialog(this);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setText("银行卡号不能为空,请输入正确的银行卡号");
                    dialog.setPositiveButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else if (TextUtils.isEmpty(confirmCardInput.getText().toString())) {
                    dialog = new CommonDialog(this);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setText("再次输入银行卡号不能为空,请输入正确的银行卡号");
                    dialog.setPositiveButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else if (!cardNumberInput.getText().toString().equals(confirmCardInput.getText().toString())) {
                    dialog = new CommonDialog(this);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setText("两次输入的卡号不一致");
                    dialog.setPositiveButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else if (TextUtils.isEmpty(selectedBankCode)) {
                    dialog = new CommonDialog(this);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setText("开户行不能未空,请选择");
                    dialog.setPositiveButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    dialog = new CommonDialog(this);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setTitle("您的银行卡号为:");
                    // Shows the number exactly as typed, before the spaces are stripped for the
                    // request.
                    dialog.setText(cardNumberInput.getText().toString(), true, 17);
                    dialog.setPositiveButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The request is asynchronous, so the dialog for its reply is created
                            // later and takes over the shared field after this one is dismissed.
                            submitBindBank();
                            dialog.dismiss();
                        }
                    });
                    dialog.setNegativeButtonWithColor("修改", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, R.color.black);
                    dialog.show();
                }
                break;
            case R.id.cardholder_right:
                dialog = new CommonDialog(this);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setTitle("持卡人说明");
                dialog.setText("为了资金安全,只能绑定与实名认证信息一致的银行卡,如需绑定其他银行卡,请联系客服更换实名认证信息。");
                dialog.setPositiveButton("知道了", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.select_menu:
                // Opening the picker clears the bank label and both prompt texts, but
                // selectedBankCode keeps the earlier choice until OK is pressed again.
                pickerLayout.setVisibility(View.VISIBLE);
                openingBankLabel.setText("");
                promptMenu.setVisibility(View.GONE);
                promptText.setText("");
                promptAgainText.setText("");
                break;
            case R.id.picker_ok:
                openingBankLabel.setTextColor(getResources().getColor(R.color.black));
                // The code sent to the server comes from the picker entry's show id and the label
                // from its show content, which showBankOptions filled from bankCode and bankName.
                this.selectedBankCode = pickerView.getCurrentPickers().getShowId();
                openingBankLabel.setText(pickerView.getCurrentPickers().getShowConetnt());
                pickerLayout.setVisibility(View.GONE);
                break;
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the keyboard toggle only when the input method manager reports it is active.
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //显示银行详情
    public void showBankOptions(List<BankCardResponse.BankData> list) {
        // Replaces any earlier data with a new list in server order, each entry holding the bank
        // name for display and the bank code as its id.
        pickerData = new ArrayList<Pickers>();
        for (int i = 0; i < list.size(); i++) {
            pickerData.add(new Pickers(list.get(i).getBankName(), list.get(i).getBankCode()));
        }
        pickerView.setData(pickerData);
    }

    //加载银行卡配置
    public void loadBankConfig(){
        HashMap<String, String> params = CommonUtils.getLoginParams();
        // Requested once from onCreate, and nothing in the shown code sends it again.
        ApiClient.post(UrlConfig.buildApiUrl("/account/bankCfg"), new RequestParams(params), new JsonResponseHandler(BankCardResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    BankCardResponse myResponse = (BankCardResponse)response;
                    // setData is called only for a non-empty list; otherwise the picker is never
                    // given data.
                    if (myResponse.getData() != null && myResponse.getData().getList() != null && myResponse.getData().getList().size() > 0) {
                        showBankOptions(myResponse.getData().getList());
                    }
                }
            }
        });
    }

    //提交绑定银行卡
    public void submitBindBank(){
        HashMap<String,String> params=CommonUtils.getLoginParams();
        params.put("bankCode",selectedBankCode);
        // Spaces are stripped before sending, so 6222 0212 3456 goes out as 622202123456.
        params.put("bankNum",cardNumberInput.getText().toString().replaceAll(" ", ""));
        ApiClient.post(UrlConfig.buildApiUrl("/account/bindBank"), new RequestParams(params),new JsonResponseHandler(HttpBaseResponse.class){
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Result 1 shows the server message and closes the page once the user confirms;
                // any other result shows the message and keeps the page open for another try.
                if (response.getResult() == 1) {
                    dialog =new CommonDialog(BindBankCardActivity.this);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setText(response.getMsg());
                    dialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Both branches show the same message again as a toast and close the
                            // page; only the realname branch first hands RESULT_OK back.
                            if("realname".equals(sourceFrom)){
                                CommonUtils.showToast(getApplicationContext(), response.getMsg());
                                setResult(RESULT_OK,new Intent());
                                finish();
                            }else{
                                CommonUtils.showToast(getApplicationContext(), response.getMsg());
                                finish();
                            }
                        }
                    });
                    dialog.show();
                } else {
                    dialog =new CommonDialog(BindBankCardActivity.this);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setText(response.getMsg());
                    dialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A realname caller gets RESULT_OK on every back press, whether or not a card was bound.
        if("realname".equals(sourceFrom)){
            setResult(RESULT_OK,new Intent());
        }
        super.onBackPressed();
    }
}
