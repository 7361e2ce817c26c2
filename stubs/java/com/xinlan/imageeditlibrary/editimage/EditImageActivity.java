/*
 * Stand-in for ImageEditor-Android's EditImageActivity (com.xinlan.imageeditlibrary, a source module; not
 * served). A plain screen with no editing tools: it returns at once with the source path, the output path
 * and image_is_edit false, so callers go on with the unedited image.
 */
package com.xinlan.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class EditImageActivity extends Activity {

    public static final String FILE_PATH = "file_path";
    public static final String EXTRA_OUTPUT = "extra_output";
    public static final String IMAGE_IS_EDIT = "image_is_edit";

    /** start(context, source path, output path, request code) */
    public static void a(Activity context, String editImagePath, String outputPath, int requestCode) {
        Intent intent = new Intent(context, EditImageActivity.class);
        intent.putExtra(FILE_PATH, editImagePath);
        intent.putExtra(EXTRA_OUTPUT, outputPath);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra(FILE_PATH, getIntent().getStringExtra(FILE_PATH));
        result.putExtra(EXTRA_OUTPUT, getIntent().getStringExtra(EXTRA_OUTPUT));
        result.putExtra(IMAGE_IS_EDIT, false);
        setResult(RESULT_OK, result);
        finish();
    }
}
