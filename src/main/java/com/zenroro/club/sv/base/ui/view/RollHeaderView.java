/*
 * Displays a looping image banner. A ViewPager's adapter reports a huge page count once there are
 * two or more banners and maps every position back onto the list with modulo, while a PagePoint
 * indicator is kept in step on each page change. setSource replaces the banner list, refreshes the
 * adapter and the indicator, and starts auto-scrolling. AutoScrollTask advances one page every
 * 5000 ms through a Handler. It starts on attach, on setSource and when a drag settles to idle,
 * and it stops on detach and when the user starts dragging. The constructor order matters:
 * initViews finds the pager before initAdapter gives it an adapter and initListeners registers the
 * page listener.
 */
package com.zenroro.club.sv.base.ui.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenroro.club.sv.bean.BannerBean;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.strawberry.chat.R;

import java.util.ArrayList;
import java.util.List;

public class RollHeaderView extends FrameLayout implements ViewPager.OnPageChangeListener {
	private final String TAG = RollHeaderView.class.getSimpleName();
	private ViewPager viewPager;
	private PagePoint pagePoint;
	
	private BannerPagerAdapter adapter = null;
	private OnHeaderViewClickListener clickListener;
	private List<BannerBean.Banner> banners;
	private Handler handler = null;

	private AutoScrollTask autoScrollTask = null;
	private boolean visible = true;
	
	private Context context;
	private RelativeLayout bannerContainer;

	public RollHeaderView(Context context) {
		this(context,null);
	}

	public RollHeaderView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	public RollHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
		initAdapter();
		initListeners();
	}

	private void initViews() {
		inflate(context, R.layout.banner_layout, this);
		viewPager = (ViewPager) findViewById(R.id.banner_viewpager);
		pagePoint = (PagePoint) findViewById(R.id.banner_point);
		bannerContainer = (RelativeLayout)findViewById(R.id.rl_cn);
		// The banner keeps a 1242:291 ratio to the screen width; e.g. a 1080 px wide screen gives
		// 1080*291/1242 ≈ 253 px.
		bannerContainer.getLayoutParams().height = (int)(ScreenUtils.screenWidth*291.0F/1242.0F);
	}
	private void initAdapter() {
		autoScrollTask = new AutoScrollTask();
		handler = new Handler();
		adapter = new BannerPagerAdapter();
		banners = new ArrayList<>();
		viewPager.setAdapter(adapter);
	}

	private void initListeners() {
		viewPager.addOnPageChangeListener(this);
	}

	private class BannerPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {//viewpager无限滑动的具体实现
			// Zero banners give 0 pages and one banner gives 1 page with no looping. Two or more
			// give Integer.MAX_VALUE pages, so swiping keeps going.
			return banners != null && banners.size() > 0 ? (banners.size() > 1 ? Integer.MAX_VALUE : banners.size()) : 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView image = new ImageView(context);
			// position % size picks the banner; e.g. with 3 banners, page 7 shows banner 1.
			CommonUtils.loadImage(context, banners.get(position %banners.size()).getImgUrl(), R.drawable.default_hall_banner, image);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clickListener.onItemClick(banners.get(position % banners.size()), banners.get(position % banners.size()).getType());
				}
			});
			((ViewPager) container).addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only ImageView objects are removed, which is the type instantiateItem returns.
			if (object != null && object instanceof ImageView) {
				ImageView image = (ImageView) object;
				((ViewPager) container).removeView(image);
			}
		}
	}

	/**
	 * The existing list is cleared and refilled instead of replaced, because the adapter, its
	 * click handlers and onPageSelected all read the banners field. The indicator resets to dot 0.
	 * startAutoScroll does nothing for fewer than two banners.
	 */
	public void setSource(List<BannerBean.Banner> list) {
		banners.clear();
		banners.addAll(list);
		adapter.notifyDataSetChanged();
		pagePoint.setPageCount(list.size());
		pagePoint.setPointSelected(0);
		startAutoScroll();
	}
	public void setDisPlay(boolean t){
		if (t){
			bannerContainer.setVisibility(VISIBLE);
		}else{
			bannerContainer.setVisibility(GONE);
		}
	}

	public void setOnHeaderViewClickListener(OnHeaderViewClickListener listener) {
		this.clickListener = listener;
	}

	public interface OnHeaderViewClickListener {
		public void onItemClick(BannerBean.Banner banner, int type);
	}

	/**
	 * 自动滚屏的任务
	 */
	private class AutoScrollTask implements Runnable {

		/**
		 * Keeps the task from posting itself twice: start returns early while this is true, and
		 * run posts itself again only while it stays true.
		 */
		boolean running = false;

		/**
		 * Start auto scroll.
		 */
		public void start() {
			// Lists of zero or one banner never scroll. Calling removeCallbacks before postDelayed
			// leaves at most one pending run of this task.
			if (running || banners == null || banners.size() <= 1) {
				return;
			}
			running = true;
			handler.removeCallbacks(this);
			handler.postDelayed(this, 5000);
		}

		/**
		 * Stop auto scroll.
		 */
		public void stop() {
			if (!running) {
				return;
			}
			handler.removeCallbacks(this);
			running = false;
		}

		@Override
		public void run() {
			if (running) {
				// Moves forward one page with animation. With two or more banners the page count
				// is Integer.MAX_VALUE, so moving forward keeps cycling through the list by
				// modulo.
				viewPager.setCurrentItem(
						viewPager.getCurrentItem() + 1, true);
				handler.postDelayed(this, 5000);
			}
		}
	}

	public void startAutoScroll() {	
		autoScrollTask.start();
	}

	public void stopAutoScroll() {
		autoScrollTask.stop();
	}

	/**
	 * A drag stops the timer so it does not move pages under the finger. Returning to idle
	 * restarts it with a fresh 5000 ms delay.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		case ViewPager.SCROLL_STATE_IDLE:
			autoScrollTask.start();
			break;
		case ViewPager.SCROLL_STATE_DRAGGING:
			autoScrollTask.stop();
			break;
		default:
			break;
		}
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Maps the page to a dot index; e.g. page 5 with 3 banners selects dot 2.
		pagePoint.setPointSelected(position%banners.size());

	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startAutoScroll();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAutoScroll();
	}
}
