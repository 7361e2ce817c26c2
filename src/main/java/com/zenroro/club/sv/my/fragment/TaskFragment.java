package com.zenroro.club.sv.my.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.my.activity.TaskActivity;
import com.zenroro.club.sv.my.adapter.TaskListAdapter;
import com.zenroro.club.sv.bean.http.TaskResponse.TaskInfo;
import com.zenroro.club.sv.my.view.ScrollTabHolderFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of the task screen (daily, growth or achievement tasks) under the parallax header;
 * TaskActivity hands it the list with setTaskList.
 */
public class TaskFragment extends ScrollTabHolderFragment {
    private int headerHeight;
    private ListView listView;
    private ScrollView emptyView;
    private TaskListAdapter adapter;
    private final List<TaskInfo> tasks = new ArrayList<>();

    public static Fragment newInstance(int position, int headerHeight) {
        TaskFragment fragment = new TaskFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("height", headerHeight);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        position = getArguments().getInt("position");
        headerHeight = getArguments().getInt("height");
        View layout = inflater.inflate(R.layout.fragment_record, container, false);
        listView = (ListView) layout.findViewById(R.id.newrecord_lv);
        emptyView = (ScrollView) layout.findViewById(R.id.no_content_scrollview);
        View placeHolder = inflater.inflate(R.layout.header_placeholder, listView, false);
        View header = placeHolder.findViewById(R.id.mFrameMenu);
        ViewGroup.LayoutParams params = header.getLayoutParams();
        params.height = headerHeight;
        header.setLayoutParams(params);
        listView.addHeaderView(placeHolder);
        adapter = new TaskListAdapter(tasks, new WeakReference<Activity>(getActivity()));
        adapter.setActionListener(new TaskListAdapter.ActionListener() {
            @Override
            public void onActionResult(String msg) {
                ((TaskActivity) getActivity()).showLoading(msg);
                ((TaskActivity) getActivity()).decrementUnread(position);
            }
        });
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollTabHolder != null) {
                    scrollTabHolder.onScroll2(view, firstVisibleItem, visibleItemCount, totalItemCount, position);
                }
            }
        });
        showTasks();
        return layout;
    }

    public void setTaskList(List<TaskInfo> list) {
        tasks.clear();
        if (list != null) {
            tasks.addAll(list);
        }
        if (listView != null) {
            showTasks();
        }
    }

    private void showTasks() {
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onScrollPositionChanged(int y, int firstVisibleItem) {
        if (listView != null && (y != 0 || listView.getFirstVisiblePosition() < 1)) {
            listView.setSelectionFromTop(1, y);
        }
    }
}
