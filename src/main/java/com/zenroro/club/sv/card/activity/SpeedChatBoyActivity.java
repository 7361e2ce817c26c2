/*
 * Shows a swipeable stack of user cards loaded page by page from the fast-match endpoint, and lets
 * the user start an audio or video call with the top card. onCreate binds the views, builds the
 * stack from a CardRecyclerView, a CardLayoutManager and an ItemTouchHelper driven by
 * CardItemTouchHelperCallback, then requests page 1. The list cards is shared by the adapter, the
 * touch callback and the click handlers, which all treat index 0 as the top card. Swipe callbacks
 * fade the moving card and request another page when the list size is a multiple of ten. The
 * bottom buttons check permissions and then call startAvChat, which asks RechargeHelper for a call
 * check and branches on the result code.
 */
package com.zenroro.club.sv.card.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.base.ui.view.loading.DialogUtils;
import com.zenroro.club.sv.bean.http.ImCheckResponse;
import com.zenroro.club.sv.bean.http.NewLikeResponse;
import com.zenroro.club.sv.card.view.CardItemTouchHelperCallback;
import com.zenroro.club.sv.card.view.CardLayoutManager;
import com.zenroro.club.sv.card.view.CardRecyclerView;
import com.zenroro.club.sv.card.view.CardSwipeCallback;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.msg.avchat.activity.AVChatActivity;
import com.zenroro.club.sv.msg.chat.CallCache;
import com.zenroro.club.sv.msg.dialog.NoChatTipsDialog;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.room.chat.RoomSession;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.videoauth.activity.VideoAuthPlayActivity;
import com.netease.nim.uikit.RechargeHelper;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.permission.AndPermissionCheck;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.strawberry.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives swipe events from touchCallback through CardSwipeCallback and handles the top bar and
 * bottom button clicks itself through OnClickListener.
 */
public class SpeedChatBoyActivity extends BaseActivity implements View.OnClickListener, CardSwipeCallback<NewLikeResponse.NewLike> {

    private CardRecyclerView recyclerView;
    /**
     * Holds a reference to the same cards list and adapter as the activity, so it works on exactly
     * the data the adapter shows.
     */
    private CardItemTouchHelperCallback<NewLikeResponse.NewLike> touchCallback;
    private RelativeLayout leftButton, rightButton;
    private ImageView leftImage, rightImage;
    /**
     * Shared by the adapter, touchCallback and the click handlers; loadMore only ever appends to
     * it, and the click handlers read index 0 as the card on top.
     */
    private List<NewLikeResponse.NewLike> cards = new ArrayList<>();
    /**
     * Both are replaced with new objects on every button press inside playButtonAnimation, so they
     * only ever hold the most recent animations.
     */
    private Animation scaleAnimation, restoreAnimation;
    /**
     * Next page number to request; it starts at 1, and page 1 is the only page that shows the
     * loading dialog.
     */
    private int page = 1;

    private RelativeLayout topBack;
    /**
     * A single helper per activity; startAvChat replaces its result listener on every call, so
     * only the latest call attempt receives a result.
     */
    private RechargeHelper rechargeHelper;
    /**
     * Created lazily the first time a -10008 result arrives, then reused for later results with
     * new text and buttons.
     */
    CommonDialog rechargeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speedchat_boy_layout);
        // Order matters here: initViews assigns recyclerView before setupCardView uses it, and
        // loadMore runs last so the adapter already exists when its callback calls
        // notifyDataSetChanged.
        initViews();
        setupCardView();
        loadMore();
    }

    private void initViews() {
        rechargeHelper = new RechargeHelper();

        topBack = (RelativeLayout) findViewById(R.id.speedchat_boy_top_back);
        topBack.setOnClickListener(this);
        recyclerView = (CardRecyclerView) findViewById(R.id.speedchat_boy_slide_panel);
        leftButton = (RelativeLayout) findViewById(R.id.speedchat_boy_bottom_left_btn);
        rightButton = (RelativeLayout) findViewById(R.id.speedchat_boy_bottom_right_btn);
        leftImage = (ImageView) findViewById(R.id.speedchat_boy_bottom_left);
        rightImage = (ImageView) findViewById(R.id.speedchat_boy_bottom_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    public void setupCardView() {
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(new CardAdapter());

        // The callback gets the adapter and the cards list itself, not a copy made here, so its
        // changes to the list and the adapter's item count stay in step.
        touchCallback = new CardItemTouchHelperCallback<>(recyclerView, recyclerView.getAdapter(), cards);
        touchCallback.setSwipeCallback(this);
        ItemTouchHelper touchHelper = new ItemTouchHelper(touchCallback);
        // The layout manager is given the touch helper so the card layout and swipe handling share
        // one ItemTouchHelper.
        CardLayoutManager cardLayoutManager = new CardLayoutManager(recyclerView, touchHelper);
        recyclerView.setLayoutManager(cardLayoutManager);
        // Attached only after the layout manager is set, so the helper works on a RecyclerView
        // that is already fully configured.
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onCardSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction) {
        // Fades the card as it is dragged: a ratio of 0.5 gives alpha 1 - 0.5 * 0.2 = 0.9, and a
        // ratio of plus or minus 1 gives 0.8; the sign is dropped by Math.abs so both directions
        // fade the same way.
        viewHolder.itemView.setAlpha(1f - Math.abs(ratio) * 0.2f);
    }

    @Override
    public void onCardSwiped(RecyclerView.ViewHolder viewHolder, NewLikeResponse.NewLike item, int direction) {
        // Restores full opacity because the swiped view can be recycled for another card and would
        // otherwise keep the faded alpha.
        viewHolder.itemView.setAlpha(1f);

        // Requests the next page whenever the list size is a non-zero multiple of ten: a size of
        // 20 triggers loadMore, 19 or 0 does not; the size seen here depends on what touchCallback
        // has done with the shared list.
        if(cards.size() > 0 && cards.size()%10 == 0){
            loadMore();
        }
    }

    @Override
    public void onCardSwipeEnd(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setAlpha(1f);

        // A toast is shown when exactly one card is left in the list at the end of a swipe.
        if(cards.size() == 1){
            CommonUtils.showToast(getApplicationContext(), "别贪心哟，学妹都被看完啦！");
        }
    }

    @Override
    public void onAllCardsSwiped() {
    }

    //加载数据
    private void loadMore() {
        // Only the first page blocks with the loading dialog; later pages load quietly behind the
        // stack.
        if (page == 1) {
            loading();
        }
        HashMap<String, String> loginParams = CommonUtils.getLoginParams();
        // The page number is sent as a string along with the login parameters that CommonUtils
        // supplies.
        loginParams.put("page", page + "");
        // Incremented before the request, so inside the callbacks page - 1 is the page just asked
        // for. A failed page moves the counter back so that it can be requested again.
        final int requestedPage = page;
        page++;
        ApiClient.post(UrlConfig.buildApiUrl("/v1-1/match/fast"), new RequestParams(loginParams), new JsonResponseHandler(NewLikeResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse res) {
                // Uses the current counter rather than requestedPage: after the first request page
                // is 2, so 2 - 1 = 1 and the dialog opened for page 1 is dismissed.
                if ((page - 1) == 1) {
                    dismissProgerssDialog();
                }
                NewLikeResponse response = (NewLikeResponse) res;
                // Only result 1 with non-null data appends cards; any other result leaves the list
                // unchanged and keeps the page counter advanced.
                if (response.getResult() == 1 && response.getData() != null) {
                    cards.addAll(response.getData().getList());
                    // Rebinds the whole stack rather than notifying just the inserted range.
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if ((page - 1) == 1) {
                    dismissProgerssDialog();
                }
                // Rolls back only when no later request has moved the counter: if page 3 failed
                // and page is still 4, it goes back to 3; if another load already made it 5, it is
                // left alone.
                if (page == requestedPage + 1) {
                    page = requestedPage;
                }
                CommonUtils.showToast(SpeedChatBoyActivity.this, getString(R.string.fail_to_net));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.speedchat_boy_top_back:
                finish();
                break;
            case R.id.speedchat_boy_bottom_left_btn:
                // The button animation plays even when the stack is empty; the call logic below
                // only runs when there is at least one card.
                playButtonAnimation(0);
                if (cards.size() != 0) {
                    // A card whose isLive is 1 stops here with a toast, before any permission is
                    // requested.
                    if (cards.get(0).getIsLive() == 1) {
                        CommonUtils.showToast(getApplicationContext(), "学妹直播中,快去看看把吧");
                        return;
                    }
                    // Only a fast_chat_voice value of 0 lets the audio flow go on; any other value
                    // shows a toast instead.
                    if (cards.get(0).getFast_chat_voice() == 0) {
                        AndPermissionCheck andPermissionCheck = new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                            // The grant callback reads cards.get(0) again when it fires, so it
                            // uses whichever card is on top at that moment.
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                                //有权限
                                startAvChat(AVChatType.AUDIO, cards.get(0));
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                //无权限
                                com.yanzhenjie.permission.AndPermission.defaultSettingDialog(SpeedChatBoyActivity.this).show();
                            }
                        });
                        // Asks only for RECORD_AUDIO, with request code 200.
                        andPermissionCheck.checkPermission(this, 200, Manifest.permission.RECORD_AUDIO);
                    } else {
                        CommonUtils.showToast(getApplicationContext(), "对方关闭了语音聊");
                    }
                }
                break;
            case R.id.speedchat_boy_bottom_right_btn:
                playButtonAnimation(1);
                if (cards.size() != 0) {
                    if (cards.get(0).getIsLive() == 1) {
                        CommonUtils.showToast(getApplicationContext(), "学妹直播中,快去看看把吧");
                        return;
                    }
                    // Same checks as the audio button, but gated by fast_chat_video being 0.
                    if (cards.get(0).getFast_chat_video() == 0) {
                        AndPermissionCheck andPermissionCheck = new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                                //有权限
                                startAvChat(AVChatType.VIDEO, cards.get(0));
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                //无权限
                                try {
                                    // If the settings dialog cannot be shown, the exception is
                                    // caught and a toast asks the user to grant the permissions by
                                    // hand.
                                    com.yanzhenjie.permission.AndPermission.defaultSettingDialog(SpeedChatBoyActivity.this).show();
                                } catch (Exception e) {
                                    CommonUtils.showToast(SpeedChatBoyActivity.this, "请手动开启摄像机录音等权限");
                                }
                            }
                        });
                        // Video needs both CAMERA and RECORD_AUDIO, requested together with
                        // request code 100.
                        andPermissionCheck.checkPermission(this, 100, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
                    } else {
                        CommonUtils.showToast(getApplicationContext(), "对方关闭了视频聊");
                    }
                }
                break;
        }
    }

    //开始视频或音频工作流
    public void startAvChat(final AVChatType type, final NewLikeResponse.NewLike item) {
        // With no network, the flow ends at once with a toast and no request is sent.
        boolean netAvailable = NetworkUtil.isNetAvailable(this);
        if (netAvailable) {
            // A call already recorded as busy in CallCache stops the flow before any check request
            // is made.
            if (CallCache.getInstance().isBusy()) {
                CommonUtils.showToast(this, "当前正在通话中");
                return;
            }
            // The listener is set before imAvChatCheck runs, so the result it receives belongs to
            // this item and call type; it replaces the listener from any earlier attempt.
            rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {

                @Override
                public void result(HttpBaseResponse res) {
                    // A null response is treated as a network failure.
                    if (res == null) {
                        CommonUtils.showToast(SpeedChatBoyActivity.this, getString(R.string.fail_to_net));
                        return;
                    }
                    if (res.getResult() == 1) {
                        // 勾搭电话接通 去拨打电话
                        if (RoomSession.getInstance().isFloatingShown()) {
                            // A floating room session is released before launching the call
                            // screen, so it is not left open beside the call.
                            RoomSession.getInstance().release(SpeedChatBoyActivity.this);
                        }
                        ImCheckResponse response = (ImCheckResponse) res;
                        // When the response has no data, nothing more happens for result 1.
                        if (response.getData() != null) {
                            // Starts the outgoing call to the item's uid, passing the call type
                            // value and the price, income and coin figures from the check
                            // response.
                            AVChatActivity.launchOutgoing(SpeedChatBoyActivity.this, String.valueOf(item.getUid()), type.getValue(), 1, response.getData().getPrice(), response.getData().getIncome(), response.getData().get_mycoin(), 1);
                        }
                    } else if (res.getResult() == -5) {
                        // Result -5 opens the recharge page straight away, with no dialog.
                        openRechargePage();
                    } else if (res.getResult() == 12) {
                        // Result 12 shows NoChatTipsDialog for the requested call type; it can be
                        // dismissed by back or by a tap outside.
                        NoChatTipsDialog dialog = new NoChatTipsDialog(SpeedChatBoyActivity.this, type);
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                    } else if (res.getResult() == -10008) {
                        if (rechargeDialog == null) {
                            rechargeDialog = new CommonDialog(SpeedChatBoyActivity.this);
                            rechargeDialog.setCanceledOnTouchOutside(true);
                        }
                        // The message comes from the server response each time, and the button
                        // handlers are set again on every show.
                        rechargeDialog.setText(res.getMsg());
                        rechargeDialog.setPositiveButton("充值", (arg0) -> {
                            onRechargeConfirmed(arg0);
                        });
                        rechargeDialog.setNegativeButton("取消", (arg0) -> {
                            onRechargeCancelled(arg0);
                        });
                        rechargeDialog.show();
                    } else {
                        // Any other result code shows the server's message as a toast.
                        CommonUtils.showToast(SpeedChatBoyActivity.this, res.getMsg());
                    }
                }

                // Closes the dialog before opening the recharge page.
                void onRechargeConfirmed(View v) {
                    rechargeDialog.dismiss();
                    openRechargePage();
                }

                void onRechargeCancelled(View v) {
                    rechargeDialog.dismiss();
                }
            });
            // Creates a loading dialog and passes it to imAvChatCheck, along with the target uid
            // as a string, the call type and the value 1.
            Dialog loadingDlg = DialogUtils.createLoadingDialog(SpeedChatBoyActivity.this, "正在请求...", false);
            rechargeHelper.imAvChatCheck(loadingDlg, String.valueOf(item.getUid()), type, 1);
        } else {
            CommonUtils.showToast(this, getString(R.string.network_is_not_available));
        }
    }

    /**
     * Shared by the -5 result and the confirm button of rechargeDialog, so both open the same
     * recharge screen.
     */
    final void openRechargePage() {
        Intent intent = new Intent(this, RechargeDialogActivity.class);
        startActivity(intent);
    }

    public void playButtonAnimation(final int position) {
        // Grows the pressed icon to 1.1 times its size around its own center over 100 ms;
        // setFillAfter keeps it enlarged until the restore animation takes over.
        scaleAnimation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(100);
        //播放完成后停留在最后一帧
        scaleAnimation.setFillAfter(true);
        // Position 0 is the left audio icon; any other value animates the right video icon.
        if (position == 0) {
            leftImage.startAnimation(scaleAnimation);
        } else {
            rightImage.startAnimation(scaleAnimation);
        }
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the grow step ends, a second 100 ms animation shrinks the same icon from
                // 1.1 back to 1, for a total press effect of about 200 ms.
                restoreAnimation = new ScaleAnimation(1.1f, 1f, 1.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                restoreAnimation.setDuration(100);
                //播放完成后停留在最后一帧
                restoreAnimation.setFillAfter(true);
                if (position == 0) {
                    leftImage.startAnimation(restoreAnimation);
                } else {
                    rightImage.startAnimation(restoreAnimation);
                }
                restoreAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
            }
        });
    }

    //适配器
    private class CardAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because the RecyclerView adds the view to its
            // parent itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.speedchat_boy_card_item, parent, false);
            return new CardViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CardViewHolder myViewHolder = (CardViewHolder) holder;
            // Binds the card at this adapter position; Glide shows the default icon as placeholder
            // and on error, center-crops the image, caches the source data on disk and first draws
            // a thumbnail at 10 percent of full size.
            final NewLikeResponse.NewLike like = cards.get(position);
            //加载图片
            Glide.with(getApplicationContext())
                    .load(like.getAppface_webp())
                    .error(R.drawable.default_newlike_icon)
                    .placeholder(R.drawable.default_newlike_icon)
                    .centerCrop()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .thumbnail(0.1f)
                    .into(myViewHolder.image);
            //加载参数
            myViewHolder.positionImage.setVisibility(View.VISIBLE);
            // Visibility is set back to VISIBLE on every bind because the holder may be reused
            // from a card where these views were changed.
            myViewHolder.age.setVisibility(View.VISIBLE);
            myViewHolder.priceMenu.setVisibility(View.VISIBLE);
            myViewHolder.nickname.setText(like.getNickname());
            myViewHolder.age.setText(like.getAge() + "");
            myViewHolder.videoPrice.setText("视频聊 " + like.getPrice_video() + "能量/分钟");
            myViewHolder.audioPrice.setText("语音聊 " + like.getPrice_voice() + "能量/分钟");
            // These layout params are changed in place below and then set back on the view so the
            // new margin takes effect.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) myViewHolder.content.getLayoutParams();
            //学姐名望等级
            if (like.getIntro_rank() != null && !"".equals(like.getIntro_rank())) {
                myViewHolder.content.setText(like.getIntro_rank());
                myViewHolder.contentMenu.setVisibility(View.VISIBLE);
                myViewHolder.contentImage.setVisibility(View.VISIBLE);
                // A rank text is preferred over the intro; it shows with its icon and a 4 dp left
                // margin to leave room beside that icon.
                layoutParams.setMargins(ScreenUtil.dip2px(4), 0, 0, 0);
                myViewHolder.content.setLayoutParams(layoutParams);
            } else if (like.getIntro() != null && !"".equals(like.getIntro())) {
                myViewHolder.content.setText(like.getIntro());
                myViewHolder.contentMenu.setVisibility(View.VISIBLE);
                myViewHolder.contentImage.setVisibility(View.GONE);
                // The margin is reset to zero because a reused holder could still carry the 4 dp
                // margin from a rank card.
                layoutParams.setMargins(0, 0, 0, 0);
                myViewHolder.content.setLayoutParams(layoutParams);
            } else {
                // With neither a rank nor an intro, the whole content row is hidden.
                myViewHolder.contentMenu.setVisibility(View.GONE);
            }
            //用户在线时间
            String beforeSecond = CommonUtils.formatActiveTime(like.getBeforeSecond());
            // A formatted time of five or more characters is shown grey with its last two
            // characters removed, so a six-character string shows its first four; shorter strings
            // show an online label in green.
            if (beforeSecond.length() >= 5) {
                myViewHolder.online.setTextColor(getResources().getColor(R.color.gray_99));
                myViewHolder.online.setText(beforeSecond.substring(0, (beforeSecond.length() - 2)));
            } else {
                myViewHolder.online.setTextColor(getResources().getColor(R.color.color_04da64));
                myViewHolder.online.setText("在线");
            }
            myViewHolder.online.setVisibility(View.VISIBLE);
            //用户地址和参数
            myViewHolder.position.setText(CommonUtils.formatDistance(like.getDistance(), like.getLocation()));
            //判断用户是否认证视频
            if (like.getIsVerfy() == 1) {
                // The play icon is shown and opens VideoAuthPlayActivity with the card's video
                // path only when isVerfy is 1.
                myViewHolder.playImage.setVisibility(View.VISIBLE);
                myViewHolder.playImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(SpeedChatBoyActivity.this, VideoAuthPlayActivity.class);
                        intent.putExtra("path", like.getVerfy_video());
                        startActivity(intent);
                    }
                });
            } else {
                // Hidden explicitly so a reused holder from a card with a video does not keep the
                // icon.
                myViewHolder.playImage.setVisibility(View.GONE);
            }
            // Tapping the bottom area opens UserInfoActivity for this card's uid, passed under the
            // key touid.
            myViewHolder.bottomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SpeedChatBoyActivity.this, UserInfoActivity.class);
                    intent.putExtra("touid", like.getUid());
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            // Reads the shared list, so the count follows whatever loadMore and touchCallback have
            // done to it.
            return cards.size();
        }

        //视图
        class CardViewHolder extends RecyclerView.ViewHolder {
            /**
             * Looks up every view of a card once, when the holder is created, so binding does no
             * view lookups.
             */
            RelativeLayout topLayout;
            ImageView image;
            ImageView playImage;
            RelativeLayout priceMenu;
            TextView videoPrice, audioPrice;
            LinearLayout bottomLayout;
            TextView nickname, age, online;
            LinearLayout contentMenu;
            ImageView contentImage;
            TextView content;
            ImageView positionImage;
            TextView position;

            CardViewHolder(View view) {
                super(view);
                topLayout = (RelativeLayout) view.findViewById(R.id.speedchat_boy_card_item_top_layout);
                image = (ImageView) view.findViewById(R.id.speedchat_boy_card_item_image_view);
                playImage = (ImageView) view.findViewById(R.id.speedchat_boy_card_item_play_img);
                priceMenu = (RelativeLayout) view.findViewById(R.id.speedchat_boy_card_item_price_menu);
                videoPrice = (TextView) view.findViewById(R.id.speedchat_boy_card_item_video_price);
                audioPrice = (TextView) view.findViewById(R.id.speedchat_boy_card_item_audio_price);
                bottomLayout = (LinearLayout) view.findViewById(R.id.speedchat_boy_card_item_bottom_layout);
                nickname = (TextView) view.findViewById(R.id.speedchat_boy_card_item_nickname);
                age = (TextView) view.findViewById(R.id.speedchat_boy_card_item_age);
                online = (TextView) view.findViewById(R.id.speedchat_boy_card_item_online);
                contentMenu = (LinearLayout) view.findViewById(R.id.speedchat_boy_card_item_content_menu);
                contentImage = (ImageView) view.findViewById(R.id.speedchat_boy_card_item_content_img);
                content = (TextView) view.findViewById(R.id.speedchat_boy_card_item_content);
                positionImage = (ImageView) view.findViewById(R.id.speedchat_boy_card_item_postion_img);
                position = (TextView) view.findViewById(R.id.speedchat_boy_card_item_postion);

                // Makes the top area a square that is 80 pixels narrower than the screen: on a
                // 1080-pixel-wide screen it becomes 1000 by 1000.
                LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
                topParams.width = ScreenUtil.screenWidth - 80;
                topParams.height = ScreenUtil.screenWidth - 80;
                topLayout.setLayoutParams(topParams);
                // The bottom area gets the same width as the square but keeps the height set by
                // its layout.
                LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
                bottomParams.width = ScreenUtil.screenWidth - 80;
                bottomLayout.setLayoutParams(bottomParams);
            }
        }
    }
}
