/*
 * Shows a bottom popup for typing room chat, with an icon that switches between plain messages and
 * danmu messages. Showing it through showAtLocation first registers a soft-keyboard watcher, then
 * fetches the wallet coin and the danmu hint from the server, and raises the keyboard 225 ms
 * later. A successful send, the enter key and the keyboard closing all end in hidePopup, which
 * hides the keyboard and dismisses the popup after the same delay. The danmuOn flag decides
 * whether the text reaches the RoomView callback as tip type 1 or 0. dismiss detaches the watcher,
 * so the next show creates a fresh one.
 */
package com.zenroro.club.sv.room.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.http.CoinResponse;
import com.zenroro.club.sv.bean.http.RoomDanmuTipsResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.room.callback.RoomView;
import com.zenroro.club.sv.room.chat.RoomSession;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.SoftKeyboardListener;
import com.strawberry.chat.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class ChatInputPopup extends PopupWindow implements View.OnClickListener {
    private View contentView;
    private EditText inputEdit;
    private RelativeLayout sendLayout;
    private ImageView danmuIcon;
    private Button sendButton;
    private RoomView roomCallback;

    private Context context;
    /**
     * Held weakly. The keyboard watcher and hideKeyboard both call get() on it, so the activity
     * must still be alive while the popup is in use.
     */
    private WeakReference<Activity> activityRef;
    private SoftKeyboardListener keyboardWatcher;

    /**
     * Starts off. The icon in onClick flips it, and sendMessage reads it to pick the tip type.
     */
    private boolean danmuOn = false;

    /**
     * Filled asynchronously by loadDanmuTips on each show, and null until the first successful
     * reply. onClick falls back to the default hint while it is empty.
     */
    private String danmuTips;


    public ChatInputPopup(Context context, RoomView callback, WeakReference<Activity> activityRef) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_room_input, null);
        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Focusable lets the EditText inside the popup take focus, so the soft keyboard can type
        // into it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.FlowerAnimBottom);
        this.roomCallback = callback;
        this.context = context;
        this.activityRef = activityRef;
        initViews();
    }


    private void initViews() {
        sendLayout = (RelativeLayout) contentView.findViewById(R.id.live_conversation_send_layout);
        danmuIcon = (ImageView) contentView.findViewById(R.id.live_danmu_ico);
        danmuIcon.setOnClickListener(this);
        inputEdit = (EditText) contentView.findViewById(R.id.live_conversation_send_input);
        inputEdit.setOnClickListener(this);
        InputFilter[] filters=new InputFilter[1];
        // Returning null from an InputFilter keeps the typed text unchanged, so this filter
        // accepts everything. The 30-character limit is enforced by the TextWatcher below instead.
        filters[0] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return null;
            }
        };
        inputEdit.setFilters(filters);
        inputEdit.addTextChangedListener(new TextWatcher() {
             private CharSequence temp;  //当前文本   
             private int editStart;   //光标开始位置   
             private int editEnd;    //光标结束位置   
             // Upper bound on message length. Once the text exceeds it, afterTextChanged removes
             // the character just typed.
             private final int charMaxNum=30;  

            @Override
            public void afterTextChanged(Editable editable) {
                editStart=inputEdit.getSelectionStart();   
                editEnd=inputEdit.getSelectionEnd();
                // temp holds the full text set in onTextChanged. For example, typing a 31st
                // character with the cursor at 31 deletes the range 30..31, which brings the text
                // back to 30 characters. The editStart > 0 check keeps the delete range from
                // starting below zero.
                if(temp.toString().length()>charMaxNum && editStart>0){  
                    CommonUtils.showToast(context, context.getResources().getString(R.string.live_input_tips));
                    editable.delete(editStart-1, editEnd);   
                    // Setting the text re-runs the watcher, but by then the length is 30, which is
                    // not over the limit, so no second deletion happens. The selection is then
                    // moved to the end.
                    inputEdit.setText(editable);
                    inputEdit.setSelection(editable.length());
                }
                
               
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start,
                    int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before,
                    int count) {
                temp=text;
            }
        });
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                final boolean handled;
                // Both the down and the up events of Enter are reported as handled, so the key is
                // consumed, but the message is sent only on up, giving one send per press. A null
                // event, such as an IME action button press, returns false.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        sendMessage();
                    }
                    handled = true;
                } else {
                    handled = false;
                }
                return handled;
            }
        });
        sendButton = (Button) contentView.findViewById(R.id.live_conversation_send_btn);
        sendButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_conversation_send_btn:
                sendMessage();
                break;
            case R.id.live_danmu_ico:
                // Turning danmu off restores the default hint.
                if (danmuOn) {//关
                    danmuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.live_danmaku_close));
                    inputEdit.setHint(context.getResources().getString(R.string.live_msg_hint1));
                    danmuOn = false;
                } else {//开
                    danmuIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.live_danmaku_open));
                    // When turning danmu on, the server-supplied hint is used if it has arrived
                    // and is non-empty; otherwise the default hint stays.
                    if (!TextUtils.isEmpty(danmuTips)) {
                        inputEdit.setHint(danmuTips);
                    } else {
                        inputEdit.setHint(context.getResources().getString(R.string.live_msg_hint1));
                    }
                    danmuOn = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The watcher is registered before the popup appears, so a keyboard that closes right
        // after opening is still caught.
        registerKeyboardWatcher();
        super.showAtLocation(parent, gravity, x, y);
        showPopup();
    }

    @Override
    public void dismiss() {
        AppLogger.getInstance().log("sym", "dismiss");
        // hidePopup posts a delayed dismiss. When that runs, super.dismiss has already completed,
        // so isShowing() is false and nothing repeats.
        hidePopup();
        if (keyboardWatcher != null) {
            keyboardWatcher.setListener(null);
            keyboardWatcher = null;
        }
        super.dismiss();
    }

    private void sendMessage() {
        // Text is trimmed, so input made only of whitespace counts as empty and produces the toast
        // instead of a send.
        String text = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            CommonUtils.showToast(context, "\u6d88\u606f\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
        } else {
            if (danmuOn) {
                roomCallback.showTip(1, text);
            } else {
                roomCallback.showTip(0, text);
            }
            // Clearing the field means the next opening starts empty. The popup then closes
            // through hidePopup.
            inputEdit.setText("");
            hidePopup();
        }
    }

    private void hidePopup() {
        AppLogger.getInstance().log("sym", "hidePopupWindow");
        hideKeyboard();
        // The 225 ms delay runs after the keyboard hide request. The isShowing() guard matters
        // because a send can call hidePopup and then trigger onKeyboardHidden, which calls it
        // again; only the first delayed run dismisses.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, 225);
    }

    private void showPopup() {
        // Both requests fire on every show and complete asynchronously, so danmuTips may still be
        // empty if the icon is tapped at once.
        loadCoin();
        loadDanmuTips();
        sendLayout.setVisibility(View.VISIBLE);

        // Posting the keyboard request 225 ms later makes it run after super.showAtLocation has
        // returned.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 225);
    }


    private void registerKeyboardWatcher() {
        // The null check prevents a second watcher on repeated shows. dismiss clears the field, so
        // showing after a dismiss registers anew.
        if (keyboardWatcher == null) {
            keyboardWatcher = SoftKeyboardListener.create(activityRef.get(), new SoftKeyboardListener
                    .OnKeyboardChangeListener() {
                @Override
                public void onKeyboardShown(int keyboardSize) {

                }

                @Override
                public void onKeyboardHidden(int keyboardSize) {
                    // Any keyboard close, including one made with the back key, hides the send bar
                    // and closes the popup.
                    AppLogger.getInstance().log("sym", "keyBoardHide");
                    if (sendLayout != null) {
                        sendLayout.setVisibility(View.INVISIBLE);
                    }
                    hidePopup();
                }

            });
        }
    }


    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
            // If the input method manager is not active after showSoftInput, a forced toggle is
            // tried as a second route to bring the keyboard up.
            if (!imm.isActive()) {
                imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activityRef.get().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (imm.isActive()) {
                // The window token of the popup's content view identifies which window's keyboard
                // to hide.
                imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
            }
        }
    }

    private void loadDanmuTips() {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        RequestParams requestParams = new RequestParams(params);
        ApiClient.post(UrlConfig.buildApiUrl("/live/gift/danTips"), requestParams, new
                JsonResponseHandler(RoomDanmuTipsResponse
                .class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        // A result of 1 is the only case treated as success; other results leave
                        // danmuTips as it was.
                        if (response.getResult() == 1) {
                            RoomDanmuTipsResponse danmuTipsResponse = (RoomDanmuTipsResponse)
                                    response;
                            if (danmuTipsResponse.getData() != null) {
                                danmuTips = danmuTipsResponse.getData().getDan_tips();
                            }
                        }
                    }
                });
    }

    /**
     * Refreshes the coin balance into RoomSession's seat index only; this popup displays nothing
     * from it.
     */
    private void loadCoin() {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        RequestParams requestParams = new RequestParams(params);
        ApiClient.post(UrlConfig.buildApiUrl("/user/wallet"), requestParams,
                new JsonResponseHandler(CoinResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            CoinResponse coinResponse = (CoinResponse) response;
                            if (coinResponse.getData() != null) {
                                RoomSession.getInstance().setSeatIndex(coinResponse.getData().getCoin());//seatIndex
                                // 作为金币
                            }
                        }
                    }
                });
    }
}
