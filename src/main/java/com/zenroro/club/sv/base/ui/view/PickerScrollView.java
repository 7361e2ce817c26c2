package com.zenroro.club.sv.base.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenroro.club.sv.bean.Pickers;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker: the entries in a column, the selected one in the middle, larger and dark;
 * dragging up or down moves the selection one entry per row height.
 */
public class PickerScrollView extends View {

    private final List<Pickers> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selected;
    private float lastY;
    private float dragOffset;

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<Pickers> list) {
        data.clear();
        data.addAll(list);
        selected = data.isEmpty() ? 0 : Math.min(selected, data.size() - 1);
        invalidate();
    }

    /** Selects the entry at index; an index outside the list is ignored. */
    public void setSelected(int index) {
        if (index >= 0 && index < data.size()) {
            selected = index;
            invalidate();
        }
    }

    public Pickers getCurrentPickers() {
        return data.isEmpty() ? null : data.get(selected);
    }

    private float rowHeight() {
        return getHeight() > 0 ? getHeight() / 5f : 40 * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                int steps = (int) (dragOffset / rowHeight());
                if (steps != 0) {
                    selected = Math.max(0, Math.min(data.size() - 1, selected - steps));
                    dragOffset -= steps * rowHeight();
                }
                invalidate();
                return true;
            default:
                dragOffset = 0;
                invalidate();
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        for (int i = 0; i < data.size(); i++) {
            int distance = i - selected;
            if (Math.abs(distance) > 2) {
                continue;
            }
            paint.setTextSize(distance == 0 ? row * 0.5f : row * 0.4f);
            paint.setColor(distance == 0 ? 0xff333333 : 0xff999999);
            canvas.drawText(data.get(i).getShowConetnt(), getWidth() / 2f, centerY + distance * row + paint.getTextSize() / 3, paint);
        }
    }
}
