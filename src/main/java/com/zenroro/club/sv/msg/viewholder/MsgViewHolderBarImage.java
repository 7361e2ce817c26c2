/*
 * Renders a self-destructing image message using the same burn-time arithmetic and adapter
 * countdown as the voice variant. While seconds remain it shows a viewable tile and a seconds
 * label; once they run out it shows the destroyed layout and deletes the local image file. Binding
 * first stores the ImageAttachment, then mirrors margins and icons for the message direction, then
 * computes remainingSeconds and the upload or download progress. Each countdown tick keeps
 * remainingSeconds current, and tapping a live item opens BarWatchDialog with that value.
 */
package com.zenroro.club.sv.msg.viewholder;

import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenroro.club.sv.login.account.LoginStamps;
import com.zenroro.club.sv.msg.chat.attachment.ImageAttachment;
import com.zenroro.club.sv.msg.dialog.BarWatchDialog;
import com.netease.nim.uikit.common.ui.imageview.MsgThumbImageView;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.module.list.MsgAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.strawberry.chat.R;

public class MsgViewHolderBarImage extends MsgViewHolderBase {
    // 图片
    protected MsgThumbImageView imageView;
    private ImageView recoverIcon;
    private RelativeLayout lookLayout;
    private RelativeLayout destroyLayout;
    private FrameLayout contentLayout;
    private MsgThumbImageView destroyImage;
    private TextView leftTime;
    private TextView rightTime;
    // 进度条
    private TextView progressText;
    protected View progressCover;
    // 属性
    private ImageAttachment imageAttachment;
    /**
     * Seconds of burn time left; each countdown tick updates it so the watch dialog receives the
     * current value.
     */
    private int remainingSeconds;

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_bar_image;
    }

    @Override
    protected void inflateContentView() {
        imageView = (MsgThumbImageView) view.findViewById(R.id.nim_message_item_bar_image);
        recoverIcon = (ImageView) view.findViewById(R.id.nim_message_item_bar_image_recover);
        lookLayout = (RelativeLayout) view.findViewById(R.id.nim_message_item_bar_image_look);
        destroyLayout = (RelativeLayout) view.findViewById(R.id.nim_message_item_bar_image_destory_layout);
        contentLayout = (FrameLayout) findView(R.id.nim_message_item_bar_image_content_layout);
        progressBar = (ProgressBar) findViewById(R.id.message_item_thumb_progress_bar);
        progressCover = findViewById(R.id.message_item_thumb_progress_cover);
        progressText = (TextView) view.findViewById(R.id.message_item_thumb_progress_text);
        destroyImage = (MsgThumbImageView) findView(R.id.nim_message_item_bar_image_destory);
        leftTime = (TextView) findView(R.id.nim_message_item_bar_left_time);
        rightTime = (TextView) findView(R.id.nim_message_item_bar_right_time);
    }

    @Override
    protected void bindContentView() {
        // Must run first, since updateProgress and onItemClick read this field; a
        // non-ImageAttachment attachment fails at this cast.
        imageAttachment = (ImageAttachment) message.getAttachment();
        // 设置界面
        updateBubbleLayout();
        updateProgress();
    }

    @Override
    protected void onItemClick() {
        // Same guard as the voice variant: the message was sent successfully and burn time is
        // nonzero and not yet used up.
        if (message.getStatus() != MsgStatusEnum.success || imageAttachment == null || imageAttachment.getBurnSeconds() == 0 || remainingSeconds <= 0) {
            return;
        }
        // Hands over the live remaining seconds so the dialog can continue the same countdown.
        BarWatchDialog barWatchDialog = new BarWatchDialog(context, message, remainingSeconds);
        barWatchDialog.show();
    }

    /**
     * The bubble backgrounds come from the layout's own views, so no base background is supplied
     * on either side.
     */
    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    private void updateBubbleLayout() {
        // Received messages use no content margin and a +10dp inner offset; sent ones use a 12dp
        // content margin and a −10dp offset, with the matching icon and time label.
        if (isReceivedMessage()) {
            leftTime.setVisibility(View.GONE);
            rightTime.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).leftMargin = 0;
            recoverIcon.setImageResource(R.drawable.im_image_receiver);
            ((FrameLayout.LayoutParams) lookLayout.getLayoutParams()).leftMargin = ScreenUtil.dip2px(10);
            ((FrameLayout.LayoutParams) destroyLayout.getLayoutParams()).leftMargin = ScreenUtil.dip2px(10);
        } else {
            leftTime.setVisibility(View.VISIBLE);
            rightTime.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).leftMargin = ScreenUtil.dip2px(12);
            recoverIcon.setImageResource(R.drawable.im_image_sender);
            ((FrameLayout.LayoutParams) lookLayout.getLayoutParams()).leftMargin = -ScreenUtil.dip2px(10);
            ((FrameLayout.LayoutParams) destroyLayout.getLayoutParams()).leftMargin = -ScreenUtil.dip2px(10);
        }
        setAvatarImageTopMargin();
    }

    private void updateProgress() {
        if (imageAttachment != null) {
            // For example, with 10 burn seconds and 4,200 ms since startTime by the estimated
            // clock, 4 seconds are subtracted, leaving 6.
            long startTime = isReceivedMessage() ? message.getTime() : imageAttachment.getSendTime();
            remainingSeconds = imageAttachment.getBurnSeconds() - (int) (((LoginStamps.lastLoginTime + SystemClock.elapsedRealtime() - LoginStamps.lastSyncTime) - startTime) / 1000);
            updateCountdown();
            // The cover is shown while sending or transferring and hidden otherwise; the
            // percentage text is refreshed on every bind either way.
            if (message.getStatus() == MsgStatusEnum.sending || message.getAttachStatus() == AttachStatusEnum.transferring) {
                progressCover.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressCover.setVisibility(View.GONE);
            }
            progressText.setText(StringUtil.getPercentString(getAdapter().getProgress(message)));
            // Read receipts are always hidden for burn images.
            readReceiptTextView.setVisibility(View.GONE);
        }
    }

    private void updateCountdown() {
        int allSeconds = imageAttachment == null ? 0 : imageAttachment.getBurnSeconds();
        if (allSeconds != 0 && remainingSeconds > 0 && remainingSeconds <= allSeconds) {
            destroyImage.setVisibility(View.GONE);
            destroyLayout.setVisibility(View.GONE);
            // A live image swaps the destroyed views for the viewable tile, then loads the
            // placeholder and starts the countdown.
            lookLayout.setVisibility(View.VISIBLE);
            // 加载图片
            loadThumbnail();
            // 阅后即焚倒计时
            CountDownTimer countDownTimer = getAdapter().getCountDownTimer(message.getUuid(), (remainingSeconds + 1) * 1000, 1000, new MsgAdapter.CountDownTimerListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Unlike the voice variant, each tick stores the truncated seconds back, so
                    // onItemClick passes the current value.
                    remainingSeconds = (int) (millisUntilFinished / 1000);
                    if (isReceivedMessage()) {
                        rightTime.setText(millisUntilFinished / 1000 + "s");
                    } else {
                        leftTime.setText(millisUntilFinished / 1000 + "s");
                    }
                }

                @Override
                public void onFinish() {
                    if (isReceivedMessage()) {
                        // Only the receiver saves the zeroed burn time, so a later bind of this
                        // message goes straight to the destroyed branch.
                        imageAttachment.setBurnSeconds(0);
                        message.setAttachment(imageAttachment);
                        NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
                    }
                    remainingSeconds = 0;
                    // Re-running with zero remaining switches to the destroyed layout, and that
                    // branch deletes the file too.
                    updateCountdown();
                    if (imageAttachment != null && imageAttachment.getPath() != null) {
                        AttachmentStore.delete(imageAttachment.getPath());
                    }
                }
            });
            if (isReceivedMessage()) {
                rightTime.setText(remainingSeconds + "s");
                countDownTimer.start();
            } else {
                leftTime.setText(remainingSeconds + "s");
                countDownTimer.start();
            }
        } else {
            // Both time labels are hidden as well, since nothing is left to count down.
            destroyImage.setVisibility(View.VISIBLE);
            destroyLayout.setVisibility(View.VISIBLE);
            lookLayout.setVisibility(View.GONE);
            leftTime.setVisibility(View.GONE);
            rightTime.setVisibility(View.GONE);
            // This runs on every bind in the expired state, not just once, so the file is removed
            // even if the countdown never finished in this holder.
            if (imageAttachment != null && imageAttachment.getPath() != null) {
                AttachmentStore.delete(imageAttachment.getPath());
            }
        }
    }

    /**
     * 加载图片
     */
    private void loadThumbnail() {
        if (TextUtils.isEmpty(imageAttachment.getPath())) {
            // A download starts only when there is no local path and the attachment status is
            // either transferred or default.
            if (message.getAttachStatus() == AttachStatusEnum.transferred || message.getAttachStatus() == AttachStatusEnum.def) {
                downloadAttachment();
            }
        }
        // The tile always shows the same drawable resource, not the image itself; the real image
        // is seen through the dialog.
        Glide.with(context.getApplicationContext()).load(Integer.valueOf(R.drawable.im_bar_picture_original)).centerCrop().into(imageView);
    }
}
