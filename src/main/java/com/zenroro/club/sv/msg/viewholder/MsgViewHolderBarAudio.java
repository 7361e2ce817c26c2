/*
 * Renders a self-destructing voice message. Each bind lays out the bubble for the message
 * direction, works out how many seconds of burn time remain, and ties playback state to the shared
 * MessageAudioControl. While time remains, a per-message countdown from the adapter updates a
 * seconds label. When it ends, a received message's burn time is zeroed and saved, the view
 * switches to its destroyed state and the local audio file is deleted. Playback is allowed only
 * while the countdown is live, and audioListener links play start and end to the wave animation
 * and to muting the floating player.
 */
package com.zenroro.club.sv.msg.viewholder;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.login.account.LoginStamps;
import com.zenroro.club.sv.msg.chat.attachment.BarAudioAttachment;
import com.zenroro.club.sv.room.ksyfloat.KSYFloatingPlayer;
import com.netease.nim.uikit.common.media.audioplayer.BaseAudioControl;
import com.netease.nim.uikit.common.media.audioplayer.Playable;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.session.audio.MessageAudioControl;
import com.netease.nim.uikit.session.module.list.MsgAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderAudio;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.strawberry.chat.R;

public class MsgViewHolderBarAudio extends MsgViewHolderBase {
    private View containerView;
    private TextView durationText;
    private ImageView playingAnimation;
    private TextView destroyText;
    private RelativeLayout audioLayout;
    private LinearLayout contentLayout;
    private TextView leftTime;
    private TextView rightTime;
    // 属性
    private BarAudioAttachment audioAttachment;
    /**
     * Seconds of burn time left, computed on each bind; onItemClick refuses playback when it is
     * zero or less.
     */
    private int remainingSeconds;
    private MessageAudioControl audioControl;
    /**
     * One listener per holder. It is attached to the shared control only while this holder shows
     * the playing message, and it is detached in bindAudioPlayback and reclaim when it is still
     * the registered listener.
     */
    private BaseAudioControl.AudioControlListener audioListener = new BaseAudioControl.AudioControlListener() {
        @Override
        public void updatePlayingProgress(Playable playable, long curPosition) {
            if (curPosition > playable.getDuration()) {
            }
        }

        @Override
        public void onAudioControllerReady(Playable playable) {
            MsgViewHolderBarAudio.this.startAnimation();
        }

        @Override
        public void onEndPlay(Playable playable) {
            MsgViewHolderBarAudio.this.stopAnimation();
        }
    };

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_bar_audio;
    }

    @Override
    protected void inflateContentView() {
        audioLayout = (RelativeLayout) findView(R.id.nim_message_item_bar_audio_layout);
        contentLayout = (LinearLayout) findView(R.id.nim_message_item_bar_audio_content);
        containerView = findViewById(R.id.message_item_bar_audio_container);
        durationText = (TextView) findViewById(R.id.message_item_bar_audio_duration);
        playingAnimation = (ImageView) findViewById(R.id.message_item_bar_audio_playing_animation);
        destroyText = (TextView) findView(R.id.nim_message_item_bar_audio_destory);
        leftTime = (TextView) findView(R.id.nim_message_item_bar_left_time);
        rightTime = (TextView) findView(R.id.nim_message_item_bar_right_time);
        // A shared instance rather than a per-holder one, so playback state carries across
        // recycled holders.
        audioControl = MessageAudioControl.getInstance();
    }

    @Override
    protected void onItemClick() {
        // Playback needs a successfully sent message, a burn attachment with nonzero burn time and
        // a countdown that has not run out.
        if (message.getStatus() != MsgStatusEnum.success || audioAttachment == null || audioAttachment.getBurnSeconds() == 0 || remainingSeconds <= 0) {
            return;
        }
        // Outgoing messages may always play; incoming ones only once their attachment has finished
        // transferring.
        if (audioControl != null && (message.getDirect() != MsgDirectionEnum.In || message.getAttachStatus() == AttachStatusEnum.transferred)) {
            audioControl.startPlayAudioDelay(500, message, audioListener);
            audioControl.setPlayNext(true, adapter, message);
        }
    }

    /**
     * The bubble background is set on containerView in updateBubbleStyle, so both sides return 0
     * here.
     */
    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    @Override
    protected void bindContentView() {
        // The order matters: updateRemainingTime assigns audioAttachment and remainingSeconds,
        // which onItemClick later reads.
        updateBubbleStyle();
        updateRemainingTime();
        bindAudioPlayback();
    }

    private void updateBubbleStyle() {
        // Received messages show the seconds label on the right with no content margin; sent ones
        // show it on the left behind a 12dp margin, with mirrored gravity, padding and colours.
        if (isReceivedMessage()) {
            leftTime.setVisibility(View.GONE);
            rightTime.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).leftMargin = 0;
            destroyText.setBackgroundResource(R.drawable.im_bar_destory_left);
            setGravity(playingAnimation, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            setGravity(durationText, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            containerView.setBackgroundResource(R.drawable.nim_message_item_left_selector);
            // The wider 15dp padding sits on the bubble's tail side, left for received and right
            // for sent messages.
            containerView.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
            playingAnimation.setBackgroundResource(R.drawable.nim_audio_animation_list_left);
            durationText.setTextColor(Color.BLACK);
        } else {
            leftTime.setVisibility(View.VISIBLE);
            rightTime.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).leftMargin = ScreenUtil.dip2px(12);
            destroyText.setBackgroundResource(R.drawable.im_bar_destory_right);
            setGravity(playingAnimation, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            setGravity(durationText, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            containerView.setBackgroundResource(R.drawable.nim_message_item_right_selector);
            containerView.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
            playingAnimation.setBackgroundResource(R.drawable.nim_audio_animation_list_right);
            durationText.setTextColor(Color.WHITE);
        }
        setAvatarImageTopMargin();
    }

    /**
     * 处理时间
     */
    private void updateRemainingTime() {
        // Reassigned on every bind; a message whose attachment is not a BarAudioAttachment fails
        // at this cast.
        audioAttachment = (BarAudioAttachment) message.getAttachment();
        if (audioAttachment != null) {
            // Received messages count from the message time, while sent ones count from the send
            // time stored in the attachment.
            long startTime = isReceivedMessage() ? message.getTime() : audioAttachment.getSendTime();
            // The current time is estimated as lastLoginTime advanced by the elapsedRealtime
            // passed since lastSyncTime. For example, with 30 burn seconds and an estimate 12,500
            // ms after startTime, integer division gives 12 elapsed seconds, leaving 18.
            remainingSeconds = audioAttachment.getBurnSeconds() - (int) (((LoginStamps.lastLoginTime + SystemClock.elapsedRealtime() - LoginStamps.lastSyncTime) - startTime) / 1000);
            updateCountdown();
        }
    }

    private void updateCountdown() {
        // A missing attachment counts as zero burn time, which sends the view to the destroyed
        // state.
        int allSeconds = audioAttachment == null ? 0 : audioAttachment.getBurnSeconds();
        // A remaining count above the full burn time means startTime lies after the estimated
        // clock; that case is also shown as destroyed.
        if (allSeconds != 0 && remainingSeconds > 0 && remainingSeconds <= allSeconds) {
            destroyText.setVisibility(View.GONE);
            audioLayout.setVisibility(View.VISIBLE);
            // 如果语音文件未下载，首先下载
            MsgStatusEnum status = message.getStatus();
            AttachStatusEnum attachStatus = message.getAttachStatus();
            // With no local file, a failed message or attachment shows the retry alert; otherwise
            // a download is started and the alert hidden.
            if (TextUtils.isEmpty(audioAttachment.getPath())) {
                if (attachStatus == AttachStatusEnum.fail || status == MsgStatusEnum.fail) {
                    alertButton.setVisibility(View.VISIBLE);
                } else {
                    downloadAttachment();
                    alertButton.setVisibility(View.GONE);
                }
            }
            if (status == MsgStatusEnum.sending || attachStatus == AttachStatusEnum.transferring) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            // The timer runs one second longer than remainingSeconds to offset the truncation in
            // onTick: with 18 left it runs 19,000 ms, so a tick at 18,900 ms left still reads 18s.
            CountDownTimer countDownTimer = getAdapter().getCountDownTimer(message.getUuid(), (remainingSeconds + 1) * 1000, 1000, new MsgAdapter.CountDownTimerListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (isReceivedMessage()) {
                        rightTime.setText(millisUntilFinished / 1000 + "s");
                    } else {
                        leftTime.setText(millisUntilFinished / 1000 + "s");
                    }
                }

                @Override
                public void onFinish() {
                    if (isReceivedMessage()) {
                        // Only the receiving side zeroes the burn time and saves the message, so a
                        // later bind sees zero and stays destroyed.
                        audioAttachment.setBurnSeconds(0);
                        message.setAttachment(audioAttachment);
                        NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
                    }
                    remainingSeconds = 0;
                    // Re-entering updateCountdown with zero remaining takes the destroyed branch
                    // and swaps the layouts.
                    updateCountdown();
                    if (audioAttachment != null && audioAttachment.getPath() != null) {
                        // The local voice file is removed once the countdown completes.
                        AttachmentStore.delete(audioAttachment.getPath());
                    }
                }
            });
            // Each direction sets its own label to the starting value before starting the timer,
            // so the count shows before the first tick.
            if (isReceivedMessage()) {
                rightTime.setText(remainingSeconds + "s");
                countDownTimer.start();
            } else {
                leftTime.setText(remainingSeconds + "s");
                countDownTimer.start();
            }
        } else {
            // Expired, missing or out-of-range burn time hides the audio bubble and shows the
            // destroyed notice instead.
            destroyText.setVisibility(View.VISIBLE);
            audioLayout.setVisibility(View.GONE);
        }
    }

    private void bindAudioPlayback() {
        long duration = ((BarAudioAttachment) message.getAttachment()).getDuration();
        updateContainerWidth(duration);
        // Because holders are recycled, this one detaches audioListener only if it is still the
        // registered listener, so it cannot unhook another holder's playback.
        if (!isPlayingMessage(audioControl, message)) {
            if (audioControl.getAudioControlListener() != null && audioControl.getAudioControlListener().equals(audioListener)) {
                audioControl.changeAudioControlListener(null);
            }
            updateDurationText(duration);
            stopAnimation();
        } else {
            // Rebinding the message that is now playing moves the control's callbacks to this
            // holder and resumes the wave.
            audioControl.changeAudioControlListener(audioListener);
            startAnimation();
        }
    }

    public static int getMaxBubbleWidth() {
        // Bubble widths scale with the shorter screen side: for 1080 px the maximum is 648 and the
        // minimum 202.
        return (int) (0.60 * ScreenUtil.screenMin);
    }

    public static int getMinBubbleWidth() {
        return (int) (0.1875 * ScreenUtil.screenMin);
    }

    /**
     * 根据录音文件时长修改语音消息长度
     */
    private void updateContainerWidth(long duration) {
        long durationSecond = TimeUtil.getSecondsByMilliseconds(duration);
        int width = computeBubbleWidth(durationSecond, MsgViewHolderAudio.MAX_AUDIO_TIME_SECOND);
        ViewGroup.LayoutParams params = containerView.getLayoutParams();
        params.width = width;
        containerView.setLayoutParams(params);
    }

    private int computeBubbleWidth(long duration, int totalDuration) {
        int MAX_AUDIO_WIDTH = getMaxBubbleWidth();
        int MIN_AUDIO_WIDTH = getMinBubbleWidth();
        int width;
        if (duration <= 0) {
            width = MIN_AUDIO_WIDTH;
        } else if (duration > 0 && duration <= totalDuration) {
            // The arctangent curve grows quickly for short clips and flattens for long ones. For
            // example, with widths 202 to 648, a 10 s clip gives atan(1) = π/4, so 446 × 0.5 + 202
            // = 425.
            width = (int) ((MAX_AUDIO_WIDTH - MIN_AUDIO_WIDTH) * (2 / Math.PI) * Math.atan(duration / 10.0) + MIN_AUDIO_WIDTH);
        } else {
            width = MAX_AUDIO_WIDTH;
        }
        // 限制在最小与最大宽度之间
        if (width < MIN_AUDIO_WIDTH) {
            width = MIN_AUDIO_WIDTH;
        } else if (width > MAX_AUDIO_WIDTH) {
            width = MAX_AUDIO_WIDTH;
        }
        return width;
    }

    private void updateDurationText(long duration) {
        long durationS = TimeUtil.getSecondsByMilliseconds(duration);
        // Shows whole seconds followed by a double-quote mark, e.g. 7"; a negative value clears
        // the text.
        if (durationS >= 0) {
            durationText.setText(durationS + "\"");
        } else {
            durationText.setText("");
        }
    }

    protected boolean isPlayingMessage(MessageAudioControl audioControl, IMMessage message) {
        // A message counts as playing only when the control has a current audio that matches it.
        return audioControl.getPlayingAudio() != null && audioControl.getPlayingAudio().isTheSame(message);
    }

    private void startAnimation() {
        // Starting the wave also mutes the floating player, and stopAnimation unmutes it, so the
        // two stay paired with playback.
        KSYFloatingPlayer.getInstance().setMuted(true);
        if (playingAnimation.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable wave = (AnimationDrawable) playingAnimation.getBackground();
            wave.start();
        }
    }

    private void stopAnimation() {
        KSYFloatingPlayer.getInstance().setMuted(false);
        if (playingAnimation.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable wave = (AnimationDrawable) playingAnimation.getBackground();
            wave.stop();
            // After stopping, the wave rests on frame index 2 of the animation list.
            wave.selectDrawable(2);
        }
    }

    @Override
    public void reclaim() {
        super.reclaim();
        // When a holder is reclaimed it drops its listener, but only if that listener is still the
        // one the shared control holds.
        if (audioControl.getAudioControlListener() != null && audioControl.getAudioControlListener().equals(audioListener)) {
            audioControl.changeAudioControlListener(null);
        }
    }
}
