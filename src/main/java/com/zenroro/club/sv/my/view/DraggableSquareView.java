package com.zenroro.club.sv.my.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenroro.club.sv.bean.http.my.UserPhotoResponse;
import com.zenroro.club.sv.my.activity.EditUserAlbumActivity;

/**
 * The album editor's grid of six square photo slots, three to a row. Tapping a slot offers the
 * camera or the album for it (and removal for a filled slot); pressing a photo long and dragging
 * it onto another photo swaps the two. The PhotoSortListener is told of swaps and removals.
 */
public class DraggableSquareView extends ViewGroup {

    public interface PhotoSortListener {
        void onPhotoSwapped(int from, int to);

        void onPhotoRemoved(int position);
    }

    private static final int SLOTS = 6;
    private static final int COLUMNS = 3;

    private final ImageView[] slots = new ImageView[SLOTS];
    private final UserPhotoResponse.UserPhoto[] photos = new UserPhotoResponse.UserPhoto[SLOTS];
    private PhotoSortListener photoSortListener;
    private int dragFrom = -1;

    public DraggableSquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < SLOTS; i++) {
            final int index = i;
            ImageView slot = new ImageView(context);
            slot.setScaleType(ImageView.ScaleType.CENTER_CROP);
            slot.setBackgroundColor(0xffeeeeee);
            slot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseFor(index);
                }
            });
            slot.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (photos[index] == null) {
                        return false;
                    }
                    dragFrom = index;
                    v.setAlpha(0.6f);
                    return true;
                }
            });
            slots[i] = slot;
            addView(slot);
        }
    }

    public void setOnPhotoSortListener(PhotoSortListener listener) {
        photoSortListener = listener;
    }

    /** With replace the photo goes into slot position; otherwise into the first empty slot. */
    public void setPhoto(int position, UserPhotoResponse.UserPhoto photo, boolean replace) {
        int target = replace ? position : firstEmpty();
        if (target < 0 || target >= SLOTS) {
            return;
        }
        photos[target] = photo;
        Glide.with(getContext()).load(photo.getImg_url()).into(slots[target]);
    }

    private int firstEmpty() {
        for (int i = 0; i < SLOTS; i++) {
            if (photos[i] == null) {
                return i;
            }
        }
        return -1;
    }

    private void chooseFor(final int index) {
        if (!(getContext() instanceof EditUserAlbumActivity)) {
            return;
        }
        final EditUserAlbumActivity activity = (EditUserAlbumActivity) getContext();
        final boolean filled = photos[index] != null;
        final int slot = filled ? index : firstEmpty();
        String[] items = filled ? new String[]{"拍照", "从相册选择", "删除"} : new String[]{"拍照", "从相册选择"};
        new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    activity.captureSlotPhoto(slot, filled, photos[slot]);
                } else if (which == 1) {
                    activity.selectPhotoSlot(slot, filled, photos[slot]);
                } else {
                    removePhoto(index);
                }
            }
        }).show();
    }

    private void removePhoto(int index) {
        for (int i = index; i < SLOTS - 1; i++) {
            photos[i] = photos[i + 1];
            slots[i].setImageDrawable(slots[i + 1].getDrawable());
        }
        photos[SLOTS - 1] = null;
        slots[SLOTS - 1].setImageDrawable(null);
        if (photoSortListener != null) {
            photoSortListener.onPhotoRemoved(index);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (dragFrom >= 0) {
            View dragged = slots[dragFrom];
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                dragged.setTranslationX(event.getX() - dragged.getLeft() - dragged.getWidth() / 2f);
                dragged.setTranslationY(event.getY() - dragged.getTop() - dragged.getHeight() / 2f);
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                dragged.setTranslationX(0);
                dragged.setTranslationY(0);
                dragged.setAlpha(1f);
                int to = slotAt(event.getX(), event.getY());
                int from = dragFrom;
                dragFrom = -1;
                if (event.getAction() == MotionEvent.ACTION_UP && to >= 0 && to != from && photos[to] != null) {
                    swap(from, to);
                }
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private int slotAt(float x, float y) {
        for (int i = 0; i < SLOTS; i++) {
            View slot = slots[i];
            if (x >= slot.getLeft() && x < slot.getRight() && y >= slot.getTop() && y < slot.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    private void swap(int from, int to) {
        UserPhotoResponse.UserPhoto photo = photos[from];
        photos[from] = photos[to];
        photos[to] = photo;
        android.graphics.drawable.Drawable drawable = slots[from].getDrawable();
        slots[from].setImageDrawable(slots[to].getDrawable());
        slots[to].setImageDrawable(drawable);
        if (photoSortListener != null) {
            photoSortListener.onPhotoSwapped(from, to);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int side = width / COLUMNS;
        for (ImageView slot : slots) {
            slot.measure(MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, side * (SLOTS / COLUMNS));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int side = (r - l) / COLUMNS;
        int gap = side / 30;
        for (int i = 0; i < SLOTS; i++) {
            int left = (i % COLUMNS) * side;
            int top = (i / COLUMNS) * side;
            slots[i].layout(left + gap, top + gap, left + side - gap, top + side - gap);
        }
    }
}
