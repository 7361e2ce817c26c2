/*
 * Shows a bottom popup with two tabs: one holds the whiteBar and grindBar sliders, the other a
 * horizontal list of preset filters. The constructor wires the views, builds the filter list and
 * then restores saved slider levels and the saved filter from the "beauty_file" preferences.
 * Slider moves and filter taps are passed to an optional OnBeautyListener: the white bar reports
 * type 1 and the grind bar type 2, while a tap passes the chosen BeautyFilter. The order of setup
 * matters, because the filter list needs the adapter and the restore step needs the filled list.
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
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.strawberry.chat.R;

import java.util.ArrayList;
import java.util.List;

public class BeautyFilterPopup extends PopupWindow implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private TextView menuBeauty, menuFilter;
    private LinearLayout beautyPanel;
    private RecyclerView filterRecycler;
    private BeautySeekBar grindBar, whiteBar;

    /**
     * Filters in display order; adapter positions index into this list, so its order decides what
     * each row shows.
     */
    private List<BeautyFilter> filters = new ArrayList<>();
    private FilterAdapter filterAdapter;
    /**
     * May stay null; every callback checks it before calling, so events are simply dropped until
     * setListener is called.
     */
    private OnBeautyListener listener;
    /**
     * Only read here: restoreSettings takes slider levels as fractions and the filter as a filter
     * id.
     */
    private SharedPrefs prefs;


    public BeautyFilterPopup(Context context) {
        super(context);
        this.context = context;
        this.prefs=SharedPrefs.getInstance(context, "beauty_file");
        this.inflater = LayoutInflater.from(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pw_room_beauty, null);

        // Must run before initFilters, which calls filterAdapter, and before restoreSettings,
        // which drives the bars and the recycler.
        bindViews(view);
        setContentView(view);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        ColorDrawable cd = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(cd);
        setAnimationStyle(R.style.FlowerAnimBottom);
        // The list is filled before restoreSettings, because that step finds the saved filter by
        // searching this list.
        initFilters();

        restoreSettings();
    }

    private void bindViews(View v) {
        menuBeauty = (TextView) v.findViewById(R.id.pw_beauty_menu1);
        menuFilter = (TextView) v.findViewById(R.id.pw_beauty_menu2);
        menuBeauty.setOnClickListener(this);
        menuFilter.setOnClickListener(this);

        beautyPanel = (LinearLayout) v.findViewById(R.id.pw_beauty_content1);
        whiteBar = (BeautySeekBar) v.findViewById(R.id.pw_beauty_white);
        grindBar = (BeautySeekBar) v.findViewById(R.id.pw_beauty_grind);

        // The white bar reports type 1 with its raw level; a maintainer adding sliders must keep
        // these codes distinct for the listener.
        whiteBar.setOnLevelChangedListener(new BeautySeekBar.OnLevelChangedListener() {
            @Override
            public void onLevelChanged(int level) {
                if (listener != null) {
                    listener.onBeautyChanged(1, level);
                }
            }
        });

        // The grind bar reports type 2, so the listener can tell the two sliders apart by type
        // alone.
        grindBar.setOnLevelChangedListener(new BeautySeekBar.OnLevelChangedListener() {
            @Override
            public void onLevelChanged(int level) {
                if (listener != null) {
                    listener.onBeautyChanged(2, level);
                }
            }
        });

        filterRecycler = (RecyclerView) v.findViewById(R.id.pw_beauty_content2);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Filters scroll sideways in one row, which lets restoreSettings scroll the saved one into
        // view.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterRecycler.setLayoutManager(layoutManager);
        filterAdapter = new FilterAdapter();
        filterRecycler.setAdapter(filterAdapter);
    }

    /**
     * Filter ids are not consecutive and not in list order, so everything else in this class
     * selects by list position and only restoreSettings maps an id back to a position.
     */
    private void initFilters() {
        BeautyFilter filter0 = new BeautyFilter();
        filter0.setFilterId(0);
        filter0.setName("无滤镜");
        filter0.setResId(R.drawable.beauty_filter_none);
        BeautyFilter filter1 = new BeautyFilter();
        filter1.setFilterId(3);
        filter1.setName("甜美");
        filter1.setResId(R.drawable.beauty_filter_tianmei);
        BeautyFilter filter2 = new BeautyFilter();
        filter2.setFilterId(13);
        filter2.setName("自然");
        filter2.setResId(R.drawable.beauty_filter_ziran);
        BeautyFilter filter3 = new BeautyFilter();
        filter3.setFilterId(7);
        filter3.setName("樱花");
        filter3.setResId(R.drawable.beauty_filter_yinghua);
        BeautyFilter filter4 = new BeautyFilter();
        filter4.setFilterId(11);
        filter4.setName("红润");
        filter4.setResId(R.drawable.beauty_filter_hongrun);
        BeautyFilter filter5 = new BeautyFilter();
        filter5.setFilterId(19);
        filter5.setName("经典");
        filter5.setResId(R.drawable.beauty_filter_jingdian);
        BeautyFilter filter6 = new BeautyFilter();
        filter6.setFilterId(26);
        filter6.setName("清凉");
        filter6.setResId(R.drawable.beauty_filter_qingliang);
        BeautyFilter filter7 = new BeautyFilter();
        filter7.setFilterId(29);
        filter7.setName("恬淡");
        filter7.setResId(R.drawable.beauty_filter_tiandan);
        BeautyFilter filter8 = new BeautyFilter();
        filter8.setFilterId(12);
        filter8.setName("阳光");
        filter8.setResId(R.drawable.beauty_filter_yangguang);

        filters.add(filter0);
        filters.add(filter1);
        filters.add(filter2);
        filters.add(filter3);
        filters.add(filter4);
        filters.add(filter5);
        filters.add(filter6);
        filters.add(filter7);
        filters.add(filter8);

        // Position 0 (filter id 0) is the default highlight, and it stays selected if no saved id
        // matches later.
        filterAdapter.setSelected(0);
        filterAdapter.notifyDataSetChanged();
    }

    /**
     * Saved levels are stored as fractions from 0 to 1 with a default of 0.6, and the filter is
     * stored by id, not by list position.
     */
    private void restoreSettings() {
        float grind = (float) prefs.get("beauty_grind", 0.6f);
        float white = (float) prefs.get("beauty_white", 0.6f);
        int filter = (int) prefs.get("beauty_filter", 0);

        // Fractions become bar progress values; for example the default 0.6 gives 60.
        whiteBar.setProgress((int) (white * 100));
        grindBar.setProgress((int) (grind * 100));
        // Maps the saved id to a position, so a stored 7 finds position 3 and selects it; an
        // unknown id leaves the default 0 in place.
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i).getFilterId() == filter) {
                filterAdapter.setSelected(i);
                filterRecycler.scrollToPosition(i);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab shows its own panel and hides the other, and the active tab's label is tinted
        // while the other is reset to white.
        switch (v.getId()) {
            case R.id.pw_beauty_menu1:
                beautyPanel.setVisibility(View.VISIBLE);
                filterRecycler.setVisibility(View.GONE);
                menuBeauty.setTextColor(context.getResources().getColor(R.color.color_ffeb45));
                menuFilter.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case R.id.pw_beauty_menu2:
                beautyPanel.setVisibility(View.GONE);
                filterRecycler.setVisibility(View.VISIBLE);
                menuBeauty.setTextColor(context.getResources().getColor(R.color.white));
                menuFilter.setTextColor(context.getResources().getColor(R.color.color_ffeb45));
                break;
        }
    }

    public void setListener(OnBeautyListener listener) {
        this.listener = listener;
    }

    /**
     * type is 1 for the white bar or 2 for the grind bar, and level is the value the bar reports.
     */
    public interface OnBeautyListener {
        void onBeautyChanged(int type, int level);

        void onFilterChanged(BeautyFilter beautyFilter);
    }


    /**
     * Draws rows straight from the outer filters list and marks one row as selected.
     */
    private class FilterAdapter extends RecyclerView.Adapter<FilterViewHolder> {
        /**
         * A position in filters, not a filter id.
         */
        private int selected;

        @Override
        public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(FilterViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        /**
         * Only stores the position; callers must call notifyDataSetChanged themselves for the
         * highlight to move.
         */
        public void setSelected(int s) {
            if (selected != s) {
                selected = s;
            }
        }

        @Override
        public int getItemCount() {
            return filters.size();
        }

        public FilterViewHolder createHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.beauty_filter_item_layout, parent, false);
            FilterViewHolder holder = new FilterViewHolder(v);
            holder.parent = (LinearLayout) v.findViewById(R.id.beauty_filter_item_parent);
            holder.top = (RelativeLayout) v.findViewById(R.id.beauty_filter_item_top);
            holder.image = (ImageView) v.findViewById(R.id.beauty_filter_item_img);
            holder.name = (TextView) v.findViewById(R.id.beauty_filter_item_name);
            return holder;
        }

        public void bindHolder(FilterViewHolder myHolder, final int position) {
            try {
                final BeautyFilter beautyFilter1 = filters.get(position);
                // Recycled holders keep their old styling, so both branches set the text color,
                // bold and background; the value 0 removes any earlier highlight.
                if (position == selected) {
                    myHolder.name.setTextColor(0xffffffff);
                    myHolder.name.getPaint().setFakeBoldText(true);
                    myHolder.top.setBackgroundResource(R.drawable.headbg_yellow);
                } else {
                    myHolder.name.setTextColor(context.getResources().getColor(R.color.gray_ba));
                    myHolder.name.getPaint().setFakeBoldText(false);
                    myHolder.top.setBackgroundResource(0);
                }
                myHolder.name.setText(beautyFilter1.getName());
                // The position is captured when the row is bound. A tap moves the highlight,
                // redraws every row and then reports the filter.
                myHolder.parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSelected(position);
                        filterAdapter.notifyDataSetChanged();
                        if (listener != null) {
                            listener.onFilterChanged(beautyFilter1);
                        }
                    }
                });
                myHolder.image.setImageResource(beautyFilter1.getResId());
            } catch (Exception e) {

            }
        }
    }

    private class FilterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout parent;
        RelativeLayout top;
        ImageView image;
        TextView name;

        public FilterViewHolder(View v) {
            super(v);
        }
    }
}
