/*
 * Shows a volume dialog whose seek bar maps progress from 0 to 100 onto the system music stream.
 * init builds the window, sets the starting progress and then attaches the listener. The listener
 * rescales each progress change to the stream's own range and echoes the percentage in the text
 * view.
 */
package com.zenroro.club.sv.live.view;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.strawberry.chat.R;

public class LiveMusicDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private Window window;

	/** 音频相关 */
	public AudioManager audioManager;// 音频管理器
	/**
	 * Static, so it is shared by every dialog instance; each new dialog resets it to -1.
	 */
	public static int sessionState;

	private MusicSeekbar seekBar;// 音量调节进度条
	/** 当前音量 */
	private int volume;
	/** 进度条最大值 */
	private int maxVolume;
	/**
	 * Holds the music stream volume read once at construction, before the user moves the bar.
	 */
	private int originalVolume;// 最初音量
	private TextView volumeText;
	
	public LiveMusicDialog(Context context) {
		super(context, R.style.FlowerDialogStyleBottom);

		this.context = context;
		init(context);
		
		sessionState = -1;
	}

	private void init(Context context) {
		window = getWindow();
		window.setContentView(R.layout.dialog_music);
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		// A fixed height in pixels, while the width fills the parent.
		p.height = 500;
		window.setAttributes(p);
		seekBar = (MusicSeekbar) findViewById(R.id.live_music_seekbar);
		volumeText = (TextView) findViewById(R.id.live_music_volume);

		/** 获取音频管理器 */
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		/** 设置最大值 */
		maxVolume = 100;
		seekBar.setMax(maxVolume);
		
		/** 初始音量 */
		volume = 60;
		// The progress is set before the listener is attached, so opening the dialog shows 60 %
		// without changing the system volume.
		seekBar.setProgress(volume);
		volumeText.setText(volume * 100 / maxVolume + " %");
		/** 记录最初音量 */
		originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		/** seekBar监听 */
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Integer scaling: with a stream maximum of 15, progress 50 gives 50*15/100 = 7.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						progress * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / maxVolume, 0);
				// After a change this field holds the stream index read back from the system, not
				// the bar's percentage.
				volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				volumeText.setText(progress + "%");
				Log.i("Mr", "myProgress：" + progress / 100.0);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
}
