package com.zenroro.club.sv.room.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.strawberry.chat.R;

/**
 * A notice over a room or chat: its text and, where the notice carries an image address, that
 * image. A tap closes it; callers reuse one dialog and refill it with setData.
 */
public class TipDialog extends Dialog {

    private final TextView contentView;
    private final ImageView imageView;

    public TipDialog(Context context) {
        super(context, R.style.msDialogTheme);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(0xffffffff);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        imageView = new ImageView(context);
        layout.addView(imageView, new LinearLayout.LayoutParams(padding * 5, padding * 5));
        contentView = new TextView(context);
        contentView.setGravity(Gravity.CENTER);
        layout.addView(contentView);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(layout);
        setCanceledOnTouchOutside(true);
    }

    /** content is shown; the first of the two details that is a web address is loaded as the image. */
    public void setData(String content, String detail1, String detail2) {
        contentView.setText(content);
        String image = isWebAddress(detail1) ? detail1 : isWebAddress(detail2) ? detail2 : null;
        imageView.setVisibility(image == null ? View.GONE : View.VISIBLE);
        if (image != null) {
            Glide.with(getContext()).load(image).into(imageView);
        }
    }

    private static boolean isWebAddress(String text) {
        return text != null && (text.startsWith("http://") || text.startsWith("https://"));
    }
}
