/*
 * Full-width bottom dialog with a single clear button whose click behaviour is supplied by the
 * caller.
 */
package com.zenroro.club.sv.msg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.zenroro.club.sv.utils.ScreenUtils;
import com.strawberry.chat.R;

public class ImClearDialog extends Dialog {

    private Window window;
    private Button clearButton;

    public ImClearDialog(Context context) {
        super(context, R.style.UserInfoMoreDialogStyleBottom);
        initView(context);
    }

    private void initView(Context context) {
        window = getWindow();
        window.setContentView(R.layout.dialog_im_clear_layout);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) ScreenUtils.screenWidth;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        clearButton = (Button) findViewById(R.id.dialog_clear_btn);

    }

    /**
     * The button is found in the constructor, so this can be called any time after construction;
     * the listener must dismiss the dialog itself if needed.
     */
    public void setClearClickListener(View.OnClickListener listener) {
        clearButton.setOnClickListener(listener);
    }

}
