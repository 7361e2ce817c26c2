/*
 * Builds a general-purpose dialog from one fixed layout, with a content area, an optional top
 * title and up to two bottom buttons filled in through chained setters. The constructor runs init,
 * which inflates the layout, sizes the window to the screen width and caches the child views.
 * Every setter then works on those cached views and returns this, so calls can be chained before
 * show. Content setters replace whatever the content area held. The button setters reveal the
 * bottom bar, and the divider between the buttons appears only once both buttons are visible.
 */
package com.zenroro.club.sv.base.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.utils.ScreenUtils;
import com.strawberry.chat.R;

public class CommonDialog extends Dialog {

    private Button negativeButton;
    private Button positiveButton;
    private ImageView topImage;
    private LinearLayout contentLayout;
    private LinearLayout bottomLayout = null;
    private View bottomLine;
    private View buttonLine;
    private Context context = null;
    private Window window;
    /**
     * Width given to content added through setContent(View): the screen width minus 100 dp,
     * computed once in init.
     */
    private int contentWidth;
    private LayoutInflater inflater = null;
    private DisplayMetrics metrics = null;
    /**
     * One params object, full width and wrap-content height, applied to both the content container
     * and the bottom container.
     */
    private LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    public CommonDialog(Context context) {
        super(context, R.style.msDialogTheme);
        init(context, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Must finish before any setter is called, since every setter reads the views cached here.
     */
    private void init(Context context, int width, int height) {
        window = this.getWindow();
        // 设置全屏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setContentView(R.layout.dialog_default);

        this.context = context;

        metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Converts the 100 dp margin to pixels with the display density; for example, a 1080 px
        // screen at density 3.0 gives 1080 - 300 = 780 px.
        contentWidth = (int) (ScreenUtils.screenWidth - 100 * metrics.density);
        lp.width = (int) ScreenUtils.screenWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        inflater = LayoutInflater.from(context);

        contentLayout = (LinearLayout) findViewById(R.id.dialog_content_main);
        contentLayout.setLayoutParams(contentParams);

        positiveButton = (Button) findViewById(R.id.dialog_positive_button);
        negativeButton = (Button) findViewById(R.id.dialog_negative_button);
        buttonLine = findViewById(R.id.dialog_button_line);
        bottomLine = findViewById(R.id.dialog_bottom_line);

        bottomLayout = (LinearLayout) findViewById(R.id.dialog_bottom);
        bottomLayout.setLayoutParams(contentParams);

        topImage = (ImageView) findViewById(R.id.dialog_top_img);
    }

    public CommonDialog setContent(View view) {
        // Wraps the view at contentWidth with wrap-content height.
        return this.setContent(view, new LinearLayout.LayoutParams(contentWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public CommonDialog setContent(View view, LinearLayout.LayoutParams lpls) {
        contentLayout.setVisibility(View.VISIBLE);
        // Earlier content is cleared first, so each call replaces rather than appends; calling
        // setText twice keeps only the last text.
        contentLayout.removeAllViews();
        contentLayout.addView(view, lpls);

        return this;
    }

    //设置顶端的标题
    public CommonDialog setTopTitle(CharSequence text) {
        TextView title = (TextView) findViewById(R.id.dialog_top_title);
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Replaces the current content with the text.
     */
    public CommonDialog setText(CharSequence text) {
        // Inflated with a null parent, so the XML root's layout attributes are dropped and
        // setContent supplies the width and height instead.
        TextView view = (TextView) inflater.inflate(R.layout.dialog_textview,
                null);
        view.setText(text);

        return this.setContent(view);
    }

    public CommonDialog setText(CharSequence text, boolean bold, int size) {
        TextView view = (TextView) inflater.inflate(R.layout.dialog_textview, null);
        view.setText(text);
        // TextView.setTextSize(float) reads the value as scaled pixels (sp), so a size of 16 means
        // 16 sp.
        view.setTextSize(size);
        if (bold) {
            TextPaint tp = ((TextView) view).getPaint();
            // Fake bold thickens the glyphs on this view's paint, so no bold font face is needed.
            tp.setFakeBoldText(true);
        }
        return this.setContent(view);
    }

    public CommonDialog setPositiveButton(CharSequence text,
                                          View.OnClickListener lsn) {
        positiveButton.setText(text);
        return this.setPositiveListener(lsn);
    }

    public CommonDialog setPositiveListener(View.OnClickListener l) {
        // Shows the button, the bottom bar and its line together. The divider between the buttons
        // is shown only if the negative button is already visible, so whichever button setter runs
        // second turns it on.
        positiveButton.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        bottomLine.setVisibility(View.VISIBLE);
        if (negativeButton.getVisibility() == View.VISIBLE) {
            buttonLine.setVisibility(View.VISIBLE);
        }
        positiveButton.setOnClickListener(l);
        return this;
    }

    public CommonDialog setNegativeButton(CharSequence text,
                                          View.OnClickListener lsn) {
        negativeButton.setText(text);
        return this.setNegativeListener(lsn);
    }

    public CommonDialog setNegativeButtonWithColor(CharSequence text,
                                                   View.OnClickListener lsn, int color) {
        negativeButton.setText(text);
        negativeButton.setTextColor(color);
        return this.setNegativeListener(lsn);
    }

    public CommonDialog setNegativeListener(View.OnClickListener l) {
        // Mirrors setPositiveListener with the roles swapped; here the divider waits for the
        // positive button to be visible.
        negativeButton.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        bottomLine.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(l);
        if (positiveButton.getVisibility() == View.VISIBLE) {
            buttonLine.setVisibility(View.VISIBLE);
        }
        return this;
    }
}
