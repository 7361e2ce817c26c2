package com.zenroro.club.sv.videoauth.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.VideoView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.utils.CommonUtils;

/**
 * Plays a verification video (the "path" extra: a local file or a URL) full screen; a tap or the
 * end of the video closes it.
 */
public class VideoAuthPlayActivity extends BaseActivity {
    private VideoView videoView;
    private int pausedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_auth_play);
        String path = getIntent().getStringExtra("path");
        if (TextUtils.isEmpty(path)) {
            CommonUtils.showToast(this, "视频地址无效");
            finish();
            return;
        }
        videoView = (VideoView) findViewById(R.id.video_auth_play_view);
        videoView.setVideoURI(Uri.parse(path));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                CommonUtils.showToast(VideoAuthPlayActivity.this, "视频播放失败");
                return true;
            }
        });
        findViewById(R.id.video_auth_play_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            pausedPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null && pausedPosition >= 0) {
            videoView.seekTo(pausedPosition);
            videoView.start();
        }
    }
}
