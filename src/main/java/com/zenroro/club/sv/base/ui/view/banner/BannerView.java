package com.zenroro.club.sv.base.ui.view.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of pages made by a ViewFactory from a data list, turning every 3 s once started.
 */
public class BannerView extends FrameLayout {

    public interface ViewFactory<T> {
        View create(T item, int position, ViewGroup container);
    }

    private static final long SCROLL_MILLIS = 3000;

    private final ViewPager viewPager;
    private final List<Object> dataList = new ArrayList<>();
    private ViewFactory<Object> viewFactory;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (dataList.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % dataList.size());
                postDelayed(this, SCROLL_MILLIS);
            }
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return viewFactory == null ? 0 : dataList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = viewFactory.create(dataList.get(position), position, container);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPagerLayoutParams(int width, int height) {
        viewPager.setLayoutParams(new LayoutParams(width, height, Gravity.CENTER));
    }

    @SuppressWarnings("unchecked")
    public <T> void setViewFactory(ViewFactory<T> factory) {
        viewFactory = (ViewFactory<Object>) factory;
        viewPager.getAdapter().notifyDataSetChanged();
    }

    public void setDataList(List<?> list) {
        dataList.clear();
        dataList.addAll(list);
        viewPager.getAdapter().notifyDataSetChanged();
    }

    public void startAutoScroll() {
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, SCROLL_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
