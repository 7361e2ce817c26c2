/*
 * Plays flash animations in two slots, car and ride, from a background thread. Callers queue an
 * animation name with queueCarAnim or queueRideAnim. startPlaying launches one AnimationThread,
 * which repeatedly takes each pending name under the controller's lock, clears it and loads it
 * into the matching FlashView. A loop-end event on that view reports through AnimationCallback.
 * Only the latest name queued per slot is kept, and release stops the thread and tears both views
 * down.
 */
package com.zenroro.club.sv.room.message;

import android.text.TextUtils;

import com.flashanimation.view.FlashView;

import java.lang.ref.WeakReference;

/**
 * 房间内的动画播放控制
 */

public class FlashAnimController {

    /**
     * Null until startPlaying runs and again after release; it is the guard that keeps a single
     * thread per controller.
     */
    private AnimationThread animThread = null;
    private FlashView carView;
    private FlashView rideView;
    /**
     * Hand-off slots between callers and the thread, written and cleared only while holding the
     * controller's monitor; a new queue call overwrites a name the thread has not yet taken.
     */
    private String pendingCarAnim;
    private String pendingRideAnim;
    private AnimationCallback callback;

    public FlashAnimController(FlashView carView, FlashView rideView, AnimationCallback callback) {
        this.carView = carView;
        this.rideView = rideView;
        this.callback = callback;
    }

    // 播放队列
    public void startPlaying() {
        if (animThread == null) {
            animThread = new AnimationThread(this);
            animThread.start();
        }
    }

    /**
     * Must follow startPlaying, because animThread is dereferenced without a null check. Clearing
     * callback here means a loop-end event arriving during teardown reports nothing. Exceptions
     * from each view's teardown are swallowed so the other view is still processed.
     */
    public void release() {
        animThread.setRunning(false);
        animThread = null;
        callback = null;
        if (rideView != null) {
            rideView.d();
            try {
                rideView.e();
            }catch (Exception e){

            }

        }

        if (carView != null) {
            carView.d();

           try {
               carView.e();
           }catch (Exception e){

           }
        }
    }

    public synchronized void queueCarAnim(String anim) {
        pendingCarAnim = anim;
    }

    public synchronized void queueRideAnim(String anim) {
        pendingRideAnim = anim;
    }

    /**
     * True when a car view exists and either a car animation is waiting or carView.a() returns
     * true.
     */
    public boolean canPlay() {
        return carView != null && (!TextUtils.isEmpty(pendingCarAnim) || carView.a());
    }


    public interface AnimationCallback {
        void carAnimationPlayEnd();

        void rideAnimationPlayEnd();
    }

    private static class AnimationThread extends Thread {

        /**
         * volatile so that setRunning called from another thread is seen by the loop without
         * locking.
         */
        private volatile boolean running;
        /**
         * Weak, so the thread alone does not keep the controller and its views reachable; the loop
         * ends once the controller is collected.
         */
        private WeakReference<FlashAnimController> presenterRef;

        AnimationThread(FlashAnimController presenter) {
            this.running = true;
            this.presenterRef = new WeakReference<FlashAnimController>(presenter);
        }

        public void setRunning(boolean flag) {
            running = flag;
        }

        @Override
        public void run() {

            // The loop does not block between checks; it keeps polling both slots until it is
            // stopped or the controller is gone.
            while (running && presenterRef != null && presenterRef.get() != null) {
                if (!TextUtils.isEmpty(presenterRef.get().pendingCarAnim)) {
                    // 载具动画
                    FlashAnimController presenter = presenterRef.get();
                    String res;
                    // Reading and clearing under the same monitor the queue methods use means a
                    // name queued at that moment is neither lost nor played twice.
                    synchronized (presenter) {
                        res = presenter.pendingCarAnim;
                        presenter.pendingCarAnim = null;
                    }
                    playCarAnim(res);

                }
                if (!TextUtils.isEmpty(presenterRef.get().pendingRideAnim)) {
                    // 坐骑动画
                    FlashAnimController presenter = presenterRef.get();
                    String res;
                    synchronized (presenter) {
                        res = presenter.pendingRideAnim;
                        presenter.pendingRideAnim = null;
                    }
                    playRideAnim(res);
                }
            }
        }

        private void playRideAnim(String res) {
            if (presenterRef != null && presenterRef.get() != null && presenterRef.get().rideView != null) {
                presenterRef.get().rideView.a(res, "flashAnims");
                presenterRef.get().rideView.a(res, 0);
                presenterRef.get().rideView.setEventCallback(new com.flashanimation.view.a_2.k() {
                    @Override
                    public void a(com.flashanimation.view.a_2.i flabEvent, com.flashanimation.view.a_2.j eventParams) {
                        // 播放一轮动画结束
                        if (flabEvent == com.flashanimation.view.a_2.i.ONELOOPEND) {
                            if (presenterRef.get().rideView != null) {
                                presenterRef.get().rideView.d();
                                if (presenterRef.get().callback != null) {
                                    presenterRef.get().callback.rideAnimationPlayEnd();
                                }
                            }
                        }
                    }
                });
            }
        }

        private void playCarAnim(String res) {
            if (presenterRef != null && presenterRef.get() != null && presenterRef.get().carView != null) {
                presenterRef.get().carView.a(res, "flashAnims");
                presenterRef.get().carView.a(res, 0);
                presenterRef.get().carView.setEventCallback(new com.flashanimation.view.a_2.k() {
                    @Override
                    public void a(com.flashanimation.view.a_2.i flabEvent, com.flashanimation.view.a_2.j eventParams) {
                        // 播放一轮动画结束
                        if (flabEvent == com.flashanimation.view.a_2.i.ONELOOPEND) {
                            if (presenterRef.get().carView != null) {
                                presenterRef.get().carView.d();
                            }
                            if (presenterRef.get().callback != null) {
                                presenterRef.get().callback.carAnimationPlayEnd();
                            }
                        }
                    }
                });
            }
        }
    }
}
