/*
 * Shows one profile card of the swipe stack and animates its position. The constructor sizes the
 * card and its square photo from the screen width, and bind fills the views from one NewLike. Two
 * Rebound springs move the card, and each spring step calls back into the owning CardSlidePanel so
 * the cards behind can restack, so setParentView must run before moveTo or any touch.
 */
package com.zenroro.club.sv.newlike.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.zenroro.club.sv.base.ui.view.RoundImageView;
import com.zenroro.club.sv.bean.http.NewLikeResponse;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.videoauth.activity.VideoAuthPlayActivity;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.strawberry.chat.R;

@SuppressLint({"NewApi"})
public class CardItemView extends FrameLayout {
    private LinearLayout cardLayout;
    private String swipeState;
    private Context context;
    // Owning panel, used on every spring step and on each press inside the card, so it must be set
    // first through setParentView.
    private CardSlidePanel parentPanel;
    public RoundImageView avatarImage;

    private TextView nameText,  ageText, positionText, contentText,
             videoPriceText, audioPriceText, onlineText;
    private ImageView playIcon, contentIcon, positionIcon;
    private LinearLayout contentMenu;
    public RelativeLayout topLayout;
    private RelativeLayout menuLayout,  priceMenu;
    private View bottomLayout;

    private Spring springX, springY;

    private int screenWidth;
    private int screenHeight;

    public CardItemView(Context context) {
        this(context, null);
    }

    public CardItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 获取屏幕宽高
        initScreenSize();
        // Inflates card_item into this FrameLayout; the lookups below depend on it, and the sizes
        // below use the screen size read just above.
        inflate(context, R.layout.card_item, this);
        this.context=context;
        cardLayout = (LinearLayout) findViewById(R.id.card_item);
        //左右滑动菜单
        menuLayout = (RelativeLayout) findViewById(R.id.cardViewmenu);
        LayoutParams flp=(LayoutParams)menuLayout.getLayoutParams();
        flp.width= screenWidth;
        menuLayout.setLayoutParams(flp);
        //主体
        RelativeLayout.LayoutParams cll = (RelativeLayout.LayoutParams)cardLayout.getLayoutParams();
        // The card is 80px narrower than the screen and 190dp taller than it is wide; e.g. a
        // 1080px screen at density 3 gives about 1000 by 1570 px, with the photo area a 1000px
        // square.
        cll.width = screenWidth - 80;
        cll.height=screenWidth - 80 + ScreenUtil.dip2px(190);
        cardLayout.setLayoutParams(cll);
        //个人信息
        topLayout= (RelativeLayout) findViewById(R.id.card_item_top_layout);
        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)topLayout.getLayoutParams();
        layoutParams.width=screenWidth - 80;
        layoutParams.height=screenWidth - 80;
        layoutParams.topMargin= ScreenUtil.dip2px(55);
        topLayout.setLayoutParams(layoutParams);
        playIcon = (ImageView) findViewById(R.id.card_image_view_play_img);
        avatarImage = (RoundImageView) findViewById(R.id.card_image_view);
        avatarImage.setBottomFlag(false);
        avatarImage.setTopFlag(true);
        //名字
        nameText = (TextView) findViewById(R.id.card_user_name);
        //在线状态
        onlineText = (TextView) findViewById(R.id.isOnline);
        //介绍layout
        contentMenu= (LinearLayout) findViewById(R.id.card_user_content_menu);
        //游标小图
        contentIcon = (ImageView) findViewById(R.id.card_user_contentimg);
        //介绍
        contentText = (TextView) findViewById(R.id.card_user_content);
        //距离
        positionText= (TextView) findViewById(R.id.card_user_postion);
        //年龄
        ageText= (TextView) findViewById(R.id.card_user_age);
        //聊天价格
        videoPriceText= (TextView) findViewById(R.id.video_price_text);
        audioPriceText= (TextView) findViewById(R.id.audio_price_text);
        bottomLayout=  findViewById(R.id.card_item_bottom_layout);
        priceMenu= (RelativeLayout) findViewById(R.id.price_menu);
        positionIcon= (ImageView)this.findViewById(R.id.card_user_postion_img);
        initSprings();
    }

    // Reads the display size in pixels; the cast throws ClassCastException unless getContext() is
    // an Activity, so the card must be created with an Activity context.
    private void initScreenSize() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;// 屏幕宽
        screenHeight = outMetrics.heightPixels;// 屏幕高
    }

    // Both springs share one config and one SpringSystem; each update truncates the value to whole
    // pixels, moves the card there and has the panel restack the cards behind it.
    private void initSprings() {
        SpringConfig config = SpringConfig.fromBouncinessAndSpeed(15, 20);
        SpringSystem springSystem = SpringSystem.create();
        springX = springSystem.createSpring().setSpringConfig(config);
        springY = springSystem.createSpring().setSpringConfig(config);

        springX.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                int x = (int) spring.getCurrentValue();
                setScreenX(x);
                parentPanel.onCardDragged(CardItemView.this);
            }
        });

        springY.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                int y = (int) spring.getCurrentValue();
                setScreenY(y);
                parentPanel.onCardDragged(CardItemView.this);
            }
        });
    }

    // Rewrites the card from one NewLike so a reused card replaces the previous profile;
    // CardSlidePanel calls it from setCards and when it sends a dismissed card to the back.
    public void bind(final NewLikeResponse.NewLike newLike) {
        // Center-cropped face image with the default icon as placeholder and on error, no
        // crossfade, source data cached on disk, and a tenth-size thumbnail shown first.
        Glide.with(context)
                .load(newLike.getAppface_webp())
                .error(R.drawable.default_newlike_icon)
                .placeholder(R.drawable.default_newlike_icon)
                .centerCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .thumbnail(0.1f)
                .into( avatarImage);
        positionIcon.setVisibility(VISIBLE);
        ageText.setVisibility(VISIBLE);
        priceMenu.setVisibility(VISIBLE);
        nameText.setText(newLike.getNickname());

        ageText.setText(newLike.getAge() + "");
        videoPriceText.setText("视频聊 "+newLike.getPrice_video()+"能量/分钟");
        audioPriceText.setText("语音聊 "+newLike.getPrice_voice()+"能量/分钟");
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)contentText.getLayoutParams();
            // A non-null, non-empty intro_rank wins and shows the marker icon with a 4dp left
            // margin; otherwise a non-empty intro shows without icon or margin; with neither, the
            // row is hidden. The shared LayoutParams are edited in place, so a reused card drops
            // its last margin.
            if(newLike.getIntro_rank()!=null&&!"".equals(newLike.getIntro_rank())){
                contentText.setText(newLike.getIntro_rank());
                contentMenu.setVisibility(VISIBLE);
                contentIcon.setVisibility(VISIBLE);
                params.setMargins(ScreenUtil.dip2px(4), 0, 0, 0);
                contentText.setLayoutParams(params);
            }else if(newLike.getIntro()!=null&&!"".equals(newLike.getIntro())){
                contentText.setText(newLike.getIntro());
                contentMenu.setVisibility(VISIBLE);
                contentIcon.setVisibility(GONE);
                params.setMargins(0,0,0,0);
                contentText.setLayoutParams(params);
            }else{
                contentMenu.setVisibility(GONE);
            }

            // Only the length of the formatted text picks the branch: five or more characters show
            // in gray minus the last two, and shorter text becomes the green online label; e.g. a
            // 7-character result shows its first 5.
            String activeTime = CommonUtils.formatActiveTime(newLike.getBeforeSecond());
            if (activeTime.length() >= 5) {
                onlineText.setTextColor(context.getResources().getColor(R.color.gray_99));
                onlineText.setText(activeTime.substring(0, activeTime.length() - 2));
            } else {
                onlineText.setTextColor(context.getResources().getColor(R.color.color_04da64));
                onlineText.setText("在线");
            }
            onlineText.setVisibility(VISIBLE);
            positionText.setText(CommonUtils.formatDistance(newLike.getDistance(), newLike.getLocation()));
            // Only getIsVerfy() == 1 shows the play icon, whose tap opens VideoAuthPlayActivity
            // with the verification video in the "path" extra; other values hide the icon but keep
            // any earlier listener.
            if(newLike.getIsVerfy()==1){
                playIcon.setVisibility(VISIBLE);
                playIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(context, VideoAuthPlayActivity.class);
                        intent.putExtra("path",newLike.getVerfy_video());
                        context.startActivity(intent);
                    }
                });

            }else{
                playIcon.setVisibility(GONE);
            }
            bottomLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, UserInfoActivity.class);
                    intent.putExtra("touid",newLike.getUid());
                    context.startActivity(intent);
                }
            });
        }


    // Snaps both springs to the card's present left and top first, so the animation starts where
    // the card is; e.g. a card at left 140 given moveTo(40, 60) animates from 140 to 40.
    public void moveTo(int x, int y) {
        setSpringPositions(getLeft(), getTop());
        springX.setEndValue(x);
        springY.setEndValue(y);
    }

    private void setSpringPositions(int x, int y) {
        springX.setCurrentValue(x);
        springY.setCurrentValue(y);
    }

    // offsetLeftAndRight moves by a delta, so the absolute target is turned into one; e.g. left
    // 100 and screenX 40 shift the card by -60.
    public void setScreenX(int screenX) {
        offsetLeftAndRight(screenX - getLeft());
    }

    public void setScreenY(int screenY) {
        offsetTopAndBottom(screenY - getTop());
    }

    public void setParentView(CardSlidePanel panel) {
        parentPanel = panel;
    }

    // Halts both springs where they are; the panel calls this on capture so a running return
    // animation stops moving the card under the finger.
    public void stopSprings() {
        springX.setAtRest();
        springY.setAtRest();
    }


    // A press inside the card body asks the panel's parent not to intercept the rest of the
    // gesture, so an ancestor cannot take over the drag; the event is still dispatched normally.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction()==MotionEvent.ACTION_DOWN) {
            if (containsPoint((int) ev.getX(), (int) ev.getY())) {
                swipeState = "yes";
                parentPanel.getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    // The body is cardLayout's bounds shrunk by its padding plus topLayout's side and top padding
    // and bottomLayout's bottom padding. Rect.contains counts left and top edges but not right and
    // bottom, e.g. with r 1040, x 1040 is outside.
    public boolean containsPoint(int x,int y){
        Rect frame = new Rect();

        int  l=cardLayout.getLeft()+cardLayout.getPaddingLeft()+topLayout.getPaddingLeft();
        int r=cardLayout.getRight()-cardLayout.getPaddingRight()-topLayout.getPaddingRight();
        int t=cardLayout.getTop()+cardLayout.getPaddingTop()+topLayout.getPaddingTop();
        int b=cardLayout.getBottom()-cardLayout.getPaddingBottom()-bottomLayout.getPaddingBottom();
        frame.set(l,t,r,b);
        return frame.contains(x,y);
    }
}
