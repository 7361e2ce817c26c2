/*
 * Shows a bottom popup with two tabs, one holding whitening and smoothing sliders and one holding
 * a horizontal list of eight video filters, and reports the user's changes through a single
 * OnBeautyChangeListener. The constructor inflates and wires the views, fills the filter list,
 * then restores slider positions and the selected filter from the "beauty_file" preferences.
 * Slider moves arrive from BeautySeekBar as snapped progress and go out as type 1 for whitening or
 * type 2 for smoothing. Filter taps update the adapter's selection, redraw the list and pass the
 * chosen BeautyFilter on. The popup reads these preferences but never writes them.
 */
package com.zenroro.club.sv.beauty.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.bean.BeautyFilter;
import com.zenroro.club.sv.beauty.filter.FilterMapper;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.netease.vcloud.video.effect.VideoEffect;
import com.strawberry.chat.R;

import java.util.ArrayList;
import java.util.List;

public class BeautyPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private SharedPrefs prefs;
    private LayoutInflater inflater;

    private TextView menuBeauty;
    private TextView menuFilter;

    private LinearLayout beautyContent;
    private BeautySeekBar whiteSeekBar;
    private BeautySeekBar grindSeekBar;

    private RecyclerView filterList;
    /**
     * Backing list for FilterAdapter; its order matches FilterMapper's indexes, so a list position
     * and a stored filter index name the same filter.
     */
    private List<BeautyFilter> filters = new ArrayList<>();
    private FilterAdapter filterAdapter;

    /**
     * Only one listener is kept; it may be null, and every callback checks for that before
     * calling.
     */
    private OnBeautyChangeListener listener;

    @SuppressWarnings("deprecation")
    public BeautyPopupWindow(Context context) {
        super(context);
        this.context = context;
        this.prefs = SharedPrefs.getInstance(context, "beauty_file");
        // Preferences file that supplies the saved slider and filter values read in restoreState.
        this.inflater = LayoutInflater.from(context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.pw_room_beauty, null);
        bindViews(contentView);
        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xB0000000));
        setAnimationStyle(R.style.FlowerAnimBottom);
        // initFilters needs the filterAdapter that bindViews creates, and restoreState must follow
        // initFilters because it searches the filled filters list.
        initFilters();
        restoreState();
    }

    private void bindViews(View contentView) {
        menuBeauty = (TextView) contentView.findViewById(R.id.pw_beauty_menu1);
        menuFilter = (TextView) contentView.findViewById(R.id.pw_beauty_menu2);
        menuBeauty.setOnClickListener(this);
        menuFilter.setOnClickListener(this);

        beautyContent = (LinearLayout) contentView.findViewById(R.id.pw_beauty_content1);
        whiteSeekBar = (BeautySeekBar) contentView.findViewById(R.id.pw_beauty_white);
        grindSeekBar = (BeautySeekBar) contentView.findViewById(R.id.pw_beauty_grind);
        // The slider reports its snapped progress, a multiple of 20, which is forwarded unchanged
        // as the value with type 1.
        whiteSeekBar.setOnLevelChangedListener(new BeautySeekBar.OnLevelChangedListener() {
            @Override
            public void onLevelChanged(int level) {
                if (listener != null) {
                    listener.onBeautyValueChanged(1, level);
                }
            }
        });
        // Same forwarding for the smoothing slider, with type 2.
        grindSeekBar.setOnLevelChangedListener(new BeautySeekBar.OnLevelChangedListener() {
            @Override
            public void onLevelChanged(int level) {
                if (listener != null) {
                    listener.onBeautyValueChanged(2, level);
                }
            }
        });

        filterList = (RecyclerView) contentView.findViewById(R.id.pw_beauty_content2);
        // Horizontal layout, so the filter thumbnails scroll sideways.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterList.setLayoutManager(layoutManager);
        filterAdapter = new FilterAdapter();
        filterList.setAdapter(filterAdapter);

    }

    /**
     * Builds the eight filters in FilterMapper index order, each with a display name and a
     * thumbnail, then selects position 0 so the no-filter entry is highlighted until restoreState
     * changes it.
     */
    private void initFilters() {
        BeautyFilter healthyFilter = new BeautyFilter();
        healthyFilter.setImFilterType(VideoEffect.FilterType.healthy);
        healthyFilter.setName("无滤镜");
        healthyFilter.setResId(R.drawable.beauty_filter_none);

        BeautyFilter brooklyn = new BeautyFilter();
        brooklyn.setImFilterType(VideoEffect.FilterType.brooklyn);
        brooklyn.setName("甜美");
        brooklyn.setResId(R.drawable.beauty_filter_tianmei);

        BeautyFilter nature = new BeautyFilter();
        nature.setImFilterType(VideoEffect.FilterType.nature);
        nature.setName("自然");
        nature.setResId(R.drawable.beauty_filter_ziran);

        BeautyFilter clean = new BeautyFilter();
        clean.setImFilterType(VideoEffect.FilterType.clean);
        clean.setName("红润");
        clean.setResId(R.drawable.beauty_filter_hongrun);

        BeautyFilter pixar = new BeautyFilter();
        pixar.setImFilterType(VideoEffect.FilterType.pixar);
        pixar.setName("经典");
        pixar.setResId(R.drawable.beauty_filter_jingdian);

        BeautyFilter fairtale = new BeautyFilter();
        fairtale.setImFilterType(VideoEffect.FilterType.fairytale);
        fairtale.setName("清凉");
        fairtale.setResId(R.drawable.beauty_filter_qingliang);

        BeautyFilter tender = new BeautyFilter();
        tender.setImFilterType(VideoEffect.FilterType.tender);
        tender.setName("恬淡");
        tender.setResId(R.drawable.beauty_filter_tiandan);

        BeautyFilter whiten = new BeautyFilter();
        whiten.setImFilterType(VideoEffect.FilterType.whiten);
        whiten.setName("阳光");
        whiten.setResId(R.drawable.beauty_filter_yangguang);

        filters.add(healthyFilter);
        filters.add(brooklyn);
        filters.add(nature);
        filters.add(clean);
        filters.add(pixar);
        filters.add(fairtale);
        filters.add(tender);
        filters.add(whiten);
        filterAdapter.setSelectedPosition(0);
        filterAdapter.notifyDataSetChanged();
    }

    private void restoreState() {
        // Defaults apply when a key is absent: smoothing level 3, whitening 0.6 and filter index
        // 0. The casts need the stored values to be an Integer, a Float and an Integer
        // respectively.
        int prefsGrind = (Integer) prefs.get("beauty_im_grind", 3);
        float prefsWhite = (Float) prefs.get("beauty_im_white", 0.6f);
        int prefsFilter = (Integer) prefs.get("beauty_im_filter", 0);
        VideoEffect.FilterType filterType = FilterMapper.toFilterType(prefsFilter);
        // Both values become slider progress: whitening 0.6 gives 60, and smoothing level 3 gives
        // 3 * 20 = 60, so a stored level of 1 to 5 lands on 20 to 100.
        whiteSeekBar.setProgress(((int) (prefsWhite * 100)));
        grindSeekBar.setProgress(prefsGrind * 20);
        // toFilterType always returns one of the eight listed types, so the loop finds a match;
        // the first match sets the selection and scrolls it into view.
        for (int i = 0; i < filters.size(); i++) {
            BeautyFilter filter = filters.get(i);
            if (filter.getImFilterType() == filterType) {
                filterAdapter.setSelectedPosition(i);
                filterList.scrollToPosition(i);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Switches tabs: the tapped tab's content becomes visible, the other is hidden, and the
        // tapped label is highlighted while the other turns white.
        switch (v.getId()) {
            case R.id.pw_beauty_menu1:
                beautyContent.setVisibility(View.VISIBLE);
                filterList.setVisibility(View.GONE);
                menuBeauty.setTextColor(context.getResources().getColor(R.color.color_ffeb45));
                menuFilter.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case R.id.pw_beauty_menu2:
                beautyContent.setVisibility(View.GONE);
                filterList.setVisibility(View.VISIBLE);
                menuBeauty.setTextColor(context.getResources().getColor(R.color.white));
                menuFilter.setTextColor(context.getResources().getColor(R.color.color_ffeb45));
                break;
            default:
                break;
        }
    }

    /**
     * type is 1 for whitening and 2 for smoothing; value is the slider's snapped progress, not a
     * level.
     */
    public interface OnBeautyChangeListener {
        void onBeautyValueChanged(int type, int value);

        void onFilterSelected(BeautyFilter filter);
    }

    /**
     * Replaces any earlier listener; passing null stops all callbacks.
     */
    public void setOnBeautyChangeListener(OnBeautyChangeListener listener) {
        this.listener = listener;
    }

    private class FilterAdapter extends RecyclerView.Adapter<FilterViewHolder> {

        /**
         * Starts at 0 and changes only through setSelectedPosition, which does not notify the
         * list, so callers must redraw it themselves, as the click handler does.
         */
        private int selectedPosition;

        @Override
        public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(FilterViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return filters.size();
        }

        public void setSelectedPosition(int position) {
            if (selectedPosition == position) {
                return;
            } else {
                selectedPosition = position;
            }
        }

        public FilterViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.beauty_filter_item_layout, parent, false);
            FilterViewHolder holder = new FilterViewHolder(itemView);
            holder.parentLayout = (LinearLayout) itemView.findViewById(R.id.beauty_filter_item_parent);
            holder.topLayout = (RelativeLayout) itemView.findViewById(R.id.beauty_filter_item_top);
            holder.imageView = (ImageView) itemView.findViewById(R.id.beauty_filter_item_img);
            holder.nameView = (TextView) itemView.findViewById(R.id.beauty_filter_item_name);
            return holder;
        }

        public void bindHolder(FilterViewHolder holder, final int position) {
            try {
                final BeautyFilter filter = filters.get(position);
                // Both branches set text colour, boldness and background because holders are
                // recycled; without the reset, a reused row would keep the highlight of the row it
                // last showed.
                if (position == selectedPosition) {
                    holder.nameView.setTextColor(0xFFFFFFFF);
                    holder.nameView.getPaint().setFakeBoldText(true);
                    holder.topLayout.setBackgroundResource(R.drawable.headbg_yellow);
                } else {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.gray_ba));
                    holder.nameView.getPaint().setFakeBoldText(false);
                    holder.topLayout.setBackgroundResource(0);
                }
                holder.nameView.setText(filter.getName());
                // The click captures the bound position; notifyDataSetChanged rebinds every row,
                // so the old highlight clears and the new one appears, and then the listener
                // receives the filter.
                holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSelectedPosition(position);
                        filterAdapter.notifyDataSetChanged();
                        if (listener != null) {
                            listener.onFilterSelected(filter);
                        }
                    }
                });
                holder.imageView.setImageResource(filter.getResId());
            } catch (Exception e) { }
        }

    }

    /**
     * Its view fields are filled by createHolder after construction, not by the constructor.
     */
    private class FilterViewHolder extends RecyclerView.ViewHolder {

        LinearLayout parentLayout;
        RelativeLayout topLayout;
        ImageView imageView;
        TextView nameView;

        public FilterViewHolder(View itemView) {
            super(itemView);
        }
    }


}
