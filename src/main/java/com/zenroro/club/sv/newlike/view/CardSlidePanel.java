/*
 * Stacks CardItemView children with the top card at full size and each later one lower and
 * smaller, and lets the user drag the top card through ViewDragHelper while the next two cards
 * rise and grow with the drag. On release, a fast fling or a drag past 300px sends the card off
 * left or right if the CardSwitchListener allows it. Once the slide settles, the card goes to the
 * back, is bound to the profile four pages ahead, and the listener hears the new page.
 */
package com.zenroro.club.sv.newlike.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenroro.club.sv.AppStyleables;
import com.zenroro.club.sv.bean.http.NewLikeResponse;
import com.strawberry.chat.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"HandlerLeak", "NewApi", "ClickableViewAccessibility"})
public class CardSlidePanel extends ViewGroup {
    private View bottomLayout;
    private CardSwitchListener cardSwitchListener;
    // The list passed to setCards, kept by reference; appendCards adds to the same object, and
    // currentPage indexes it.
    private List<NewLikeResponse.NewLike> newLikes;
    private View leftBtn, rightBtn;
    private RelativeLayout leftMenu, rightMenu;
    private int screenWidth;
    private Context context;

    // Card views ordered top card first; recycling moves a dismissed top card to the end, so index
    // 0 holds the card that can be dragged.
    private List<CardItemView> viewList = new ArrayList<>();
    private List<View> animationViewList = new ArrayList<>();
    private int originX = 0;
    private int originY = 0;
    private int panelWidth = 0;
    private int panelHeight = 0;
    private int cardWidth = 0;
    private int itemSpacing = 0;
    // 底部按钮相对首张卡片底边的上移距离
    private int yOffsetStep = 40;
    // 卡片叠层的垂直间距
    private int initialPadding = 30;
    private int scaledTouchSlop = 5;
    // Index in newLikes of the profile on the top card; recycleTopCard advances it but not past
    // the last index.
    private int currentPage = 0;
    private boolean mLongClickFlag = false;

    private Point touchPoint = new Point();
    private OnClickListener listener;
    private GestureDetectorCompat detector;
    private final ViewDragHelper dragHelper;

    public CardSlidePanel(Context context) {
        this(context, null);
    }

    public CardSlidePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardSlidePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 获取屏幕宽度
        initScreenWidth();
        this.context=context;
        // 设置全局属性
        TypedArray controlAttrs = context.obtainStyledAttributes(attrs, AppStyleables.BeautyStyleIds.card);
        // Attributes are read by index in the order itemSpacing, yOffsetStep, initialPadding, each
        // keeping its field default when unset.
        itemSpacing = (int) controlAttrs.getDimension(0, itemSpacing);
        yOffsetStep = (int) controlAttrs.getDimension(1, yOffsetStep);
        initialPadding = (int) controlAttrs.getDimension(2, initialPadding);

        // Sensitivity 10 divides the helper's touch slop by ten, so a drag starts after very
        // little movement.
        dragHelper = ViewDragHelper.create(this, 10f, new ViewDragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_BOTTOM);
        controlAttrs.recycle();
        // 添加锁，阻断所有children触发的点击事件
        listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.card_item_top_layout:
                        break;
                    default:
                        mLongClickFlag = true;
                        break;
                }
            }
        };
        // 获取系统的最小滑动距离
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        scaledTouchSlop = configuration.getScaledTouchSlop();
        // 初始化监听器
        detector = new GestureDetectorCompat(context, new GestureListener());
        detector.setIsLongpressEnabled(false);
    }


    // Walks children last to first, so the last card in the layout, which draws on top, lands at
    // viewList index 0; every child but card_bottom_layout must be a CardItemView, and at least
    // one card is needed.
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        viewList.clear();
        // 获取引入的card数量
        final int childCount = getChildCount() - 1;
        for (int i = childCount; i >= 0; i--) {
            View childAt = getChildAt(i);
            if (childAt.getId() == R.id.card_bottom_layout) {
                bottomLayout = childAt;
                initMenuABTest();
            } else {
                CardItemView changeCardView = (CardItemView) childAt;
                changeCardView.setParentView(this);
                changeCardView.setTag(i + 1);
                changeCardView.topLayout.setOnClickListener(listener);
                viewList.add(changeCardView);
            }
        }
        viewList.get(viewList.size() - 1).setAlpha(0);
    }

    public CardItemView getFirstSlideView() {
        return viewList.get(0);
    }

    private void initMenuABTest() {
        leftBtn = bottomLayout.findViewById(R.id.card_left_btn);
        rightBtn = bottomLayout.findViewById(R.id.card_right_btn);
        leftMenu = (RelativeLayout) findViewById(R.id.card_left_menu);
        rightMenu = (RelativeLayout) findViewById(R.id.card_right_menu);
        leftBtn.setOnClickListener(listener);
        rightBtn.setOnClickListener(listener);
    }

    // Runs on every position change of a card, from the drag helper or the card's springs; the
    // guard returns only for the last card, e.g. index 3 of 4 cards.
    public void onCardDragged(CardItemView changeView) {
        int dragIndex = viewList.indexOf(changeView);
        if (dragIndex + 2 > viewList.size()) {
            return;
        }
        updateCardStack(changeView);
    }

    // Once dragging is idle, an oldest released card that has left originX goes back to the origin
    // two padding steps lower, at onLayout's 0.84 deep-card scale, transparent, drawn beneath the
    // others and moved to the end of viewList. It is bound to profile currentPage + 4 or hidden;
    // e.g. from page 0 it shows profile 4 and the page becomes 1.
    private void recycleTopCard() {
        if (animationViewList.size() != 0) {
            CardItemView v = (CardItemView) animationViewList.get(0);
            // 卡片已回到原位，无需回收
            if (v.getLeft() == originX) {
                animationViewList.remove(0);
            } else {
                int offsetX = originX - v.getLeft();
                v.offsetLeftAndRight(offsetX);
                v.offsetTopAndBottom(originY - v.getTop() + initialPadding * 2);
                v.setScaleX(0.84000003f);
                v.setScaleY(0.84000003f);
                v.setAlpha(0);
                LayoutParams lp = v.getLayoutParams();
                removeViewInLayout(v);
                addViewInLayout(v, 0, lp, true);
                int i = currentPage + 4;
                if (i < newLikes.size()) {
                    v.bind(newLikes.get(i));
                    v.setVisibility(VISIBLE);
                } else {
                    v.setVisibility(INVISIBLE);
                }
                viewList.remove(v);
                viewList.add(v);
                animationViewList.remove(0);
                if (currentPage + 1 < newLikes.size()) {
                    currentPage++;
                }
                if (cardSwitchListener != null) {
                    cardSwitchListener.onCardShown(currentPage);
                }
            }
        }
    }

    // Progress is horizontal plus vertical distance from the origin over 500px, capped at 1, for
    // the next card; the card after gets that minus 0.1, kept in 0 to 1, also used as the last
    // card's alpha. E.g. 200px right and 50px down give 0.5 and 0.4.
    private void updateCardStack(View topView) {
        int dragPositionX = topView.getLeft();
        int dragPositionY = topView.getTop();
        int dragDistanceX = Math.abs(dragPositionX - originX);
        int dragDistanceY = Math.abs(dragPositionY - originY);
        float felt = (dragDistanceX + dragDistanceY) / 500f;
        float f1 = felt - 0.1f;
        if (felt > 1) {
            felt = 1;
        }
        if (f1 < 0) {
            f1 = 0;
        } else if (f1 > 1) {
            f1 = 1;
        }
        applyStackOffset(topView, felt, 1);
        applyStackOffset(topView, f1, 2);
        viewList.get(viewList.size() - 1).setAlpha(f1);
    }

    // Moves the card level places behind topView toward the slot above: scale goes from 1 -
    // 0.08*level to 1 - 0.08*(level-1) and the offset from level to level-1 padding steps as
    // factor goes 0 to 1; e.g. level 1, padding 30, factor 0.5 gives 0.96 and 15px.
    private void applyStackOffset(View topView, float factor, int level) {
        int currentLevel = viewList.indexOf(topView);

        //叠层优化计算
        int nextPadding = level * initialPadding;
        float
                toScale = 1.0f - level * 0.08f;
        int
                currentPadding = initialPadding * (level - 1);
        float
                fromScale = 1.0f - (level - 1) * 0.08f;
        float scaleStep = fromScale - toScale;
        float paddingStep = currentPadding - nextPadding;
        float scale = toScale + scaleStep * factor;
        float yOffset = nextPadding + paddingStep * factor;
        View concernView = viewList.get(currentLevel + level);

        int offset = (int) (yOffset);
        //不断叠层
        concernView.offsetTopAndBottom(offset - concernView.getTop() + originY);
        concernView.setScaleX(scale);
        concernView.setScaleY(scale);
    }

    // A horizontal fling over 800 px/s, checked first, or a drag past 300px sends the card right
    // (panelWidth, result 1) or left (-cardWidth, result 0) if the vertical part is under three
    // times the horizontal; the target top follows the motion's slope, then is clamped. Otherwise
    // the card springs back.
    private void settleCard(CardItemView releasedChild, int xvel, int yvel) {
        // 手指释放时可能停留的两个位置
        int finalX = originX;
        int finalY = originY;
        //拖动的距离
        int releaseOffsetX = releasedChild.getLeft() - originX;
        int releaseOffsetY = releasedChild.getTop() - originY;
        int preLikeResult = -1;
        if (xvel > 800 && Math.abs(yvel) < xvel * 3.0f) {
            // 向右甩动
            finalX = panelWidth;
            // E.g. xvel 1000, yvel 500, left 40 and cardWidth 1000 give finalY = top + 1040 * 500
            // / 1000 = top + 520.
            finalY = (cardWidth + releasedChild.getLeft()) * yvel / xvel + releasedChild.getTop();
            preLikeResult = 1;
        } else if (xvel < -800 && Math.abs(yvel) < -xvel * 3.0f) {
            // 向左甩动
            finalX = -cardWidth;
            finalY = (cardWidth + releasedChild.getLeft()) * yvel / (-xvel) + releasedChild.getTop();
            preLikeResult = 0;
        } else if (releaseOffsetX > 300 && Math.abs(releaseOffsetY) < releaseOffsetX * 3.0f) {
            // 向右拖动超出边界
            finalX = panelWidth;
            finalY = (cardWidth + originX) * releaseOffsetY / releaseOffsetX + originY;
            preLikeResult = 1;
        } else if (releaseOffsetX < -300 && Math.abs(releaseOffsetY) < -releaseOffsetX * 3.0f) {
            // 向左拖动超出边界
            finalX = -cardWidth;
            finalY = (cardWidth + originX) * releaseOffsetY / (-releaseOffsetX) + originY;
            preLikeResult = 0;
        }
        if (finalY > panelHeight) {
            finalY = panelHeight;
        } else if (finalY < -panelHeight / 2) {
            finalY = -panelHeight / 2;
        }

        if (finalX != originX) {
            // canSwipe is called on cardSwitchListener directly, so the listener must be set
            // before any card can be swiped away.
            if (cardSwitchListener.canSwipe(preLikeResult)) {
                animationViewList.add(releasedChild);
                if (dragHelper.smoothSlideViewTo(releasedChild, finalX, finalY)) {
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                // 记录like结果
                if (preLikeResult >= 0 && cardSwitchListener != null) {
                    cardSwitchListener.onCardSwiped(currentPage, preLikeResult);
                }
            } else {
                releasedChild.moveTo(originX, originY);
            }
        } else {
            //原点拦截
            releasedChild.moveTo(originX, originY);
        }

    }

    // Steps the settle animation every frame; once the helper is idle it recycles any card that
    // flew off and clears mLongClickFlag, allowing capture again.
    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            // 回流动画
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            if (newLikes != null) {
                recycleTopCard();
            }
            mLongClickFlag = false;
        }
    }

    /**
     * 获取屏幕宽度
     */
    private void initScreenWidth() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;// 屏幕宽
    }

    /**
     * dispatch事件并记录按下的位置
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchPoint.x = (int) ev.getX();
                touchPoint.y = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 处理拖拽事件，判断是否要拦截子View的事件
     * 当返回true时，交给自己的onTouchEvent()处理
     * 当返回false时，交给子View处理
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts only when the helper wants the gesture and the detector saw a move beyond the
        // touch slop; a new press aborts a running settle and recycles a card that flew off, so
        // the next card can be grabbed.
        boolean shouldIntercept = dragHelper.shouldInterceptTouchEvent(ev);
        boolean motionGuard = detector.onTouchEvent(ev);
        // 处理在动画过程中无法全部拦截的问题
        switch (ev.getActionMasked()) {
            case  MotionEvent.ACTION_DOWN:
                if (dragHelper.getViewDragState() == ViewDragHelper.STATE_SETTLING) {
                    dragHelper.abort();
                }
                if (newLikes != null) {
                    recycleTopCard();
                }
                dragHelper.processTouchEvent(ev);
                break;
        }
        return shouldIntercept && motionGuard;
    }

    /**
     * 当容器接管处理子view的拖拽事件时，当前容器的标志mDragState设置为STATE_DRAGGING，
     * 后面又因为touch事件被当前容器消费掉，所以不会再进入到当前的onInterceptTouchEvent()里面
     * 直接调用当前的onTouchEvent()，直接将事件交给ViewDragHelper
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            dragHelper.processTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    // Uses the size from the parent's spec regardless of child sizes and records it as the panel
    // size settleCard uses for targets and clamping.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(
                resolveSizeAndState(widthSize, widthMeasureSpec, 0), resolveSizeAndState(heightSize, heightMeasureSpec, 0));
        // 面板尺寸大小
        panelWidth = getMeasuredWidth();
        panelHeight = getMeasuredHeight();

    }

    // Centers each card with its top equal to its left inset, pushes card i down i padding steps
    // and scales it by 1 - 0.08*i, with cards from index 3 reusing index 2's spot; e.g. panel
    // 1080, card 1000 puts the top card at 40,40 and the second at top 70, scale 0.92.
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int fcount = viewList.size();
        //布局layout
        for (int set = 0; set < fcount; set++) {
            View changeView = (View) viewList.get(set);
            final int defaultWidth = changeView.getMeasuredHeight();
            //水平居中
            int offsetX = (getWidth() - changeView.getMeasuredWidth()) / 2;
            changeView.layout(offsetX, offsetX, offsetX + changeView.getMeasuredWidth(),
                    offsetX + defaultWidth);
            int yOffset = initialPadding * set;
            float scaleXY = 1 - 0.08f * set;
            if (set > 2) {
                yOffset = initialPadding * 2;
                scaleXY = 0.84000003f;
            }
            changeView.offsetTopAndBottom(yOffset);
            changeView.setScaleX(scaleXY);
            changeView.setScaleY(scaleXY);
        }
        if(bottomLayout != null) {
            int offsetY = viewList.get(0).getBottom() - yOffsetStep;
            bottomLayout.layout(left, offsetY, right, offsetY + bottomLayout.getMeasuredHeight());
        }
        originX = viewList.get(0).getLeft();
        originY = viewList.get(0).getTop();
        cardWidth = viewList.get(0).getMeasuredWidth();
    }

    /**
     * 绑定卡片数据
     */
    public void setCards(List<NewLikeResponse.NewLike> cards) {
        currentPage = 0;
        // A null or empty list keeps the old data but still resets currentPage and reports page 0.
        // With fewer items than card views, only that many views are bound.
        if (cards != null && cards.size() > 0) {
            newLikes = cards;
            int size = Math.min(viewList.size(), newLikes.size());
            for (int i = 0; i < size; i++) {
                CardItemView v = viewList.get(i);
                //绑定新的数据
                v.bind(newLikes.get(i));
                v.setVisibility(VISIBLE);
            }
            for (int i = size; i < viewList.size(); i++) {
                viewList.get(i).setVisibility(INVISIBLE);
            }
        }
        if (cardSwitchListener != null) {
            cardSwitchListener.onCardShown(0);
        }
    }

    // Adds to the list given to setCards, so setCards must have run first with a non-empty list;
    // bound cards are not rebound, and new profiles appear as recycleTopCard reaches them.
    public void appendCards(List<NewLikeResponse.NewLike> newLikes) {
        this.newLikes.addAll(newLikes);
    }

    public void setCardSwitchListener(CardSwitchListener cardSwitchListener) {
        this.cardSwitchListener = cardSwitchListener;
    }

    private class ViewDragCallback extends ViewDragHelper.Callback {
        /**
         * 回调判断每次拖动的是否为顶部卡片
         */
        @Override
        public boolean tryCaptureView(View child, int arg1) {
            // The card must be visible, not past index 0, and scaled above 0.92, so a card still
            // growing into the top slot cannot be grabbed; the press point must also fall inside
            // the card body.
            boolean result = child != bottomLayout && newLikes != null && newLikes.size() != 0
                    && child.getVisibility() == View.VISIBLE && !(child.getScaleX()<=0.92f) && !mLongClickFlag
                    && viewList.indexOf(child) <= 0;
            if(result) {
                ((CardItemView)child).stopSprings();
                //点击按下点是否包含在拖拽view内
                result=((CardItemView)child).containsPoint(touchPoint.x,touchPoint.y);
                if(result) {
                    //是否拦截点击事件到子view,true交给自己的onTouchEvent处理
                    getParent().requestDisallowInterceptTouchEvent(result);
                }
            }
            return result;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A positive range lets the helper start drags on horizontal movement and times its
            // settle animations; with vertical range 0, vertical movement alone starts no drag.
            return 256;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            onCardDragged((CardItemView) changedView);
        }

        /**
         * 手指释放的时候回调
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            settleCard((CardItemView) releasedChild, (int) xvel, (int) yvel);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return top;
        }
    }

    // canSwipe and onCardSwiped get 1 for a right swipe and 0 for a left one; onCardSwiped gets
    // the page being dismissed, onCardShown the page now on top.
    public interface CardSwitchListener {
        boolean canSwipe(int id);
        void onCardShown(int page);
        void onCardSwiped(int page, int id);
    }

    // 对touch事件的简单处理
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return Math.abs(distanceY) + Math.abs(distanceX) > scaledTouchSlop;
        }
    }

}
