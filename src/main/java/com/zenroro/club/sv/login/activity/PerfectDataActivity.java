/*
 * Collects a new user's profile (avatar, nickname, sex and birthday) and submits it in two network
 * stages. The avatar goes from the gallery picker to the clip screen and then the image editor,
 * and onPhotoEdited reads the final file into photoBytes. The birthday is picked on three scroll
 * pickers and stored as the birthday text's tag. After validateInput passes, submitProfile posts
 * the profile fields, and on success submitRegistration uploads photoBytes through UploadManager2.
 * Its callbacks post to messageHandler, which calls onRegisterResult, and that leads to
 * openNextPage. A referrer id read from the clipboard in onCreate travels with the profile
 * request.
 */
package com.zenroro.club.sv.login.activity;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.ActivityStack;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.base.ui.view.PickerScrollView;
import com.zenroro.club.sv.bean.Pickers;
import com.zenroro.club.sv.bean.http.UserCenterResponse;
import com.zenroro.club.sv.bean.http.my.UserPhotoResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.login.account.LoginManager;
import com.zenroro.club.sv.my.activity.PhotoClipActivity;
import com.zenroro.club.sv.utils.CameraFileHelper;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.FileUtils;
import com.zenroro.club.sv.utils.PhotoFileUtils;
import com.zenroro.club.sv.utils.UploadManager2;
import com.netease.nim.uikit.permission.AndPermissionCheck;
import com.strawberry.chat.R;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import io.valuesfeng.picker.a.f;
import io.valuesfeng.picker.engine.GlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Serves as its own click listener and as the UploadManager2 callback, so every button and upload
 * event ends up in a method of this class.
 */
public class PerfectDataActivity extends BaseActivity implements View.OnClickListener, UploadManager2.UploadCallback{
	
	private TextView topCancel;
	
	/**
	 * 0 means no choice yet and is rejected by validateInput; the man layout sets 1 and the woman
	 * layout sets 2, and openNextPage routes on 2.
	 */
	private int sex = 0;
	private ImageView photoImage;
	private LinearLayout photoLayout;
	private TextView photoTips;

	private LinearLayout manLayout;
	private LinearLayout womanLayout;
	private ImageView manImage;
	private ImageView womanImage;
	
	private EditText nicknameEdit;
	private EditText introEdit;
	private EditText industryEdit;
	private TextView birthdayText;
	
	private TextView okButton;
	private CommonDialog dialog;
	
	private RelativeLayout pickerLayout;
	private PickerScrollView yearPicker;
	private PickerScrollView monthPicker;
	private PickerScrollView dayPicker;
	private TextView pickerOk;
	
	private CameraFileHelper imageChooser;
	/**
	 * URIs returned by the gallery picker under request code 10025.
	 */
	private List<Uri> mSelected;
	/**
	 * Output path given to the image editor when a clipped photo comes back under request code 2.
	 */
	private String editedPath;
	/**
	 * The avatar bytes read from the edited file; validateInput and uploadPhotoBytes both require
	 * it to be non-null and non-empty.
	 */
	private byte[] photoBytes;

	private String sexHint = "性别只能选择一次,请谨慎选择";
	/**
	 * Set in onDestroy and checked before showing or dismissing the dialog, because upload results
	 * are delivered through the handler and can arrive after the activity has closed.
	 */
	private boolean destroyed;

	/**
	 * Stays null unless the clipboard held "fromuid=..." at creation; it is sent as-is with the
	 * profile update.
	 */
	private String fromUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfectdata);
		imageChooser = new CameraFileHelper(this);
		initViews();
		bindListeners();
		initPickers();
		//获取剪切板第一个值
		ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		if(clip != null && clip.getText() != null ){
			String clipStr = clip.getText().toString();
			// For example, "fromuid=12345" splits into "fromuid" and "12345", giving fromUid
			// "12345"; for "fromuid=a=b" only "a" is kept, and text with no "=" leaves fromUid
			// null.
			String[] split = clipStr.split("=");
			if(split != null && split.length > 1){
				//第一个值为fromuid
				if("fromuid".equals(split[0])){
					fromUid = split[1];
				}
			}
		}

	}
	
	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}
	
	private void initViews() {
		topCancel = (TextView) findViewById(R.id.top_cancel);

		photoImage = (ImageView) findViewById(R.id.perfect_data_photo);
		photoLayout = (LinearLayout) findViewById(R.id.perfect_data_photo_layout);
		photoTips = (TextView) findViewById(R.id.perfect_data_photo_tips);
		manLayout = (LinearLayout) findViewById(R.id.sex_select_man);
		womanLayout = (LinearLayout) findViewById(R.id.sex_select_woman);
		manImage = (ImageView) findViewById(R.id.sex_select_man_img);
		womanImage = (ImageView) findViewById(R.id.sex_select_woman_img);
		photoTips.setText(Html.fromHtml("上传<font color='#ff5676' >本人高清/美颜</font>头像,优先获得<font color='#ff5676' >推荐</font>"));
		
		nicknameEdit = (EditText) findViewById(R.id.nickname_edit);
		birthdayText = (TextView) findViewById(R.id.birthday_edit);
		introEdit = (EditText) findViewById(R.id.intro_edit);
		industryEdit = (EditText) findViewById(R.id.industry_edit);

		okButton = (TextView) findViewById(R.id.perfect_data_ok);

		pickerLayout = (RelativeLayout) findViewById(R.id.picker_layout);
		yearPicker = (PickerScrollView) findViewById(R.id.picker_year);
		monthPicker = (PickerScrollView) findViewById(R.id.picker_month);
		dayPicker = (PickerScrollView) findViewById(R.id.picker_day);
		pickerOk = (TextView) findViewById(R.id.picker_ok);

	}

	/**
	 * Every bound view goes to onClick, which dispatches on the view id.
	 */
	private void bindListeners() {
		topCancel.setOnClickListener(this);
		photoImage.setOnClickListener(this);
		manLayout.setOnClickListener(this);
		womanLayout.setOnClickListener(this);
		
		okButton.setOnClickListener(this);
		
		pickerOk.setOnClickListener(this);
		birthdayText.setOnClickListener(this);
	}
	
	/**
	 * Fills the pickers so each entry has a label with a unit suffix and a bare number as its
	 * value; applyBirthday parses that number. For a current year Y, the year list runs from Y-18
	 * down to Y-52 (35 entries) and starts at Y-18.
	 */
	private void initPickers() {
		Calendar calendar = Calendar.getInstance();
		int month = calendar.get(Calendar.MONTH);  
		int year = calendar.get(Calendar.YEAR) - 18;  
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		List<Pickers> yearList = new ArrayList<Pickers>();
		for (int i = 0; i < 35; i++) {
			yearList.add(new Pickers(year - i + "年", (year - i) + ""));
		}
		yearPicker.setData(yearList);
		yearPicker.setSelected(0);
		
		List<Pickers> monthList = new ArrayList<Pickers>();
		for (int i = 0; i < 12; i++) {
			monthList.add(new Pickers((i + 1) + "月", (i + 1 ) + ""));
		}
		monthPicker.setData(monthList);
		// Calendar.MONTH is zero-based, so it is already the list index of the current month,
		// while the one-based day of month needs the minus one below.
		monthPicker.setSelected(month);
		
		List<Pickers> dayList = new ArrayList<Pickers>();
		// Every month gets 31 days here; combinations that do not exist are rejected later in
		// applyBirthday.
		for (int i = 0; i < 31; i++) {
			dayList.add(new Pickers((i + 1) + "日", (i + 1 ) + ""));
		}
		dayPicker.setData(dayList);
		dayPicker.setSelected(day - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.picker_ok:
			// The picker is hidden before validation, so a rejected date closes it and leaves the
			// previous birthday in place.
			pickerLayout.setVisibility(View.GONE);
			applyBirthday();
			break;
		case R.id.top_cancel:
            finish();
			break;
		case R.id.perfect_data_photo_layout:
		case R.id.perfect_data_photo:
			//权限验证
			new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
				@Override
				public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
					startPhotoPick();
				}
				@Override
				public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
					// Shows the settings dialog for denied permissions; any exception from that
					// dialog is dropped, so the tap simply does nothing.
					try {
						com.yanzhenjie.permission.AndPermission.defaultSettingDialog(PerfectDataActivity.this, requestCode).show();
					} catch (Exception e) {
					}
				}
			}).checkPermission(this, 100, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			break;
		case R.id.sex_select_man:
			sexHint = "性别只能选择一次,请谨慎选择";
			CommonUtils.showToast(this,sexHint);
			
			// Only local state and the two check images change, so tapping the other option
			// switches the choice; nothing is sent until submit.
			sex = 1;
			manImage.setImageResource(R.drawable.choice_yes);
			womanImage.setImageResource(R.drawable.choice_no);
			
			break;
		case R.id.sex_select_woman:
			sexHint = "性别只能选择一次,请谨慎选择";
			CommonUtils.showToast(this,sexHint);

			sex = 2;
			womanImage.setImageResource(R.drawable.choice_yes);
			manImage.setImageResource(R.drawable.choice_no);
			break;
		case R.id.birthday_edit:
			pickerLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.perfect_data_ok:
			if(validateInput()) {
				submitProfile();	
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityStack.finishAllActivities();
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void startPhotoPick() {
		openGalleryPicker();
	}
	
	/**
	 * Checks the day against the real length of the chosen month: the calendar is set to day 1 of
	 * that month and getActualMaximum gives its last day. For example, month 2 with day 30 gives a
	 * maximum of 28 or 29, so a toast is shown and nothing changes. A valid date shows as
	 * "year/month/day" followed by the constellation, and the tag holds "year-month-day" without
	 * zero padding, for example "1990-3-7".
	 */
	private void applyBirthday() {
		int year = Integer.valueOf(yearPicker.getCurrentPickers().getShowId());
		int month = Integer.valueOf(monthPicker.getCurrentPickers().getShowId());
		int day = Integer.valueOf(dayPicker.getCurrentPickers().getShowId());
		Calendar check = Calendar.getInstance();
		check.clear();
		check.set(year, month - 1, 1);
		if (day > check.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			CommonUtils.showToast(this, "请选择正确的日期");
			return;
		}
		
		String showText = year + "/" + month + "/" + day + "  " + CommonUtils.getConstellation(month, day);
		birthdayText.setText(showText);
		birthdayText.setTag(year + "-" + month + "-" + day);
	}
	
	/**
	 * Checks run in order (photo, nickname, birthday, sex) and the first failure shows its toast
	 * and stops. A nickname of only spaces passes. The birthday is checked through the displayed
	 * text, which applyBirthday writes together with the tag that submitProfile sends.
	 */
	private boolean validateInput() {
		if(photoBytes == null || photoBytes.length == 0) {
			CommonUtils.showToast(this,"请选择头像");
			return false;
		}
		
		String nickname = nicknameEdit.getText().toString();
		String birthday = birthdayText.getText().toString();
		
		if(TextUtils.isEmpty(nickname)) {
			CommonUtils.showToast(this,"请输入昵称");
			return false;
		}
		
		if(TextUtils.isEmpty(birthday)) {
			CommonUtils.showToast(this,"请输入生日");
			return false;
		}
		
		if(sex == 0) {
			CommonUtils.showToast(this,"请输择性别");
			return false;
		}
		
		return true;
	}
	
	/**
	 * Sex 2 opens GirlLableActivity; any other value opens HomeActivity with a fade transition.
	 * Both carry the sex extra, and this activity finishes afterwards.
	 */
	private void openNextPage() {
		ActivityStack.popActivitiesUntil(this);
		if(sex == 2){
			Intent intent = new Intent(this, GirlLableActivity.class);
			intent.putExtra("sex", sex);
			startActivity(intent);
		}else{
			Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra("sex", sex);
			startActivity(intent);
			overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		}
		finish();
	}

	/**
	 * The values are copied into finals so the callbacks update the session with what was actually
	 * submitted. Each callback dismisses the dialog started by loading(). Only result 1 moves on
	 * to the photo upload; any other result shows the server message and the user stays here.
	 */
	private void submitProfile() {
		final int sexValue = sex;
		final String nicknameText = nicknameEdit.getText().toString();
		final String birthday = birthdayText.getTag().toString();
		loading();
		HashMap<String, String> map = CommonUtils.getLoginParams();
		map.put("nickname", nicknameText);
		map.put("sex", "" + sexValue);
		map.put("birthday", birthday);
		map.put("fromuid",fromUid);

		String url = UrlConfig.buildApiUrl("/passport/update");
		RequestParams rp = new RequestParams(map);
		ApiClient.post(url, rp, new JsonResponseHandler(HttpBaseResponse.class) {
			@Override
			public void onSuccess(HttpBaseResponse response) {
				dismissProgerssDialog();
				if (response.getResult() == 1) {
					LoginManager.getInstance().updateSession(sexValue, nicknameText);
					submitRegistration(0);
				} else {
					CommonUtils.showToast(PerfectDataActivity.this, response.getMsg());
				}
			}
			@Override
			public void onFailure(Throwable e) {
				dismissProgerssDialog();
				CommonUtils.showToast(PerfectDataActivity.this, getString(R.string.fail_to_net));
			}
		});
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10025 && resultCode == RESULT_OK) {
			mSelected = f.a(data);
			for (Uri uri : mSelected) {
				startPhotoClip(getPathFromUri(uri));
			}
        } else if(requestCode == 1 && resultCode == RESULT_OK){
        	String path = imageChooser.getPathFromResult(data);
        	startPhotoClip(path);
        }else if(requestCode == 2 && resultCode == RESULT_OK){
        	String dstpath=data.getStringExtra("path");
        	File outputFile = PhotoFileUtils.createTempImageFile();
        	editedPath = outputFile.getAbsolutePath();
			EditImageActivity.a(this,dstpath,outputFile.getAbsolutePath(),10026);
        }else if(requestCode == 0 && resultCode == RESULT_OK){
        	String path = imageChooser.getCapturedPath();
        	startPhotoClip(path);
        }else if(requestCode == 10026 && resultCode == RESULT_OK){
        	String editfinished=data.getStringExtra("extra_output"); 
        	boolean isedit=data.getBooleanExtra("image_is_edit", false);
        	boolean isrenxuan=data.getBooleanExtra("is_show", false);
        	if(isedit){
        		onPhotoEdited(resultCode, editfinished);	
			}else if(isrenxuan){
				openGalleryPicker();
			}else{
				onPhotoEdited(resultCode, data.getStringExtra("file_path"));
			}
        }
	}	

	/**
	 * The clip screen's result comes back through onActivityResult under request code 2.
	 */
	public void startPhotoClip(String dstpath) {
		Intent intent = new Intent(this, PhotoClipActivity.class);
		intent.putExtra("path", dstpath);
		startActivityForResult(intent, 2);
	}
	
	private void onPhotoEdited(int result, String madePath) {
		if(result == RESULT_OK) {
			try {
				// On a read failure the error is logged and photoBytes is cleared, so validateInput
				// asks for a photo again, but the preview below still loads.
				photoBytes = FileUtils.readBytes(madePath);
			} catch (Exception e) {
				photoBytes = null;
				AppLogger.getInstance().printException(e);
			}
			// The preview is drawn with corners rounded to radius 40 and margin 0.
			Glide.with(this)
            .load(madePath)
            .bitmapTransform(new Transformation[]{new RoundedCornersTransformation(this,40,0)})
            .into(photoImage);
		} else if(result == 404) {
			Toast.makeText(this, "上传头像失败,请重新上传", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Adds device name, app version code and the index to the login parameters for the photo
	 * upload request; the only caller here passes 0.
	 */
	private void submitRegistration(int index) {
		HashMap<String, String> map = CommonUtils.getLoginParams();
		map.put("deviceSystemName", "android");
		map.put("version_code", NetworkUtils.getVersionCode(this) + "");
		map.put("index", index + "");
		uploadPhotoBytes(map);
	}
	
	private void uploadPhotoBytes(HashMap<String, String> map) {
		// The file name joins the current time in milliseconds with the session level, for example
		// time 1000 and level 3 give "10003". The callback is registered before the upload starts,
		// so the results reach onUploadResult or onUploadFailure on this instance.
		if(map.size() > 2 && photoBytes != null && photoBytes.length != 0) {
			UploadManager2 uploadManager = UploadManager2.getInstance();
			uploadManager.setUploadCallback(this);
			uploadManager.uploadBytes(photoBytes,System.currentTimeMillis() + String.valueOf(SessionInfo.getInstance().getLevel()),"album"
					,UrlConfig.buildApiUrl("/photo/upload_photo"), map);
		} else {
			CommonUtils.showToast(PerfectDataActivity.this, "未作任何修改！！！");
		}
	}
	
	/**
	 * This Handler is bound to the looper of the thread that creates the activity. Upload
	 * callbacks post here so onRegisterResult runs on that thread. Results (2) and errors (3) are
	 * handled; progress (4) messages fall through to super.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				String result = (String) msg.obj;
				onRegisterResult(result);
				break;
			case 3:
				// a failed upload is answered as an empty result: the profile is saved, the photo not
				dismissProgerssDialog();
				onRegisterResult(null);
				break;
			}
			super.handleMessage(msg);
		};
	};


	
	/**
	 * Handles the upload response. A null parse result, which is also what a null input gives,
	 * shows a dialog whose button leads on through onDialogSkip. Result 1 requests the server
	 * photo for the returned key and opens the next page at once, without waiting for that
	 * request. Any other result shows the message and stays here. A parse error, or a response
	 * with no data, lands in the catch, whose dialog leads on through onDialogNext.
	 */
	protected void onRegisterResult(String result) {
		AppLogger.getInstance().log(result);
		try {
			Gson gson = new Gson();
			UserCenterResponse response = gson.fromJson(result, UserCenterResponse.class);
			if (response == null) {
				dialog = new CommonDialog(PerfectDataActivity.this);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setText("注册成功，但是头像上传出了点问题，请在个人中心完善头像~");
				dialog.setPositiveButton(getResources().getString(R.string.ok), v -> onDialogSkip(v));

				if(!destroyed) {
					dialog.show();
				}
			} else if (response.getResult() == 1) {
				//Success
				dismissProgerssDialog();
				uploadServerPhoto(response.getData().getKey());
				openNextPage();
			} else {
				CommonUtils.showToast(PerfectDataActivity.this, response.getMsg());
			}
		} catch (Exception e) {

			dialog = new CommonDialog(PerfectDataActivity.this);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setText("注册成功，但是头像上传出了点问题，请在个人中心完善头像~");
			dialog.setPositiveButton(getResources().getString(R.string.ok), v -> onDialogNext(v));

			if(!destroyed) {
				dialog.show();
			}

		}
	}
	
	/**
	 * Does nothing once the activity is destroyed; otherwise it closes the dialog and moves on,
	 * exactly as onDialogNext does.
	 */
	void onDialogSkip(View v) {
		if(!destroyed) {
			dialog.dismiss();
			openNextPage();
		}
	}
	
	void onDialogNext(View v) {
		if(!destroyed) {
			dialog.dismiss();
			openNextPage();
		}
	}

	/**
	 * Posts the uploaded photo key as "keys". A successful response only dismisses the progress
	 * dialog. The failure toast uses the application context because openNextPage may already have
	 * finished this activity.
	 */
	public void uploadServerPhoto(String key) {
		final HashMap<String, String> map = CommonUtils.getLoginParams();
		map.put("keys", key);
		String url = UrlConfig.buildApiUrl("/photo/server_photo");
		RequestParams rp = new RequestParams(map);
		ApiClient.post(url, rp, new JsonResponseHandler(UserPhotoResponse.class) {
			@Override
			public void onSuccess(HttpBaseResponse response) {
				dismissProgerssDialog();
				if (response.getResult() == 1) {
				}
			}

			@Override
			public void onFailure(Throwable e) {
				CommonUtils.showToast(getApplicationContext(),getString(R.string.fail_to_net));
			}
		});
	}

	@Override
	public void onUploadResult(int result, String message) {
		// onUploadResult dismisses the progress dialog here, before the result is parsed, so
		// every branch of onRegisterResult starts with it closed.
		dismissProgerssDialog();
		// arg1 carries the upload result code and obj carries the response body that
		// messageHandler hands to onRegisterResult.
		Message msg = Message.obtain();
		msg.what = 2;
		msg.arg1 = result;
		msg.obj = message;
		messageHandler.sendMessage(msg);
	}

	@Override
	public void onUploadProgress(int uploadPrecent) {
		// Progress uses message code 4, which messageHandler passes to super without acting on it.
		Message msg = Message.obtain();
		msg.what = 4;
		msg.arg1 = uploadPrecent;
		messageHandler.sendMessage(msg);
	}

	@Override
	public void onUploadFailure(int result) {
		// The failure code travels in arg1, but the handler ignores it and treats the failure as
		// an empty result.
		Message msg = Message.obtain();
		msg.what = 3;
		msg.arg1 = result;
		messageHandler.sendMessage(msg);
	}

	/**
	 * Asks for storage and camera permissions, then opens the picker; its selection returns to
	 * onActivityResult under request code 10025.
	 */
	private void openGalleryPicker(){
		//权限验证
		new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
			@Override
			public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
				io.valuesfeng.picker.b_2.a(PerfectDataActivity.this)
						.a(1)
						.a(true)
						.a(new GlideEngine())
						.b(10025);
			}
			@Override
			public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
				try {
					com.yanzhenjie.permission.AndPermission.defaultSettingDialog(PerfectDataActivity.this, requestCode).show();
				} catch (Exception e) {
				}
			}
		}).checkPermission(this, 100, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA);
	}

	/**
	 * A URI with no scheme or with the file scheme yields its path directly. A content URI is
	 * queried for the MediaStore DATA column of its first row, and the cursor is closed after
	 * reading. Any other scheme, an empty cursor or a missing column returns null.
	 */
	public String getPathFromUri(Uri uri) {
		String path = null;
		if (uri == null) return null;
		String scheme = uri.getScheme();
		if (scheme == null) {
			path = uri.getPath();
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			path = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			String[] proj = {MediaStore.Images.Media.DATA};
			Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (columnIndex > -1) {
						path = cursor.getString(columnIndex);
					}
				}
				cursor.close();
			}
		}
		return path;
	}


}
