/*
 * Shows the two video streams of a call in a large view and a draggable small view. Each of its
 * two renderers stays in its own container. showLargeVideo and showSmallVideo bind an account's
 * stream to one renderer through AVChatManager, using the local render for the signed-in account
 * and the remote render for any other. A tap on the small view, or a call to swapIfSmallIsSelf,
 * runs switchRenderers to trade the streams, then swaps largePeerId with smallPeerId and redraws
 * the camera-off indicators. Views are looked up lazily from rootView, so a video state or a show
 * call must come before any method that touches them.
 */
package com.zenroro.club.sv.videopa.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.msg.ImSession;
import com.zenroro.club.sv.msg.type.CallState;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.strawberry.chat.R;

import java.lang.ref.WeakReference;

public class VideoPreviewController {

    /**
     * Guards ensureViewsBound. It stays false while rootView is null, so later calls retry the
     * lookup.
     */
    private boolean initialized = false;

    private Context context;
    private View rootView;
    private VideoPaUi callPresenter;
    private Handler handler;

    private FrameLayout smallSizePreviewLayout;
    private LinearLayout smallSizePreview;
    private LinearLayout largeSizePreview;
    private View notificationLayout;
    private ImageView smallSizeCoverImg;

    /**
     * Created once in the constructor and never reassigned. Swaps only rebind the streams, so each
     * renderer keeps its container.
     */
    private AVChatSurfaceViewRenderer smallRenderer;
    private AVChatSurfaceViewRenderer largeRenderer;

    /**
     * Finger position inside the small view at ACTION_DOWN. It is subtracted on each move so the
     * view keeps the same grip point under the finger.
     */
    private int touchOffsetX;
    private int touchOffsetY;
    /**
     * Drag clamp margins in pixels. They are built on the first real move and then reused.
     */
    private Rect screenMargin;
    /**
     * Screen point of ACTION_DOWN, used to tell drags apart from taps.
     */
    private int downRawX;
    private int downRawY;

    /**
     * Accounts currently bound to each renderer. Both must be set before a tap can swap them.
     */
    private String largePeerId;
    private String smallPeerId;

    /**
     * Starts true and flips on every swap. It decides whether each camera-off state shows as
     * notification text or as the small cover image.
     */
    private boolean largeIsLocal = true;
    /**
     * Remembered camera states, so swapPreviews can reapply them after the sides change.
     */
    private boolean peerCameraOff = false;
    private boolean localCameraOff = false;



    public VideoPreviewController(Context context, VideoPaUi videoPaUi, View rootView) {
        this.context = context;
        this.callPresenter = videoPaUi;
        this.rootView = rootView;
        if (this.handler == null) {
            this.handler = new Handler(context.getMainLooper());
        }
        if (smallRenderer == null) {
            smallRenderer = new VideoPaRender(new WeakReference<>(context).get());
        }
        if (largeRenderer == null) {
            largeRenderer = new VideoPaRender(new WeakReference<>(context).get());
        }
    }

    /**
     * Looks up the views and attaches the drag listener, once only.
     */
    private void ensureViewsBound() {
        if (!initialized) {
            if (rootView != null) {
                smallSizePreviewLayout = (FrameLayout) rootView.findViewById(R.id.small_size_preview_layout);
                smallSizePreview = (LinearLayout) rootView.findViewById(R.id.small_size_preview);
                smallSizeCoverImg = (ImageView) rootView.findViewById(R.id.smallSizePreviewCoverImg);
                smallSizePreviewLayout.setOnTouchListener(previewTouchListener);

                largeSizePreview = (LinearLayout) rootView.findViewById(R.id.large_size_preview);
                notificationLayout = rootView.findViewById(R.id.notificationLayout);

                initialized = true;
            }
        }
    }

    /**
     * The views are bound for video states, and the switch below uses notificationLayout.
     */
    public void onCallStateChanged(CallState state) {
        if (CallState.isVideoState(state)) {
            ensureViewsBound();
        }
        switch (state) {
            case VIDEO:
                notificationLayout.setVisibility(View.GONE);
                break;
            case OUTGOING_AUDIO_TO_VIDEO:
                showCameraOffText(CAMERA_DOWNTIME_REASON_AUDIO_TO_VIDEO);
                break;
        }
        // The two outgoing states keep the root hidden. Any other state shows the root exactly
        // when CallState.isVideoState is true.
        if (state == CallState.OUTGOING_VIDEO_CALLING || state == CallState.OUTGOING_AUDIO_TO_VIDEO) {
            setRootVisible(false);
        } else {
            setRootVisible(CallState.isVideoState(state));
        }
    }

    private void setRootVisible(boolean isShow) {
        rootView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showLargeVideo(String account) {
        this.largePeerId = account;
        ensureViewsBound();

        // If the account equals the signed-in account, the local camera feeds largeRenderer. Any
        // other account is bound as a remote stream.
        if (ImSession.getAccount().equals(account)) {
            AVChatManager.getInstance().setupLocalVideoRender(largeRenderer, false, 2);
        } else {
            AVChatManager.getInstance().setupRemoteVideoRender(account, largeRenderer, false, 2);
        }
        attachLargeView(largeRenderer);
    }

    public void showSmallVideo(String account) {
        this.smallPeerId = account;
        ensureViewsBound();

        smallSizePreviewLayout.setVisibility(View.VISIBLE);

        if (ImSession.getAccount().equals(account)) {
            AppLogger.getInstance().log("setupLocalVideoRender");
            AVChatManager.getInstance().setupLocalVideoRender(smallRenderer, false, 2);
        } else {
            AVChatManager.getInstance().setupRemoteVideoRender(account, smallRenderer, false, 2);
        }
        attachSmallView(smallRenderer);
    }

    private void attachLargeView(SurfaceView surfaceView) {
        // A view can have only one parent, so it is detached first; otherwise addView would throw
        // IllegalStateException.
        if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        largeSizePreview.addView(surfaceView);
        // The large surface stays in the normal layer. attachSmallView puts the small surface in
        // the media overlay layer so it draws above the large one.
        surfaceView.setZOrderMediaOverlay(false);
        // The waiting or camera-off text is cleared only once the call is in the VIDEO state.
        if (callPresenter.getCallState() == CallState.VIDEO) {
            notificationLayout.setVisibility(View.GONE);
        }
    }

    private void attachSmallView(SurfaceView surfaceView) {
        // The camera-off cover is hidden whenever a stream is attached to the small view.
        smallSizeCoverImg.setVisibility(View.GONE);
        if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        smallSizePreview.addView(surfaceView);
        surfaceView.setZOrderMediaOverlay(true);
        smallSizePreview.setVisibility(View.VISIBLE);
    }

    /**
     * Releases and detaches each renderer that has a parent, empties both containers and hides the
     * root. The views must already be bound, because both containers are used unconditionally.
     */
    void releaseRenderers() {
        if (largeRenderer != null) {
            if (largeRenderer.getParent() != null) {
                largeRenderer.release();
                ((ViewGroup) largeRenderer.getParent()).removeView(largeRenderer);
            }
        }
        largeSizePreview.removeAllViews();

        if (smallRenderer != null) {
            if (smallRenderer.getParent() != null) {
                smallRenderer.release();
                ((ViewGroup) smallRenderer.getParent()).removeView(smallRenderer);
            }
        }
        smallSizePreview.removeAllViews();

        setRootVisible(false);
    }

    /**
     * When largeIsLocal is true, peer camera changes use the notification text and local camera
     * changes use the small cover. When it is false, the two swap.
     */
    public void hidePeerCameraOff() {
        peerCameraOff = false;
        if (largeIsLocal) {
            notificationLayout.setVisibility(View.GONE);
        } else {
            smallSizeCoverImg.setVisibility(View.GONE);
        }
    }

    public void showPeerCameraOff() {
        peerCameraOff = true;
        if (largeIsLocal) {
            showCameraOffText(CAMERA_DOWNTIME_REASON_PEER_CLOSED);
        } else {
            showSmallCover();
        }
    }

    public void hideLocalCameraOff() {
        localCameraOff = false;
        if (largeIsLocal) {
            smallSizeCoverImg.setVisibility(View.GONE);
        } else {
            notificationLayout.setVisibility(View.GONE);
        }
    }

    public void showLocalCameraOff() {
        localCameraOff = true;
        if (largeIsLocal) {
            showSmallCover();
        } else {
            showCameraOffText(CAMERA_DOWNTIME_REASON_SELF_CLOSED);
        }
    }

    /**
     * Reason codes that showCameraOffText maps to notification strings.
     */
    private static final int CAMERA_DOWNTIME_REASON_PEER_CLOSED = 0;
    private static final int CAMERA_DOWNTIME_REASON_SELF_CLOSED = 1;
    private static final int CAMERA_DOWNTIME_REASON_AUDIO_TO_VIDEO = 2;

    /**
     * Clears both indicators, then reapplies each remembered camera-off state for the new sides.
     * For example, a peer camera that is off shows the text while largeIsLocal is true; after the
     * flip to false, the same state shows the small cover.
     */
    private void swapPreviews() {
        largeIsLocal = !largeIsLocal;
        notificationLayout.setVisibility(View.GONE);
        smallSizeCoverImg.setVisibility(View.GONE);

        if (peerCameraOff) {
            showPeerCameraOff();
        }
        if (localCameraOff) {
            showLocalCameraOff();
        }
    }

    private void showSmallCover() {
        smallSizeCoverImg.setVisibility(View.VISIBLE);
    }

    private void showCameraOffText(int reason) {
        // notificationLayout is used as a TextView, so the view with that id must be a TextView.
        TextView textView = (TextView) notificationLayout;
        switch (reason) {
            case CAMERA_DOWNTIME_REASON_PEER_CLOSED:
                textView.setText(R.string.avchat_peer_close_camera);
                break;
            case CAMERA_DOWNTIME_REASON_SELF_CLOSED:
                textView.setText(R.string.avchat_local_close_camera);
                break;
            case CAMERA_DOWNTIME_REASON_AUDIO_TO_VIDEO:
                textView.setText(R.string.avchat_audio_to_video_wait);
                break;
            // An unknown reason returns early and leaves the text and visibility unchanged.
            default:
                return;
        }
        notificationLayout.setVisibility(View.VISIBLE);
    }

    private View.OnTouchListener previewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Raw coordinates are screen-based, so they stay valid while the view moves under the
            // finger.
            int rawX = (int) event.getRawX();
            int rawY = (int) event.getRawY();

            int marginLeft;
            int marginTop;
            FrameLayout.LayoutParams layoutParams;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = rawX;
                    downRawY = rawY;
                    int[] outLocation = new int[2];
                    smallSizePreviewLayout.getLocationOnScreen(outLocation);
                    // For example, touching 40 px right of the view's left edge gives a
                    // touchOffsetX of 40.
                    touchOffsetX = rawX - outLocation[0];
                    touchOffsetY = rawY - outLocation[1];
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The distance is the larger of the two axis offsets from the down point, and
                    // moves under 10 px are ignored. For example, 6 px across and 3 px down gives
                    // 6, so the view stays put.
                    int result = Math.max(Math.abs(downRawX - rawX), Math.abs(downRawY - rawY));
                    if (result < 10) {
                        return true;
                    }

                    // 父布局的相对布局的的边距
                    if (screenMargin == null) {
                        // Margins of 10 dp left and right, 20 dp top and 70 dp bottom, converted
                        // to pixels once.
                        screenMargin = new Rect(
                                ScreenUtil.dip2px(10),
                                ScreenUtil.dip2px(20),
                                ScreenUtil.dip2px(10),
                                ScreenUtil.dip2px(70));
                    }

                    // 预览窗的父布局
                    marginLeft = rawX - touchOffsetX;
                    // For example, with a 1080 px screen, a 300 px view and a 30 px right margin,
                    // the largest allowed left is 750, so a target of 800 becomes 750.
                    if (marginLeft <= screenMargin.left) {
                        marginLeft = screenMargin.left;
                    } else if (marginLeft + v.getWidth() >= ScreenUtil.screenWidth - screenMargin.right) {
                        marginLeft = ScreenUtil.screenWidth - v.getWidth() - screenMargin.right;
                    }

                    marginTop = rawY - touchOffsetY;
                    if (marginTop <= screenMargin.top) {
                        marginTop = screenMargin.top;
                    } else if (marginTop + v.getHeight() >= ScreenUtil.screenHeight - screenMargin.bottom) {
                        marginTop = ScreenUtil.screenHeight - v.getHeight() - screenMargin.bottom;
                    }

                    layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                    // NO_GRAVITY makes the margins count from the parent's top-left corner instead
                    // of from the gravity set in the layout.
                    layoutParams.gravity = Gravity.NO_GRAVITY;
                    layoutParams.leftMargin = marginLeft;
                    layoutParams.topMargin = marginTop;
                    v.setLayoutParams(layoutParams);
                    break;
                case MotionEvent.ACTION_UP:
                    result = Math.max(Math.abs(downRawX - rawX), Math.abs(downRawY - rawY));
                    // A release within 5 px of the down point counts as a tap. A release 6 to 9 px
                    // away, with no earlier move of 10 px or more, neither moves the view nor
                    // swaps.
                    if (result <= 5) {
                        // A swap needs both accounts bound; until both show calls have run, a tap
                        // does nothing.
                        if (largePeerId != null && smallPeerId != null) {
                            // 切换前,关闭当前两个render的连接
                            switchRenderers(smallPeerId, largePeerId);
                            // 切换后,更新当前两个render的账号
                            String tempAccId = largePeerId;
                            largePeerId = smallPeerId;
                            smallPeerId = tempAccId;
                            swapPreviews();
                        }
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };



    public void swapIfSmallIsSelf() {
        // Swaps only when the small view's account equals the session uid as a decimal string (uid
        // 42 matches "42"). That account then moves to the large renderer.
        if (largePeerId != null && smallPeerId != null && smallPeerId.equals("" + SessionInfo.getInstance().getUid())) {
            switchRenderers(smallPeerId, largePeerId);// 切换前,关闭当前两个render的连接
            // 切换后,更新当前两个render的账号
            String tempAccId = largePeerId;
            largePeerId = smallPeerId;
            smallPeerId = tempAccId;
            swapPreviews();
        }
    }

    /**
     * Unbinds both accounts' streams by passing a null renderer, then binds them again crosswise.
     * Callers pass smallPeerId first, so account1 lands on largeRenderer and account2 on
     * smallRenderer; if account1 is not smallPeerId, the assignment is reversed.
     */
    private void switchRenderers(String account1, String account2) {
        // 解除渲染
        if (ImSession.getAccount().equals(account1)) {
            AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
        } else {
            AVChatManager.getInstance().setupRemoteVideoRender(account1, null, false, 0);
        }
        if (ImSession.getAccount().equals(account2)) {
            AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
        } else {
            AVChatManager.getInstance().setupRemoteVideoRender(account2, null, false, 0);
        }

        // 建立渲染的连接
        AVChatSurfaceViewRenderer largeRender;
        AVChatSurfaceViewRenderer smallRender;
        if (account1.equals(smallPeerId)) {
            largeRender = largeRenderer;
            smallRender = smallRenderer;
        } else {
            largeRender = smallRenderer;
            smallRender = largeRenderer;
        }
        // Each account is bound as local or remote by comparing it with the signed-in account, as
        // in showLargeVideo.
        if (account1.equals(ImSession.getAccount())) {
            AVChatManager.getInstance().setupLocalVideoRender(largeRender, false, 2);
        } else {
            AVChatManager.getInstance().setupRemoteVideoRender(account1, largeRender, false, 2);
        }
        if (account2.equals(ImSession.getAccount())) {
            AVChatManager.getInstance().setupLocalVideoRender(smallRender, false, 2);
        } else {
            AVChatManager.getInstance().setupRemoteVideoRender(account2, smallRender, false, 2);
        }
    }
}
