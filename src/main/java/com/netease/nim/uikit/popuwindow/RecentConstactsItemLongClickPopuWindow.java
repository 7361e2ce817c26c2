/*
 * Context menu whose visible items depend on where it was opened from. mFrom, one of the FROM_
 * constants, and the message type decide in visible() which groups are hidden or shown, covering
 * the match-list, chat-list, message long-press, picture-source, pull-back and pull-cancel cases.
 * Each item click forwards its action constant to OnPopuItemclickListener and then dismisses,
 * while cancel only dismisses. setmMessageType lets the caller change the type after construction
 * and applies visibility again. Touches released outside the container close the menu.
 */
package com.netease.nim.uikit.popuwindow;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.zenroro.club.sv.msg.type.MessageType;
import com.strawberry.chat.R;

public class RecentConstactsItemLongClickPopuWindow extends BasePopupWindow implements View.OnClickListener {

    /**
     * Action codes delivered through OnPopuItemclickListener.click; in onClick each clickable item
     * maps to one of these values.
     */
    public static final int CLEAR_CURRENT_ITEM = 0;
    public static final int UNMATCH_FRIEND = 1;
    public static final int MESSAGE_CORY = 2;
    public static final int MESSAGE_DELETE = 3;
    public static final int MESSAGE_MORE = 4;
    public static final int TAKE_PIC = 5;
    public static final int SELECT_FROM_PHOTOS = 6;
    public static final int PULL_BACK = 7;
    public static final int CLEAR_OFFICIAL_MESSAGE = 8;
    public static final int CLEAR_MATCH_MESSAGE = 9;
    public static final int CLEAR_FANS_MESSAGE = 10;
    public static final int PULL_CANCEL = 11;

    /**
     * Origin codes for the from argument. A value that matches none of them leaves every group at
     * its layout default visibility.
     */
    public static final int FROM_MATCH_LIST = 100;
    public static final int FROM_SESSION_CHAT_LIST = 101;
    public static final int FROM_MESSAGE_LONG_CLICK = 102;
    public static final int FROM_ACTION_SELECT_PIC = 103;
    public static final int FROM_PULL_BACK = 104;
    public static final int FROM_PULL_CANCEL = 105;

    /**
     * Package-private views set in the constructor; visible() toggles them, and onClick identifies
     * them by id.
     */
    View clearItem;
    View unmatch;
    View cancel;
    View messageContainer;
    View messageCopy;
    View messageDelete;
    View messageMore;
    View takePic;
    View selectPic;
    View picAboutContainer;
    View pullBackContainer;
    View pullCancelContainer;
    /**
     * Set only in the constructor, so the chosen branch in visible() never changes after that;
     * only the message type can be changed.
     */
    private int mFrom;//标识从哪里点击
    /**
     * Compared with MessageType codes, and read only when mFrom is FROM_MESSAGE_LONG_CLICK.
     */
    private int mMessageType;

    public OnPopuItemclickListener onPopuItemclickListener;

    /**
     * Every view is looked up and wired before visible() runs, because visible() changes their
     * visibility and would fail on views that are still null.
     */
    public RecentConstactsItemLongClickPopuWindow(Context context, int from, int MessageType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.recentconstacts_long_click_popu_layout, null);
        setContentView(rootView);
        setAnimationStyle(0);

        this.mMessageType = MessageType;
        this.mFrom = from;
        clearItem = rootView.findViewById(R.id.popu_long_click_item_clear);
        cancel = rootView.findViewById(R.id.popu_long_click_item_cancel);
        unmatch = rootView.findViewById(R.id.popu_long_click_item_unmatch);
        pullBackContainer = rootView.findViewById(R.id.popu_long_click_item_pullback);
        pullCancelContainer = rootView.findViewById(R.id.popu_long_click_item_pull_cancel);
        clearItem.setOnClickListener(this);
        unmatch.setOnClickListener(this);
        cancel.setOnClickListener(this);
        pullBackContainer.setOnClickListener(this);
        pullCancelContainer.setOnClickListener(this);

        messageContainer = rootView.findViewById(R.id.popu_long_click_message_about);
        messageCopy = rootView.findViewById(R.id.popu_long_click_item_copy);
        messageDelete = rootView.findViewById(R.id.popu_long_click_item_delete_message);
        messageMore = rootView.findViewById(R.id.popu_long_click_item_more);
        messageCopy.setOnClickListener(this);
        messageDelete.setOnClickListener(this);
        messageMore.setOnClickListener(this);

        picAboutContainer = rootView.findViewById(R.id.popu_long_click_item_pic_about_container);
        takePic = rootView.findViewById(R.id.popu_long_click_item_take_pic);
        selectPic = rootView.findViewById(R.id.popu_long_click_item_select_pic);
        takePic.setOnClickListener(this);
        selectPic.setOnClickListener(this);

        // visible() mostly hides views, and only sets VISIBLE on the ones it names explicitly, so
        // anything it leaves alone keeps the visibility from the layout XML.
        visible();

        // Dismisses on release when y is above the container's top or greater than getHeight();
        // releases in between do nothing. Every event is consumed.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View vv = rootView.findViewById(R.id.popu_long_click_container);
                int height = vv.getTop();
                int ev = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if ((ev < height) || (ev > getHeight())) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Stores the new type and applies visibility again. Because mFrom is fixed, this only has an
     * effect in the FROM_MESSAGE_LONG_CLICK case. For example, changing from a text type to any
     * other type hides the copy item, and changing back shows it again.
     */
    public void setmMessageType(int mMessageType) {
        this.mMessageType = mMessageType;
        visible();
    }

    /**
     * One branch per origin, each hiding the groups that do not belong to it. The match-list
     * branch keeps unmatch and cancel, and the chat-list branch keeps clear and cancel. The
     * picture-source, pull-back and pull-cancel branches show only their own container.
     */
    private void visible() {
        Log.i("dev", "messageType=>>" + mMessageType);
        Log.i("dev", "from=>>" + mFrom);
        if (mFrom == FROM_MATCH_LIST) {
            clearItem.setVisibility(View.GONE);
            messageContainer.setVisibility(View.GONE);
            picAboutContainer.setVisibility(View.GONE);
            pullBackContainer.setVisibility(View.GONE);
            pullCancelContainer.setVisibility(View.GONE);
        } else if (mFrom == FROM_SESSION_CHAT_LIST) {
            unmatch.setVisibility(View.GONE);
            messageContainer.setVisibility(View.GONE);
            picAboutContainer.setVisibility(View.GONE);
            pullBackContainer.setVisibility(View.GONE);
            pullCancelContainer.setVisibility(View.GONE);
        } else if (mFrom == FROM_MESSAGE_LONG_CLICK) {
            unmatch.setVisibility(View.GONE);
            clearItem.setVisibility(View.GONE);
            picAboutContainer.setVisibility(View.GONE);
            // Copy appears only for the text and custom_bqmm message codes; delete and more keep
            // the layout's visibility.
            if ((mMessageType == MessageType.text.getCode() || mMessageType == MessageType.custom_bqmm.getCode())) {
                messageCopy.setVisibility(View.VISIBLE);
            } else {
                messageCopy.setVisibility(View.GONE);
            }
            pullBackContainer.setVisibility(View.GONE);
            pullCancelContainer.setVisibility(View.GONE);
        } else if (mFrom == FROM_ACTION_SELECT_PIC) {
            messageCopy.setVisibility(View.GONE);
            unmatch.setVisibility(View.GONE);
            messageContainer.setVisibility(View.GONE);
            clearItem.setVisibility(View.GONE);
            picAboutContainer.setVisibility(View.VISIBLE);
            pullBackContainer.setVisibility(View.GONE);
            pullCancelContainer.setVisibility(View.GONE);
        } else if (mFrom == FROM_PULL_BACK) {
            messageCopy.setVisibility(View.GONE);
            unmatch.setVisibility(View.GONE);
            messageContainer.setVisibility(View.GONE);
            clearItem.setVisibility(View.GONE);
            picAboutContainer.setVisibility(View.GONE);
            pullBackContainer.setVisibility(View.VISIBLE);
            pullCancelContainer.setVisibility(View.GONE);
        } else if (mFrom == FROM_PULL_CANCEL) {
            messageCopy.setVisibility(View.GONE);
            unmatch.setVisibility(View.GONE);
            messageContainer.setVisibility(View.GONE);
            clearItem.setVisibility(View.GONE);
            picAboutContainer.setVisibility(View.GONE);
            pullBackContainer.setVisibility(View.GONE);
            pullCancelContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.popu_long_click_item_cancel) {
            dismiss();
        } else if (v.getId() == R.id.popu_long_click_item_clear) {
            if (onPopuItemclickListener != null) {
                onPopuItemclickListener.click(CLEAR_CURRENT_ITEM);
            }
            dismiss();
        } else if (v.getId() == R.id.popu_long_click_item_unmatch) {
            if (onPopuItemclickListener != null) {
                onPopuItemclickListener.click(UNMATCH_FRIEND);
            }
            dismiss();
        } else if (v.getId() == R.id.popu_long_click_item_copy) {
            if (onPopuItemclickListener != null) {
                onPopuItemclickListener.click(MESSAGE_CORY);
            }
            dismiss();
        } else if (v.getId() == R.id.popu_long_click_item_delete_message) {
            if (onPopuItemclickListener != null) {
                onPopuItemclickListener.click(MESSAGE_DELETE);
            }
            dismiss();
        } else if (v.getId() == R.id.popu_long_click_item_more) {
            if (onPopuItemclickListener != null) {
                onPopuItemclickListener.click(MESSAGE_MORE);
            }
            dismiss();
        } else if (v.getId() == R.id.popu_long_click_item_take_pic) {
            if (onPopuItemclickListener != null) {
                onPopuItemclickListener.click(TAKE_PIC);
            }
            dismiss();
        } else if (v.getId() == R.id.popu_long_click_item_select_pic) {
            if (onPopuItemclickListener != null) {
                onPopuItemclickListener.click(SELECT_FROM_PHOTOS);
            }
            dismiss();
        } else if (v.getId() == R.id.popu_long_click_item_select_pic) {
            if (onPopuItemclickListener != null) {
                onPopuItemclickListener.click(SELECT_FROM_PHOTOS);
            }
            dismiss();
        } else if (v.getId() == R.id.popu_long_click_item_pullback) {
            if (onPopuItemclickListener != null) {
                onPopuItemclickListener.click(PULL_BACK);
            }
            dismiss();
        } else if (v.getId() == R.id.popu_long_click_item_pull_cancel) {
            if (onPopuItemclickListener != null) {
                onPopuItemclickListener.click(PULL_CANCEL);
            }
            dismiss();
        }
    }

    /**
     * Receives one of the action constants above; the caller decides what each code does.
     */
    public interface OnPopuItemclickListener {
        void click(int position);
    }

    public void setOnPopuItemclickListener(OnPopuItemclickListener onPopuItemclickListener) {
        this.onPopuItemclickListener = onPopuItemclickListener;
    }
}
