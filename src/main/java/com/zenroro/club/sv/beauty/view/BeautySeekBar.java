/*
 * A labelled slider that snaps to a multiple of 20 when the user lifts their finger and reports
 * the snapped progress to one listener. Its title and level come from XML attributes read in the
 * constructor. initView rejects an empty title, or a level outside 1 to 5, by throwing.
 */
package com.zenroro.club.sv.beauty.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenroro.club.sv.AppStyleables;
import com.strawberry.chat.R;

public class BeautySeekBar extends LinearLayout implements View.OnClickListener {

    private TextView titleView;
    private SeekBar seekBar;

    private String title;
    /**
     * Upper bound for the level attribute checked in initView.
     */
    private int maxLevel = 5;
    private int level;

    private Context context;

    private OnLevelChangedListener levelListener;

    public BeautySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        TypedArray ta = context.obtainStyledAttributes(attrs, AppStyleables.BeautyStyleIds.BeautyProgressStyle, defStyleAttr, 0);
        title = ta.getString(0);
        // Level defaults to 0 when the attribute is missing, which initView rejects.
        level = ta.getInteger(1, 0);
        ta.recycle();
        initView(context);
    }

    public BeautySeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeautySeekBar(Context context) {
        // With null attrs no title is read, so this constructor always ends in the empty-title
        // exception.
        this(context, null, 0);
    }

    private void initView(Context context) {
        this.context = context;
        View container = LayoutInflater.from(context).inflate(R.layout.beauty_progress, this, true);
        this.titleView = (TextView) container.findViewById(R.id.beauty_progress_title);
        this.seekBar = (SeekBar) container.findViewById(R.id.beauty_seekbar);
        // Starting progress of 60 until a caller sets another value with setProgress.
        seekBar.setProgress(60);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            throw new RuntimeException("the title is Empty");
        }
        if (level > maxLevel || level <= 0) {
            throw new RuntimeException("the level is illegal");
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Snap the progress to the nearest multiple of 20.
                int progress = seekBar.getProgress();
                // Halves round up: 47 leaves remainder 7, so 2 * 20 = 40; 50 leaves remainder 10,
                // so 3 * 20 = 60; 95 gives 100.
                int multiples = progress % 20 >= 10 ? progress / 20 + 1 : progress / 20;
                int realProgress = multiples * 20;
                seekBar.setProgress(realProgress);
                if (levelListener != null) {
                    // The listener receives the progress value, such as 60, not a level count.
                    levelListener.onLevelChanged(realProgress);
                }
            }
        });
    }

    /**
     * Sets progress without snapping and without calling the listener, since only a finished touch
     * reaches onStopTrackingTouch.
     */
    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public void setOnLevelChangedListener(OnLevelChangedListener levelChangedListener) {
        this.levelListener = levelChangedListener;
    }


    public interface OnLevelChangedListener {
        public void onLevelChanged(int level);
    }

}
