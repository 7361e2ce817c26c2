/*
 * Click listener bound to one unfinished task's button; on click it passes its stored task and
 * view to TaskListAdapter.onUriClick, which opens the screen named by the task's uri, and
 * instances come only from create.
 */
package com.zenroro.club.sv.my.adapter;

import android.view.View;

import com.zenroro.club.sv.bean.http.TaskResponse.TaskInfo;

final class TaskUriClickListener implements View.OnClickListener {
	private final TaskListAdapter adapter;
	private final TaskInfo info;
	
	private TaskUriClickListener(TaskListAdapter adapter, TaskInfo info) {
		this.adapter = adapter;
		this.info = info;
	}
	
	public static View.OnClickListener create(TaskListAdapter adapter, TaskInfo info) {
		return new TaskUriClickListener(adapter, info);
	}

	@Override
	public void onClick(View view) {
		adapter.onUriClick(info, view);
	}
}
