/*
 * Collects a camera photo and a short video from the user, uploads both, and then posts their
 * storage keys to the server to submit verification. The photo goes from the camera to
 * PhotoClipActivity and then to EditImageActivity. Its bytes are uploaded through UploadManager2,
 * whose callbacks are moved onto messageHandler. The video is picked from storage, checked for a
 * length of 5 to 15 seconds, and uploaded to Qiniu with a token fetched from the server.
 * photoUploaded and videoUploaded record which uploads have finished, and every success path calls
 * submitIfReady, so the final post happens only once both flags are true. Demo media from the
 * starting intent are shown as an example, and the demo video's first frame is read on a
 * background thread.
 */
package com.zenroro.club.sv.videoauth.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.GetQiniuUploadTokenResponse;
import com.zenroro.club.sv.bean.http.UploadPhotoResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.my.activity.PhotoClipActivity;
import com.zenroro.club.sv.utils.CameraFileHelper;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.FileUtils;
import com.zenroro.club.sv.utils.MediaUtils;
import com.zenroro.club.sv.utils.PhotoFileUtils;
import com.zenroro.club.sv.utils.UploadManager2;
import com.netease.nim.uikit.permission.AndPermissionCheck;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.strawberry.chat.R;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class VideoAuthActivity extends BaseActivity implements View.OnClickListener, UploadManager2.UploadCallback {
    private RelativeLayout topBack;
    private TextView titleView;
    /**
     * Supplies the file the camera writes to. The same path is asked for again when the camera
     * returns.
     */
    private CameraFileHelper photoFileHelper;
    private String editedImagePath;
    /**
     * Set only after the server accepts the photo upload. It is cleared when a new photo is picked
     * or an upload fails, and together with videoUploaded it gates the final post.
     */
    private boolean photoUploaded = false;
    private boolean videoUploaded = false;
    /**
     * Key returned by the photo upload reply, sent as img_url.
     */
    private String photoKey;
    /**
     * Object key the video is stored under on Qiniu, built in uploadVideo and sent as video_url.
     */
    private String videoKey;
    /**
     * Photo file content read after editing. submit checks that it is present, and it is the
     * payload handed to UploadManager2.
     */
    private byte[] imageBytes;
    private TextView submitButton;
    private ImageView uploadPictureView;
    private ImageView uploadVideoView;
    /**
     * Local path of the picked video. It is null when nothing is picked or when the length check
     * rejected the video.
     */
    private String videoPath;
    private String videoFileName;
    /**
     * First frame of the picked video, shown as its preview and recycled in onDestroy.
     */
    private Bitmap localFirstFrame;
    private LocalFrameLoader localFrameLoader;
    private ImageView demoImageView;
    private ImageView demoVideoImageView;
    /**
     * Number of failed attempts by FirstFrameLoader to read the demo video's first frame. The loop
     * stops at 300.
     */
    private int retryCount;
    private String demoUrl;
    private String demoVideo;
    /**
     * Written by the background loader thread and read by demoFrameHandler on the main thread.
     */
    private Bitmap demoFirstFrame;
    private FirstFrameLoader demoFrameLoader;
    /**
     * Set in onDestroy so that the demo frame loop and its handler stop touching views.
     */
    private boolean destroyed;
    private ImageView playImageView;
    /**
     * True while the final submission request is pending, so that a second request is not sent.
     */
    private boolean submitting;

    /**
     * The demo URLs are read from the intent before setup, because initListenersAndData decides
     * from them what to load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_auth_layout);
        demoUrl = getIntent().getStringExtra("demoUrl");
        demoVideo = getIntent().getStringExtra("demoVideo");
        photoFileHelper = new CameraFileHelper(this);
        initViews();
        initListenersAndData();
    }

    public void initViews() {
        topBack = (RelativeLayout) findViewById(R.id.top_back);
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText(getString(R.string.my_auth));
        submitButton = (TextView) findViewById(R.id.video_auth_btn);
        uploadPictureView = (ImageView) findViewById(R.id.video_auth_upload_picture);
        uploadVideoView = (ImageView) findViewById(R.id.video_auth_upload_v);
        demoImageView = (ImageView) findViewById(R.id.video_auth_examplev);
        demoVideoImageView = (ImageView) findViewById(R.id.video_auth_examplev_v);
        playImageView = (ImageView) findViewById(R.id.userinfo_auth_play_img);
    }

    private void initListenersAndData() {
        localFrameLoader = new LocalFrameLoader();
        demoFrameLoader = new FirstFrameLoader();
        topBack.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        uploadPictureView.setOnClickListener(this);
        uploadVideoView.setOnClickListener(this);
        playImageView.setOnClickListener(this);
        // Glide loads the demo picture straight from its URL. The demo video needs its first frame
        // extracted from the remote file, so that work runs on a new thread instead of the main
        // thread.
        if (!TextUtils.isEmpty(demoUrl)) {
            AppLogger.getInstance().logDebug("photoUrl:" + demoUrl);
            Glide.with(this).load(demoUrl).into(demoImageView);
        }
        if (!TextUtils.isEmpty(demoVideo)) {
            new Thread(demoFrameLoader).start();
        }
    }

    /**
     * The picture button passes a permission check before opening the camera. The video and play
     * buttons act directly, and submit starts the upload sequence.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                // Hands RESULT_OK with an empty intent back to the caller before closing.
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                break;
            case R.id.video_auth_upload_picture:
                AndPermissionCheck andPermissionCheck;
                andPermissionCheck = new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        openCamera();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // When any of the storage or camera permissions is denied, the library's
                        // settings dialog is shown instead of the camera.
                        com.yanzhenjie.permission.AndPermission.defaultSettingDialog(VideoAuthActivity.this, requestCode).show();
                    }
                });
                // 0X64 is only the request code passed back to the listener.
                andPermissionCheck.checkPermission(this, 0X64, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                break;
            case R.id.video_auth_upload_v:
                pickVideo();
                break;
            case R.id.userinfo_auth_play_img:
                // Play does anything only when a demo video URL was given. VideoAuthPlayActivity
                // receives that URL as "path".
                if (!TextUtils.isEmpty(demoVideo)) {
                    Intent playIntent = new Intent(this, VideoAuthPlayActivity.class);
                    playIntent.putExtra("path", demoVideo);
                    startActivity(playIntent);
                }
                break;
            case R.id.video_auth_btn:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Starts only the uploads whose flags are still false, and each of their callbacks calls
     * submitIfReady when it finishes. The closing submitIfReady covers a retry where both uploads
     * had already succeeded, for example after the final post failed, so nothing is uploaded
     * again.
     */
    private void submit() {
        // The check uses the bytes read after editing, not a path. If reading the file failed,
        // imageBytes is null and submission is blocked.
        if (imageBytes == null) {
            CommonUtils.showToast(this, "请上传照片");
            return;
        }
        if (TextUtils.isEmpty(videoPath)) {
            CommonUtils.showToast(this, "请上传视频");
            return;
        }
        // Shows the progress dialog. Every failure path in the upload and submit chain hides it
        // again with dismissProgerssDialog.
        loading();
        if (!photoUploaded)
            requestPhotoUpload();
        if (!videoUploaded)
            requestUploadToken();
        submitIfReady();
    }

    /**
     * The result returns through onActivityResult with request code 2. There the content Uri
     * becomes a file path and the video's length is checked.
     */
    private void pickVideo() {
        Intent intent;
        intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 2);
    }

    /**
     * The shot is written to the helper's photo path, and onActivityResult asks the helper for
     * that path again under request code 0. The helper must therefore return the same path both
     * times.
     */
    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("camerasensortype", 2);
        intent.putExtra("android.intent.extras.CAMERA_FACING",
                1);
        intent.putExtra("android.intent.extras.CAMERA_FACING_FRONT",
                1);
        intent.putExtra("autofocus", true);

        File file = new File(photoFileHelper.getPhotoPath());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(file));
            startActivityForResult(intent,
                    0);
        } else {
            Uri uriForFile = FileProvider.getUriForFile(
                    VideoAuthActivity.this, getPackageName()
                            + ".fileprovider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    uriForFile);
            startActivityForResult(intent,
                    0);
        }
    }

    /**
     * Second step of the photo chain. PhotoClipActivity answers under request code 1 and puts its
     * output path in the "path" extra.
     */
    public void startPhotoClip(String path) {
        Intent intent = new Intent(this,
                PhotoClipActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent,
                1);
    }

    /**
     * A read failure is logged and clears the bytes, but the preview still loads from the path. Result code 404
     * shows a retry message, and any other code is ignored.
     */
    private void onPhotoPicked(int resultCode, String path) {
        // Each new photo clears photoUploaded, so the next submit uploads these bytes instead of
        // reusing an earlier key.
        if (resultCode == RESULT_OK) {
            photoUploaded = false;
            try {
                imageBytes = FileUtils.readBytes(path);
            } catch (Exception e) {
                imageBytes = null;
                AppLogger.getInstance().logError(e);
            }
            CommonUtils.loadImageSimple(this, path,
                    R.drawable.video_auth_upload_picture, uploadPictureView);
        } else if (resultCode == 404) {
            Toast.makeText(this, "上传失败,请重新上传", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Handles the photo chain (0 for camera, 1 for crop, 10026 for edit) and the video picker (2).
     * Every branch requires RESULT_OK, so cancelled results fall through without effect.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0
                && resultCode == Activity.RESULT_OK) {
            // The camera wrote to the helper's path, so that same path goes on to cropping.
            startPhotoClip(photoFileHelper.getPhotoPath());
        } else if (requestCode == 10026
                && resultCode == Activity.RESULT_OK) {
            String path = data
                    .getStringExtra("extra_output");
            // The editor reports whether it changed the image. If it did, the result is at
            // extra_output. Otherwise the unchanged file is named by file_path.
            boolean isEdit = data.getBooleanExtra("image_is_edit", false);
            boolean isCrop = data.getBooleanExtra("is_show", false);
            if (isEdit) {
                onPhotoPicked(resultCode, path);
            } else {
                String filePath = data.getStringExtra("file_path");
                onPhotoPicked(resultCode, filePath);
            }
        } else if (requestCode == 1
                && resultCode == Activity.RESULT_OK) {
            // The cropped image goes to EditImageActivity with a new temporary output file. Its
            // answer comes back under request code 10026.
            String path = data.getStringExtra("path");
            File outputFile = PhotoFileUtils.createTempImageFile();
            editedImagePath = outputFile.getAbsolutePath();
            EditImageActivity.a(this, path,
                    outputFile.getAbsolutePath(),
                    10026);
        } else if (requestCode == 0x02 && resultCode == Activity.RESULT_OK) {
            try {
                // Clearing the flag first means a newly picked video is uploaded on the next
                // submit, even if an earlier video had been uploaded.
                videoUploaded = false;
                // MediaUtils.getPath turns the content Uri into a file path. An empty result skips
                // every check below, and submit then refuses for lack of a video.
                videoPath = MediaUtils.getPath(this, data.getData());
                Log.e("sym", "moviePath:" + videoPath);
                if (!TextUtils.isEmpty(videoPath)) {
                    // Takes the text after the last slash, so "/sdcard/DCIM/a.mp4" gives "a.mp4".
                    videoFileName = videoPath.substring(videoPath.lastIndexOf("/") + 1);
                    AppLogger.getInstance().logDebug("movieFileName:" + videoFileName);
                    MediaMetadataRetriever retr = new MediaMetadataRetriever();
                    retr.setDataSource(videoPath);
                    // The duration arrives as milliseconds in a string. A null or empty value
                    // counts as 0 and fails the range check. A non-numeric value throws inside
                    // Integer.valueOf and is logged by the catch below.
                    String duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    retr.release();
                    Log.e("sym", "duration=" + duration);
                    int durationTime = TextUtils.isEmpty(duration)
                            ? 0 : Integer.valueOf(duration);
                    // 时长须在5~15秒之间
                    if (durationTime >= 5 * 1000 && durationTime <= 15 * 1000) {
                        // The frame is read on the main thread through messageHandler, not on a
                        // separate thread.
                        messageHandler.post(localFrameLoader);
                    } else {
                        // Clearing videoPath makes submit refuse until a valid video is picked,
                        // and the preview returns to the default picture.
                        videoPath = null;
                        uploadVideoView.setImageDrawable(getResources().getDrawable(R.drawable.video_auth_upload_v));
                        CommonUtils.showToast(this, "请选择一段5~15秒的视频");
                    }
                }
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
        }
    }

    /**
     * Sends the local video file to Qiniu under a new key with the token issued by the server. On
     * status 200 it marks the video as done and tries the final post. Otherwise it hides the
     * dialog and asks the user to submit again.
     */
    private void uploadVideo(String qiniuToken) {
        // A new UploadManager is built on each call, using the zone that UrlConfig gives.
        Configuration config = new Configuration.Builder().zone(UrlConfig.getUploadZone()).build();
        UploadManager uploadManager = new UploadManager(config);
        String filePath = videoPath;
        // The key is the session level followed by the current time in milliseconds. For example,
        // level 3 at 1234 ms gives "31234", so a resubmit after a failure uploads under a new key.
        videoKey = String.valueOf(SessionInfo.getInstance().getLevel()) + System.currentTimeMillis();
        String upKey = videoKey;
        HashMap<String, String> params = new HashMap<>();
        // The upload sends no extra params, uses MIME type video/mp4 and has CRC checking on.
        // Progress is ignored and the cancellation signal always answers false.
        UploadOptions uploadOptions = new UploadOptions(params, "video/mp4", true,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                    }
                },
                new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        return false;
                    }
                });
        uploadManager.put(filePath, upKey, qiniuToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                /**
                 *	 info.error中包含了错误信息，可打印调试
                 *	 上传成功后将key值上传到自己的服务器
                 */
                Log.i("qiniu", "key:" + key + ",\r\n info:" + info + ",\r\n res:" + res);
                if (info != null) {
                    try {
                        int code = info.statusCode;
                        Log.i("qiniu", "status:" + code);
                        // Only HTTP 200 counts as success. The key that submitVideoAuth sends was
                        // already fixed in videoKey before the upload began.
                        if (code == 200) {
                            videoUploaded = true;
                            submitIfReady();
                        } else {
                            dismissProgerssDialog();
                            String error = info.error;
                            videoUploaded = false;
                            CommonUtils.showToast(VideoAuthActivity.this, "提交失败，请重新提交");
                            Log.e("qiniu", "error:" + error);
                        }
                    } catch (Exception e) {
                        dismissProgerssDialog();
                        videoUploaded = false;
                        CommonUtils.showToast(VideoAuthActivity.this, "提交失败，请重新提交");
                        e.printStackTrace();
                    }
                }
            }
        }, uploadOptions);
    }

    /**
     * Fetches a Qiniu upload token using the login parameters. A result of 1 starts uploadVideo,
     * and any other result hides the dialog and shows the server's message.
     */
    private void requestUploadToken() {
        HashMap<String, String> loginParams = CommonUtils.getLoginParams();
        String url = UrlConfig.buildApiUrl("/live/Shortvideo/uptoken");

        ApiClient.post(url, new RequestParams(loginParams), new JsonResponseHandler(GetQiniuUploadTokenResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse rsp) {
                if (rsp != null && rsp.getResult() == 1) {
                    GetQiniuUploadTokenResponse response = (GetQiniuUploadTokenResponse) rsp;

                    String uptoken = response.getData().getUptoken();
                    uploadVideo(uptoken);

                } else {
                    dismissProgerssDialog();
                    CommonUtils.showToast(getApplicationContext(), rsp.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A network failure only hides the dialog. videoUploaded stays false, so the next
                // submit asks for a token again.
                super.onFailure(error);
                dismissProgerssDialog();
            }
        });
    }

    /**
     * Adds the platform name and the app version code to the login parameters for the photo
     * upload.
     */
    private void requestPhotoUpload() {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("deviceSystemName", "android");
        params.put("version_code", "" + NetworkUtils.getVersionCode(this));
        uploadPhoto(params);
    }

    private void uploadPhoto(HashMap<String, String> params) {
        // requestPhotoUpload adds two keys, so a size above 2 means the login parameters supplied
        // at least one other entry. The upload also needs non-empty bytes.
        if (params.size() > 2 && imageBytes != null && imageBytes.length != 0) {
            UploadManager2 mUploadManager = UploadManager2.getInstance();
            // Registers this activity on the shared UploadManager2 instance. Results arrive
            // through onUploadResult, onUploadProgress and onUploadFailure.
            mUploadManager.setCallback(this);
            // The name is the current milliseconds followed by the session level, which is the
            // reverse order of the video key. The upload type is "album".
            mUploadManager.upload(imageBytes, System.currentTimeMillis() + String.valueOf(SessionInfo.getInstance().getLevel()), "album", UrlConfig.buildApiUrl("/photo/upload_photo"), params);
        } else {
            dismissProgerssDialog();
            CommonUtils.showToast(this, "未作任何修改！！！");
        }
    }

    /**
     * Handles the upload reply that arrives as message 2. Success needs result 1 and non-null
     * data, and the returned key is stored as photoKey before the final post is tried.
     */
    protected void onPhotoUploadResponse(String json) {
        AppLogger.getInstance().logInfo(json);
        try {
            UploadPhotoResponse uploadRep = new Gson().fromJson(json, UploadPhotoResponse.class);
            // Gson returns null for an empty body, and that case is treated as a network failure.
            if (uploadRep == null) {
                dismissProgerssDialog();
                photoUploaded = false;
                CommonUtils.showToast(this, getResources().getString(R.string.fail_to_net));
                return;
            }
            if (uploadRep.getResult() == 1 && uploadRep.getData() != null) {
                photoUploaded = true;
                photoKey = uploadRep.getData().getKey();
                submitIfReady();
            } else {
                dismissProgerssDialog();
                photoUploaded = false;
                CommonUtils.showToast(this, uploadRep.getMsg());
            }
        } catch (JsonSyntaxException e) {
            dismissProgerssDialog();
            photoUploaded = false;
            CommonUtils.showToast(this, "提交失败，请重新提交");
        }
    }

    @Override
    public void onUploadResult(final int requestCode, String response) {
        // UploadManager2 callbacks are moved onto messageHandler. What 2 and 3 are acted on there,
        // so 4 falls to the default branch.
        Message msg = Message.obtain();
        msg.what = 2;
        msg.arg1 = requestCode;
        msg.obj = response;
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onUploadProgress(int progress) {
        Message msg = Message.obtain();
        msg.what = 4;
        msg.arg1 = progress;
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onUploadFailure(final int errorCode) {
        Message msg = Message.obtain();
        msg.what = 3;
        msg.arg1 = errorCode;
        messageHandler.sendMessage(msg);
    }

    /**
     * Shows the picked video's first frame on uploadVideoView. The bitmap is kept in
     * localFirstFrame so that onDestroy can recycle it.
     */
    private class LocalFrameLoader implements Runnable {

        @Override
        public void run() {
            // This runs on the main thread. When no frame comes back, it shows the default picture.
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(videoPath);
            localFirstFrame = mmr.getFrameAtTime();
            if (localFirstFrame == null) {
                uploadVideoView.setImageDrawable(getResources().getDrawable(R.drawable.video_auth_upload_v));
            } else {
                uploadVideoView.setImageBitmap(localFirstFrame);
            }
            Log.e("sym", "mFirstBitmap-->" + String.valueOf(localFirstFrame));
            try { mmr.release(); } catch (Exception e) { }
        }
    }

    /**
     * Polls the remote demo video for its first frame. It makes up to 300 attempts and sleeps 50
     * ms after each miss, which is at most about 15 seconds of sleeping plus read time. It stops
     * early on success, reported to demoFrameHandler, or once destroyed is set.
     */
    private class FirstFrameLoader implements Runnable {

        @Override
        public void run() {
            while (retryCount < 300 && !destroyed && demoFirstFrame == null) {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    //根据视频地址获取缩略图
                    mmr.setDataSource(demoVideo, new HashMap());
                    //获得第一帧图片
                    demoFirstFrame = mmr.getFrameAtTime(0);
                } catch (IllegalArgumentException e) {
                } catch (RuntimeException e) {
                    // An IllegalArgumentException is caught first and ignored, and any other
                    // runtime error is logged. In both cases the frame stays null and the loop
                    // tries again.
                    AppLogger.getInstance().logError(e);
                } finally {
                    try {
                        mmr.release();
                    } catch (Exception ex) {
                    }
                }
                if (demoFirstFrame == null) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Log.e("sym", "videoUrl:" + demoVideo + ",mFirstBitmap:" + String.valueOf(demoFirstFrame));
                    retryCount++;
                } else {
                    // Passing the result to demoFrameHandler moves the view update onto the main
                    // thread, where Glide is called.
                    demoFrameHandler.sendEmptyMessage(0);
                    break;
                }
            }
        }
    }

    /**
     * Runs on the main thread. It compresses the demo frame to PNG bytes and lets Glide load them
     * into demoVideoImageView with full disk caching. It skips all of this once the activity is
     * destroyed.
     */
    private Handler demoFrameHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (demoFirstFrame != null && !destroyed) {
                retryCount = 0;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 does not change the output.
                demoFirstFrame.compress(Bitmap.CompressFormat.PNG, 100, baos);
                Glide.with(VideoAuthActivity.this)
                        .load(baos.toByteArray())
                        .placeholder(0)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(demoVideoImageView);
            }
        }
    };

    /**
     * 消息处理
     */
    private Handler messageHandler = new Handler() {
        // Messages 2 and 3 come from onUploadResult and onUploadFailure. A failure clears
        // photoUploaded and hides the dialog so the user can submit again.
        @Override
        public void handleMessage(Message msg) {
            String response;
            switch (msg.what) {
                case 2:// 照片上传成功
                    response = (String) msg.obj;
                    onPhotoUploadResponse(response);
                    break;
                case 3:// 照片上传失败
                    dismissProgerssDialog();
                    photoUploaded = false;
                    CommonUtils.showToast(VideoAuthActivity.this, "提交失败，请重新提交");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * destroyed is set first so that the demo frame loop and demoFrameHandler stop before
     * teardown. The preview bitmap is recycled only if it exists and is not already recycled.
     */
    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
        if (localFirstFrame != null && !localFirstFrame.isRecycled())
            localFirstFrame.recycle();
        // This drops pending posts of LocalFrameLoader. demoFrameLoader runs on its own thread
        // and stops only through destroyed.
        messageHandler.removeCallbacks(localFrameLoader);
        messageHandler.removeCallbacks(demoFrameLoader);
    }

    /**
     * Called after each successful upload and at the end of submit. It posts only when both flags
     * are set, so whichever upload finishes last triggers the final post.
     */
    private void submitIfReady() {
        if (photoUploaded && videoUploaded) {
            submitVideoAuth();
        }
    }

    /**
     * The submitting flag stops a second post from going out while one is pending, and it is
     * cleared on both success and failure. The two keys are sent as img_url and video_url.
     */
    private void submitVideoAuth() {
        if (!submitting) {
            loading();
            submitting = true;
            HashMap<String, String> params = CommonUtils.getLoginParams();
            params.put("img_url", photoKey);
            params.put("video_url", videoKey);

            ApiClient.post(UrlConfig.buildApiUrl("/live/approve/upload"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
                @Override
                public void onSuccess(HttpBaseResponse rsp) {
                    dismissProgerssDialog();
                    submitting = false;
                    if (rsp != null && rsp.getResult() == 1) {
                        // Success opens the result page with state 0, and this activity is not
                        // finished.
                        openAuthResultPage();
                    } else {
                        CommonUtils.showToast(getApplicationContext(), rsp.getMsg());
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    submitting = false;
                    dismissProgerssDialog();
                }
            });
        }
    }

    private void openAuthResultPage() {
        Intent intent = new Intent(this, VideoAuthResultActivity.class);
        intent.putExtra("state", 0);
        startActivity(intent);
    }
}
