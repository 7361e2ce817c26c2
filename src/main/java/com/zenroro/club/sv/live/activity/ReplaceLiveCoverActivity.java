/*
 * Lets the user pick a new live-room cover, crop and edit it, upload its bytes and hand the
 * resulting path back to the caller. choosePhoto asks for storage and camera permissions and then
 * opens a picker under request 10025. onActivityResult chains picker, then PhotoClipActivity
 * (request 2), then the image editor (request 10026), and the editor's result sets the flags and
 * paths that onClick and parseResponse later read. Confirming reads the chosen file into
 * imageBytes and posts message 1, whose handler builds params and starts UploadManager2. Upload
 * callbacks post messages 2 to 4 back to that handler, and message 2 ends in parseResponse.
 */
package com.zenroro.club.sv.live.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.UserCenterResponse;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.live.view.LiveCoverDialog;
import com.zenroro.club.sv.my.activity.PhotoClipActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.FileUtils;
import com.zenroro.club.sv.utils.PhotoFileUtils;
import com.zenroro.club.sv.utils.UploadManager2;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.permission.AndPermissionCheck;
import com.strawberry.chat.R;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;
import com.yanzhenjie.permission.AndPermission;

import io.valuesfeng.picker.a.f;
import io.valuesfeng.picker.b_2;
import io.valuesfeng.picker.engine.GlideEngine;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Implements UploadManager2.UploadCallback so uploadCover can register this activity to receive
 * upload result, failure and progress.
 */
public class ReplaceLiveCoverActivity extends BaseActivity implements View.OnClickListener, UploadManager2.UploadCallback{
    private RelativeLayout backLayout,menuLayout,confirmLayout;
    private Button choiceButton;
    private ImageView coverImage;
    private LiveCoverDialog tipDialog;
    private SharedPrefs prefs;
    /**
     * liveReplacePath is the current cover from the "live_replace" extra, and editedOutputPath and
     * filePath come from the editor result.
     */
    private String liveReplacePath,editedPath,editedOutputPath,filePath;
    /**
     * hasEditResult turns true only after the editor returns RESULT_OK, and isEdited decides
     * whether editedOutputPath or filePath is previewed, uploaded and returned.
     */
    private boolean isEdited,isShow,hasEditResult;
    /**
     * Filled by readImage and read by uploadCover for the upload and by the progress message for
     * its ratio.
     */
    private byte[] imageBytes;
    private List<Uri> selectedUris;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replacelive);
        prefs = SharedPrefs.getInstance(this, "file_settings");
        liveReplacePath =getIntent().getStringExtra("live_replace");
        // The tip dialog is shown only while the "live_cover" key in the "file_settings" prefs is
        // false or absent.
        boolean flag = (boolean) prefs.getValue("live_cover",false);
        if(!flag){
            tipDialog = new LiveCoverDialog(this);
            tipDialog.show();
        }
        initView();
    }
    public void initView(){
        coverImage = (ImageView)findViewById(R.id.livecover_img);
        menuLayout = (RelativeLayout)findViewById(R.id.livecover_menu);
        backLayout = (RelativeLayout)findViewById(R.id.topaddchat_back);
        choiceButton = (Button)findViewById(R.id.Choice_img);
        confirmLayout =(RelativeLayout)findViewById(R.id.yes_btn);

        confirmLayout.setOnClickListener(this);
        choiceButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        // Makes the cover area square at full display width, for example 1080 by 1080, and the
        // cast requires the menu's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)menuLayout.getLayoutParams();
        params.width = ScreenUtil.getDisplayWidth();
        params.height = params.width;
        menuLayout.setLayoutParams(params);

        // Shows the existing cover only when the caller passed a non-empty path.
        if(!TextUtils.isEmpty(liveReplacePath))
            CommonUtils.loadImageSimple(this,liveReplacePath,0,coverImage);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.topaddchat_back:
                finish();
                break;
            case R.id.yes_btn:
                // With no editor result, confirm just closes without a result. An edited image
                // uploads editedOutputPath. An unedited one with is_show set reopens the picker,
                // and otherwise filePath is uploaded.
                if(hasEditResult){
                    if(isEdited){
                        readImage(editedOutputPath);
                    }else{
                        if(isShow){
                            choosePhoto();
                        }else{
                            readImage(filePath);
                        }
                    }
                }else{
                    finish();
                }
                break;
            case  R.id.Choice_img:
                choosePhoto();
                break;
            default:
                break;
        }
    }

    private void choosePhoto(){
        // Uses request code 100 for the permission check, and on success opens the picker with
        // request code 10025, which onActivityResult matches.
        new AndPermissionCheck((new AndPermissionCheck.AndPermissionCheckListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {

                b_2.a(ReplaceLiveCoverActivity.this)
                        .a(1)
                        .a(true)
                        .a(new GlideEngine())
                        .b(10025);
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                try {
                    // On denial a settings dialog is offered, and any exception from building or
                    // showing it is ignored, so the screen stays as it was.
                    AndPermission.defaultSettingDialog(ReplaceLiveCoverActivity.this,requestCode).show();
                }catch (Exception e){

                }
            }
        })).checkPermission(this,100, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results continue the picker, clip and editor chain, so cancelling any
        // step leaves the earlier preview and flags in place.
        if (requestCode == 10025 && resultCode == RESULT_OK){
            selectedUris = f.a(data);
            // Each returned Uri starts its own clip activity, and the picker is opened asking for
            // one image.
            for(Uri uri : selectedUris){
                String path = getRealPathFromUri(uri);
                startClip(path);
            }
        }else if(requestCode == 2 && resultCode == RESULT_OK) {
            // The clipped image path comes back as "path", and a new image file is created as the
            // editor's output target before the editor starts with request 10026.
            String path =data.getStringExtra("path");
            File nFile = PhotoFileUtils.createImageFile();
            editedPath = nFile.getAbsolutePath();
            EditImageActivity.a(this,path,nFile.getAbsolutePath(),10026);
        }else if(requestCode == 10026 && resultCode == RESULT_OK){
            // Records every field the confirm button and parseResponse need, and previews the
            // edited output when the image was edited, otherwise the unedited file.
            hasEditResult = true;
            editedOutputPath = data.getStringExtra("extra_output");
            isEdited = data.getBooleanExtra("image_is_edit",false);
            isShow = data.getBooleanExtra("is_show",false);
            filePath = data.getStringExtra("file_path");
            if(isEdited){
                CommonUtils.loadImageSimple(this,editedOutputPath,0,coverImage);
            }else{
                CommonUtils.loadImageSimple(this,filePath,0,coverImage);
            }
        }
    }
    public void startClip(String path) {
        Intent intent = new Intent(this, PhotoClipActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, 2);
    }
    public String getRealPathFromUri(Uri uri){
        String path = null;
        if (uri == null) return null;
        String scheme = uri.getScheme();
        if (scheme == null) path = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) path = uri.getPath();
        else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) path = cursor.getString(index);
                }
                // The cursor is closed whether or not a row or the DATA column was found.
                cursor.close();
            }
        }
        return path;
    }
    private void readImage(String path){
        // An empty or null path returns quietly, so confirm does nothing visible.
        if(TextUtils.isEmpty(path)){
            return;
        }else{
            try{
                imageBytes = FileUtils.readBytes(path);
                // The upload starts only after the read succeeds. A read exception is logged and
                // no message is sent, so nothing is uploaded.
                handler.sendEmptyMessage(1);
            }catch(Exception e){
                AppLogger.getInstance().logException(e);
            }
        }
    }


    @Override
    public void onUploadResult(int code, String msg) {
        // The progress dialog opened by loading() is dismissed before the result is handed to the
        // handler.
        dismissProgerssDialog();
        // Callbacks do no UI work themselves; they post a message so that work runs on the
        // handler's looper.
        Message message = Message.obtain();
        message.what = 2;
        message.arg1 = code;
        message.obj = msg;
        handler.sendMessage(message);
    }

    @Override
    public void onUploadFailure(int totalSize) {
        Message message = Message.obtain();
        message.what = 3;
        message.arg1 = totalSize;
        handler.sendMessage(message);
    }

    @Override
    public void onUploadProgress(int progress) {
        Message message = Message.obtain();
        message.what = 4;
        message.arg1 = progress;
        handler.sendMessage(message);
    }
    /**
     * Message codes: 1 means bytes are ready; 2 means the upload is done (arg1 is the code, obj
     * the response body); 3 means the upload failed; 4 carries progress.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // image bytes are ready, start the upload
                    buildParams();
                    break;

                case 2:
                    // obj holds the response body, and only that string is passed on to
                    // parseResponse.
                    String fail = "响应码：" + msg.arg1 + "\n"
                            + "响应信息：" + msg.obj + "\n"
                            + "耗时：" + UploadManager2.getInstance().getElapsedTime() + "毫秒";
                    String Msg = (String) msg.obj;
                    parseResponse(Msg);
                    break;
                case 3:
                    // A failed upload closes the progress dialog and shows the network error
                    // toast, and the activity stays open for another try.
                    dismissProgerssDialog();
                    CommonUtils.showToast(ReplaceLiveCoverActivity.this, getResources().getString(R.string.fail_to_net));
                    break;
                case 4:
                    int progress = (int) ((float) msg.arg1 / (imageBytes.length) * 100);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void buildParams(){
        // The shared base request params get two extra keys, the platform name and the app version
        // code, before the upload.
        HashMap<String, String> params = CommonUtils.getBaseParams();
        params.put("deviceSystemName", "android");
        params.put("version_code", ""+ NetworkUtils.getVersionCode(this));
        uploadCover(params);

    }
    private void uploadCover(HashMap<String,String> params){
        if(params.size() <= 2 && imageBytes.length == 0){
            CommonUtils.showToast(this,"未作任何修改！！！");
            return;
        }
        // loading() shows the progress dialog, and onUploadResult or the failure message dismisses
        // it.
        loading();
        UploadManager2 fileUploader2 = UploadManager2.getInstance();
        fileUploader2.setCallback(this);
        // The upload file name is built from the current time and the user id.
        String file_name = ((System.currentTimeMillis() + SessionInfo.getInstance().getUserId()))+"";
        String url = UrlConfig.getUrl("/live/anchor/change_roombg");
        // Sends imageBytes under the form field "roombg" to the change_roombg endpoint, together
        // with the params.
        fileUploader2.upload(imageBytes, file_name,"roombg", url, params);
    }
    /**
     * Result 1 returns RESULT_OK with the uploaded image path as "livebg" and closes. Another result shows the
     * server message, and a null parse shows the network error. Any parse exception shows the
     * retry toast.
     */
    protected void parseResponse(String response){
        AppLogger.getInstance().logInfo(response);
        Gson gson = new Gson();
        try {
            UserCenterResponse res = gson.fromJson(response, UserCenterResponse.class);
            if(res == null) {
                CommonUtils.showToast(this, getResources().getString(R.string.fail_to_net));
            }
            else{
                if(res.getResult() == 1){
                    Intent intent = new Intent();
                    // The returned path is the same file that was uploaded, chosen by the same
                    // isEdited rule.
                    intent.putExtra("livebg",isEdited ? editedOutputPath : filePath);
                    setResult(RESULT_OK,intent);
                    this.finish();
                }else{
                    CommonUtils.showToast(this, res.getMsg());
                }
            }
        }catch (Exception e){
            CommonUtils.showToast(this,"更换失败，请重试");
        }
    }
}
