/*
 * Shows a strip of tappable box images inside an inflated container. addBox inserts each new box
 * at the front and schedules its removal after the box's time. A first tap swaps the box to a
 * second animation, calls the listener and schedules a 5.4 s removal. removeBox hides the whole
 * layout once the container is empty, and the next addBox makes it visible again.
 */
package com.zenroro.club.sv.room.view.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenroro.club.sv.bean.RoomBox;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.strawberry.chat.R;

/**
 * 礼物盒子
 */

public class GiftBoxLayout extends LinearLayout {
    /**
     * Kept from init so addBox can build views and resource URIs later.
     */
    private Context context;

    public GiftBoxLayout(Context context) {
        super(context);
        init(context);
    }

    public GiftBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftBoxLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GiftBoxLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    /**
     * Boxes go into this inner container rather than directly into this layout, so the child count
     * in removeBox counts boxes only.
     */
    private LinearLayout boxContainer;

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true the inflated views become children of this layout, and the
        // returned view is this layout itself, which findViewById then searches.
        View view = inflater.inflate(R.layout.room_box_layout, this, true);
        boxContainer = (LinearLayout) view.findViewById(R.id.room_box_layout);
    }

    public void addBox(RoomBox box, final BoxOpenListener listener) {
        // Needed because removeBox sets GONE when the last box leaves, so a later box must make
        // the strip reappear.
        setVisibility(VISIBLE);

        final SimpleDraweeView boxView = new SimpleDraweeView(context);
        // 70 dp in both directions, converted to pixels for the current screen density.
        LayoutParams layoutParams = new LayoutParams(ScreenUtil.dip2px(70.0f), ScreenUtil.dip2px(70.0f));
        boxView.setLayoutParams(layoutParams);
        // Index 0 puts the newest box first and pushes older ones along.
        boxContainer.addView(boxView, 0);
        GenericDraweeHierarchy hierarchy = boxView.getHierarchy();
        if (hierarchy != null) {
            // A zero fade makes the swap to the second animation immediate instead of
            // cross-fading.
            hierarchy.setFadeDuration(0);
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        }
        // getBoxTime is in seconds, so a time of 15 gives 15 * 1000 = 15000 ms. This timer still
        // runs after a tap, so whichever removal timer fires first removes the view.
        // ViewGroup.removeView ignores a view that is no longer its child.
        boxView.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeBox(boxView);
            }
        }, box.getBoxTime() * 1000);

        // setOldController lets Fresco reuse the view's existing controller, and autoplay starts
        // the animated image as soon as it loads.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse("res://" + context
                        .getPackageName() + "/2130839084"))
                .setOldController(boxView.getController())
                .build();
        boxView.setController(controller);

        // Stops any running animation before switching to the second image, then removes the box
        // 5.4 s later. Only the first click does this and calls onOpen,
        // so listener must not be null.
        boxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first, so further taps on the same box do nothing.
                boxView.setOnClickListener(null);

                DraweeController currentController = boxView.getController();
                if (currentController != null) {
                    Animatable animatable = currentController.getAnimatable();
                    if (animatable != null) animatable.stop();
                }

                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setUri(Uri.parse("res://" + context
                                .getPackageName() + "/2130839085"))
                        .build();

                // A second timer, independent of the lifetime timer scheduled in addBox.
                boxView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeBox(boxView);
                    }
                }, 5400);

                boxView.setController(controller);
                // The listener runs after the opening animation has been attached.
                listener.onOpen();
            }
        });
    }

    public interface BoxOpenListener {
        void onOpen();
    }

    /**
     * Both timers call this. Once the container holds no boxes, the whole strip is set to GONE so
     * it takes no space.
     */
    private void removeBox(View view) {
        boxContainer.removeView(view);
        if (boxContainer.getChildCount() <= 0) {
            setVisibility(GONE);
        }
    }
}
