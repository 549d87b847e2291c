/*
 * Lists the current user's tasks from TaskDBHandler.getPendingTasks. onCreateView finds the list
 * view and sets a first adapter. Each onResume registers a receiver for "com.elmelia.tm.init.task"
 * and calls initData, which refills one reused list and installs a new TaskListAdapter with the
 * task click listener, or a disabled "no data" placeholder when nothing was found. onDestroy
 * unregisters the receiver.
 */
package com.elmelia.tm.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.elmelia.tm.R;
import com.elmelia.tm.adapters.TaskListAdapter;
import com.elmelia.tm.db.TaskDBHandler;
import com.elmelia.tm.db.entity.TaskDBEntity;
import com.elmelia.tm.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class OtherTaskListFragment extends TMFragment {

	private ListView mTaskListView;
	
	private TaskListAdapter mAdapter;
	
	ArrayList<TaskDBEntity> mTaskList;
	
    private TaskListAdapter.OnTaskClickListener onItemViewClickListener = new TaskItemClickListener(this);
    
	private BroadcastReceiver receiver = new OtherTaskReceiver(this);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_other_tasklist, container, false);
		initViews(view);
		return view;
	}
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Unregistered after super.onDestroy; the matching registration happens in onResume.
    	mParentActivity.unregisterReceiver(receiver);
    }
    
	@Override
	public void onResume() {
		super.onResume();
		
		IntentFilter filter =new IntentFilter();
		filter.addAction("com.elmelia.tm.init.task");
		this.mParentActivity.registerReceiver(receiver, filter);
		this.initData(); // 初始化任务
	}

	/**
	 * 初始化任务列表
	 */
	final void initData() {
    	
		// Created on the first load and cleared after that, so a null result from the database
		// leaves the list empty.
		if(mTaskList == null) { // 任务列表
			mTaskList = new ArrayList<TaskDBEntity>();
		}
		mTaskList.clear();
		
    	List<TaskDBEntity> data = new TaskDBHandler(mParentActivity, userId).getPendingTasks();
    	
		if(data != null) {
			mTaskList.addAll(data);
		}
		
		// Empty lists get a placeholder row, and the list is disabled so the row cannot be tapped.
		if (mTaskList.size() <= 0) {
        	mTaskListView.setAdapter(new SimpleAdapter(mParentActivity, ScreenUtil.getNoDataList(mParentActivity), R.layout.item_no_data, new String[] { "no_data" }, new int[] { R.id.tv_no_data }));
    		mTaskListView.setEnabled(false);
		} else {
			// Each load creates a new adapter and attaches the click listener to it.
			mAdapter = new TaskListAdapter(mParentActivity, mTaskList, (byte) 0);
			mAdapter.setOnItemClickListener(onItemViewClickListener);
	    	mTaskListView.setAdapter(mAdapter);
	    	mTaskListView.setEnabled(true);
	    	mAdapter.notifyDataSetChanged();
		}
	}

	// 初始化视图
	private void initViews(View view) {
		this.mTaskListView = (ListView) view.findViewById(R.id.alv_other_task_list);
		// Built before any load, when mTaskList is still null on first creation; initData replaces
		// it with an adapter over the loaded list.
		this.mAdapter = new TaskListAdapter(mParentActivity, mTaskList, (byte) 0);
        if(this.mAdapter != null) {
        	this.mTaskListView.setAdapter(mAdapter);
		}
	}
	
	
}
