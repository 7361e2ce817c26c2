/*
 * One selectable quantity cell: a rounded background image with a number and an optional hint
 * text, configured from XML attributes or setters. init reads four styled attributes, inflates the
 * cell and applies them through the same setters callers use. setSelect switches text colours and
 * background fill between the selected and unselected looks.
 */
package com.zenroro.club.sv.room.view.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.AppStyleables;
import com.zenroro.club.sv.base.ui.view.RoundImageView;
import com.strawberry.chat.R;

public class GiftSelectNumItemLayout extends LinearLayout {
    private Context context;
    /**
     * Set only from the XML attribute. setNumText changes the displayed number but not this value,
     * so getGiftNum keeps returning the XML quantity.
     */
    private int giftNum;
    private String tips;
    private boolean topFlag, bottomFlag;

    public GiftSelectNumItemLayout(Context context) {
        super(context);
        init(context, null);
    }

    public GiftSelectNumItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GiftSelectNumItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GiftSelectNumItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private RoundImageView bg;
    private TextView numText;
    private TextView tipsText;

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // Without attrs, as when built in code, the fields keep Java defaults, so giftNum is 0 and
        // the cell shows "0" until setNumText is called.
        if (attrs != null) {
            // Attributes are read by position in the GiftSelectNum array: 0 is the quantity (1
            // when missing), 1 the hint text, and 2 and 3 the top and bottom flags passed to the
            // background.
            TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.BeautyStyleIds.GiftSelectNum);
            giftNum = a.getInteger(0, 1);
            tips = a.getString(1);
            topFlag = a.getBoolean(2, false);
            bottomFlag = a.getBoolean(3, false);
            // recycle returns the TypedArray to the shared pool, so it must come after all reads.
            a.recycle();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.gift_select_num_item_layout, this, true);
        bg = (RoundImageView) view.findViewById(R.id.gift_select_num_item_bg);
        numText = (TextView) view.findViewById(R.id.gift_select_num_item_num);
        tipsText = (TextView) view.findViewById(R.id.gift_select_num_item_tips);
        // Runs after inflation because these setters write to the child views found just above.
        setBgType(topFlag, bottomFlag);
        setNumText(giftNum);
        setTipsText(tips);
    }

    public void setBgType(boolean top, boolean bottom) {
        bg.setTopFlag(top);
        bg.setBottomFlag(bottom);
    }

    public void setNumText(int num) {
        // Appending "" turns the int into text; an int passed straight to setText would be taken
        // as a string resource id.
        numText.setText(num + "");
    }

    public void setTipsText(String tips) {
        // A null or empty hint leaves the text from the layout file in place rather than clearing
        // it.
        if (!TextUtils.isEmpty(tips)) this.tipsText.setText(tips);
    }

    /**
     * true gives black text on a color_ffeb45 fill; false gives gray_99 text on white. Both texts
     * always change together.
     */
    public void setSelect(boolean select) {
        if (select) {
            numText.setTextColor(context.getResources().getColor(R.color.black));
            tipsText.setTextColor(context.getResources().getColor(R.color.black));
            bg.setImageResource(R.color.color_ffeb45);
        } else {
            numText.setTextColor(context.getResources().getColor(R.color.gray_99));
            tipsText.setTextColor(context.getResources().getColor(R.color.gray_99));
            bg.setImageResource(R.color.white);
        }
    }

    public int getGiftNum() {
        return giftNum;
    }
}
