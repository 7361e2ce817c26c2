package com.netease.nim.uikit.common.media.picker.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.netease.nim.uikit.common.util.log.LogUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets one image from the gallery (FROM_LOCAL) or the camera (FROM_CAMERA), writes it as a JPEG
 * to the output path it was given and returns that path in EXTRA_FILE_PATH. With crop, the image
 * is cut to its centre square and scaled to outX by outY. No screen of its own: it only hands
 * over to the system picker or camera.
 */
public class PickImageActivity extends Activity {
    public static final int FROM_LOCAL = 1;
    public static final int FROM_CAMERA = 2;
    public static final String EXTRA_FILE_PATH = "file_path";

    private static final String EXTRA_FROM = "from";
    private static final String EXTRA_OUT_PATH = "out_path";
    private static final String EXTRA_CROP = "crop";
    private static final String EXTRA_OUT_X = "out_x";
    private static final String EXTRA_OUT_Y = "out_y";
    private static final int REQUEST_PICK = 1;

    /** multiSelect, max and isSupportOriginal are accepted for the callers' sake; one image is picked. */
    public static void start(Activity activity, int requestCode, int from, String outPath, boolean multiSelect, int max,
                             boolean isSupportOriginal, boolean crop, int outX, int outY) {
        Intent intent = new Intent(activity, PickImageActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_OUT_PATH, outPath);
        intent.putExtra(EXTRA_CROP, crop);
        intent.putExtra(EXTRA_OUT_X, outX);
        intent.putExtra(EXTRA_OUT_Y, outY);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent pick;
        if (getIntent().getIntExtra(EXTRA_FROM, FROM_LOCAL) == FROM_CAMERA) {
            pick = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
        }
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("PickImageActivity", "no picker: " + e.getMessage());
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String outPath = getIntent().getStringExtra(EXTRA_OUT_PATH);
        Bitmap bitmap = null;
        if (resultCode == RESULT_OK && data != null) {
            if (data.getData() != null) {
                bitmap = decode(data.getData());
            } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                bitmap = (Bitmap) data.getExtras().get("data");
            }
        }
        if (bitmap != null && save(bitmap, outPath)) {
            Intent result = new Intent();
            result.putExtra(EXTRA_FILE_PATH, outPath);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Bitmap decode(Uri uri) {
        return decode(uri, 1);
    }

    /** On OutOfMemoryError decodes again at half the size, down to 1/32. */
    private Bitmap decode(Uri uri, int sampleSize) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } catch (OutOfMemoryError e) {
            LogUtil.e("PickImageActivity", "image too large to decode: " + e.getMessage());
            return sampleSize < 32 ? decode(uri, sampleSize * 2) : null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // closed already
                }
            }
        }
    }

    private boolean save(Bitmap bitmap, String outPath) {
        if (getIntent().getBooleanExtra(EXTRA_CROP, false)) {
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
            int outX = getIntent().getIntExtra(EXTRA_OUT_X, 0);
            int outY = getIntent().getIntExtra(EXTRA_OUT_Y, 0);
            if (outX > 0 && outY > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, outX, outY, true);
            }
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(outPath);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing left to write
                }
            }
        }
    }
}
