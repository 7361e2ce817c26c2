/*
 * Lets the signed-in user change their password. onCreate inflates the layout; init binds the
 * views and strips characters rejected by CommonUtils.stripIllegalChars from the new and
 * confirmation fields as they are typed; addListener routes the back bar and the submit button to
 * onClick. Submitting runs the old, new and confirm checks in that order and stops at the first
 * failure, which shows a CommonDialog held in the shared dialog field. Only when all three pass
 * does submitUpdate post the values, and a result of 1 logs the user out and returns to the login
 * screen once its dialog is confirmed.
 */
package com.zenroro.club.sv.login.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.ActivityStack;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.login.account.LoginManager;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.swipeBackLayout.SwipeBackLayout;
import com.strawberry.chat.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdatePasswordActivity extends BaseActivity implements OnClickListener {
	private RelativeLayout backLayout;
	private TextView titleView;

	private EditText oldPasswordInput;
	private EditText newPasswordInput;
	private EditText confirmPasswordInput;
	private TextView submitButton;

	private Resources resources;

	/**
	 * Shared by every check and response handler: each builds a fresh CommonDialog here, and its
	 * OK button dismisses whatever this field references at the moment of the click.
	 */
	CommonDialog dialog;
	
	private Animation animation = null;
	private SwipeBackLayout swipeBackLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		resources = getResources();
		// init must run before addListener, because addListener uses titleView, backLayout and
		// submitButton, which init looks up.
		init();
		addListener();
		
	}

	private void init() {
		
		swipeBackLayout = (SwipeBackLayout) findViewById(R.id.dragBackLayout);
		// Completing the swipe-back gesture closes the screen, the same effect as tapping the back
		// bar.
		swipeBackLayout.setOnFinishScroll(new SwipeBackLayout.OnFinishScrollListener() {		
			@Override
			public void onFinishScroll() {
				finish();				
			}
		});
		
		titleView = (TextView) findViewById(R.id.top_title);
		backLayout = (RelativeLayout) findViewById(R.id.top_back);
		oldPasswordInput = (EditText) findViewById(R.id.update_pwd_old);
		newPasswordInput = (EditText) findViewById(R.id.update_pwd_new);
		confirmPasswordInput = (EditText) findViewById(R.id.update_pwd_new_two);

		submitButton = (TextView) findViewById(R.id.update_pwd_btn);

		// 监听EditText实现自动过滤特殊字符
		newPasswordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String inputPassword = newPasswordInput.getText().toString();
				
				String stripPassword = CommonUtils.stripIllegalChars(inputPassword.toString());
				// The field is rewritten only when stripping changed something. setText fires this
				// watcher again, but on that pass the text already equals its stripped form, so
				// the recursion stops after one round.
				if (!inputPassword.equals(stripPassword)) {
					newPasswordInput.setText(stripPassword);
					// setText moves the cursor, so it is put back at the end of the cleaned text,
					// whose length is shorter by the number of removed characters.
					newPasswordInput.setSelection(stripPassword.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 监听EditText实现自动过滤特殊字符
		confirmPasswordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String inputPassword = confirmPasswordInput.getText().toString();
				
				String stripPassword = CommonUtils.stripIllegalChars(inputPassword.toString());
				// Applies the same filtering as the new-password field, so the later equality
				// check compares text cleaned the same way.
				if (!inputPassword.equals(stripPassword)) {
					confirmPasswordInput.setText(stripPassword);
					confirmPasswordInput.setSelection(stripPassword.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void addListener() {
		titleView.setText(resources.getString(R.string.update_pwd));
		backLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Only the back bar and the submit button register this activity as their listener; any
		// other id falls through to default and does nothing.
		int viewId = view.getId();
		switch (viewId) {
		case R.id.top_back:
			finish();
			break;
		case R.id.update_pwd_btn:
			attemptUpdate();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Fails and shows a dialog when the old password is empty or outside 4 to 16 characters;
	 * unlike the new password, no letter-or-digit rule applies. Example: "abc" is not empty but
	 * has length 3, so it takes the length branch.
	 */
	public boolean checkOldPassword(){
		boolean checkOldPW = true; 
		String oldPW = oldPasswordInput.getText().toString();
		if(CommonUtils.isEmpty(oldPW)){
			checkOldPW = false;
			dialog = new CommonDialog(UpdatePasswordActivity.this);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setText("请输入旧密码");
			dialog.setPositiveButton(getResources().getString(R.string.ok), new OnClickListener(){
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
				
			});
			dialog.show();
		}else if (oldPW.length()<4||oldPW.length()>16){
			checkOldPW = false;
			dialog = new CommonDialog(UpdatePasswordActivity.this);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setText("旧密码长度有误");
			dialog.setPositiveButton(getResources().getString(R.string.ok), new OnClickListener(){
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show(); 
		} 
		return checkOldPW;
	}
	
	/**
	 * Checks three rules in order and reports only the first failure: non-empty, length 4 to 16,
	 * then ASCII letters and digits only. Example: "pass_12" has length 7 and passes the length
	 * check, but the underscore makes the pattern fail.
	 */
	public boolean checkNewPassword(){
		boolean checkNewPW = true; 
		String newPW = newPasswordInput.getText().toString();
		// The anchors and the + require the whole string, of at least one character, to consist of
		// ASCII letters or digits.
		Pattern pattern = Pattern.compile("^[A-Za-z0-9]+$");
		Matcher matcher = pattern.matcher(newPW);
		if(CommonUtils.isEmpty(newPW)){
			checkNewPW = false;
			dialog = new CommonDialog(UpdatePasswordActivity.this);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setText("请输入新密码");
			dialog.setPositiveButton(getResources().getString(R.string.ok), new OnClickListener(){
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
				
			});
			dialog.show();
		}else if (newPW.length()<4||newPW.length()>16){
			checkNewPW = false;
			dialog = new CommonDialog(UpdatePasswordActivity.this);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setText("新密码长度有误");
			dialog.setPositiveButton(getResources().getString(R.string.ok), new OnClickListener(){
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show(); 
		}else if(!matcher.matches()){
			checkNewPW = false;
			dialog = new CommonDialog(UpdatePasswordActivity.this);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setText("格式有误,只能为数字、字母");
			dialog.setPositiveButton(getResources().getString(R.string.ok), new OnClickListener(){
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show(); 
		}
		return checkNewPW;
	}
	/**
	 * Repeats the new-password rules on the confirmation and only then compares it with the new
	 * password, so the mismatch message appears only when the confirmation is valid on its own.
	 */
	public boolean checkConfirmPassword(){
		boolean checkPW = true;
		String confirmPW = confirmPasswordInput.getText().toString();
		String newPW = newPasswordInput.getText().toString();
		Pattern pattern = Pattern.compile("^[A-Za-z0-9]+$");
		Matcher matcher = pattern.matcher(confirmPW);
		if (TextUtils.isEmpty(confirmPW)) {
			checkPW = false;
			dialog = new CommonDialog(UpdatePasswordActivity.this);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setText("再次输入新密码不能为空");
			dialog.setPositiveButton(getResources().getString(R.string.ok), new OnClickListener(){
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}else if(confirmPW.length() < 4||confirmPW.length() > 16){
			checkPW = false;
			dialog = new CommonDialog(UpdatePasswordActivity.this);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setText("再次输入新密码长度有误");
			dialog.setPositiveButton(getResources().getString(R.string.ok), new OnClickListener(){
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}else if(!matcher.matches()){
			checkPW = false;
			dialog = new CommonDialog(UpdatePasswordActivity.this);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setText("格式有误,只能为数字、字母");
			dialog.setPositiveButton(getResources().getString(R.string.ok), new OnClickListener(){
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}else if (!newPW.equals(confirmPW)) {
			checkPW = false;
			dialog = new CommonDialog(UpdatePasswordActivity.this);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setText("两次输入密码不一致");
			dialog.setPositiveButton(getResources().getString(R.string.ok), new OnClickListener(){
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		return checkPW;		
	}
	
	private void attemptUpdate() {
		// && short-circuits, so each later check runs only when the earlier ones pass, and at most
		// one dialog appears per tap.
		if (checkOldPassword()&&checkNewPassword()&&checkConfirmPassword()) {			
			submitUpdate();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void submitUpdate(){
		// The loading indicator is shown before the request and dismissed in both the success and
		// the failure callback.
		loading();
		String oldPW = oldPasswordInput.getText().toString();
		String newPW = newPasswordInput.getText().toString();
		String conPW = confirmPasswordInput.getText().toString();
		// The three password entries are added to the map returned by CommonUtils.getBaseParams,
		// replacing any entries with the same keys.
		HashMap<String, String> params = CommonUtils.getBaseParams();
		params.put("old_password", oldPW);
		params.put("new_password1", newPW);
		params.put("new_password2", conPW);
		ApiClient.request(UrlConfig.buildUrl("/account/edit_password"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class){

			@Override    
			public void onSuccess(HttpBaseResponse baseResponse) {
				dismissProgerssDialog();
				// A result of 1 takes the logout path; any other value only shows the server's
				// message and leaves the form as it is.
				if (baseResponse.getResult() == 1) {
					dialog = new CommonDialog(UpdatePasswordActivity.this);
					dialog.setCanceledOnTouchOutside(true);
					dialog.setText(baseResponse.getMsg());
					dialog.setPositiveButton(getResources().getString(R.string.ok), new OnClickListener(){
						@Override
						public void onClick(View v) {	
							dialog.dismiss();
							// Logout and the return to login happen only after the user taps OK,
							// so the server's message is seen first.
							onClickQuit();
							finish();
										
						}
						
					});
					dialog.show();
				} else {
					dialog = new CommonDialog(UpdatePasswordActivity.this);
					dialog.setCanceledOnTouchOutside(true);
					dialog.setText(baseResponse.getMsg());
					dialog.setPositiveButton(getResources().getString(R.string.ok), new OnClickListener(){
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			} 

			@Override
			public void onFailure(Throwable error) {
				dismissProgerssDialog();
				CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
			}
		});
	}
	@Override
	protected void onClickQuit(){
		LoginManager.getInstance().logout();
		ActivityStack.popActivitiesUntil(this);
		Intent intent = new Intent(UpdatePasswordActivity.this, LoginActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.alpha_out);
		finish();
	}
}
