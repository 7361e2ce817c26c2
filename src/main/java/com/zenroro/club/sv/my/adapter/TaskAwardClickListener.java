/*
 * Click listener bound to one task row's claim button; on click it hands its stored task and the
 * clicked view to TaskListAdapter.onTaskButtonClick, which requests the award, and instances come
 * only from create.
 */
package com.zenroro.club.sv.my.adapter;

import android.view.View;

import com.zenroro.club.sv.bean.http.TaskResponse.TaskInfo;

final class TaskAwardClickListener implements View.OnClickListener {
	private final TaskListAdapter adapter;
	private final TaskInfo info;
	
	private TaskAwardClickListener(TaskListAdapter adapter, TaskInfo info) {
		this.adapter = adapter;
		this.info = info;
	}

	public static View.OnClickListener create(TaskListAdapter adapter, TaskInfo info) {
		return new TaskAwardClickListener(adapter, info);
	}

	@Override
	public void onClick(View view) {
		adapter.onTaskButtonClick(info, view);
	}
}
