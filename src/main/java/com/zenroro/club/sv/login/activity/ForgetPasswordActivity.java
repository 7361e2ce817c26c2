/*
 * Lets a user reset a forgotten password by phone number. A tap on either code-tip view posts the
 * phone number to request an SMS code. The submit button, or the send key on the confirmation
 * field, runs a chain of checks and then posts the phone, both passwords and the code. The
 * sendingCode flag and one shared ResendTimer stop repeat code requests: the flag is set before
 * the request and cleared on network failure, on a result other than 1, or when the 60-second
 * countdown ends. Each check shows a CommonDialog for its first failed rule and caches the typed
 * password in a field, so the checks must run in submit's order.
 */
package com.zenroro.club.sv.login.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.swipeBackLayout.SwipeBackLayout;
import com.strawberry.chat.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener,
		TextView.OnEditorActionListener {
	private final AppLogger logger = AppLogger.getInstance();
	private boolean verified = false;
	private boolean submitted = false;
	private RelativeLayout backButton;
	private LinearLayout phoneLayout;
	private RelativeLayout verificationCodeLayout, passwordLayout;
	private RelativeLayout passwordTwoLayout;
	private EditText phoneInput, passwordInput;
	private EditText passwordTwoInput;
	private EditText codeInput;
	private Animation animation = null;
	private TextView codeTips, codeTipsTime, title;
	private TextView submitButton;
	private CommonDialog dialog;
	private SwipeBackLayout swipeBackLayout;
	private Resources resources;

	/**
	 * Set by checkPassword and checkPasswordAgain respectively; checkPasswordsMatch compares the
	 * two, so it only gives a meaningful answer after both of those have run.
	 */
	private String confirmPassword;
	private String newPassword;
	/**
	 * True from the start of a code request until the request fails, returns a result other than
	 * 1, or the countdown finishes; onClick ignores code-tip taps while it is set, so only one
	 * request or countdown is active at a time.
	 */
	private boolean sendingCode;
	/**
	 * Created on the first successful code request and reused after that; onDestroy cancels it so
	 * no tick or finish callback touches the views after the activity is gone.
	 */
	private ResendTimer countDownTimer;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		resources = getResources();
		// bindViews must run first, because setupListeners dereferences the views it looks up.
		bindViews();
		setupListeners();
	}

	private void bindViews() {
		swipeBackLayout = (SwipeBackLayout) findViewById(R.id.dragBackLayout);
		// Completing the swipe gesture closes the screen, just as the back button does.
		swipeBackLayout.setOnFinishScroll(new SwipeBackLayout.OnFinishScrollListener() {

			@Override
			public void onFinishScroll() {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.top_title);
		backButton = (RelativeLayout) findViewById(R.id.top_back);
		phoneLayout = (LinearLayout) findViewById(R.id.forget_pwd_phone_layout);
		verificationCodeLayout = (RelativeLayout) findViewById(R.id.forget_pwd_verification_code_layout);
		passwordLayout = (RelativeLayout) findViewById(R.id.forget_pwd_layout);
		passwordTwoLayout = (RelativeLayout) findViewById(R.id.forget_pwd_layout_two);
		phoneInput = (EditText) findViewById(R.id.forget_pwd_phone);
		codeInput = (EditText) findViewById(R.id.forget_pwd_verification_code);
		passwordInput = (EditText) findViewById(R.id.forget_pwd);
		passwordTwoInput = (EditText) findViewById(R.id.forget_pwd_two);
		codeTips = (TextView) findViewById(R.id.forget_pwd_verification_code_tips);
		codeTipsTime = (TextView) findViewById(R.id.forget_pwd_verification_code_tips_time);
		submitButton = (TextView) findViewById(R.id.forget_pwd_btn);

		// On each edit the text is passed through CommonUtils.stripIllegalChars; if that changes
		// it, the field is rewritten and the cursor moved to the end. The rewrite fires this
		// watcher again, and it stops once stripping leaves the text unchanged.
		passwordInput.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String name = passwordInput.getText().toString();
				name = passwordInput.getText().toString();
				String cotent = CommonUtils.stripIllegalChars(s.toString());
				if (!name.equals(cotent)) {
					passwordInput.setText(cotent);
					passwordInput.setSelection(cotent.length());
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		// Same filtering as the first password field, applied to the confirmation field.
		passwordTwoInput.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String name = passwordTwoInput.getText().toString();
				name = passwordTwoInput.getText().toString();
				String cotent = CommonUtils.stripIllegalChars(s.toString());
				if (!name.equals(cotent)) {
					passwordTwoInput.setText(cotent);
					passwordTwoInput.setSelection(cotent.length());
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void setupListeners() {
		title.setText(resources.getString(R.string.forget_pwd));
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		codeTips.setOnClickListener(this);
		codeTipsTime.setOnClickListener(this);
		// Both password fields show every character as '*' through MaskTransformation instead of
		// the platform's default masking.
		passwordInput.setTransformationMethod(new MaskTransformation());
		passwordTwoInput.setTransformationMethod(new MaskTransformation());
		// Only the confirmation field listens for editor actions, so the keyboard's action key can
		// submit from the last field.
		passwordTwoInput.setOnEditorActionListener(this);

	}

	@Override
	public void onClick(final View arg0) {
		switch (arg0.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.forget_pwd_verification_code_tips:
		case R.id.forget_pwd_verification_code_tips_time:
			// Both the tip view and the countdown view route here; taps are dropped while a
			// request or countdown is running.
			if (!sendingCode)
				requestCode();
			break;
		case R.id.forget_pwd_btn:
			submit();
			break;
		default:
			break;
		}
	}

	private void requestCode() {
		if (checkPhone()) {
			sendCode();
		}
	}

	/**
	 * 验证手机号
	 */
	private boolean checkPhone() {
		// An empty number and a number rejected by CommonUtils.isPhoneNumber show the same
		// message; only a number that passes both tests returns true.
		boolean isChecked = false;
		String phone = phoneInput.getText().toString();

		if (TextUtils.isEmpty(phone)) {

			dialog = new CommonDialog(this);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setText("请输入正确手机号");
			dialog.setPositiveButton(getResources().getString(R.string.ok), new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else if (!CommonUtils.isPhoneNumber(phone)) {
			dialog = new CommonDialog(this);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setText("请输入正确手机号");
			dialog.setPositiveButton(getResources().getString(R.string.ok), new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else {
			isChecked = true;
		}
		return isChecked;
	}

	/**
	 * 检查验证码
	 *
	 */
	public boolean checkCode() {
		// Only emptiness is tested here; any non-empty code passes.
		boolean isChecked = true;
		String code = codeInput.getText().toString();
		if (TextUtils.isEmpty(code)) {
			isChecked = false;
			dialog = new CommonDialog(this);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setText("请输入验证码");
			dialog.setPositiveButton(getResources().getString(R.string.ok), new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		return isChecked;
	}

	/**
	 * 检查密码
	 *
	 */
	public boolean checkPassword() {
		boolean isChecked = false;
		// Cached in a field so checkPasswordsMatch can compare it later.
		newPassword = passwordInput.getText().toString();
		Pattern p = Pattern.compile("^[A-Za-z0-9]+$");
		Matcher m = p.matcher(newPassword);
		// Rules are applied in order (non-empty, length 4 to 16, then letters and digits only),
		// and only the first failure is shown. For example, "ab1" fails on length, and "abc_12"
		// passes the length test but fails the pattern.
		if (TextUtils.isEmpty(newPassword)) {
			dialog = new CommonDialog(this);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setText("密码不能为空");
			dialog.setPositiveButton(getResources().getString(R.string.ok), new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else if (newPassword.length() < 4 || newPassword.length() > 16) {
			dialog = new CommonDialog(this);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setText("密码长度有误");
			dialog.setPositiveButton(getResources().getString(R.string.ok), new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();

		} else if (!m.matches()) {
			dialog = new CommonDialog(this);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setText("密码格式有误，只能为数字、字母");
			dialog.setPositiveButton(getResources().getString(R.string.ok), new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else {
			isChecked = true;
		}
		return isChecked;
	}

	/**
	 * 再次检查密码
	 *
	 */
	public boolean checkPasswordAgain() {
		boolean isChecked = false;
		// Same rules as checkPassword, with their own messages, applied to the confirmation field;
		// the value is cached for checkPasswordsMatch.
		confirmPassword = passwordTwoInput.getText().toString();
		Pattern p = Pattern.compile("^[A-Za-z0-9]+$");
		Matcher m = p.matcher(confirmPassword);
		if (TextUtils.isEmpty(confirmPassword)) {
			dialog = new CommonDialog(this);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setText("再次输入密码不能为空");
			dialog.setPositiveButton(getResources().getString(R.string.ok), new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else if (confirmPassword.length() < 4 || confirmPassword.length() > 16) {
			dialog = new CommonDialog(this);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setText("再次输入密码长度有误");
			dialog.setPositiveButton(getResources().getString(R.string.ok), new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();

		} else if (!m.matches()) {
			dialog = new CommonDialog(this);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setText("密码格式有误，只能为数字、字母");
			dialog.setPositiveButton(getResources().getString(R.string.ok), new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else {
			isChecked = true;
		}
		return isChecked;
	}

	/**
	 * 检查两次密码是否相同
	 *
	 */
	public boolean checkPasswordsMatch() {
		boolean isChecked = true;
		// Compares the values cached by the two previous checks, which submit always runs first,
		// so newPassword is set when this line is reached. The comparison is case-sensitive:
		// "abc1" and "ABC1" fail.
		if (!newPassword.equals(confirmPassword)) {
			dialog = new CommonDialog(this);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setText("两次密码输入不相同");
			dialog.setPositiveButton(getResources().getString(R.string.ok), new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			isChecked = false;
		}
		return isChecked;
	}

	private void submit() {
		// Each check runs only if every earlier one passed, so one tap shows at most one dialog,
		// and resetPassword runs only when all five checks pass.
		boolean rightResult = checkPhone();
		if (rightResult) {
			rightResult = checkCode();
		}
		if (rightResult) {
			rightResult = checkPassword();
		}
		if (rightResult) {
			rightResult = checkPasswordAgain();
		}
		if (rightResult) {
			rightResult = checkPasswordsMatch();
		}
		if (rightResult) {
			resetPassword();
		}

	}

	/**
	 * Counts down the resend wait on codeTipsTime. onTick shows whole seconds by integer division
	 * of the remaining milliseconds, so 59400 ms shows 59.
	 */
	class ResendTimer extends CountDownTimer {

		private String finishedText;

		public ResendTimer(String countDownText, long max, long interval) {
			super(max, interval);
			this.finishedText = countDownText;
		}

		@Override
		public void onTick(long duration) {
			codeTipsTime.setText(duration / 1000 + "秒");
		}

		@Override
		public void onFinish() {
			// Clearing the flag lets onClick reach requestCode again; the label shown is the text
			// passed in at construction.
			sendingCode = false;
			codeTipsTime.setClickable(true);
			codeTipsTime.setText(finishedText);
		}

	}

	@Override
	protected void onDestroy() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	private void sendCode() {
		// Set before the request goes out, so taps made during the network call are ignored.
		sendingCode = true;
		String phone = phoneInput.getText().toString();

		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("phone", phone);
		maps.put("code_type", "2");
		// device_id is the SHA-1 of the phone number with a constant string appended, so the same
		// number always yields the same id.
		maps.put("device_id", CommonUtils.sha1(phone + "DEVICE_ID_SALT_PLACEHOLDER"));
		ApiClient.post(UrlConfig.buildApiUrl("/passport/phone_code"), new RequestParams(maps),
				new JsonResponseHandler(HttpBaseResponse.class) {

					@Override
					public void onSuccess(HttpBaseResponse httpResponse) {
						// A result of 1 swaps the tip for the countdown view, disables taps on it
						// and starts a 60-second timer that ticks each second; any other result
						// clears sendingCode and toasts the server's message.
						if (httpResponse.getResult() == 1) {
							codeTips.setVisibility(View.INVISIBLE);
							codeTipsTime.setVisibility(View.VISIBLE);

							// Built once and restarted on later successful requests.
							if (null == countDownTimer) {
								String finishedText = resources.getString(R.string.reg_phone_code_tips_time);
								countDownTimer = new ResendTimer(finishedText, 60 * 1000, 1000);
							}
							codeTipsTime.setClickable(false);
							countDownTimer.start();
						} else {
							sendingCode = false;
							CommonUtils.showToast(getApplicationContext(), httpResponse.getMsg());
						}
					}

					@Override
					public void onFailure(Throwable arg1) {
						sendingCode = false;
						CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
					}

				});
	}

	private void resetPassword() {
		// Both response callbacks call dismissProgerssDialog, which pairs with this loading()
		// call.
		loading();
		// The fields are read again rather than taken from the cached values, and both password
		// entries are sent.
		String phone = phoneInput.getText().toString();
		String password1 = passwordInput.getText().toString();
		String password2 = passwordTwoInput.getText().toString();
		String code = codeInput.getText().toString();
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("phone", phone);
		maps.put("password1", password1);
		maps.put("password2", password2);
		maps.put("msg_code", code);

		ApiClient.post(UrlConfig.buildApiUrl("/passport/find_password"), new RequestParams(maps),
				new JsonResponseHandler(HttpBaseResponse.class) {

					@Override
					public void onSuccess(HttpBaseResponse httpResponse) {
						dismissProgerssDialog();
						// Result 1 shows the success dialog; any other result shows the server's
						// message in a dialog and keeps the screen open for another attempt.
						if (httpResponse.getResult() == 1) {
							showSuccess();
						} else {
							dialog = new CommonDialog(ForgetPasswordActivity.this);
							dialog.setCanceledOnTouchOutside(true);
							dialog.setText(httpResponse.getMsg());
							dialog.setPositiveListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.show();
						}
					}

					@Override
					public void onFailure(Throwable arg1) {
						dismissProgerssDialog();
						CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
					}

				});

	}

	/**
	 * Only the positive button finishes the activity; cancelling by a touch outside closes the
	 * dialog but leaves the screen open.
	 */
	private void showSuccess() {
		dialog = new CommonDialog(ForgetPasswordActivity.this);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setText(getString(R.string.update_pwd_success));
		dialog.setPositiveListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * charAt always returns '*', length mirrors the real text, and subSequence delegates to the
	 * source text.
	 */
	public class MaskTransformation extends PasswordTransformationMethod {

		@Override
		public CharSequence getTransformation(CharSequence source, View view) {
			return new MaskedCharSequence(source);
		}

		private class MaskedCharSequence implements CharSequence {
			private CharSequence text;

			public MaskedCharSequence(CharSequence text) {
				this.text = text;
			}

			@Override
			public char charAt(int i) {
				return '*';
			}

			@Override
			public int length() {
				return text.length();
			}

			@Override
			public CharSequence subSequence(int start, int end) {
				return text.subSequence(start, end);
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		logger.debug("keyEvent.getAction(): " + event);
		// A null event from the send action submits directly; any other null event is not
		// consumed, so the editor handles the action itself.
		if (event == null) {
			if (actionId == EditorInfo.IME_ACTION_SEND) {
				CommonUtils.toggleKeyboard(false, this, passwordTwoInput);
				submit();
				return true;
			}
			return false;
		}

		// For a real key event only the release (action 1, KeyEvent.ACTION_UP) submits, and only
		// for the unspecified or send actions; every other event is still consumed by returning
		// true.
		if (event.getAction() == 1) {
			switch (actionId) {
			case EditorInfo.IME_ACTION_UNSPECIFIED:
			case EditorInfo.IME_ACTION_SEND:
				CommonUtils.toggleKeyboard(false, this, passwordTwoInput);
				submit();
				break;
			case EditorInfo.IME_ACTION_NONE:
			default:
				break;
			}
		}
		return true;
	}
}
