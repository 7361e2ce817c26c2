/*
 * Lets the signed-in user edit their nickname and birthday. onCreate reads the current values from
 * the launching intent, fills the views and loads year, month and day scroll pickers. The birthday
 * row opens the picker panel, and its OK button writes the chosen date into birthdayText, keeping
 * the plain date in the view's tag. Save compares the edited name and that tag with the originals
 * and posts only the changed fields to the account API. Only a successful nickname update ends the
 * screen with RESULT_OK, returning the new name and the nickname mode.
 */
package com.zenroro.club.sv.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.PickerScrollView;
import com.zenroro.club.sv.bean.Pickers;
import com.zenroro.club.sv.bean.http.my.UpdateNameResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class UserBasicDataActivity extends BaseActivity implements View.OnClickListener{
	private TextView pickerOkButton;
	private TextView birthdayText;
	private RelativeLayout backButton,birthdayMenu,pickerLayout,saveButton;
	private EditText nameEdit;
	private TextView numIdText;
	private PickerScrollView dayPicker,monthPicker,yearPicker;
	private String originalBirthday,originalName,birthdayAndStar,userStar;
	private String[] birthdayParts;
	/**
	 * Parts of the original birthday that set the initial picker positions; they stay 0 when the
	 * intent has no birthday.
	 */
	private int birthYear,birthMonth,birthDay,userSex;
	private TextView sexText;
	/**
	 * nicknameOnly is a mode from the intent (0, 1 or 2) that picks the banner text; it goes back
	 * to the caller after a rename.
	 */
	private int numId,nicknameOnly;
	private TextView titleLeft,titleRight;
	private ImageView nobleImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userbasicdata);
		
		bindViews();
		
		originalName = getIntent().getStringExtra("name");
		numId = getIntent().getIntExtra("numid", 0);
		originalBirthday = getIntent().getStringExtra("userBirthday");
		userStar = getIntent().getStringExtra("userStar");
		userSex = getIntent().getIntExtra("userSexr", 0);
		nicknameOnly = getIntent().getIntExtra("nickname_only", 0);
		// The birthday must be three numbers separated by '/', in year, month, day order;
		// Integer.valueOf throws NumberFormatException on a non-numeric part.
		if(originalBirthday != null && !originalBirthday.equals("")){
			birthdayParts = originalBirthday.split("/");
			birthYear = Integer.valueOf(birthdayParts[0]);
			birthMonth = Integer.valueOf(birthdayParts[1]);
			birthDay = Integer.valueOf(birthdayParts[2]);
		}
		
		// Mode 0 shows the notice plus the title_right link to the noble page, mode 1 shows the
		// noble image instead, and mode 2 hides both; any other value keeps the layout defaults.
		if (nicknameOnly == 0) {
			titleLeft.setText(Html.fromHtml("达到 <font color='#ff464a'>铂金贵族</font> 等级，昵称会被自动设置为专属昵称。"));
			nobleImage.setVisibility(View.GONE);
			titleRight.setVisibility(View.VISIBLE);
		}else if (nicknameOnly == 1) {
			titleLeft.setText(Html.fromHtml("你当前贵族等级达到铂金以上，昵称已被设置为专属昵称~"));
			nobleImage.setVisibility(View.VISIBLE);
			titleRight.setVisibility(View.GONE);
		}else if (nicknameOnly == 2) {
			titleLeft.setText(Html.fromHtml("因存在重名情况，专属昵称<font color='#ff464a'>设置失败！</font>更换个昵称试试吧~"));
			nobleImage.setVisibility(View.GONE);
			titleRight.setVisibility(View.GONE);
		}
		nameEdit.setText(originalName);
		numIdText.setText(numId+"");
		birthdayAndStar = originalBirthday+"("+userStar+")";
		birthdayText.setText(originalBirthday+"("+userStar+")");
		// The visible text adds the sign in parentheses, so the plain date is kept in the tag;
		// isBirthdayChanged compares against it and updateBirthday sends it.
		birthdayText.setTag(originalBirthday);
		
		// Only 1 picks the first label; 0, which is also the default when the extra is missing,
		// and any other value pick the second.
		if (userSex == 1) {
			sexText.setText("学长");
		}else{
			sexText.setText("学妹");
		}
		
		initPickers();
		
	}
	
	public void bindViews() {
		sexText = (TextView)findViewById(R.id.sexText);
		saveButton = (RelativeLayout)findViewById(R.id.top_save);
		backButton = (RelativeLayout)findViewById(R.id.topuserbasic_back);
		nameEdit = (EditText)findViewById(R.id.usernameEditText);
		pickerLayout = (RelativeLayout)findViewById(R.id.picker_layout);
		yearPicker =  (PickerScrollView)findViewById(R.id.picker_year);
		monthPicker =  (PickerScrollView)findViewById(R.id.picker_month);
		dayPicker =  (PickerScrollView)findViewById(R.id.picker_day);
		pickerOkButton =  (TextView)findViewById(R.id.picker_ok);
		birthdayMenu = (RelativeLayout)findViewById(R.id.birthdaymenu);
		birthdayText = (TextView)findViewById(R.id.birthdayText);
		numIdText = (TextView)findViewById(R.id.numidText);
		birthdayMenu.setOnClickListener(this);
		pickerOkButton.setOnClickListener(this); 
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		nameEdit.setOnClickListener(this);
		
		titleLeft = (TextView) findViewById(R.id.title_left);
		titleRight = (TextView) findViewById(R.id.title_right);
		nobleImage = (ImageView) findViewById(R.id.noble_img);
		
		titleRight.setText("了解贵族特权>");
		titleRight.setOnClickListener(this);
	}
	
	private void initPickers(){
		// Only the year is used; the MONTH and DAY_OF_MONTH reads discard their results.
		Calendar cal_1=Calendar.getInstance();//获取当前日期 
	    cal_1.get(Calendar.MONTH);
	    int currentYear = cal_1.get(Calendar.YEAR);
	    cal_1.get(Calendar.DAY_OF_MONTH);
	    
		// 年份列表从当前年份减15年开始，共35年
		List<Pickers> yearList = new ArrayList<Pickers>();
		int defaultMaxYearRange = 15;
		// Entry i holds (current year − 15 − i), so the list runs 35 years down from 15 years
		// back. For a birth year 20 years back, currentYear − birthYear is 20 − 15 = 5, which is
		// the index holding that year.
		currentYear -= defaultMaxYearRange;
		for(int i=0;i<35;i++){
			yearList.add(new Pickers((currentYear - i)+"年", (currentYear - i)+""));
		}
		
		yearPicker.setData(yearList);
		yearPicker.setSelected(currentYear-birthYear);
		
		List<Pickers> monthList = new ArrayList<Pickers>();
		for(int i=0;i<12;i++){
			monthList.add(new Pickers((i+1)+"月",(i+1)+""));
		}
		monthPicker.setData(monthList);
		// Months and days are 1-based but picker indexes start at 0, so month 3 selects index 2;
		// the day list always has 31 entries, whatever the month.
		monthPicker.setSelected(birthMonth-1);
		
		List<Pickers> dayList = new ArrayList<Pickers>();
		for(int i=0;i<31;i++){
			dayList.add(new Pickers((i+1)+"日", (i+1)+""));
		}
		dayPicker.setData(dayList);
		dayPicker.setSelected(birthDay-1);
	}

	@Override
	public void onClick(View v) {
		Intent mIntent;
		switch (v.getId()) {
		case R.id.topuserbasic_back:
			this.finish();
			break;
		case R.id.birthdaymenu:
			pickerLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.picker_ok:
			pickerLayout.setVisibility(View.GONE);
			confirmBirthday();
			break;
		case R.id.usernameEditText:
			nameEdit.setCursorVisible(true);
			break;
		case R.id.top_save:
			// Both changed sends both requests, and the nickname reply closes the screen. A
			// name-only change waits for the nickname reply. A birthday-only change sends its
			// request and finishes at once, without waiting for the reply or setting a result.
			// With no change the screen simply finishes.
			if(isNameChanged() && isBirthdayChanged()){
				updateBirthday((String) birthdayText.getTag());
				updateNickname(nameEdit.getText().toString());
			}else if(!isNameChanged() && !isBirthdayChanged()){
				UserBasicDataActivity.this.finish();
			}else if(isNameChanged() && !isBirthdayChanged()){
				updateNickname(nameEdit.getText().toString());
			}else if(!isNameChanged() && isBirthdayChanged()){
				updateBirthday((String) birthdayText.getTag());
				UserBasicDataActivity.this.finish();
			}else{
				UserBasicDataActivity.this.finish();
			}
			break;
		case R.id.title_right:
			//贵族中心
			mIntent = new Intent(UserBasicDataActivity.this,BannerWebViewActivity.class);
			mIntent.putExtra("hall_master_data", UrlConfig.buildApiUrl("/event/royal"));
			mIntent.putExtra("title", "贵族中心");
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}
    public boolean isNameChanged(){
    	return !originalName.equals(nameEdit.getText().toString());
    }
    public boolean isBirthdayChanged(){
    	// The original uses '/' and confirmBirthday writes '-', so both sides are turned to '-'
    	// before comparing; without this the separator alone would count as a change.
    	return !originalBirthday.replace("/", "-").equals(((String)birthdayText.getTag()).replace("/", "-"));
    }
	private void confirmBirthday() {
		String tempStr;
		// dayDate reads the year picker and yearDate the day picker, so the text still reads
		// year/month/day. getConstellation receives the month and the day-picker value, and each
		// value is the bare number initPickers stored as the showId.
		int dayDate	= Integer.valueOf(yearPicker.getCurrentPickers().getShowId());
		int monthDate = Integer.valueOf(monthPicker.getCurrentPickers().getShowId());
		int yearDate = Integer.valueOf(dayPicker.getCurrentPickers().getShowId());
		tempStr = dayDate+"/"+monthDate+"/"+yearDate+"(";
		tempStr += CommonUtils.getConstellation(monthDate, yearDate);
		tempStr += ")";
		birthdayText.setText(tempStr);
		birthdayText.setTag(dayDate+"-"+monthDate+"-"+yearDate);
	}

	public void updateNickname(String newNickname){
		HashMap<String,String> params = CommonUtils.getLoginParams();
		params.put("nickname", newNickname);
		ApiClient.post(UrlConfig.buildApiUrl("/account/update_nickname"), new RequestParams(params), new JsonResponseHandler(UpdateNameResponse.class) {

			@Override
			public void onSuccess(HttpBaseResponse response) {
				// Result 1 returns the new name and the mode to the caller, turning mode 2 into 1
				// after a successful rename. Any other result shows the server message and keeps
				// the screen open.
				if(response.getResult() == 1){
					Intent data = new Intent();
					data.putExtra("updatename", nameEdit.getText().toString());
					if (nicknameOnly == 2) {
						nicknameOnly = 1;
					}
					data.putExtra("nickname_only", nicknameOnly);
					setResult(Activity.RESULT_OK, data);
					UserBasicDataActivity.this.finish();
				}else{
					CommonUtils.showToast(UserBasicDataActivity.this, response.getMsg());
				}
			}
			
			@Override
			public void onFailure(Throwable e) {
				// On a network failure a generic toast is shown and the screen stays open, so the
				// user can save again.
				CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
			}
		});
	}
	public void updateBirthday(String newBirthday){
		HashMap<String,String> params = CommonUtils.getLoginParams();
		params.put("birthday", newBirthday);
		ApiClient.post(UrlConfig.buildApiUrl("/account/update_birthday"), new RequestParams(params), new JsonResponseHandler(UpdateNameResponse.class) {

			@Override
			public void onSuccess(HttpBaseResponse response) {
				// Only a non-1 result is reported; success is silent because this request never
				// closes the screen itself.
				if(response.getResult() != 1){
					CommonUtils.showToast(UserBasicDataActivity.this, response.getMsg());
				}
			}
			
			@Override
			public void onFailure(Throwable e) {
				CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
			}
		});
	}
	
}
