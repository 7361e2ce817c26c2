/*
 * Crops an avatar: it loads the image at the "path" extra into a square (10:10) clip layout, saves
 * the clipped bitmap as a JPEG, and returns the saved path under "path" with RESULT_OK. The output
 * path is timestamped once, when the screen opens. Each rotate tap turns the image another 90°,
 * and cancel closes the screen without a result.
 */
package com.zenroro.club.sv.my.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.my.view.ClipImageLayout;
import com.zenroro.club.sv.utils.BitmapUtils;
import com.strawberry.chat.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 头像剪切页面
 */
public class PhotoClipActivity extends Activity {

	private Context context;
	private ClipImageLayout clipLayout;
	private Button okButton;
	private RelativeLayout cancelButton, rotateMenu;
	private Bitmap clippedBitmap;
	private TextView titleView;
	private String tempPath = null;
	private int rotation = 0;
	private BitmapUtils bitmapSaver;
	private String savePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_clip);
		context = this;
		initViews();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.clip_title);
		titleView.setText(Html
				.fromHtml("小提示: <font color='#58f5ff' > 全脸照</font>更有魅力哦~"));
		rotateMenu = (RelativeLayout) findViewById(R.id.rotate_menu);
		cancelButton = (RelativeLayout) findViewById(R.id.bt_photo_cancle);
		okButton = (Button) findViewById(R.id.bt_photo_ok);

		// Expects extras carrying a "path" string; without extras, getExtras() returns null and
		// this line throws.
		String imagePath = (String) getIntent().getExtras().get("path");
		bitmapSaver = new BitmapUtils(context);

		clipLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		clipLayout.setHorizontalPadding(1);
		clipLayout.setProportion(10, 10);
		clipLayout.setImageDrawable(imagePath);

		// The file name is fixed when the screen opens, so repeated OK taps write to the same
		// file.
		savePath = createOutputPath();

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clippedBitmap = clipLayout.clip();
				BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext());
				// 完成
				if (clippedBitmap != null) {
					// The file is written before the path is handed back, so the caller can read
					// it right away.
					bitmapUtils.saveBitmap(savePath, clippedBitmap);

					Intent intent = new Intent();
					intent.putExtra("path", savePath);
					setResult(RESULT_OK, intent);
					finish();
					// Recycled after finish(); onDestroy calls recycleBitmap again, and its
					// null/recycled check makes the second call a no-op.
					recycleBitmap();
				}
			}
		});

		rotateMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Angles go 90, 180, 270; at 270 the counter resets to −90, so the next tap gives
				// 0 and the cycle repeats.
				rotation += 90;
				Log.d("mrs", "--------------setOnClickListener----------:"
						+ rotation);
				clipLayout.setRotaingImageView(rotation);
				if (rotation == 270) {
					rotation = -90;
				}
			}
		});
	}

	/**
	 * Uses the external storage root when it is mounted or not removable, and the app cache
	 * directory otherwise; the result always ends with a separator.
	 */
	public String getStorageDir() {
		String cachePath = "";
		// 外部存储可用或不可移除时保存到外部存储根目录
		// 否则保存到应用的缓存目录
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			cachePath = Environment.getExternalStorageDirectory().getPath();
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		cachePath += File.separator;
		return cachePath;
	}

	public String createOutputPath() {
		// Names the file with the pattern yyyyMMdd_HHmmss plus ".jpg", so two screens opened
		// within the same second get the same path.
		String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String localPath = getStorageDir() + fileName + ".jpg";
		return localPath;
	}

	@Override
	protected void onDestroy() {
		recycleBitmap();
		super.onDestroy();
	}

	public void recycleBitmap() {
		// The check avoids recycling twice; clearing the field lets onDestroy skip it.
		if (clippedBitmap != null && !clippedBitmap.isRecycled()) {
			clippedBitmap.recycle();
			clippedBitmap = null;
			// 提醒系统及时回收
			System.gc();
		}
	}

}
