/*
 * Lets a user pick one label from each of two server-supplied groups and saves the pair. onCreate
 * reads the sex extra, starts the label request and then creates the two click listeners, which
 * the response handler attaches to the label views it inflates. Each listener highlights the
 * tapped view, restores the look of the previous pick and records its text. Submit posts the pair
 * only once both groups have a pick, then opens HomeActivity, while back press ends all activities
 * and kills the process.
 */
package com.zenroro.club.sv.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.ActivityStack;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.SkillLableResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.my.view.MyFlowLayout;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GirlLableActivity extends BaseActivity {

	private MyFlowLayout skillLayout, traitLayout;

	private Button submitButton;
	private TextView selectedSkillView, selectedTraitView;
	private View.OnClickListener skillClickListener, traitClickListener;
	private String selectedSkill, selectedTrait;
	private List<String> skills = new ArrayList<String>();
	private List<String> traits = new ArrayList<String>();
	private boolean skillSelected, traitSelected;
	/**
	 * Passed unchanged to HomeActivity after a successful submit; it is 0 when the extra is
	 * missing.
	 */
	private int sex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_girllable);
		sex = getIntent().getIntExtra("sex", 0);
		skillLayout = (MyFlowLayout) this.findViewById(R.id.skilllable);
		traitLayout = (MyFlowLayout) this.findViewById(R.id.traitable);
		submitButton = (Button) findViewById(R.id.lable_btn);
		loadLabels();
		skillClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only one skill stays highlighted: the previous pick gets its unselected look
				// back before the tapped view is highlighted and remembered.
				skillSelected = true;
				if (selectedSkillView != null) {
					selectedSkillView.setBackground(getResources().getDrawable(R.drawable.trait_lable_bg));
					selectedSkillView.setTextColor(getResources().getColor(R.color.traiton_text_bg));
				}
				TextView textView = (TextView) arg0;
				selectedSkill = textView.getText().toString();
				textView.setBackground(getResources().getDrawable(R.drawable.skill_lable_onclickbg));
				textView.setTextColor(getResources().getColor(R.color.white));
				selectedSkillView = textView;

			}
		};
		traitClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same single-choice toggling for traits, using the other pair of drawables and
				// colors.
				traitSelected = true;
				if (selectedTraitView != null) {
					selectedTraitView.setBackground(getResources().getDrawable(R.drawable.skill_lable_bg));
					selectedTraitView.setTextColor(getResources().getColor(R.color.skill_text_bg));
				}
				TextView textView = (TextView) arg0;
				selectedTrait = textView.getText().toString();
				textView.setBackground(getResources().getDrawable(R.drawable.trait_lable_onclickbg));
				textView.setTextColor(getResources().getColor(R.color.white));
				selectedTraitView = textView;

			}
		};
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both flags must be set, and nothing clears them, so a pick stays valid until the
				// screen closes.
				if (skillSelected && traitSelected) {
					submitLabels(selectedTrait, selectedSkill);
				} else {
					CommonUtils.showToast(GirlLableActivity.this, "请选择以后在提交");
				}
			}
		});

	}

	private void loadLabels() {
		HashMap<String, String> maps = CommonUtils.getLoginParams();
		ApiClient.post(UrlConfig.buildApiUrl("/account/skill_cfg"), new RequestParams(maps), new JsonResponseHandler(
				SkillLableResponse.class) {
			@Override
			public void onSuccess(HttpBaseResponse httpResponse) {
				SkillLableResponse response = (SkillLableResponse) httpResponse;
				if (response.getData() != null) {
					// Trait labels are inflated from R.layout.skilltextmenu into skillLayout with
					// the trait listener, and skill labels from R.layout.traitmenu into
					// traitLayout with the skill listener; a null list leaves its layout empty.
					if (response.getData().getTrait() != null) {
						traits = response.getData().getTrait();
						for (int i = 0; i < traits.size(); i++) {
							TextView textView = (TextView) getLayoutInflater().inflate(R.layout.skilltextmenu,
									skillLayout, false);
							textView.setOnClickListener(traitClickListener);
							textView.setText(traits.get(i));
							skillLayout.addView(textView);
						}
					}
					if (response.getData().getSkill() != null) {
						skills = response.getData().getSkill();
						for (int i = 0; i < skills.size(); i++) {
							TextView textView = (TextView) getLayoutInflater().inflate(R.layout.traitmenu, traitLayout,
									false);
							textView.setOnClickListener(skillClickListener);
							textView.setText(skills.get(i));
							traitLayout.addView(textView);
						}
					}
				}
			}
		});
	}

	private void submitLabels(String trait, String skill) {
		HashMap<String, String> maps = CommonUtils.getLoginParams();
		maps.put("trait", trait);
		maps.put("skill", skill);
		ApiClient.post(UrlConfig.buildApiUrl("/account/set_skill"), new RequestParams(maps), new JsonResponseHandler(
				HttpBaseResponse.class) {
			@Override
			public void onSuccess(HttpBaseResponse httpResponse) {
				// Only result 1 navigates; any other result leaves the screen as it is, with no
				// message.
				if (httpResponse.getResult() == 1) {
					CommonUtils.showToast(GirlLableActivity.this, "提交成功");
					Intent intent = new Intent(GirlLableActivity.this, HomeActivity.class);
					intent.putExtra("isfirstapp", true);
					intent.putExtra("sex", sex);
					startActivity(intent);
					overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
					// ActivityStack.popActivitiesUntil is given this activity before finish()
					// closes it.
					ActivityStack.popActivitiesUntil(GirlLableActivity.this);
					finish();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// After the normal back handling, every activity in ActivityStack is finished and the
		// app's process is killed, so pressing back here exits the app.
		super.onBackPressed();
		ActivityStack.finishAllActivities();
		this.finish();
		Process.killProcess(Process.myPid());

	}

}
