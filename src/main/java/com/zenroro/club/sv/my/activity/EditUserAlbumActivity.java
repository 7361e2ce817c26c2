/*
 * Lets the signed-in user rearrange, replace and save their album photos, and reach editors for
 * nickname, intro, industry, interest tags and question answers, plus video and sesame
 * verification. On start it fetches profile data and the photo list from the server. A photo
 * picked from the album or taken with the camera goes through a clip screen and an edit screen.
 * Its bytes are then uploaded, and the returned key is recorded in hashMap under the grid slot
 * position. Saving joins those keys in slot order and posts them; leaving with changes compares
 * that join with the snapshot taken when photos loaded. Sub-screens report back through
 * onActivityResult, and upload and auth callbacks reach the UI through two Handlers.
 */
package com.zenroro.club.sv.my.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.base.ui.view.OptimizationDialog;
import com.zenroro.club.sv.bean.AuthResult;
import com.zenroro.club.sv.bean.HonorRoom;
import com.zenroro.club.sv.bean.http.AlipayAuthoriResponse;
import com.zenroro.club.sv.bean.http.UserCenterResponse;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import com.zenroro.club.sv.bean.http.my.UserPhotoResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.my.view.AnswerAdapter;
import com.zenroro.club.sv.my.view.DraggableSquareView;
import com.zenroro.club.sv.my.view.ImageCropper;
import com.zenroro.club.sv.my.view.MyFlowLayout;
import com.zenroro.club.sv.my.view.NoScrollListView;
import com.zenroro.club.sv.utils.CameraFileHelper;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.FileUtils;
import com.zenroro.club.sv.utils.PhotoFileUtils;
import com.zenroro.club.sv.utils.UploadManager2;
import com.zenroro.club.sv.videoauth.api.VideoAuthHelper;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.permission.AndPermissionCheck;
import com.strawberry.chat.R;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import io.valuesfeng.picker.engine.GlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click listener for the fixed menus and as the UploadManager2 callback, so the
 * three upload callbacks below must stay in step with the message codes uploadHandler understands.
 */
public class EditUserAlbumActivity extends BaseActivity implements android.view.View.OnClickListener,UploadManager2.UploadCallback{
    private TextView cancelButton;
    private TextView confirmButton;
    private LinearLayout videoMenu;
    private LinearLayout sesameMenu;
    private RelativeLayout topMenu;
    private RelativeLayout addChatMenu;
    private DraggableSquareView photoGrid;
    private ImageView videoIcon;
    private TextView videoStatus;
    private ImageView sesameIcon;
    private TextView sesameScore;
    private RelativeLayout introduceMenu;
    private RelativeLayout industryMenu;
    private TextView nameText;
    private TextView sexBadge;
    private TextView levelText;
    private NoScrollListView answerListView;
    private TextView charmText;
    private TextView constellationView;
    private TextView industryView;
    private LinearLayout honorLayout;
    private ImageView authIcon;

    /**
     * Number of photos held: set to the server list size on load, raised by one per successful
     * upload and lowered by one when the grid reports a removal.
     */
    private int photoCount = 0;
    /**
     * The user's sex code, sent as the "sex" extra to the intro, industry and tag editors; the sex
     * field below holds the same value for the basic-data screen.
     */
    private int sexFlag;
    /**
     * Industry id from the server, sent to the industry chooser; the chooser's answer goes to
     * selectedTradeId, so a new pick leaves this value unchanged until the next reload.
     */
    private int tradeId;
    private String photoPath;
    private String nickname;
    private String birthday;
    private String starName;
    private String intro;
    /**
     * Bytes of the latest edited image; an empty array means there is nothing to upload, which
     * submitUpload checks together with the size of the parameter map.
     */
    private byte[] imageBytes = new byte[0];
    private int selectedTradeId;
    private int numId;
    private int sex;
    private int nicknameOnly;
    /**
     * Grid slot position mapped to the server key of the photo in that slot; swaps exchange
     * entries, removals drop them, and saves send the values in ascending slot order.
     */
    private HashMap<Integer,String> hashMap = new HashMap<>();
    private HashMap<Integer,byte[]> bytemaps = new HashMap<>();
    /**
     * Grid slot targeted by the current pick; it is set before the picker or camera opens and read
     * again when the upload reply arrives, so the key lands in whichever slot is current at that
     * moment.
     */
    private int position;
    private List<UserPhotoResponse.UserPhoto> userPhotos = new ArrayList<>();
    private UserPhotoResponse.UserPhoto newPhoto;
    private AnswerAdapter answerAdapter;
    /**
     * Six interest-tag groups; index i in this array, tableTags, SelectedtagId, tag_relatives and
     * flow_layouts always refers to the same group.
     */
    private List<ToUserRoomInfoResponse.table>[] tables =new List[6];
    private ToUserRoomInfoResponse.tableTag[] tableTags=new ToUserRoomInfoResponse.tableTag[6];
    /**
     * Ids of the tags already chosen in each group, passed to the tag editor; showUserInfo appends
     * to these lists, so they are recreated before the reload that follows a tag edit.
     */
    private ArrayList<String>[] SelectedtagId=new ArrayList[6];
    private RelativeLayout[] tag_relatives=new RelativeLayout[6];
    private MyFlowLayout[] flow_layouts=new MyFlowLayout[6];
    private List<ToUserRoomInfoResponse.Answer> answers =new ArrayList<>();
    private ArrayList<Integer> remove = new ArrayList<>();
    private ArrayList<Integer> add = new ArrayList<>();
    private CommonDialog confirmDialog;
    private int rights = 0;
    /**
     * Comma-joined keys as loaded from the server; the cancel button compares it with
     * currentPhotoKeys to decide whether to ask before leaving. It stays null when the server list
     * is empty.
     */
    private String originalPhotoKeys;
    private String currentPhotoKeys;
    /**
     * The "form" extra from the launching intent; savePhotos sets RESULT_OK before finishing only
     * when it is "userinfo" or "mysign".
     */
    private String formSource;
    private CameraFileHelper photoFileHelper;
    private SharedPrefs preferences;
    /**
     * True when the server reports the sesame status as "未认证" or as an empty string; only then
     * does tapping the sesame menu start authorization, and a successful verifySesame clears it.
     */
    private boolean  sesameUnverified;
    /**
     * Starts both server loads, then creates the camera helper and the per-group tag lists that
     * showUserInfo later appends to, and wires the grid's swap and remove events to hashMap.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edituseralbum);
        preferences = SharedPrefs.getInstance(this, "file_settings");
        formSource = getIntent().getStringExtra("form");
        initViews();
        loadUserInfo();
        loadPhotos();
        photoFileHelper = new CameraFileHelper(this);
        // Gives each of the six groups an empty list, so the tag editors and showUserInfo never
        // work with a null list.
        for (int i=0;i<6;i++){
            tables[i]=new ArrayList<>();
            SelectedtagId[i]=new ArrayList<>();
        }
        // Keeps hashMap in step with the grid. For example, keys {0:"a",1:"b"} become
        // {0:"b",1:"a"} after swapping slots 0 and 1. A slot without a key yields null, which is
        // stored as a null value that the key joins skip.
        photoGrid.setOnPhotoSortListener(new DraggableSquareView.PhotoSortListener() {
              @Override
              public void onPhotoSwapped(int from, int to) {
                  String fromInt = hashMap.get(from);
                  String toInt = hashMap.get(to);
                  hashMap.put(from,toInt);
                  hashMap.put(to,fromInt);
              }
              @Override
              public void onPhotoRemoved(int position) {
                  photoCount--;
                  hashMap.remove(position);
              }
          });
        // The optimization dialog appears only while the stored flag is false; writing the flag
        // right after the first show keeps it from appearing on later starts.
        if(!(boolean)preferences.get("gril_optimization",false)){
            new OptimizationDialog(this).show();
            preferences.put("gril_optimization",true);
        }
    }

    /**
     * Binds every view and registers this activity as the click listener for the fixed menus; the
     * tag group rows get their listeners later, in showUserInfo, once the server's tag data
     * exists.
     */
    public void initViews(){
        sesameIcon= (ImageView) findViewById(R.id.sesame_cation);
        sesameScore= (TextView) findViewById(R.id.zhimafraction);
        sesameMenu= (LinearLayout) findViewById(R.id.sesame_menu);
        videoStatus= (TextView) findViewById(R.id.isviedocation);
        videoIcon= (ImageView) findViewById(R.id.video_cation);
        videoMenu= (LinearLayout) findViewById(R.id.video_menu);
        sesameMenu= (LinearLayout) findViewById(R.id.sesame_menu);
        answerListView= (NoScrollListView) findViewById(R.id.listview_answer);
        authIcon= (ImageView) findViewById(R.id.like_user_authentication);
        topMenu= (RelativeLayout) findViewById(R.id.topmenu);
        addChatMenu= (RelativeLayout) findViewById(R.id.addchatmenu);
        photoGrid= (DraggableSquareView) findViewById(R.id.drag_square);
        cancelButton= (TextView) findViewById(R.id.canclebtn);
        confirmButton= (TextView) findViewById(R.id.yesbtn);
        introduceMenu= (RelativeLayout) findViewById(R.id.introducetitlemenu);
        industryMenu= (RelativeLayout) findViewById(R.id.industrytitlemenu);
        nameText= (TextView) findViewById(R.id.username);
        sexBadge= (TextView) findViewById(R.id.userbottomsex);
        levelText= (TextView) findViewById(R.id.like_user_lv);
        charmText= (TextView) findViewById(R.id.like_user_charm);
        constellationView= (TextView) findViewById(R.id.constellation);
        industryView= (TextView) findViewById(R.id.industry);
        // The order of these six lookups decides which server tag group, by tableTags index, each
        // flow layout and row displays.
        flow_layouts[0]= (MyFlowLayout) findViewById(R.id.motionimgtable);
        flow_layouts[1]= (MyFlowLayout) findViewById(R.id.deliciousfoodtable);
        flow_layouts[2]= (MyFlowLayout) findViewById(R.id.mucistable);
        flow_layouts[3]= (MyFlowLayout) findViewById(R.id.booktable);
        flow_layouts[4]= (MyFlowLayout) findViewById(R.id.traveltable);
        flow_layouts[5]= (MyFlowLayout) findViewById(R.id.movieltable);
        tag_relatives[0]= (RelativeLayout) findViewById(R.id.motionmenu);
        tag_relatives[1]= (RelativeLayout) findViewById(R.id.deliciousfoodmenu);
        tag_relatives[2]= (RelativeLayout) findViewById(R.id.mucismenu);
        tag_relatives[3]= (RelativeLayout) findViewById(R.id.bookmenu);
        tag_relatives[4]= (RelativeLayout) findViewById(R.id.travelmenu);
        tag_relatives[5]= (RelativeLayout) findViewById(R.id.moviemenu);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        introduceMenu.setOnClickListener(this);
        addChatMenu.setOnClickListener(this);
        industryMenu.setOnClickListener(this);
        topMenu.setOnClickListener(this);
        videoMenu.setOnClickListener(this);
        sesameMenu.setOnClickListener(this);
        honorLayout = (LinearLayout) findViewById(R.id.like_user_honor);
    }

    /**
     * Records the target slot, whether the pick replaces a photo already there (state) and that
     * photo, then opens the album picker; handleEditedImage and the upload reply read these fields
     * later.
     */
    public void selectPhotoSlot(int position, boolean state, UserPhotoResponse.UserPhoto photo) {
        this.position = position;
        this.state = state;
        this.photo = photo;
        openAlbumPicker();
    }

    /**
     * Same bookkeeping as selectPhotoSlot, but opens the camera once the storage and camera
     * permissions are granted; a denial shows the permission library's settings dialog instead.
     */
    public void captureSlotPhoto(int position, boolean state, UserPhotoResponse.UserPhoto photo) {
        this.position = position;
        this.state = state;
        this.photo = photo;
        AndPermissionCheck andPermissionCheck = new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {

            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                openCamera();
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                com.yanzhenjie.permission.AndPermission.defaultSettingDialog(EditUserAlbumActivity.this, requestCode).show();

            }
        });

        andPermissionCheck.checkPermission(this,100, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        );
    }

    public void openCamera(){
        Intent imageCaptureintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File allPath = new File(photoFileHelper.getPhotoPath());
        if (Build.VERSION.SDK_INT >= 24) {ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, allPath.getAbsolutePath());

            imageCaptureintent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", allPath));
            startActivityForResult(imageCaptureintent, 0);
        } else {
            imageCaptureintent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(allPath));

            startActivityForResult(imageCaptureintent, 0);
        }
    }


    /**
     * Back closes the screen at once, without the unsaved-changes prompt that the cancel button
     * shows.
     */
    @Override
    public void onBackPressed()
    {
        finish();
    }

    /**
     * Turns a picker URI into a file path. A URI with no scheme or a file scheme gives its path
     * directly; a content URI is queried for the media DATA column of its first row. Any other
     * scheme, a null cursor, no rows or a missing column leaves the result null.
     */
    public String resolveUriPath(Uri uri) {
        String path = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme == null)
                path = uri.getPath();
            else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                path = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (columnIndex > -1) {
                            path = cursor.getString(columnIndex);
                        }
                    }
                    // Closed only when a cursor came back, because the query can return null.
                    cursor.close();
                }
            }
        }
        return path;
    }
    /**
     * Uris returned by the album picker under request code 10025.
     */
    private List<Uri> result;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10025&&resultCode== RESULT_OK){
            result=io.valuesfeng.picker.a.f.a(data);
            // Each chosen Uri is clipped in turn, and every one starts its own PhotoClipActivity.
            for (Uri uri : result) {
                startPhotoClip(resolveUriPath(uri));
            }
        }else if (requestCode==10026&&resultCode== RESULT_OK){
            String retn = data.getStringExtra("extra_output");
            boolean isEdit = data.getBooleanExtra("image_is_edit", false);
            boolean isShow = data.getBooleanExtra("is_show",false);
            // An edited image is taken from the editor's "extra_output" path; an "is_show" reply
            // reopens the album picker; otherwise the unedited "file_path" is used.
            if (isEdit) {
                handleEditedImage(resultCode,retn);
            }else if (isShow){

                openAlbumPicker();
            } else {
                String path = data.getStringExtra("file_path");
                handleEditedImage(resultCode,path);
            }
        }else if (requestCode==9162&&resultCode== RESULT_OK){
            startImageCrop(data.getData());
        }
        else if (requestCode==6709){
            // crop results are not handled here
        }else if (requestCode==9457&&resultCode==RESULT_OK){
            Bundle bundle = data.getExtras();
            String tradeName = bundle.getString("tradeName");
            // Only selectedTradeId takes the new choice; tradeId, which is what the chooser
            // receives, keeps the server value.
            selectedTradeId = bundle.getInt("tradeid");
            industryView.setText(tradeName);
        }else if (requestCode==9458&&resultCode==RESULT_OK){
            Bundle bundle = data.getExtras();
            intro = bundle.getString("intro");
            // A null or empty intro shows the same fixed placeholder text that showUserInfo uses.
            if (intro != null && !"".equals(intro)) {
                constellationView.setText(intro);
            }else {
                constellationView.setText("此用户很懒，什么都没有写");
            }
        }else if (requestCode==9459&&resultCode==RESULT_OK){
            // showUserInfo appends tag ids to SelectedtagId, so all six lists are emptied first;
            // otherwise the reload after a tag edit would list each old id twice.
            for (int i=0;i<6;i++){
                tables[i]=new ArrayList<>();
                SelectedtagId[i]=new ArrayList<>();
            }
            loadUserInfo();
        }else if (requestCode==9460&&resultCode==RESULT_OK){
            Bundle bundle = data.getExtras();
            nickname = bundle.getString("updatename");
            nicknameOnly = bundle.getInt("nickname_only");
            nameText.setText(nickname);
        }else if (requestCode == 1 && resultCode == RESULT_OK) {
            startPhotoClip(photoFileHelper.getPhotoPathFromResult(data));
        }else if (requestCode == 2 && resultCode == RESULT_OK) {
            // The clipped file and a fresh temporary output file are passed to EditImageActivity
            // with request code 10026; editedImagePath keeps the output path.
            String filePath = data.getStringExtra("path");
            File imgFile = PhotoFileUtils.createTempImageFile();
            editedImagePath = imgFile.getAbsolutePath();
            EditImageActivity.a(this, filePath, imgFile.getAbsolutePath(), 10026);
        }else if (requestCode == 0 && resultCode == RESULT_OK) {// 拍照
            startPhotoClip(photoFileHelper.getPhotoPath());
        }else if (requestCode == 9461&&resultCode==RESULT_OK){
            loadUserInfo();
        }else if (requestCode == 9462&&resultCode==RESULT_OK){
            loadUserInfo();
        }
    }

    /**
     * True when the picked image replaces a photo already in the slot; handleEditedImage then
     * drops the old key before the new upload.
     */
    private boolean state;
    private UserPhotoResponse.UserPhoto photo;
    /**
     * Sends the image path to PhotoClipActivity; its reply comes back under request code 2 with
     * the clipped file in the "path" extra.
     */
    public void startPhotoClip(String path) {
        Intent intent = new Intent(EditUserAlbumActivity.this,
                PhotoClipActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, 2);
    }

    /**
     * Starts a square crop that writes to a new cache file named with the current time in
     * milliseconds, so repeated crops do not overwrite one another.
     */
    private void startImageCrop(Uri uri) {
        ImageCropper.of(uri, Uri.fromFile(new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg")))
                .asSquare()
                .start(this);
    }

    private String editedImagePath;
    /**
     * Reads the edited file into imageBytes and posts MSG_UPLOAD_START, then shows the local file
     * in the slot at once as a photo with pid -1. The slot gets its server key only when
     * handleUploadResponse succeeds. If reading fails, the error is logged and no upload is
     * posted, but the local image is still placed in the grid.
     */
    private void handleEditedImage(int resultCode, String retn) {
        if (resultCode == RESULT_OK) {
            if (state){
                Log.d("mrs","imageStatus"+position);
                // Drops the replaced photo's key right away, so the slot contributes no key until
                // the new upload succeeds.
                hashMap.remove(position);
            }
            photoPath = retn;
            try {
                imageBytes = FileUtils.readBytes(retn);
                uploadHandler.sendEmptyMessage(MSG_UPLOAD_START);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("mrs", "--------------Exception--------" + e.getMessage(), e);
            }
            newPhoto = new UserPhotoResponse.UserPhoto();
            newPhoto.setPid(-1);
            newPhoto.setImg_url(photoPath);
            photoGrid.setPhoto(position, newPhoto, state);
        }else if (resultCode==404){
            Toast.makeText(EditUserAlbumActivity.this,"上传头像失败,请重新上传",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Message codes for uploadHandler: handleEditedImage posts START, and the three UploadCallback
     * methods below post FINISH, PROGRESS and CANCEL.
     */
    private static final int MSG_UPLOAD_START = 1;
    private static final int MSG_UPLOAD_FINISH = 2;
    private static final int MSG_UPLOAD_CANCEL = 3;
    private static final int MSG_UPLOAD_PROGRESS = 4;


    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the activity, the main thread. Upload callbacks are turned into messages here, so the UI
     * work runs on that thread whatever thread UploadManager2 calls from.
     */
    private Handler uploadHandler = new Handler(){

        public void handleMessage(Message msg) {
            switch (msg.what){
            case MSG_UPLOAD_START:
                prepareUpload();
                break;
            case MSG_UPLOAD_CANCEL:
                dismissProgerssDialog();
                Toast.makeText(EditUserAlbumActivity.this,"上传头像失败,请重新上传",Toast.LENGTH_SHORT).show();
                break;
            // The reply body travels in msg.obj and the HTTP status in arg1; only the body reaches
            // handleUploadResponse.
            case MSG_UPLOAD_FINISH:
                int code = msg.arg1;
                StringBuilder s = new StringBuilder();
                s.append("响应码：");
                s.append(code);
                String response = (String)msg.obj;
                s.append("\n响应信息：");
                s.append(msg.obj);
                s.append("\n耗时：");
                s.append(UploadManager2.getInstance().getElapsedTime());
                s.append("毫秒");
                handleUploadResponse(response);
                break;
            case MSG_UPLOAD_PROGRESS:
                int progress = (int)((float)msg.arg1 / imageBytes.length * 100);
                break;
        }
        super.handleMessage(msg);
    }
    };

    /**
     * Adds the platform name and the app version code to the login parameters before the upload.
     */
    public void prepareUpload() {
        HashMap<String,String> paramMaps = CommonUtils.getLoginParams();
        paramMaps.put("deviceSystemName", "android");
        paramMaps.put("version_code", "" + NetworkUtils.getVersionCode(this));

        submitUpload(paramMaps);
    }

    /**
     * Shows the "no changes" toast only when the map holds at most two entries and there are no
     * bytes; because prepareUpload adds two keys itself, that count stays at two or less only when
     * the login parameters add no other key. Otherwise this activity becomes the upload callback,
     * and the bytes go to /photo/upload_photo named by the current milliseconds followed by the
     * user's level, e.g. 1234 and level 5 give "12345".
     */
    private void submitUpload(HashMap<String, String> paramMaps) {
        if (paramMaps.size() <=2&&imageBytes.length == 0) {
            CommonUtils.showToast(this, "未作任何修改！！！");
        } else {
            UploadManager2 uploadManager = UploadManager2.getInstance();
            uploadManager.setUploadCallback(EditUserAlbumActivity.this);
            uploadManager.upload(imageBytes, System.currentTimeMillis() + String.valueOf(SessionInfo.getInstance().getLevel()), "album", UrlConfig.buildApiUrl("/photo/upload_photo"), paramMaps);
        }
    }
    /**
     * Parses the upload reply. On result 1 the returned key is stored for the current position and
     * photoCount goes up; any other result sets RESULT_OK and closes the screen. Gson returns null
     * for an empty body, which shows the network-failure text, and malformed JSON shows a retry
     * toast.
     */
    protected void handleUploadResponse(String resp) {
        UserCenterResponse response;
        AppLogger.getInstance().log(resp);
        try {
            Gson gson = new Gson();
            response = gson.fromJson(resp, UserCenterResponse.class);
            if(response == null){
                CommonUtils.showToast(this, getResources().getString(R.string.fail_to_net));
                return;
            }
            if (response.getResult() == 1) {
                String key = response.getData().getKey();
                photoCount++;
                Log.d("mrs","---------------------------"+position);
                hashMap.put(position,key);
            } else {
                setResult(RESULT_OK, new Intent());
                finish();
            }
        } catch (JsonSyntaxException e) {
            CommonUtils.showToast(EditUserAlbumActivity.this, "更换失败，请重试");
        }
    }

    /**
     * Hides the progress dialog and forwards the status and body to uploadHandler as
     * MSG_UPLOAD_FINISH.
     */
    @Override
    public void onUploadResult(int httpCode, String body) {
        dismissProgerssDialog();
        Message msg = Message.obtain();
        msg.what = MSG_UPLOAD_FINISH;
        msg.arg1 = httpCode;
        msg.obj = body;
        uploadHandler.sendMessage(msg);
    }

    @Override
    public void onUploadProgress(int totalLen) {
        Message msg = Message.obtain();
        msg.what = MSG_UPLOAD_PROGRESS;
        msg.arg1 = totalLen;
        uploadHandler.sendMessage(msg);
    }

    /**
     * A failed upload becomes MSG_UPLOAD_CANCEL, which hides the dialog and asks the user to
     * upload again.
     */
    @Override
    public void onUploadFailure(int totalLen) {
        Message msg = Message.obtain();
        msg.what = MSG_UPLOAD_CANCEL;
        msg.arg1 = totalLen;
        uploadHandler.sendMessage(msg);
    }

    /**
     * Fetches the album. Result 1 with data fills the grid through showPhotos; result 1 with no
     * data puts a placeholder photo with image url "默认" into the current slot. Other results leave
     * the grid as it is.
     */
    public void loadPhotos(){
        HashMap<String,String> loginParams = CommonUtils.getLoginParams();
        ApiClient.post(UrlConfig.buildApiUrl("/photo/get_photo"),new RequestParams(loginParams),new JsonResponseHandler(UserPhotoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse res) {
                if (res.getResult()==1){
                    UserPhotoResponse respon = (UserPhotoResponse) res;
                    if (respon.getData()!=null){
                        userPhotos = respon.getData();
                        showPhotos(userPhotos);
                    }else {
                        UserPhotoResponse.UserPhoto photo = new UserPhotoResponse.UserPhoto();
                        photo.setImg_url("默认");
                        photoGrid.setPhoto(position,photo,state);
                    }
                }
            }
        });
    }
    /**
     * Stores each server photo's key under its list index and sets photoCount to the list size;
     * each photo goes to the grid with the current position and state fields. After the loop,
     * originalPhotoKeys holds the join of all loaded keys, e.g. keys k1 and k2 give "k1,k2,". An
     * empty list leaves it null.
     */
    public void showPhotos(List<UserPhotoResponse.UserPhoto> list){
        for (int i=0;i<list.size();i++){
            photoCount=list.size();
            hashMap.put(i,list.get(i).getKey());
            photoGrid.setPhoto(position,list.get(i),state);
            originalPhotoKeys = joinPhotoKeys(hashMap);
        }
    }
    /**
     * Posts the comma-joined keys to /photo/server_photo. On result 1 the screen closes, with
     * RESULT_OK only for the "userinfo" and "mysign" sources; any other result only hides the
     * progress dialog, so the user stays on the page.
     */
    public void savePhotos(final String userphotos){
        HashMap<String,String> loginParams = CommonUtils.getLoginParams();
        loginParams.put("keys",userphotos);
        ApiClient.post(UrlConfig.buildApiUrl("/photo/server_photo"),new RequestParams(loginParams),new JsonResponseHandler(UserPhotoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse res) {
                dismissProgerssDialog();
                if (res.getResult()==1){
                    if ("userinfo".equals(formSource)) {
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }else if ("mysign".equals(formSource)){
                        setResult(RESULT_OK,new Intent());
                        finish();
                    }else {
                        finish();
                    }
                }
            }
            @Override
            public void onFailure(Throwable error) {
                dismissProgerssDialog();
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * Fetches the profile from /account/userinfo and fills the page through showUserInfo. A sesame
     * status of "未认证" or "" sets sesameUnverified; this call can set the flag but never clears it.
     */
    public void loadUserInfo(){
        HashMap<String,String> loginParams = CommonUtils.getLoginParams();
        ApiClient.post(UrlConfig.buildApiUrl("/account/userinfo"),new RequestParams(loginParams),new JsonResponseHandler(ToUserRoomInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse res) {
                if (res.getResult()==1){
                    ToUserRoomInfoResponse response = (ToUserRoomInfoResponse) res;
                    if (response.getData()!=null){
                        showUserInfo(response.getData());
                        if (response.getData().getZhima().equals("未认证")||response.getData().getZhima().equals("")){
                            sesameUnverified = true;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Copies the server profile into views and fields. isVerfy 0 gives the unverified video
     * styling, and any other value the verified one. Sex 1 shows the boy badge with the wealth
     * level; any other value shows the girl badge with the charm level.
     */
    public void showUserInfo(ToUserRoomInfoResponse.TouserRoom data){
        if (data.getIsVerfy()==0){
            videoIcon.setImageDrawable(getResources().getDrawable(R.drawable.my_viedo_nocation));
            videoStatus.setText("未认证");
            videoStatus.setTextColor(getResources().getColor(R.color.gray_99));
        }else {
            videoIcon.setImageDrawable(getResources().getDrawable(R.drawable.my_viedo_cation));
            videoStatus.setText("已认证");
            videoStatus.setTextColor(getResources().getColor(R.color.color_red_ff5676));
        }
        // Every sesame status other than "未认证" gets the verified icon and red text, and the server
        // text is shown as it is.
        if (data.getZhima().equals("未认证")) {
            sesameIcon.setImageDrawable(getResources().getDrawable(R.drawable.my_sesame_nocation));
            sesameScore.setTextColor(getResources().getColor(R.color.gray_99));
            sesameScore.setText(data.getZhima());
        }else if (data.getZhima().equals("已认证")){
            sesameIcon.setImageDrawable(getResources().getDrawable(R.drawable.my_sesame_cation));
            sesameScore.setTextColor(getResources().getColor(R.color.color_red_ff5676));
            sesameScore.setText(data.getZhima());
        }else {
            sesameIcon.setImageDrawable(getResources().getDrawable(R.drawable.my_sesame_cation));
            sesameScore.setTextColor(getResources().getColor(R.color.color_red_ff5676));
            sesameScore.setText(data.getZhima());
        }
        nickname = data.getNickname();
        numId = data.getNumid();
        nicknameOnly = data.getNickname_only();
        if (nickname != null && !nickname.equals("")) {
            nameText.setText(data.getNickname());
        }
        // A non-empty honor color string is parsed with Color.parseColor, which accepts forms such
        // as "#RRGGBB"; without one, the name is drawn opaque black.
        if (data.getHonor() != null && !TextUtils.isEmpty(data.getHonor().getColor())) {
            nameText.setTextColor(Color.parseColor(data.getHonor().getColor()));
        } else {
            nameText.setTextColor(0xff000000);
        }
        birthday = data.getBirthday();
        starName = data.getStarname();
        sex = data.getSex();
        if(data.getSex() == 1){
            sexBadge.setBackgroundResource(R.drawable.boy);
            levelText.setBackgroundResource(R.drawable.like_user_lv);
            levelText.setText(data.getWealthLevel()+"");
        }else{
            sexBadge.setBackgroundResource(R.drawable.girl);
            levelText.setBackgroundResource(R.drawable.like_user_charm);
            levelText.setText(data.getCharmLevel()+"");
        }
        if (data.getIsVerfy()==1){
            authIcon.setImageResource(R.drawable.auth);
        }else {
            authIcon.setImageResource(R.drawable.auth_none);
        }
        sexBadge.setText(data.getAge()+"");
        charmText.setText(data.getCharmLevel() + "");
        intro = data.getIntro();
        if (intro !=null&&!intro.equals("")) {
            constellationView.setText(data.getIntro());
        }else {
            constellationView.setText("此用户很懒，什么都没有写");
        }
        sexFlag = data.getSex();
        // The industry text and tradeId change only when the reply has a trade; a null trade keeps
        // the previous values.
        if(data.getTrade() !=null){
            industryView.setText(data.getTrade().getName());
            tradeId = data.getTrade().getTrade_id();
        }
        answers = data.getAnswer();
        // Handlers are attached only when there are answers. A tap edits the answer under 9462,
        // and a long press asks before calling deleteAnswer, which dismisses confirmDialog on
        // success.
        if (answers != null && answers.size() > 0) {
            answerAdapter = new AnswerAdapter(this,answers);
            answerListView.setAdapter(answerAdapter);
            answerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ToUserRoomInfoResponse.Answer answer = answers.get(position);
                    Intent intent = new Intent(EditUserAlbumActivity.this,MyAnswerActivity.class);
                    intent.putExtra("id",answer.getQuery_id());
                    intent.putExtra("answertitle",answer.getQuery());
                    intent.putExtra("answer",answer.getAnswer());
                    startActivityForResult(intent,9462);
                }
            });
            answerListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    confirmDialog = new CommonDialog(EditUserAlbumActivity.this);
                    confirmDialog.setCanceledOnTouchOutside(false);
                    confirmDialog.setText("是否删除当前问题");
                    confirmDialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToUserRoomInfoResponse.Answer answer = answers.get(position);
                            deleteAnswer(answer);
                        }
                    });
                    confirmDialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                    return true;
                }
            });
        }
        // Fills the tag groups from the server's tag array index for index, so the array must have
        // at most six entries. A group with tags replaces its list and rebuilds its flow layout
        // with one inflated TextView per tag, appending each id to SelectedtagId. A null tag list
        // empties the layout; an empty list leaves it as it was.
        tableTags=data.getTag();
        for (int i=0;i<tableTags.length;i++) {
            if (tableTags[i].getTags()!=null) {
                if (tableTags[i].getTags().size() > 0) {
                    tables[i] = tableTags[i].getTags();
                    flow_layouts[i].removeAllViews();
                    for (int j=0;j<tables[i].size();j++){
                        SelectedtagId[i].add(tables[i].get(j).getId());
                        TextView textView=(TextView) getLayoutInflater().inflate(R.layout.mytextview,flow_layouts[i],false);
                        textView.setText(tables[i].get(j).getName());
                        flow_layouts[i].addView(textView);
                    }
                }
            }else {
                flow_layouts[i].removeAllViews();
            }
        }
        // Each row opens MotionActivity for its own group under request code 9459, with the
        // group's title and id, the user's sex and the ids already chosen. Rows 4 and 5 use inline
        // listeners with the same extras.
        tag_relatives[0].setOnClickListener(this::openTag0Editor);
        tag_relatives[1].setOnClickListener(this::openTag1Editor);
        tag_relatives[2].setOnClickListener(this::openTag2Editor);
        tag_relatives[3].setOnClickListener(this::openTag3Editor);
        tag_relatives[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditUserAlbumActivity.this,MotionActivity.class);
                intent.putExtra("tagtitle",tableTags[4].getName());
                intent.putExtra("sex",sexFlag);
                intent.putExtra("tagid",tableTags[4].getId());
                intent.putStringArrayListExtra("SelectedtagId",SelectedtagId[4]);
                startActivityForResult(intent,9459);
            }
        });
        tag_relatives[5].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditUserAlbumActivity.this,MotionActivity.class);
                intent.putExtra("tagtitle",tableTags[5].getName());
                intent.putExtra("sex",sexFlag);
                intent.putExtra("tagid",tableTags[5].getId());
                intent.putStringArrayListExtra("SelectedtagId",SelectedtagId[5]);
                startActivityForResult(intent,9459);
            }
        });
        // Each honor badge becomes an ImageView 15dp tall and half the honor's width in dp wide,
        // with a 4dp right gap; for example, a width of 60 gives a 30dp badge. The row is hidden
        // when there are no honors.
        if (data.getHonor()!=null && data.getHonor().getU() != null && data.getHonor().getU().size() > 0) {
            honorLayout.setVisibility(View.VISIBLE);
            honorLayout.removeAllViews();
            List<HonorRoom> list = data.getHonor().getU();
            for (HonorRoom honor : list) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dip2px(honor.getWidth() / 2), ScreenUtil.dip2px(15.0f));
                params.rightMargin = ScreenUtil.dip2px(4.0f);
                ImageView image = new ImageView(this);
                image.setLayoutParams(params);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(getApplicationContext()).load(UrlConfig.getHonorImageUrl("user", honor.getHid())).dontAnimate().into(image);
                honorLayout.addView(image);
            }
        }else {
            honorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the tag editor for group 0; its 9459 reply clears the tag lists and reloads user info.
     */
    void openTag0Editor(View view) {
        Intent intent = new Intent(this,MotionActivity.class);
        intent.putExtra("tagtitle",tableTags[0].getName());
        intent.putExtra("sex",sexFlag);
        intent.putExtra("tagid",tableTags[0].getId());
        intent.putStringArrayListExtra("SelectedtagId",SelectedtagId[0]);
        startActivityForResult(intent,9459);
    }

    /**
     * Opens the tag editor for group 1 with the same extras as group 0.
     */
    void openTag1Editor(View view) {
        Intent intent = new Intent(this,MotionActivity.class);
        intent.putExtra("tagtitle",tableTags[1].getName());
        intent.putExtra("tagid",tableTags[1].getId());
        intent.putExtra("sex",sexFlag);
        intent.putStringArrayListExtra("SelectedtagId",SelectedtagId[1]);
        startActivityForResult(intent,9459);
    }

    /**
     * Opens the tag editor for group 2 with the same extras as group 0.
     */
    void openTag2Editor(View view) {
        Intent intent = new Intent(this,MotionActivity.class);
        intent.putExtra("tagtitle",tableTags[2].getName());
        intent.putExtra("tagid",tableTags[2].getId());
        intent.putExtra("sex",sexFlag);
        intent.putStringArrayListExtra("SelectedtagId",SelectedtagId[2]);
        startActivityForResult(intent,9459);
    }

    /**
     * Opens the tag editor for group 3 with the same extras as group 0.
     */
    void openTag3Editor(View view) {
        Intent intent = new Intent(this,MotionActivity.class);
        intent.putExtra("tagtitle",tableTags[3].getName());
        intent.putExtra("tagid",tableTags[3].getId());
        intent.putExtra("sex",sexFlag);
        intent.putStringArrayListExtra("SelectedtagId",SelectedtagId[3]);
        startActivityForResult(intent,9459);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Cancel compares the current key join with the one taken at load. When both exist and
            // differ, a dialog offers to save (saveChanges) or give up (finish); when they match
            // or either is null, the screen closes at once. Only photo keys are compared.
            case R.id.canclebtn :
                currentPhotoKeys = joinPhotoKeys(hashMap);
                 if (!(currentPhotoKeys==null||originalPhotoKeys==null)) {
                     if (!(currentPhotoKeys.equals(originalPhotoKeys))) {
                         confirmDialog = new CommonDialog(EditUserAlbumActivity.this);
                         confirmDialog.setCanceledOnTouchOutside(false);
                         confirmDialog.setText("你确定放弃保存修改内容吗?");
                         confirmDialog.setPositiveButton(getResources().getString(R.string.save), new View.OnClickListener() {
                             @Override
                             public void onClick(View v) {
                                 confirmDialog.dismiss();
                                 saveChanges();
                             }
                         });
                         confirmDialog.setNegativeButton(getResources().getString(R.string.giveup), new View.OnClickListener() {
                             @Override
                             public void onClick(View v) {
                                 confirmDialog.dismiss();
                                 finish();
                             }
                         });
                         confirmDialog.show();
                     }else {
                         finish();
                     }
                 }else {
                     finish();
                 }
                break;
            case R.id.yesbtn :
                saveChanges();
                break;
            // Sends the current basic data to UserBasicDataActivity; its 9460 reply updates the
            // nickname.
            case R.id.topmenu:
                Intent userBasicIntent = new Intent(this, UserBasicDataActivity.class);
                userBasicIntent.putExtra("name", nickname);
                userBasicIntent.putExtra("numid", numId);
                userBasicIntent.putExtra("userBirthday", birthday);
                userBasicIntent.putExtra("userStar", starName);
                userBasicIntent.putExtra("userSexr", sex);
                userBasicIntent.putExtra("nickname_only",nicknameOnly);
                startActivityForResult(userBasicIntent, 9460);
                break;
            case R.id.video_menu://视频认证
                VideoAuthHelper.fetchAuthInfo(this);
                break;
            case R.id.sesame_menu://芝麻认证
                // Authorization starts only while sesameUnverified is true; otherwise the tap does
                // nothing.
                if (sesameUnverified)requestAlipayAuth();
                break;
            case R.id.introducetitlemenu:
                Intent introIntent = new Intent(this,IntroduceOneselfActivity.class);
                introIntent.putExtra("sex",sexFlag);
                introIntent.putExtra("intro",intro);
                startActivityForResult(introIntent,9458);
                break;
            case R.id.industrytitlemenu:
                Intent industryIntent = new Intent(this,IndustryChoiceActivity.class);
                industryIntent.putExtra("sex",sexFlag);
                industryIntent.putExtra("tradeid",tradeId);
                startActivityForResult(industryIntent,9457);
                break;
            case R.id.addchatmenu:
                Intent intent = new Intent(this,AddProblemAcitivty.class);
                startActivityForResult(intent,9461);
                break;
        }
    }

    /**
     * Receives the auth result map that startAlipayAuth posts as message 2, and runs on the main
     * thread like uploadHandler. Only status "9000" together with result code "200" passes the
     * auth code on to verifySesame; any other outcome shows a toast with the auth code.
     */
    @SuppressLint("HandlerLeak")
    private Handler authHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 2:{
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")&&TextUtils.equals(authResult.getResultCode(), "200")){
                        verifySesame(authResult.getAuthCode());
                    }else {
                        Toast.makeText(EditUserAlbumActivity.this,"授权失败"+String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };



    /**
     * Builds the auth parameter string from the server's data and runs AuthTask.authV2 on a new
     * thread, off the main thread; the returned map comes back through authHandler as message 2.
     */
    public void startAlipayAuth(AlipayAuthoriResponse.AlipayAuthor data){
        final String params = CommonUtils.joinParams(CommonUtils.buildAlipayParams(data));

        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                AuthTask task = new AuthTask(EditUserAlbumActivity.this);
                Map<String,String> result = task.authV2(params,true);
                Message msg = new Message();
                msg.what = 2;
                msg.obj = result;
                authHandler.sendMessage(msg);
            }
        };
        new Thread(authRunnable).start();
    }
    /**
     * Shows the loading state, then sends the slot keys in ascending slot order, comma-joined with
     * no trailing comma; e.g. {2:"c",0:"a",1:"b"} gives "a,b,c". Null values are skipped. When the
     * map is empty or every value is null, the single string "," is sent.
     */
    public void saveChanges(){
        loading();
        StringBuilder keys = new StringBuilder();
        Object[] postion = hashMap.keySet().toArray();
        if (postion.length>0) {
            // HashMap iteration order is unspecified, so the boxed Integer keys are sorted to make
            // the order follow slot positions.
            Arrays.sort(postion);
            for (int i = 0; i < postion.length; i++) {
                if (hashMap.get(postion[i]) != null) {
                    keys.append(hashMap.get(postion[i]) + ",");
                }
            }
            String photostr = keys.toString();
            savePhotos(photostr.length() > 0 ? photostr.substring(0, photostr.length() - 1) : ",");
        }else {
            savePhotos(",");
        }
    }

    /**
     * Same sorted join as saveChanges, but it keeps the trailing comma and returns null for an
     * empty map; e.g. {1:"b",0:"a"} gives "a,b,". Both the load snapshot and the cancel check are
     * built here, so they compare like for like.
     */
    public String joinPhotoKeys(HashMap<Integer,String> hashMap){
        StringBuilder keys = new StringBuilder();
        String photostr = null;
        Object[] postion = hashMap.keySet().toArray();
        if (postion.length>0) {
            Arrays.sort(postion);
            for (int i = 0; i < postion.length; i++) {
                if (hashMap.get(postion[i]) != null) {
                    keys.append(hashMap.get(postion[i]) + ",");
                }
            }
            photostr = keys.toString();
        }
        return photostr;
    }

    /**
     * Deletes the answer on the server by its query id. On result 1 it shows the server message,
     * closes the confirm dialog, removes the answer from answers and refreshes the adapter. On any
     * other result the dialog stays open.
     */
    public void deleteAnswer(final ToUserRoomInfoResponse.Answer answer){
        HashMap<String,String> loginParams = CommonUtils.getLoginParams();
        loginParams.put("id",answer.getQuery_id()+"");
        ApiClient.post(UrlConfig.buildApiUrl("/account/delete_answer"),new RequestParams(loginParams),new JsonResponseHandler(UserPhotoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse res) {
                if (res.getResult()==1){
                    CommonUtils.showToast(getApplicationContext(),res.getMsg());
                    confirmDialog.dismiss();
                    answers.remove(answer);
                    answerAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }
        });
    }
    /**
     * Fetches auth parameters from /account/aliLogin and, when the reply carries data, passes them
     * to startAlipayAuth; a network failure shows the failure toast.
     */
    public void requestAlipayAuth(){
        HashMap<String,String> loginParams = CommonUtils.getLoginParams();
        ApiClient.post(UrlConfig.buildApiUrl("/account/aliLogin"),new RequestParams(loginParams),new JsonResponseHandler(AlipayAuthoriResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse res) {
                if (res.getResult()==1){
                    AlipayAuthoriResponse response = (AlipayAuthoriResponse) res;
                    if (response.getData()!=null){
                        startAlipayAuth(response.getData());
                    }
                }
            }
            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }
        });
    }
    /**
     * Sends the auth code to /account/zhimaVerify. On result 1 with data, it shows the verified
     * icon and the returned status text and clears sesameUnverified, so later taps on the sesame
     * menu do nothing.
     */
    public void verifySesame(String code){
        HashMap<String,String> loginParams = CommonUtils.getLoginParams();
        loginParams.put("code",code);
        ApiClient.post(UrlConfig.buildApiUrl("/account/zhimaVerify"),new RequestParams(loginParams),new JsonResponseHandler(ToUserRoomInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse res) {
                if (res.getResult()==1){
                    ToUserRoomInfoResponse response = (ToUserRoomInfoResponse) res;
                    if (response.getData()!=null){
                        sesameIcon.setImageDrawable(getResources().getDrawable(R.drawable.my_sesame_cation));
                        sesameScore.setText(response.getData().getZhima());
                        sesameUnverified = false;
                    }
                }
            }
            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }
        });
    }
    /**
     * Checks storage and camera permissions under request code 100, then runs the picker library's
     * builder chain, which carries request code 10025; onActivityResult clips each Uri returned
     * under that code. A denial shows the permission library's settings dialog.
     */
    private void openAlbumPicker(){
        AndPermissionCheck andPermissionCheck = new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {

            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                io.valuesfeng.picker.b_2
                        .a(EditUserAlbumActivity.this)
                        .a(1)
                        .a(true)
                        .a(new GlideEngine())
                        .b(10025);
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                com.yanzhenjie.permission.AndPermission.defaultSettingDialog(EditUserAlbumActivity.this, requestCode).show();

            }
        });

        andPermissionCheck.checkPermission(this,100, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        );
    }
}
