/*
 * Shows a short notice of how much energy a finished call consumed, then closes itself. The
 * constructor inflates the layout, writes the amount into the text, and schedules a fade-out one
 * second later. When that fade ends, the window calls dismiss, so callers only need to show it.
 */
package com.netease.nim.uikit.popuwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.strawberry.chat.R;

public class AVChatRechargeSumPopuwindow extends BasePopupWindow{

    private TextView tv;
    /**
     * Created on the constructing thread's looper, which is where timeRunnable later runs.
     */
    private Handler handler = new Handler();
    /**
     * Fades the content view's alpha from 1 to 0 over 300 ms and dismisses only when the fade
     * finishes, so the window never vanishes mid-animation.
     */
    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            //动画
            ObjectAnimator animator = ObjectAnimator.ofFloat(getContentView(),"alpha",1f,0f);
            animator.setDuration(300);
            animator.addListener(new AnimatorListenerAdapter(){
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    dismiss();
                }
            });
            animator.start();

        }
    };

    public AVChatRechargeSumPopuwindow(Context context, int energy) {
        View  t = LayoutInflater.from(context).inflate(R.layout.avchat_recharge_sum_popu_layout, null);
        setContentView(t);
        tv = (TextView) t.findViewById(R.id.tv_avchat_recharge_content);
        tv.setText("会话结束,共消费"+energy+"能量");

        setAnimationStyle(R.style.AnimTopIn);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The one-second countdown starts at construction, not at show, so any delay before
        // showing shortens the time the notice stays on screen.
        handler.postDelayed(timeRunnable,1000);
    }
}
