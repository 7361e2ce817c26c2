/*
 * Drives a real-name verification screen that shows one of several page layouts, chosen from the
 * edit intent extra and from the server's verification record. onCreate starts loadVerifyInfo,
 * whose reply fills and locks the input fields and switches the page. The buttons then lead to
 * submit, which either posts the name, phone and ID number at once, or first uploads a front and a
 * back ID photo. Photo bytes are picked from the gallery and downsampled in showPhoto. The uploads
 * report back through UploadManager2 callbacks, which are relayed through a Handler to
 * handleSubmitResponse, and that counts the two successes before finishing or posting the review
 * request.
 */
package com.zenroro.club.sv.my.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.bean.http.RealNameResponse;
import com.zenroro.club.sv.bean.http.UserCenterResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.utils.CameraFileHelper;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.UploadManager2;
import com.zenroro.club.sv.utils.UploadManager2.UploadCallback;
import com.netease.nim.uikit.permission.AndPermissionCheck;
import com.strawberry.chat.R;
import com.yanzhenjie.permission.AndPermission;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;

public class RealnameActivity extends BaseActivity implements View.OnClickListener, UploadCallback {
	private RelativeLayout backButton;
	private TextView titleText;
	private View contentLayout;
	/**真实姓名*/
	private EditText nameInput;
	/**真实身份证*/
	private EditText idInput;
	/**电话*/
	private EditText phoneInput;

	/**芝麻信用授权*/
	private LinearLayout authLayout;
	private TextView authButton;
	/**人工审核*/
	private TextView idButton;
	private TextView commitButton;
	private RelativeLayout tipsMenu;
	private TextView tipsText;
	private LinearLayout holdMenu;
	private LinearLayout idTitleLayout;
	private ImageView holdImage;
	private ImageView holdImageSmall;
	/**银行卡*/
	private View bankLayout;
	private EditText bankNameInput;//开户银行
	private EditText bankNumInput;//银行账号
	private String realName;
	private String idCard;
	private String phone;
	/**
	 * Which ID photo the next gallery pick is for: -1 before any pick, 1 for the front
	 * (holdImage), 2 for the back (holdImageSmall); set in onClick before the permission check so
	 * that showPhoto knows where to store the bytes.
	 */
	private int imageIndex = -1;
	/**
	 * The current page; submit and submitRealname branch on it, so it must be set through
	 * updatePageType before any button can act.
	 */
	private PageType pageType;
	private String editExtra;
	/**
	 * Set only when the server returns a verification record; it is never reset here.
	 */
	private boolean hasVerifyInfo;
	private CameraFileHelper imagePicker;
	/**
	 * JPEG bytes of the chosen photos, filled by showPhoto and sent by uploadPhoto; both must be
	 * non-empty before any upload starts.
	 */
	private byte[] frontBytes;
	private byte[] backBytes;


	/**
	 * Page layouts handled by updatePageType; inReviewType has no branch there, so setting it
	 * would change only pageType.
	 */
	private enum PageType{
		defaultType,//默认加载页面
		authType,//判断该用户实名认证状态，调出实名认证界面（界面一）
		showInfoType,//界面二
		pCommitType,//人工审核 界面三
		editType,  //编辑资料 界面四
		inReviewType//正在审核
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_realname_layout);
		editExtra = getIntent().getStringExtra("edit");
		imagePicker = new CameraFileHelper(this);
		// The request goes out before initViews, but its response handler writes to the input
		// fields and layouts, so those views must already be bound when the reply arrives.
		loadVerifyInfo();
		initViews();
		// With an "edit" extra the editing page shows at once; otherwise the content stays hidden
		// until loadVerifyInfo picks a page.
		if(!TextUtils.isEmpty(editExtra)){
			updatePageType(PageType.editType);
		}else {
			updatePageType(PageType.defaultType);
		}

	}
	public void initViews(){
		backButton = (RelativeLayout) findViewById(R.id.top_back);
		titleText = (TextView) findViewById(R.id.top_title);
		titleText.setText("实名认证");
		backButton.setOnClickListener(this);
		contentLayout = (View)findViewById(R.id.realname_layout);
		authLayout = (LinearLayout) findViewById(R.id.realname_auth_layout);
		authButton = (TextView) findViewById(R.id.realname_to_auth);
		authButton.setOnClickListener(this);
		idButton = (TextView) findViewById(R.id.realname_to_id);
		idButton.setOnClickListener(this);
		commitButton = (TextView) findViewById(R.id.realname_to_commint);
		commitButton.setOnClickListener(this);
		tipsMenu = (RelativeLayout) findViewById(R.id.realname_tips_menu);
		tipsText = (TextView) findViewById(R.id.realname_tips);
		phoneInput = (EditText) findViewById(R.id.re_phone_input);
		nameInput = (EditText) findViewById(R.id.re_name_input);
		idInput = (EditText) findViewById(R.id.re_id_input);
		holdImage = (ImageView) findViewById(R.id.hold_img);
		holdImageSmall = (ImageView) findViewById(R.id.hold_img_siz);
		holdMenu = (LinearLayout) findViewById(R.id.hold_menu);

		idTitleLayout = (LinearLayout) findViewById(R.id.hold_idtitle);
		holdImage.setOnClickListener(this);
		holdImageSmall.setOnClickListener(this);
		// On focus gain the hint is kept in the view's tag and cleared, and on focus loss it is
		// read back from the tag, so the hint can only come back after a focus gain has stored it;
		// the name and ID fields below use the same pattern.
		phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText editText = (EditText) v;
				if (!hasFocus) {
					editText.setHint(editText.getTag().toString());
				} else {
					editText.setTag(editText.getHint().toString());
					editText.setHint("");
				}
			}
		});
		nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText editText = (EditText) v;
				if (!hasFocus) {
					editText.setHint(editText.getTag().toString());
				} else {
					editText.setTag(editText.getHint().toString());
					editText.setHint("");
				}
			}
		});
		idInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText editText = (EditText) v;
				if (!hasFocus) {
					editText.setHint(editText.getTag().toString());
				} else {
					editText.setTag(editText.getHint().toString());
					editText.setHint("");
				}
			}
		});
		bankLayout = findViewById(R.id.realname_bank_layout);
		bankNameInput = (EditText) findViewById(R.id.realname_bank_name);
		bankNumInput = (EditText) findViewById(R.id.realname_bank_num);
	}
	/**设置页面*/
	private void updatePageType(PageType type){
		// Each branch sets only some views; showInfoType leaves bankLayout alone because
		// loadVerifyInfo decides it right after, and editType leaves tipsMenu as it was and only
		// changes its text.
		pageType = type;
		// defaultType hides the whole form, which is the state while the verification request is
		// pending or after it failed.
		if(pageType == PageType.defaultType){
			contentLayout.setVisibility(View.GONE);
		}else if(pageType == PageType.authType){
			contentLayout.setVisibility(View.VISIBLE);
			tipsMenu.setVisibility(View.VISIBLE);
			authLayout.setVisibility(View.VISIBLE);
			commitButton.setVisibility(View.GONE);
			idTitleLayout.setVisibility(View.GONE);
			holdMenu.setVisibility(View.GONE);
			bankLayout.setVisibility(View.GONE);
		}else if(pageType == PageType.showInfoType){
			contentLayout.setVisibility(View.VISIBLE);
			tipsMenu.setVisibility(View.GONE);
			authLayout.setVisibility(View.GONE);
			commitButton.setVisibility(View.GONE);
			idTitleLayout.setVisibility(View.GONE);
			holdMenu.setVisibility(View.GONE);
		}else if(pageType == PageType.pCommitType) {
			contentLayout.setVisibility(View.VISIBLE);
			tipsMenu.setVisibility(View.VISIBLE);
			authLayout.setVisibility(View.GONE);
			commitButton.setVisibility(View.VISIBLE);
			idTitleLayout.setVisibility(View.VISIBLE);
			holdMenu.setVisibility(View.VISIBLE);
			bankLayout.setVisibility(View.GONE);
		}else if(pageType == PageType.editType) {
			contentLayout.setVisibility(View.VISIBLE);
			tipsText.setText("据国家法规，直播需上传身份证照并进行实名认证，以下信息需保持一致，请如实填写。");
			authLayout.setVisibility(View.GONE);
			commitButton.setVisibility(View.VISIBLE);
			idTitleLayout.setVisibility(View.VISIBLE);
			holdMenu.setVisibility(View.VISIBLE);
			bankLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_back:
				finish();
				break;
			case R.id.hold_img:
				// imageIndex must be set here, before the asynchronous permission check and
				// gallery pick, because showPhoto reads it only when the result comes back.
				imageIndex = 1;
				// Storage read/write permission is requested with request code 100; on success the
				// gallery opens, on denial the library's settings dialog is shown, and any
				// exception from showing that dialog is ignored.
				new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
					@Override
					public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
						openGallery();
					}
					@Override
					public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
						try {
							AndPermission.defaultSettingDialog(RealnameActivity.this, requestCode).show();
						}catch (Exception e){}
					}
				}).checkPermission(this, 100, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				break;
			case R.id.hold_img_siz:
				imageIndex = 2;
				new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
					@Override
					public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
						openGallery();
					}
					@Override
					public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
						try {
							AndPermission.defaultSettingDialog(RealnameActivity.this, requestCode).show();
						}catch (Exception e){}
					}
				}).checkPermission(this, 100, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				break;
			// The authorization and commit buttons both call submit, which decides by pageType
			// whether to post directly or upload photos first.
			case R.id.realname_to_auth:
				submit();
				break;
			// Only switches to the manual review page; nothing is sent until the commit button is
			// pressed.
			case R.id.realname_to_id:
				updatePageType(PageType.pCommitType);
				break;
			case R.id.realname_to_commint:
				submit();
				break;
		}
	}

	public void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 3 is the one onActivityResult treats as a gallery result.
		startActivityForResult(intent, 3);

	}
	public void submit(){
		// In authType only the three text fields are checked, and the request is posted with no
		// photos.
		if(pageType == PageType.authType){
			// The checks short-circuit, so only the first failing field shows a toast; each
			// passing check also stores its value for submitRealname.
			if(!checkPhone() || !checkName() || !checkIdCard()){
				return;
			}
			submitRealname();
		}else if(pageType == PageType.pCommitType){
			// Manual review needs valid fields and both photos; the photos are uploaded first, and
			// handleSubmitResponse calls submitRealname after both succeed.
			if(!checkPhone() || !checkName() || !checkIdCard()){
				return;
			}
			if(frontBytes == null || frontBytes.length == 0 || backBytes == null || backBytes.length == 0){
				CommonUtils.showToast(getApplicationContext(), "身份证照正反面都必须上传哦!");
				return;
			}
			uploadImages();//先上传身份证在审核
		}else if(pageType == PageType.editType){
			// In editType the text fields are not checked, because loadVerifyInfo filled them and
			// made them unfocusable; only the two photos are uploaded.
			if(frontBytes == null || frontBytes.length == 0 || backBytes == null || backBytes.length == 0){
				CommonUtils.showToast(getApplicationContext(), "身份证照正反面都必须上传哦!");
				return;
			}
			uploadImages();
		}
	}
	/**
	 * Stores the typed phone number in the phone field even if it fails, and fails for empty text
	 * or whatever CommonUtils.isPhoneNumber rejects.
	 */
	private boolean checkPhone(){
		boolean isTrue = false;
		phone = phoneInput.getText().toString();
		if(TextUtils.isEmpty(phone)){
			CommonUtils.showToast(getApplicationContext(), "请输入正确手机号");
		}else if(!CommonUtils.isPhoneNumber(phone)){
			CommonUtils.showToast(getApplicationContext(), "请输入正确手机号");
		}else{
			isTrue = true;
		}
		return isTrue;
	}
	private boolean checkName(){
		boolean isTrue = false;
		realName = nameInput.getText().toString();
		if(TextUtils.isEmpty(realName)){
			CommonUtils.showToast(getApplicationContext(), "请输入正确姓名");
		}else{
			isTrue = true;
		}
		return isTrue;
	}

	/**
	 * Accepts any non-empty text whose length is exactly 15 or 18 characters, without checking its
	 * content; for example, 17 characters fail and 18 letters pass.
	 */
	private boolean checkIdCard(){
		boolean isTrue = false;
		idCard = idInput.getText().toString();
		if(TextUtils.isEmpty(idCard)){
			CommonUtils.showToast(getApplicationContext(), "请输入正确的身份证");
		}else if(!(idCard.length() == 18 || idCard.length() == 15)){
			CommonUtils.showToast(getApplicationContext(), "请输入正确的身份证");
		}else{
			isTrue = true;
		}
		return isTrue;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 1 the result is passed up as RESULT_OK and the screen closes whatever
		// the result code was; code 2 with RESULT_OK reloads the verification record.
		if(requestCode == 1){
			setResult(RESULT_OK, new Intent());
			finish();
		}else if(requestCode == 2 && resultCode == RESULT_OK){
			loadVerifyInfo();
		}else if (requestCode == 3) {
			// A cancelled gallery pick leaves the photo bytes and previews unchanged.
			if (resultCode == RESULT_OK) {
				String path = imagePicker.getPathFromIntent(data);
				showPhoto(path);
			}
		}
	}
	public void showPhoto(String filepath){
		// Returns early when the file cannot be decoded, so a failed pick keeps the earlier bytes
		// for that side.
		Bitmap showBitmap = decodeSampledBitmap(filepath);
		if (showBitmap == null) {
			return;
		}
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Recompresses the downsampled bitmap as JPEG at quality 70, and these bytes, not the file
		// on disk, are what gets uploaded and previewed.
		showBitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
		// Any index other than 1 is treated as the back side.
		if (imageIndex==1){
			frontBytes = stream.toByteArray();
			Glide.with(this).load(frontBytes)
					.centerCrop()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(holdImage);
		}else {
			backBytes = stream.toByteArray();
			Glide.with(this).load(backBytes)
					.centerCrop()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(holdImageSmall);
		}
	}

	/**
	 * Decodes in two passes: the first only reads the image size into options, and the second
	 * decodes pixels at the sample size chosen for a 480x800 target, returning null if the file
	 * cannot be decoded.
	 */
	public static Bitmap decodeSampledBitmap(String pathName) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		options.inSampleSize = calculateInSampleSize(
				options,
				480,
				800);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pathName, options);
	}

	/**
	 * Chooses the smaller of the rounded height and width ratios, so neither side drops much below
	 * the target; for a 3000x4000 image with a 480x800 target, the height ratio is round(5.0)=5,
	 * the width ratio is round(6.25)=6, and 5 is chosen.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
											int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Images that fit within both limits stay at 1; when only one side is slightly too large,
		// the other ratio can round to 0, and BitmapFactory then decodes at full size.
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}
	/**
	 * This repeats submit's photo check so that the method also refuses to start when called on
	 * its own; the uploads themselves start from the handler's message 1.
	 */
	private void uploadImages() {
		if (frontBytes == null || frontBytes.length <= 0
				|| backBytes == null || backBytes.length <= 0) {
			dismissProgerssDialog();
			CommonUtils.showToast(this,
					"上传失败,请重新上传");
			return;
		}
		try {
			handler.sendEmptyMessage(1);
		} catch (Exception e) {
			AppLogger.getInstance().logException(e);
		}
	}
	/**处理上传的handler*/
	private Handler handler = new Handler() {
		// Message codes: 1 starts both uploads, 2 carries an upload response, 3 reports an upload
		// failure, and 4 carries progress; the codes are sent from uploadImages and the upload
		// callbacks at the end of the class.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// The counter is reset before each pair of uploads, so a retry after a failure
					// starts again from -1.
					successCount = -1;
					// Both sides start at once: index 0 sends the front bytes and index 1 the back
					// bytes, and their responses can come back in either order.
					requestUpload(0);
					requestUpload(1);
					break;
				case 2:
					int responseCode = msg.arg1;
					String responseMessage = (String) msg.obj;
					String result = "响应码："
							+ responseCode
							+ "\n响应信息："
							+ responseMessage
							+ "\n耗时："
							+ UploadManager2.getInstance().getElapsedTime()
							+ "毫秒";
					// Only the response body is used; the status code and elapsed time go into a
					// string that nothing reads.
					handleSubmitResponse(responseMessage);
					break;
				// A failure of either side shows a toast, and successCount can then no longer
				// reach 1 for this round, so the follow-up step does not run.
				case 3:
					dismissProgerssDialog();
					CommonUtils.showToast(RealnameActivity.this, "身份证上传失败，请重试");
					break;
				case 4:
					int currPercent;
					if (imageIndex == 1) {
						currPercent = (int) (msg.arg1 / (float) (frontBytes.length) * 100);
					}else {
						currPercent = (int) (msg.arg1 / (float) (backBytes.length) * 100);
					}
					break;
			}
			super.handleMessage(msg);
		};
	};
	public void requestUpload(int index) {
		HashMap<String, String> map = CommonUtils.getLoginParams();
		map.put("deviceSystemName", "android");
		map.put("version_code", NetworkUtils.getVersionCode(this) + "");
		// The key is sent spelled as it is here and tells which side this request carries: 0 for
		// front, 1 for back, the same index uploadPhoto uses to choose the bytes.
		map.put("postion", index+"");
		uploadPhoto(index, map);
	}
	private void uploadPhoto(int index, HashMap<String, String> map) {
		if (map.size() > 2 || frontBytes.length > 0 || backBytes.length > 0) {
			// UploadManager2 is a shared instance, so this activity registers itself as its
			// callback before each upload, and onDestroy clears it again.
			UploadManager2.getInstance().setCallback(this);
			// Both sides go to the same endpoint under the field name "photo", with a file name
			// made from the current time in milliseconds followed by the session level.
			if (index == 0){
				UploadManager2.getInstance().upload(
						frontBytes, System.currentTimeMillis()
								+ String.valueOf(SessionInfo.getInstance().getLevel()),
						"photo", UrlConfig.buildApiUrl("/account/uploadIDcard"),
						map);
			}else if (index == 1){
				UploadManager2.getInstance().upload(
						backBytes, System.currentTimeMillis()
								+ String.valueOf(SessionInfo.getInstance().getLevel()),
						"photo", UrlConfig.buildApiUrl("/account/uploadIDcard"),
						map);
			}
		} else if(frontBytes.length == 0 && backBytes.length == 0) {
			CommonUtils.showToast(this, "未作任何修改！！！");
		}
	}

	/**
	 * Handles one side's upload response; it runs twice per round, once for each photo.
	 */
	protected void handleSubmitResponse(String responseString) {
		AppLogger.getInstance().logInfo(responseString);
		UserCenterResponse response = null;
		try {
			// A body that is not valid JSON gives the upload-failed toast, while a null result, as
			// Gson gives for empty input, gives the network-failure toast.
			response = new Gson().fromJson(responseString, UserCenterResponse.class);
		} catch (JsonSyntaxException e) {
			dismissProgerssDialog();
			CommonUtils.showToast(this, "身份证上传失败，请重试");
			return;
		}

		if (response == null) {
			dismissProgerssDialog();
			CommonUtils.showToast(this, getResources().getString(R.string.fail_to_net));
			return;
		}
		// The count goes from -1 to 0 after the first success and to 1 after the second, so only
		// the second success moves on.
		if (response.getResult() == 1) {
			uploaded = true;
			successCount++;
			// both sides uploaded
			if (successCount == 1) {
				// Manual review then posts the text fields, which submit has already checked and
				// stored; the edit page has nothing more to send and closes.
				if (pageType == PageType.pCommitType) {
					submitRealname();
				} else {
					CommonUtils.showToast(this, "提交成功");
					dismissProgerssDialog();
					finish();
				}
			}
		} else {
			dismissProgerssDialog();
			CommonUtils.showToast(this, response.getMsg());
		}
	}
	/**
	 * Starts at -1 so that reaching 1 means two successful uploads.
	 */
	private int successCount = -1;
	/**
	 * Set by any successful photo upload, and chooses the IDstats value that submitRealname sends.
	 */
	private boolean uploaded;

	@Override
	public void onBackPressed() {
		// Back always reports RESULT_OK to the caller, whatever state the verification is in.
		setResult(RESULT_OK, new Intent());
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		// Removes this activity from the shared upload manager so that later upload events are not
		// delivered to a destroyed screen.
		UploadManager2.getInstance().setCallback(null);
		super.onDestroy();
	}
	/**提交实名认证*/
	public void submitRealname(){
		// Uses the phone, realName and idCard fields, so the check methods must have run first;
		// submit guarantees this on both pages that lead here.
		loading();
		HashMap<String, String> params = CommonUtils.getLoginParams();
		params.put("phone", phone);
		params.put("realname", realName);
		params.put("cardnum", idCard);
		// IDstats is "-1" when photos were uploaded in this session and "0" otherwise, as on the
		// Zhima path.
		if(uploaded){
			params.put("IDstats", "-1");
		}else {
			params.put("IDstats", "0");
		}
		RequestParams requestParams = new RequestParams(params);
		String url;
		// Manual review posts to the manual verification endpoint, and every other page, in
		// practice authType, posts to the Zhima verification endpoint.
		if (pageType == PageType.pCommitType){
			url = UrlConfig.buildApiUrl("/account/realname_artificial_verify"); //人工审核
		}else {
			url = UrlConfig.buildApiUrl("/account/realname_zhima_verify"); //芝麻认证
		}
		ApiClient.post(url, requestParams, new JsonResponseHandler(HttpBaseResponse.class) {
			@Override
			public void onSuccess(HttpBaseResponse response) {
				dismissProgerssDialog();
				// On success the server message is shown and the screen closes; otherwise the
				// message is shown and the form stays open for another try.
				if(response.getResult()==1){
					CommonUtils.showToast(getApplicationContext(), response.getMsg());
					dismissProgerssDialog();
					finish();
				}else{
					CommonUtils.showToast(getApplicationContext(), response.getMsg());
				}
			}
			@Override
			public void onFailure(Throwable error) {
				dismissProgerssDialog();
				super.onFailure(error);
			}
		});
	}
	public void loadVerifyInfo(){
		loading();
		HashMap<String,String> params= CommonUtils.getLoginParams();
		String url = UrlConfig.buildApiUrl("/account/verifyInfo_v2");
		RequestParams requestParams = new RequestParams(params);
		// The handler is built for RealNameResponse, so a successful response is cast to that type
		// below.
		ApiClient.post(url, requestParams, new JsonResponseHandler(RealNameResponse.class) {
			@Override
			public void onSuccess(HttpBaseResponse response) {
				dismissProgerssDialog();
				if(response.getResult()==1){
					RealNameResponse response1 = (RealNameResponse)response;
					// When a record exists, the fields are filled and made unfocusable, so a known
					// identity cannot be retyped here.
					if(response1.getData()!=null) {
						hasVerifyInfo = true;
						String phone = response1.getData().getPhone();
						String name = response1.getData().getRealname();
						String idCard = response1.getData().getCard_num();
						phoneInput.setText(phone);
						nameInput.setText(name);
						idInput.setText(idCard);
						phoneInput.setFocusable(false);
						nameInput.setFocusable(false);
						idInput.setFocusable(false);
					}
					if(hasVerifyInfo){
						if(!TextUtils.isEmpty(editExtra)) {
							updatePageType(PageType.editType); //编辑
						}else {
							updatePageType(PageType.showInfoType); //显示信息
							// The bank section is shown read-only only when both the bank name and
							// the account number are non-empty; otherwise it is hidden.
							if (response1.getData() != null && !TextUtils.isEmpty(response1.getData().getBankName()) && !TextUtils.isEmpty(response1.getData().getBankNum())) {
								bankLayout.setVisibility(View.VISIBLE);
								bankNameInput.setText(response1.getData().getBankName());
								bankNumInput.setText(response1.getData().getBankNum());
								bankNameInput.setFocusable(false);
								bankNumInput.setFocusable(false);
							}else {
								bankLayout.setVisibility(View.GONE);
							}
						}
					}else{
						updatePageType(PageType.authType);
					}

				}else if(response.getResult() == -3){
					// For result -3 a dialog that cannot be cancelled shows the server message,
					// and its only button closes the screen.
					final CommonDialog dialog = new CommonDialog(RealnameActivity.this);
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setText(response.getMsg());
					dialog.setPositiveButton("知道了", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							finish();
						}
					});
					dialog.show();
				}else{
					CommonUtils.showToast(RealnameActivity.this, response.getMsg());
				}
			}
			@Override
			public void onFailure(Throwable error) {
				CommonUtils.showToast(RealnameActivity.this, getString(R.string.fail_to_net));
				dismissProgerssDialog();
				// After a network failure the form stays hidden, because no page can be chosen
				// without the server's record.
				updatePageType(PageType.defaultType);
			}
		});
	}

	@Override
	public void onUploadResult(int statusCode, String responseString) {
		dismissProgerssDialog();
		// Upload results are passed to the handler as message 2, so the response is handled in
		// handleMessage and not inside the upload callback.
		Message msg = Message.obtain();
		msg.what = 2;
		msg.arg1 = statusCode;
		msg.obj = responseString;
		handler.sendMessage(msg);
	}

	/**
	 * Progress is sent as message 4 with the byte position in arg1.
	 */
	@Override
	public void onUploadProgress(int position) {
		Message msg = Message.obtain();
		msg.what = 4;
		msg.arg1 = position;
		handler.sendMessage(msg);
	}
	/**
	 * Failures are sent as message 3, and the failure code goes in arg1 but is not read.
	 */
	@Override
	public void onUploadFailure(int msg) {
		Message message = Message.obtain();
		message.what = 3;
		message.arg1 = msg;
		handler.sendMessage(message);
	}
}
