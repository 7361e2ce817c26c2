package com.netease.nim.uikit.session.module.input;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.bean.EnergyQMDBean;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.popuwindow.GiftPopupWindow;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.helper.MessageContentHelper;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.strawberry.chat.R;
import com.zenroro.club.sv.msg.avchat.AVChatCallManager;

import java.util.List;

/**
 * The bottom of the chat screen: the text box with its send button, the gift button and the
 * row of actions (calls, pictures...) behind the "+" button. Text is sent through the screen
 * (container.proxy), which checks the balance first. In burn-after-reading mode text goes out as
 * a burn text of BAR_SECONDS seconds.
 */
public class InputPanel {
    /** How long a burn-after-reading message can be seen, in seconds. */
    public static final int BAR_SECONDS = 30;

    private Container container;
    private final View rootView;
    private final List<BaseAction> actions;
    private final Activity activity;
    private SessionCustomization customization;

    private final EditText messageEditText;
    private final TextView barTipText;
    private final LinearLayout actionsLayout;
    private GiftPopupWindow giftPopupWindow;
    private boolean barMode = false;

    public InputPanel(Container container, View rootView, List<BaseAction> actions, Activity activity) {
        this.container = container;
        this.rootView = rootView;
        this.actions = actions;
        this.activity = activity;
        messageEditText = (EditText) rootView.findViewById(R.id.nim_input_edit);
        barTipText = (TextView) rootView.findViewById(R.id.nim_input_bar_tip);
        actionsLayout = (LinearLayout) rootView.findViewById(R.id.nim_input_actions_layout);
        rootView.findViewById(R.id.nim_input_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTextMessageSend();
            }
        });
        rootView.findViewById(R.id.nim_input_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleActionsLayout();
            }
        });
        rootView.findViewById(R.id.nim_input_gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiftPopupWindow();
            }
        });
        messageEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    actionsLayout.setVisibility(View.GONE);
                    InputPanel.this.container.proxy.onInputPanelExpand();
                }
            }
        });
        initActions();
    }

    private void initActions() {
        actionsLayout.removeAllViews();
        for (int i = 0; i < actions.size(); i++) {
            final BaseAction action = actions.get(i);
            action.setIndex(i);
            action.setContainer(container);
            TextView button = new TextView(activity);
            button.setGravity(Gravity.CENTER);
            button.setText(action.getTitleId());
            button.setTextSize(12);
            button.setCompoundDrawablesWithIntrinsicBounds(0, action.getIconResId(), 0, 0);
            button.setPadding(0, ScreenUtil.dip2px(8), 0, ScreenUtil.dip2px(8));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onClick();
                }
            });
            actionsLayout.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setCustomization(SessionCustomization customization) {
        this.customization = customization;
    }

    /** Another conversation in the same panel. */
    public void reload(Container container, SessionCustomization customization) {
        this.container = container;
        this.customization = customization;
        for (BaseAction action : actions) {
            action.setContainer(container);
        }
        clearInputText();
    }

    private void onTextMessageSend() {
        String text = messageEditText.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        IMMessage message;
        if (barMode) {
            message = MessageContentHelper.createCustomBarTextMessage(container.account, container.sessionType, text, BAR_SECONDS);
        } else {
            message = MessageBuilder.createTextMessage(container.account, container.sessionType, text);
        }
        container.proxy.sendMessage(message, null);
    }

    private void toggleActionsLayout() {
        if (actionsLayout.getVisibility() == View.VISIBLE) {
            actionsLayout.setVisibility(View.GONE);
        } else {
            hideInputKeyBord();
            actionsLayout.setVisibility(View.VISIBLE);
            container.proxy.onInputPanelExpand();
        }
    }

    private void showGiftPopupWindow() {
        hideInputKeyBord();
        giftPopupWindow = new GiftPopupWindow(activity, rootView);
        giftPopupWindow.setListener(new AVChatCallManager.OnGiftSendListener() {
            @Override
            public void onGiftSend(String giftId, int giftNum, int giftPrice, String giftName) {
                container.proxy.sendGiftMessage(giftId, giftNum, giftPrice, giftName);
            }
        });
        giftPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        updateGiftCoin();
    }

    /** The gift panel shows the coin of the chat's balances. */
    public void updateGiftCoin() {
        EnergyQMDBean bean = container.proxy.getIMEnergyQMDBean();
        if (giftPopupWindow != null && bean != null) {
            giftPopupWindow.updateCoin(bean.getCoin());
        }
    }

    /** Burn-after-reading mode on or off. */
    public void onBarClick() {
        barMode = !barMode;
        barTipText.setVisibility(barMode ? View.VISIBLE : View.GONE);
    }

    public void clearInputText() {
        messageEditText.setText("");
    }

    /** This panel records no voice. */
    public boolean isRecording() {
        return false;
    }

    /** Closes the actions row and the keyboard; true when the actions row was open. */
    public boolean collapse(boolean immediately) {
        boolean wasOpen = actionsLayout.getVisibility() == View.VISIBLE;
        actionsLayout.setVisibility(View.GONE);
        hideInputKeyBord();
        return wasOpen;
    }

    public void hideInputKeyBord() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
        }
        messageEditText.clearFocus();
    }

    public void onPause() {
        hideInputKeyBord();
    }

    /** The screen goes away: the gift panel it opened is closed. */
    public void releaseBQMM() {
        if (giftPopupWindow != null && giftPopupWindow.isShowing()) {
            giftPopupWindow.dismiss();
        }
    }

    /** Hands a result to the action whose request code it carries (see BaseAction.makeRequestCode). */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 8) - 1;
        if (index >= 0 && index < actions.size()) {
            actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
        if (customization != null) {
            customization.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
