/*
 * A ViewPager that also claims a touch gesture once the finger moves more than 4 px horizontally,
 * on top of its normal interception.
 */
package com.zenroro.club.sv.base.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SmoothViewPager extends ViewPager {


    public SmoothViewPager(Context context) {
        super(context);
    }

    public SmoothViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    private float lastX;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	boolean abc=super.onInterceptTouchEvent(ev);
    	// lastX is updated only on small moves, so the 4 px test measures movement since the last
    	// move under that threshold, not the distance from touch-down.
    	if (ev.getAction()==MotionEvent.ACTION_DOWN) {
			lastX=ev.getX();
		}else {
			if (Math.abs(ev.getX()-lastX)>4) {
				abc=true;
			}else {
				lastX=ev.getX();
			}
		}
    	return abc;
    }

}
