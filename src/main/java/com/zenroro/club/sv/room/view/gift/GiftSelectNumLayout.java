/*
 * Groups the ten quantity cells of the gift-count picker, looked up once from the inflated layout
 * into a fixed array. setGiftOnItemClickListener forwards each cell's clicks with the cell's array
 * position. setSelectIndex highlights cells by comparing its argument with each cell's gift
 * quantity.
 */
package com.zenroro.club.sv.room.view.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.strawberry.chat.R;

public class GiftSelectNumLayout extends LinearLayout {
    private Context context;

    public GiftSelectNumLayout(Context context) {
        super(context);
        init(context);
    }

    public GiftSelectNumLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftSelectNumLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GiftSelectNumLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Fixed at ten and filled by init, so the layout must define all ten ids or the loops below
     * hit a null cell.
     */
    private GiftSelectNumItemLayout[] items = new GiftSelectNumItemLayout[10];

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.gift_select_num_layout, this, true);
        items[0] = (GiftSelectNumItemLayout) view.findViewById(R.id.gift_select_num1);
        items[1] = (GiftSelectNumItemLayout) view.findViewById(R.id.gift_select_num2);
        items[2] = (GiftSelectNumItemLayout) view.findViewById(R.id.gift_select_num3);
        items[3] = (GiftSelectNumItemLayout) view.findViewById(R.id.gift_select_num4);
        items[4] = (GiftSelectNumItemLayout) view.findViewById(R.id.gift_select_num5);
        items[5] = (GiftSelectNumItemLayout) view.findViewById(R.id.gift_select_num6);
        items[6] = (GiftSelectNumItemLayout) view.findViewById(R.id.gift_select_num7);
        items[7] = (GiftSelectNumItemLayout) view.findViewById(R.id.gift_select_num8);
        items[8] = (GiftSelectNumItemLayout) view.findViewById(R.id.gift_select_num9);
        items[9] = (GiftSelectNumItemLayout) view.findViewById(R.id.gift_select_num10);
    }

    public void setGiftOnItemClickListener(final GiftSelectNumPopup.GiftNumClickListener listener) {
        for (int i = 0; i < items.length; ++i) {
            // Copied into a final local so each click handler captures its own position, 0 to 9,
            // rather than the loop variable.
            final int index = i;
            items[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position and the cell itself, so the caller can read the
                    // quantity with getGiftNum.
                    listener.onItemClick(index, items[index]);
                }
            });
        }
    }

    /**
     * Matches against getGiftNum, not array position. Passing 10 selects each cell whose quantity
     * is 10 and deselects the rest; a value no cell holds leaves every cell unselected.
     */
    public void setSelectIndex(int index) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].getGiftNum() == index) {
                items[i].setSelect(true);
            } else {
                items[i].setSelect(false);
            }
        }
    }
}
