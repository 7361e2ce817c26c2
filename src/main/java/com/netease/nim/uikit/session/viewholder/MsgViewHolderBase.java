package com.netease.nim.uikit.session.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.session.module.list.MsgAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.strawberry.chat.R;
import com.zenroro.club.sv.common.session.SessionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the message list: the time line, the avatars, the send state and a bubble that the
 * subclass fills with its own content layout. Received messages sit on the left, sent ones on the
 * right, middle items (tips) in the centre without avatars.
 */
public abstract class MsgViewHolderBase {
    /** Messages ticked while the list is in select mode. */
    public static final List<IMMessage> staticRemoveList = new ArrayList<>();
    private static boolean checkVisible = false;

    protected Context context;
    /** The whole row. */
    protected View view;
    protected IMMessage message;
    protected MsgAdapter adapter;

    protected View alertButton;
    protected ProgressBar progressBar;
    protected TextView readReceiptTextView;

    private TextView timeText;
    private CheckBox checkBox;
    private ImageView avatarLeft;
    private ImageView avatarRight;
    private LinearLayout contentRow;
    private FrameLayout contentContainer;

    /** Long press on the bubble or on a view of the content: the adapter's menu. */
    protected View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            return onItemLongClick() || adapter.getEventListener().onViewHolderLongClick(contentContainer, view, message);
        }
    };

    /** Shows or hides the tick boxes of all rows (select mode). */
    public static void switchCheckVisible(boolean visible) {
        checkVisible = visible;
    }

    public static boolean isCheckVisible() {
        return checkVisible;
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    /** Bubble background of received messages; 0 for none. */
    protected int leftBackground() {
        return R.drawable.nim_message_item_left_selector;
    }

    /** Bubble background of sent messages; 0 for none. */
    protected int rightBackground() {
        return R.drawable.nim_message_item_right_selector;
    }

    protected void onItemClick() {
    }

    /** True when the row handled the long press itself (no menu). */
    protected boolean onItemLongClick() {
        return false;
    }

    protected boolean isMiddleItem() {
        return false;
    }

    protected boolean isShowHeadImage() {
        return true;
    }

    /** The row leaves the screen. */
    public void reclaim() {
    }

    public View create(MsgAdapter adapter, ViewGroup parent) {
        this.adapter = adapter;
        this.context = parent.getContext();
        view = LayoutInflater.from(context).inflate(R.layout.nim_message_item, parent, false);
        timeText = (TextView) view.findViewById(R.id.message_item_time);
        checkBox = (CheckBox) view.findViewById(R.id.message_item_check);
        avatarLeft = (ImageView) view.findViewById(R.id.message_item_portrait_left);
        avatarRight = (ImageView) view.findViewById(R.id.message_item_portrait_right);
        contentRow = (LinearLayout) view.findViewById(R.id.message_item_content_row);
        contentContainer = (FrameLayout) view.findViewById(R.id.message_item_content);
        alertButton = view.findViewById(R.id.message_item_alert);
        progressBar = (ProgressBar) view.findViewById(R.id.message_item_progress);
        readReceiptTextView = (TextView) view.findViewById(R.id.message_item_read_receipt);
        LayoutInflater.from(context).inflate(getContentResId(), contentContainer, true);
        inflateContentView();
        return view;
    }

    public void bind(IMMessage message, boolean showTime) {
        this.message = message;
        timeText.setVisibility(showTime ? View.VISIBLE : View.GONE);
        timeText.setText(TimeUtil.getTimeShowString(message.getTime(), false));
        bindCheckBox();
        bindHeadImage();
        bindStatus();
        bindContent();
        bindContentView();
    }

    private void bindCheckBox() {
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setVisibility(checkVisible && !isMiddleItem() ? View.VISIBLE : View.GONE);
        checkBox.setChecked(indexInRemoveList() >= 0);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int index = indexInRemoveList();
                if (isChecked && index < 0) {
                    staticRemoveList.add(message);
                } else if (!isChecked && index >= 0) {
                    staticRemoveList.remove(index);
                }
            }
        });
    }

    private int indexInRemoveList() {
        for (int i = 0; i < staticRemoveList.size(); i++) {
            if (staticRemoveList.get(i).isTheSame(message)) {
                return i;
            }
        }
        return -1;
    }

    private void bindHeadImage() {
        avatarLeft.setVisibility(View.GONE);
        avatarRight.setVisibility(View.GONE);
        if (isMiddleItem() || !isShowHeadImage()) {
            return;
        }
        ImageView avatar = isReceivedMessage() ? avatarLeft : avatarRight;
        avatar.setVisibility(View.VISIBLE);
        String url;
        if (isReceivedMessage()) {
            NimUserInfo info = NimUserInfoCache.getInstance().getUserInfo(message.getFromAccount());
            url = info == null ? null : info.getAvatar();
        } else {
            url = SessionInfo.getInstance().getAppface();
        }
        Glide.with(context.getApplicationContext()).load(url).placeholder(R.drawable.default_newblogface)
                .error(R.drawable.default_newblogface).into(avatar);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NimUIKit.getSessionListener() != null) {
                    NimUIKit.getSessionListener().onAvatarClicked(context, message);
                }
            }
        });
        avatar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (NimUIKit.getSessionListener() != null) {
                    NimUIKit.getSessionListener().onAvatarLongClicked(context, message);
                    return true;
                }
                return false;
            }
        });
    }

    /** A failed sent message shows the resend button, a message on its way the spinner. */
    private void bindStatus() {
        MsgStatusEnum status = message.getStatus();
        boolean out = !isReceivedMessage();
        alertButton.setVisibility(out && status == MsgStatusEnum.fail ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(out && status == MsgStatusEnum.sending ? View.VISIBLE : View.GONE);
        readReceiptTextView.setVisibility(View.GONE);
        alertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.getEventListener().onFailedBtnClick(message);
            }
        });
    }

    private void bindContent() {
        if (isMiddleItem()) {
            contentRow.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            contentRow.setGravity(isReceivedMessage() ? Gravity.LEFT : Gravity.RIGHT);
        }
        int background = isReceivedMessage() ? leftBackground() : rightBackground();
        if (isMiddleItem() || background == 0) {
            contentContainer.setBackgroundResource(0);
        } else {
            contentContainer.setBackgroundResource(background);
        }
        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        contentContainer.setOnLongClickListener(longClickListener);
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    public MsgAdapter getAdapter() {
        return adapter;
    }

    protected View findView(int id) {
        return view.findViewById(id);
    }

    protected View findViewById(int id) {
        return view.findViewById(id);
    }

    /** Rows whose content has no top margin of its own keep their avatar level with the bubble. */
    protected void setAvatarImageTopMargin() {
        ImageView avatar = isReceivedMessage() ? avatarLeft : avatarRight;
        ((ViewGroup.MarginLayoutParams) avatar.getLayoutParams()).topMargin = ScreenUtil.dip2px(5);
    }

    /** Gravity of a view inside a FrameLayout or LinearLayout of the content. */
    protected void setGravity(View view, int gravity) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = gravity;
        } else if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).gravity = gravity;
        }
        view.setLayoutParams(params);
    }

    protected void downloadAttachment() {
        NIMClient.getService(MsgService.class).downloadAttachment(message, false);
    }
}
