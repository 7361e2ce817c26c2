package com.netease.nim.uikit.session.audio;

import com.netease.nim.uikit.common.media.audioplayer.BaseAudioControl;
import com.netease.nim.uikit.common.media.audioplayer.Playable;
import com.netease.nim.uikit.session.module.list.MsgAdapter;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zenroro.club.sv.msg.chat.attachment.BarAudioAttachment;

import java.util.List;

/**
 * Plays the audio messages of the chat. With play-next on, the end of a received clip starts the
 * next received audio message of the list.
 */
public class MessageAudioControl extends BaseAudioControl<IMMessage> {
    private static MessageAudioControl instance;

    private boolean playNext;
    private MsgAdapter adapter;

    public static synchronized MessageAudioControl getInstance() {
        if (instance == null) {
            instance = new MessageAudioControl();
        }
        return instance;
    }

    /** Plays message after delay milliseconds, telling listener. */
    public void startPlayAudioDelay(long delay, final IMMessage message, final AudioControlListener listener) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startPlayAudio(message, listener);
            }
        }, delay);
    }

    public void setPlayNext(boolean playNext, MsgAdapter adapter, IMMessage message) {
        this.playNext = playNext;
        this.adapter = adapter;
    }

    @Override
    protected Playable toPlayable(final IMMessage message) {
        MsgAttachment attachment = message.getAttachment();
        final String path;
        final long duration;
        if (attachment instanceof BarAudioAttachment) {
            path = ((BarAudioAttachment) attachment).getPath();
            duration = ((BarAudioAttachment) attachment).getDuration();
        } else if (attachment instanceof FileAttachment) {
            path = ((FileAttachment) attachment).getPath();
            duration = 0;
        } else {
            return null;
        }
        return new Playable() {
            @Override
            public long getDuration() {
                return duration;
            }

            @Override
            public String getPath() {
                return path;
            }
        };
    }

    @Override
    protected void onPlayCompleted(IMMessage message) {
        if (!playNext || adapter == null || message.getDirect() != MsgDirectionEnum.In) {
            return;
        }
        List<IMMessage> items = adapter.getItems();
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isTheSame(message)) {
                index = i;
                break;
            }
        }
        for (int i = index + 1; index >= 0 && i < items.size(); i++) {
            IMMessage next = items.get(i);
            if (next.getDirect() == MsgDirectionEnum.In && next.getAttachment() != null
                    && next.getAttachment().getClass() == message.getAttachment().getClass()) {
                // the row of the next clip takes the listener over when it is bound again
                startPlayAudio(next, null);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
