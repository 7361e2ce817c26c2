/*
 * Full-screen viewer for a timed image message: a countdown starts as soon as the dialog is built
 * and closes it when time runs out, while the photo shows only while a finger is held down. A
 * quick tap closes it early; holding past 400 ms swaps the cover picture for a progress ring and
 * loads the image, from disk if NIM has finished the attachment transfer or else through a
 * thumbnail plus a download request. A message-status observer, registered on creation and removed
 * in dismiss, loads the full image or a failure picture when the transfer ends.
 */
package com.zenroro.club.sv.msg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.live.view.RoundProgressBar;
import com.zenroro.club.sv.msg.chat.attachment.ImageAttachment;
import com.netease.nim.uikit.common.ui.imageview.BaseZoomableImageView;
import com.netease.nim.uikit.common.util.media.BitmapDecoder;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.strawberry.chat.R;

public class BarWatchDialog extends Dialog {

    private Context context;
    // data
    private IMMessage message;
    /**
     * Seconds of viewing left; sets the countdown length and the starting progress, while
     * maxSeconds, read from the attachment, is the full ring.
     */
    private int durationSeconds;
    private int maxSeconds;
    /**
     * Created on the thread that builds the dialog and used for the delayed long press and for
     * posting image loads; dismiss sets it to null, after which the null checks below skip
     * posting.
     */
    private Handler handler;

    // view
    private BaseZoomableImageView imageView;
    private LinearLayout longClickLayout;
    private TextView longClickTime;
    private RelativeLayout progressLayout;
    private RoundProgressBar progressBar;
    private TextView progressTime;

    private CountDownTimer countDownTimer;

    public BarWatchDialog(Context context, IMMessage message, int durationSeconds) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        this.message = message;
        this.durationSeconds = durationSeconds;
        maxSeconds = ((ImageAttachment) message.getAttachment()).getDuration();
        handler = new Handler();
        initView();
    }

    private void initView() {
        Window window = getWindow();
        window.setContentView(R.layout.dialog_bar_watch);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        imageView = (BaseZoomableImageView) findViewById(R.id.bar_watch_image);
        longClickLayout = (LinearLayout) findViewById(R.id.bar_watch_long_click_layout);
        longClickTime = (TextView) findViewById(R.id.bar_watch_long_click_time);
        progressLayout = (RelativeLayout) findViewById(R.id.bar_watch_progress_layout);
        progressBar = (RoundProgressBar) findViewById(R.id.bar_watch_progress);
        progressTime = (TextView) findViewById(R.id.bar_watch_progress_time);

        // Start with the cover picture so the photo stays hidden until a press.
        setPressing(false); // default show longClick
        startCountdown();
        // Paired with the unregister call in dismiss.
        observeMsgStatus2(true);

        // An attachment duration of 0 closes the dialog right away.
        if (maxSeconds == 0) { //结束倒计时
            dismiss();
        }
        // Example: maxSeconds 10 and durationSeconds 4 give a max of 10000 and a starting progress
        // of 4000, so the ring starts 40% full and empties as the timer ticks.
        progressBar.setMax(maxSeconds * 1000);
        updateProgress(durationSeconds * 1000);
    }

    /**
     * Progress is the remaining time in milliseconds; a ring max of 0 is treated as time already
     * up.
     */
    private void updateProgress(long millisUntilFinished) {
        if (progressBar.getMax() != 0) {
            progressBar.setProgress((int) millisUntilFinished);
        } else { //结束倒计时
            dismiss();
        }
    }

    private void startCountdown() {
        // The timer runs one second longer than durationSeconds, so during its last second the
        // labels read 0s; a 30 ms tick keeps the ring moving smoothly.
        countDownTimer = new CountDownTimer((durationSeconds + 1) * 1000, 30) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 2970 ms left shows as 2s.
                int second = (int) (millisUntilFinished / 1000);
                longClickTime.setText(second + "s");
                progressTime.setText(second + "s");
                updateProgress(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void dismiss() {
        // Stops the timer, drops any pending long press, unregisters the observer and clears the
        // image before closing; the null checks let it run more than once, as it does from taps,
        // the timer and updateProgress.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
        if (handler != null) {
            handler.removeCallbacks(longClickRunnable);
        }
        handler = null;
        observeMsgStatus2(false);
        imageView.clear();
        super.dismiss();
    }

    /**
     * Time of the last ACTION_DOWN, used to tell a tap from a hold.
     */
    private long pressStartTime;

    /**
     * Fires 400 ms after a touch goes down unless the finger lifts first, showing the progress
     * ring and loading the photo.
     */
    private Runnable longClickRunnable = new Runnable() {
        @Override
        public void run() {
            setPressing(true);
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Traces: lifting at 200 ms counts as a tap and closes the dialog; holding 1 s lets the
        // runnable fire at 400 ms, and lifting then restores the cover; lifting at 350 ms removes
        // the runnable before it fires and just resets the cover.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressStartTime = System.currentTimeMillis();
                if (handler != null) {
                    handler.postDelayed(longClickRunnable, 400);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (handler != null) {
                    handler.removeCallbacks(longClickRunnable);
                }
                if (System.currentTimeMillis() - pressStartTime <= 300) {
                    // click
                    dismiss();
                } else {
                    // long click
                    setPressing(false);
                }
                break;
            default:
                break;
        }
        // Every touch event is consumed here, so the dialog's child views never receive any.
        return true;
    }

    /**
     * Only the pressing branch loads media; the other branch puts the cover bitmap back into the
     * image view, so the photo is visible only while pressed.
     */
    private void setPressing(boolean pressing) {
        if (pressing) {
            longClickLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            loadMedia();
        } else {
            imageView.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getLongClickBgRes()));
            longClickLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the thumbnail or the default image at once and asks NIM to download the full
     * attachment. The observer loads it once the transfer completes, if the press is still held.
     */
    private void loadMedia() {
        if (isAttachReady(message)) {
            postLoadImage(message);
        } else {
            // thumb image
            prepareImage(message);
            NIMClient.getService(MsgService.class).downloadAttachment(message, false);
        }
    }

    /**
     * Ready means NIM reports the attachment as transferred and a local path exists; either alone
     * is not enough.
     */
    private boolean isAttachReady(IMMessage message) {
        ImageAttachment attachment = (ImageAttachment) message.getAttachment();

        return message.getAttachStatus() == AttachStatusEnum.transferred
                && !TextUtils.isEmpty(attachment.getPath());
    }

    /**
     * Decodes the thumbnail sampled for display and rotates it if the file needs it; an empty
     * thumbnail path or a failed decode falls back to the default image.
     */
    private void loadThumbnail() {
        ImageAttachment attachment = (ImageAttachment) message.getAttachment();
        if (!TextUtils.isEmpty(attachment.getThumbPath())) {
            String thumbPath = attachment.getThumbPath();
            Bitmap bitmap = BitmapDecoder.decodeSampledForDisplay(thumbPath);
            bitmap = ImageUtil.rotateBitmapInNeeded(thumbPath, bitmap);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                return;
            }
        }
        imageView.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getDefaultImageRes()));
    }

    /**
     * Shows the full image from its local path; no path gives the default image, and a decode that
     * returns null gives the download-failed image.
     */
    private void loadImage(IMMessage message) {
        ImageAttachment attachment = (ImageAttachment) message.getAttachment();
        String path = null;

        boolean sourceExists = !TextUtils.isEmpty(attachment.getPath());

        if (sourceExists) {
            path = attachment.getPath();
        }

        if (TextUtils.isEmpty(path)) {
            imageView.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getDefaultImageRes()));
        } else {
            Bitmap bitmap = BitmapDecoder.decodeSampledForDisplay(path, false);
            bitmap = ImageUtil.rotateBitmapInNeeded(path, bitmap);
            if (bitmap == null) {
                imageView.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getDownloadFailedRes()));
            } else {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    private int getLongClickBgRes() {
        return R.drawable.bar_watch_long_click_bg;
    }

    private int getDefaultImageRes() {
        return R.drawable.nim_image_default;
    }

    private int getDownloadFailedRes() {
        return R.drawable.nim_image_download_failed;
    }

    /**
     * true registers msgObserver with NIM, false removes it.
     */
    private void observeMsgStatus2(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(msgObserver, register);
    }

    /**
     * Ignores events for other messages or while the dialog is not showing; a transferred status
     * loads the image once a path exists, a failed status shows the failure picture, and other
     * statuses change nothing.
     */
    private Observer<IMMessage> msgObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            if (message.isTheSame(BarWatchDialog.this.message) && isShowing()) {
                if (message.getAttachStatus() == AttachStatusEnum.transferred) {
                    if (isAttachReady(message)) {
                        postLoadImage(message);
                    }
                } else if (message.getAttachStatus() == AttachStatusEnum.fail) {
                    showDownloadFailed();
                }
            }
        }
    };

    private void prepareImage(final IMMessage message) {
        loadThumbnail();
        ImageAttachment imageAttachment = (ImageAttachment) message.getAttachment();

        boolean sourceExists = !TextUtils.isEmpty(imageAttachment.getPath());
        if (sourceExists) {
        } else {
        }
    }

    /**
     * Runs the load on the handler's thread and checks the press state only when the task runs, so
     * a press released in the meantime leaves the cover in place.
     */
    private void postLoadImage(final IMMessage message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The full image is shown only while a press is held.
                if (progressLayout.getVisibility() == View.VISIBLE) {
                    loadImage(message);
                }
            }
        });
    }

    /**
     * Replaces whatever the image view holds, whether or not a press is active.
     */
    private void showDownloadFailed() {
        imageView.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getDownloadFailedRes()));
    }

}
