package com.netease.nim.uikit.session.module.list;

import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderText;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of the message list. Each message is drawn by the view holder registered in NimUIKit
 * for its attachment class (or the nearest registered superclass); text messages and messages
 * without a registered holder get MsgViewHolderText. A time line shows above the first message
 * and above any message sent more than five minutes after the one before.
 */
public class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.RowHolder> {
    private static final long SHOW_TIME_INTERVAL = 5 * 60 * 1000;

    public interface ViewHolderEventListener {
        /** Long press on a row; true when a menu was shown. */
        boolean onViewHolderLongClick(View clickView, View viewHolderView, IMMessage item);

        void onFailedBtnClick(IMMessage resendMessage);

        void updateEnergyQMDBeanCoin(int coin);

        void coinOrBeanTips(int coin, int bean);

        void onGiftItemClick(int giftId, int giftNum);

        void onAVChatItemClick(AVChatType type);
    }

    public interface CountDownTimerListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private final List<IMMessage> items;
    private final ViewHolderEventListener eventListener;
    private final List<Class<? extends MsgViewHolderBase>> holderClasses = new ArrayList<>();
    private final Map<String, Float> progresses = new HashMap<>();
    private final Map<String, CountDownTimer> timers = new HashMap<>();
    private final Map<String, RowHolder> boundRows = new HashMap<>();

    public MsgAdapter(List<IMMessage> items, ViewHolderEventListener eventListener) {
        this.items = items;
        this.eventListener = eventListener;
    }

    /** The holder class that draws message. */
    public static Class<? extends MsgViewHolderBase> getViewHolderClass(IMMessage message) {
        if (message.getAttachment() != null) {
            for (Class<?> c = message.getAttachment().getClass(); c != null; c = c.getSuperclass()) {
                Class<? extends MsgViewHolderBase> holder = NimUIKit.getMsgItemViewHolder(c);
                if (holder != null) {
                    return holder;
                }
            }
        }
        return MsgViewHolderText.class;
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends MsgViewHolderBase> c = getViewHolderClass(items.get(position));
        int type = holderClasses.indexOf(c);
        if (type < 0) {
            holderClasses.add(c);
            type = holderClasses.size() - 1;
        }
        return type;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MsgViewHolderBase holder;
        try {
            holder = holderClasses.get(viewType).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + holderClasses.get(viewType), e);
        }
        return new RowHolder(holder.create(this, parent), holder);
    }

    @Override
    public void onBindViewHolder(RowHolder rowHolder, int position) {
        IMMessage message = items.get(position);
        // a row bound to another message stops the countdown it ran for the old one, unless another row now shows it
        if (rowHolder.boundUuid != null && !rowHolder.boundUuid.equals(message.getUuid())
                && boundRows.get(rowHolder.boundUuid) == rowHolder) {
            boundRows.remove(rowHolder.boundUuid);
            CountDownTimer old = timers.remove(rowHolder.boundUuid);
            if (old != null) {
                old.cancel();
            }
        }
        rowHolder.boundUuid = message.getUuid();
        boundRows.put(rowHolder.boundUuid, rowHolder);
        rowHolder.holder.bind(message, needShowTime(position));
    }

    @Override
    public void onViewRecycled(RowHolder rowHolder) {
        rowHolder.holder.reclaim();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private boolean needShowTime(int position) {
        return position == 0 || items.get(position).getTime() - items.get(position - 1).getTime() > SHOW_TIME_INTERVAL;
    }

    public List<IMMessage> getItems() {
        return items;
    }

    public ViewHolderEventListener getEventListener() {
        return eventListener;
    }

    /** Transfer progress of the message's attachment, 0..1. */
    public float getProgress(IMMessage message) {
        Float progress = progresses.get(message.getUuid());
        return progress == null ? 0 : progress;
    }

    public void putProgress(IMMessage message, float progress) {
        progresses.put(message.getUuid(), progress);
    }

    /**
     * A new countdown for the message key; one that was running for the key is cancelled, so only
     * the row bound last gets the ticks. The caller starts it.
     */
    public CountDownTimer getCountDownTimer(String key, long millisInFuture, long countDownInterval, final CountDownTimerListener listener) {
        CountDownTimer old = timers.remove(key);
        if (old != null) {
            old.cancel();
        }
        CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        };
        timers.put(key, timer);
        return timer;
    }

    /** Stops every countdown (the list is closed). */
    public void cancelTimers() {
        for (CountDownTimer timer : timers.values()) {
            timer.cancel();
        }
        timers.clear();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final MsgViewHolderBase holder;
        String boundUuid;

        RowHolder(View itemView, MsgViewHolderBase holder) {
            super(itemView);
            this.holder = holder;
        }
    }
}
