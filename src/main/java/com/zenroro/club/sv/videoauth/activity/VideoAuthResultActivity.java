/*
 * Shows the result of a video verification: it reads the state and media URLs from the launching
 * Intent, switches between the failed, pending and passed layouts, and previews the user's photo
 * and the first frame of the user's video. When the state is pending and no sample photo URL came
 * in, it fetches the same data from the server and reloads the previews. FrameExtractTask pulls
 * the first frame on a background thread and passes it to the main thread through the handler. The
 * destroyed flag, set in onDestroy, stops both the retry loop and the display step.
 */
package com.zenroro.club.sv.videoauth.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.RoundImageView;
import com.zenroro.club.sv.bean.http.GetAuthInfoResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class VideoAuthResultActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout topBackLayout;
    private TextView titleView;
    private RelativeLayout authButtonLayout;

    private LinearLayout resultLayout;
    private ImageView resultImage;
    private TextView tipsText;
    private RoundImageView picturePreview;
    private RoundImageView videoPreview;
    private ImageView pictureSuccessImage;
    private ImageView pictureTipsImage;
    private ImageView videoSuccessImage;
    private ImageView videoTipsImage;
    private ImageView videoPlayImage;

    private RelativeLayout failLayout;
    private TextView failReasonText;
    private TextView actionButton;

    private String demoUrl;
    private String demoVideo;
    private String userUrl;
    private String userVideo;
    private String denyReason;

    /**
     * Verification state from the Intent: -1 shows the fail block, 0 and 1 show the preview block,
     * and -2 means no value was passed; showState branches on these values.
     */
    private int state;
    /**
     * One task instance is reused for every thread that loadMedia starts. Because its run method
     * is synchronized, two threads run one after the other, and the second finds firstFrame
     * already set and returns at once.
     */
    private FrameExtractTask frameTask;
    /**
     * Written by the extraction thread, read by the handler on the main thread, and recycled in
     * onDestroy.
     */
    private Bitmap firstFrame; // 第一帧图片
    /**
     * Counts failed attempts. The loop stops at 300, so with the 50 ms sleep between tries it
     * sleeps at most about 15 seconds, plus retrieval time, before giving up. It is reset to 0
     * once a frame is shown.
     */
    private int frameRetryCount; // 第一帧图片获取重试次数
    /**
     * Built with no Looper argument, so it delivers to the thread that constructs the activity,
     * which is the main thread; this is how the frame from the worker thread reaches the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Skips the update if extraction produced no frame or the activity is already
            // destroyed, so nothing is loaded into a screen that is gone.
            if (firstFrame != null && !destroyed) {
                frameRetryCount = 0;

                // 显示视频第一帧
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The bitmap is encoded to PNG bytes so Glide can load it like any other source.
                // PNG is lossless, so the quality value of 100 has no effect.
                firstFrame.compress(Bitmap.CompressFormat.PNG, 100, stream);
                Glide.with(VideoAuthResultActivity.this).load(stream.toByteArray())
                        .placeholder(0)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(videoPreview);
            }
        }
    };
    /**
     * Set first thing in onDestroy. Both the extraction loop and the handler read it, so neither
     * keeps working after the screen is gone.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_auth_result_layout);
        // A missing state extra falls back to -2, which showState leaves untouched, so the
        // inflated layout is shown as it is.
        state = getIntent().getIntExtra("state", -2);
        demoUrl = getIntent().getStringExtra("demoUrl");
        demoVideo = getIntent().getStringExtra("demoVideo");
        userUrl = getIntent().getStringExtra("userUrl");
        userVideo = getIntent().getStringExtra("userVideo");
        denyReason = getIntent().getStringExtra("denyReason");

        // Views must be bound before setupDefaults and showState, which both use them.
        // setupDefaults also creates frameTask, which loadMedia inside showState runs on a new
        // thread.
        initViews();

        setupDefaults();

        showState(state, denyReason);

        if (state == 0 && TextUtils.isEmpty(demoUrl)) {
            //待审核状态时，如果请求过来的demoUrl是空需要重新请求接口获取
            requestAuthInfo();
        }
    }

    /**
     * Binds the views by id and sets the title. The auth button gets its listener here, but
     * showState makes it visible only for state 1.
     */
    public void initViews() {
        topBackLayout = (RelativeLayout) findViewById(R.id.top_back);
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText(getString(R.string.my_auth));
        authButtonLayout = (RelativeLayout) findViewById(R.id.authentication_btn);
        authButtonLayout.setOnClickListener(this);

        resultLayout = (LinearLayout) findViewById(R.id.video_auth_result_layout);
        resultImage = (ImageView) findViewById(R.id.video_auth_result_img);
        tipsText = (TextView) findViewById(R.id.video_auth_result_tips);

        picturePreview = (RoundImageView) findViewById(R.id.video_auth_result_preview_picture);
        picturePreview.setBottomFlag(true);
        videoPreview = (RoundImageView) findViewById(R.id.video_auth_result_preview_v);
        videoPreview.setBottomFlag(true);
        pictureSuccessImage = (ImageView) findViewById(R.id.video_auth_result_preview_picture_success);
        pictureTipsImage = (ImageView) findViewById(R.id.video_auth_result_preview_picture_tips_img);
        videoSuccessImage = (ImageView) findViewById(R.id.video_auth_result_preview_v_success);
        videoTipsImage = (ImageView) findViewById(R.id.video_auth_result_preview_v_tips_img);
        videoPlayImage = (ImageView) findViewById(R.id.video_auth_result_preview_v_play);

        failLayout = (RelativeLayout) findViewById(R.id.video_auth_result_fail);
        failReasonText = (TextView) findViewById(R.id.video_auth_result_fail_reason);
        actionButton = (TextView) findViewById(R.id.video_auth_result_btn);
    }

    /**
     * Both previews start with the default face so there is a picture while the real photo and
     * frame load. That face stays if the matching URL is empty or extraction gives up.
     */
    private void setupDefaults() {
        frameTask = new FrameExtractTask();

        topBackLayout.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        Glide.with(this).load(R.drawable.default_newblogface).into(picturePreview);
        Glide.with(this).load(R.drawable.default_newblogface).into(videoPreview);
    }

    /**
     * Picks one of three layouts. -1 hides the preview block and shows the fail block with the
     * server's reason when one is given. 0 shows the previews with tip icons and a play button,
     * and 1 shows them with success icons and the auth button. Only 0 and 1 load media.
     */
    private void showState(int state, String denyReason) {
        if (state == -2) {

        } else if (state == -1) {
            resultImage.setImageDrawable(getResources().getDrawable(R.drawable.video_auth_fail));
            tipsText.setText(getString(R.string.video_auth_tips_fail));
            // An empty reason leaves the layout's own text in place.
            if (!TextUtils.isEmpty(denyReason)) {
                failReasonText.setText(denyReason);
            }
            failLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
        } else if (state == 0) {
            resultImage.setImageDrawable(getResources().getDrawable(R.drawable.video_auth_ing));
            tipsText.setText(getString(R.string.video_auth_tips6));
            failLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            pictureSuccessImage.setVisibility(View.GONE);
            pictureTipsImage.setVisibility(View.VISIBLE);
            videoSuccessImage.setVisibility(View.GONE);
            videoTipsImage.setVisibility(View.VISIBLE);
            videoPlayImage.setVisibility(View.VISIBLE);
            // The listener reads userVideo at click time, so it uses a URL filled in later by
            // applyAuthInfo; with no URL the tap does nothing.
            videoPlayImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(userVideo)) {
                        Intent intent = new Intent(VideoAuthResultActivity.this, VideoAuthPlayActivity.class);
                        intent.putExtra("path", userVideo);
                        startActivity(intent);
                    }
                }
            });
            loadMedia();
        } else if (state == 1) {
            resultImage.setImageDrawable(getResources().getDrawable(R.drawable.video_auth_success));
            tipsText.setText(getString(R.string.video_auth_tips_success));
            authButtonLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            pictureSuccessImage.setVisibility(View.VISIBLE);
            pictureTipsImage.setVisibility(View.GONE);
            videoSuccessImage.setVisibility(View.VISIBLE);
            videoTipsImage.setVisibility(View.GONE);
            videoPlayImage.setVisibility(View.GONE);
            loadMedia();
        }
    }

    /**
     * Called from showState and again from applyAuthInfo. Glide loads the photo directly. The
     * video frame needs a worker thread because MediaMetadataRetriever blocks while it reads the
     * media. Each call with a video URL starts a new thread on the same frameTask.
     */
    private void loadMedia() {
        if (!TextUtils.isEmpty(userUrl)) {
            AppLogger.getInstance().log("photoUrl:" + userUrl);
            Glide.with(this).load(userUrl).into(picturePreview);
        }
        if (!TextUtils.isEmpty(userVideo)) {
            new Thread(frameTask).start();
        }
    }

    @Override
    public void onBackPressed() {
        // Sets RESULT_OK with an empty Intent before finishing. The top back arrow, by contrast,
        // finishes without setting any result.
        finishWithResult();
        super.onBackPressed();
    }

    private void finishWithResult() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.authentication_btn:
                intent = new Intent(this, VideoAuthActivity.class);
                intent.putExtra("demoUrl", demoUrl);
                intent.putExtra("demoVideo", demoVideo);
                startActivity(intent);
                break;
            // Finishes this screen before opening the verification screen, so going back from
            // there does not return here; the authentication_btn case keeps this screen in the
            // stack.
            case R.id.video_auth_result_btn:
                finish();
                intent = new Intent(this, VideoAuthActivity.class);
                intent.putExtra("demoUrl", demoUrl);
                intent.putExtra("demoVideo", demoVideo);
                startActivity(intent);
                break;
        }
    }

    /**
     * Shows the progress dialog, posts the common base params to the approve endpoint, and
     * dismisses the dialog on both success and failure. A response counts only when result is 1
     * and data is non-null; otherwise the server message is shown as a toast.
     */
    private void requestAuthInfo() {
        loading();
        HashMap<String, String> params = CommonUtils.getBaseParams();
        ApiClient.post(UrlConfig.buildApiUrl("/live/approve/get"), new RequestParams(params), new JsonResponseHandler(GetAuthInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse hbr) {
                dismissProgerssDialog();
                GetAuthInfoResponse response = (GetAuthInfoResponse) hbr;
                if (hbr != null && hbr.getResult() == 1 && response.getData() != null) {
                    applyAuthInfo(response.getData().getDemo_img_url(),
                            response.getData().getDemo_video_url(),
                            response.getData().getState(),
                            response.getData().getDemo_img_url(),
                            response.getData().getDemo_video_url(),
                            response.getData().getImg_url(),
                            response.getData().getVideo_url());
                } else {
                    CommonUtils.showToast(getApplicationContext(), hbr.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                dismissProgerssDialog();
            }
        });
    }

    /**
     * Stores the sample URLs for the verification buttons and the user's URLs for the previews,
     * then reloads the previews so the fetched photo and video frame appear.
     */
    private void applyAuthInfo(String demoUrl,
                               String demoVideo,
                               int state,
                               String userDemoUrl,
                               String userDemoVideo,
                               String userUrl,
                               String userVideo
    ) {
        this.demoUrl = demoUrl;
        this.demoVideo = demoVideo;
        this.userUrl = userUrl;
        this.userVideo = userVideo;
        loadMedia();
    }

    @Override
    protected void onDestroy() {
        // Set before anything else so that the extraction loop and the handler stop as early as
        // possible.
        destroyed = true;
        super.onDestroy();
        // The frame is recycled only if it is present and not already recycled. The handler checks
        // destroyed before it touches the frame.
        if (firstFrame != null && !firstFrame.isRecycled()) {
            firstFrame.recycle();
        }
        handler.removeCallbacks(frameTask);
    }

    /**
     * Extracts the frame at time 0 from userVideo. It retries until a frame arrives, 300 attempts
     * have failed, or the activity is destroyed. On success it signals the handler and returns.
     */
    private class FrameExtractTask implements Runnable {

        @Override
        public synchronized void run() {
            while (frameRetryCount < 300 && !destroyed && firstFrame == null) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    // Passing an empty header map selects the setDataSource overload that accepts
                    // a remote URL as well as a local path.
                    retriever.setDataSource(userVideo, new HashMap<String, String>());

                    // getFrameAtTime can return null, which simply counts as one failed attempt.
                    firstFrame = retriever.getFrameAtTime(0);
                } catch (IllegalArgumentException ex) {
                } catch (RuntimeException ex) {
                    // IllegalArgumentException is ignored without logging, while other runtime
                    // errors are logged; either way the loop tries again.
                    AppLogger.getInstance().logException(ex);
                } finally {
                    try {
                        // release runs in finally so each attempt frees its retriever even after
                        // an exception; errors thrown by release itself are ignored.
                        retriever.release();
                    } catch (Exception ex) {

                    }
                }
                if (firstFrame == null) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Log.e("sym", "videoUrl:" + userVideo + ",mFirstBitmap:" + String.valueOf(firstFrame));
                    // Incremented after the sleep. Reaching 300 ends the loop with firstFrame
                    // still null, and the video preview keeps the default face.
                    frameRetryCount++;

                } else {
                    // Message 0 only wakes the handler, which reads firstFrame itself.
                    handler.sendEmptyMessage(0);
                    // 获取第一帧成功，退出线程循环
                    return;
                }
            }
        }
    }
}
