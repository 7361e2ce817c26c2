/*
 * Shows the user's video-verification state: the profile image, a play button that opens
 * VideoAuthPlayActivity for the recorded clip, and a start-verification button. That button
 * appears only when the isver extra is 0, and it hands off to VideoAuthHelper.fetchAuthInfo.
 */
package com.zenroro.club.sv.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.videoauth.activity.VideoAuthPlayActivity;
import com.zenroro.club.sv.videoauth.api.VideoAuthHelper;
import com.strawberry.chat.R;

public class VideoAhcationAcitivty extends BaseActivity implements View.OnClickListener {

	private ImageView userImage,startVideoButton;
	private RelativeLayout closeButton,verifyButton,verifyTitleMenu;
	private String userImageUrl,videoPath;
	private int isVerified;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoahcation_layout);
		
		userImage = (ImageView)findViewById(R.id.user_img);
		closeButton = (RelativeLayout)findViewById(R.id.top_close);
		startVideoButton = (ImageView)findViewById(R.id.user_start_video);
		verifyTitleMenu = (RelativeLayout)findViewById(R.id.verfy_title_menu);
		verifyButton = (RelativeLayout)findViewById(R.id.starVerfy_btn);
		verifyButton.setOnClickListener(this);
		
		userImageUrl = getIntent().getStringExtra("userimg");
		videoPath = getIntent().getStringExtra("path");
		isVerified = getIntent().getIntExtra("isver", 0);
		
		// isver defaults to 0, so a missing extra shows the verify button.
		if(isVerified==0){
			verifyButton.setVisibility(View.VISIBLE);
		}else{
			verifyButton.setVisibility(View.GONE);
		}
		
		startVideoButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
		// Glide loads only a non-empty URL, caching the source image on disk and showing a white
		// placeholder with no fade-in.
		if(userImageUrl != null && !"".equals(userImageUrl))
		Glide.with(this).load(userImageUrl).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).placeholder(R.color.white).dontAnimate().into(userImage);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_close:
			VideoAhcationAcitivty.this.finish();
			break;
		case R.id.user_start_video:
			// Without a path, tapping play does nothing.
			if(videoPath != null && !"".equals(videoPath)){
				Intent intent = new Intent(VideoAhcationAcitivty.this,VideoAuthPlayActivity.class);
				intent.putExtra("path", videoPath);
				startActivity(intent);
			}
			break;
		case R.id.starVerfy_btn:
			VideoAuthHelper.fetchAuthInfo(VideoAhcationAcitivty.this);
			break;
		}
	}
}
