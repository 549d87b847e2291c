/*
 * Lists the current user's tasks from TaskDBHandler.getTomorrowTasks in a ListView looked up from
 * the parent activity in onActivityCreated. Each onResume registers a receiver for
 * "com.elmelia.tm.init.task" and reloads through initData. onPause unregisters it, so the receiver
 * is registered only while the fragment is resumed. initData refills one shared list under
 * lockObject and attaches a new TaskListAdapter4 wired to the action and item-click callbacks, or
 * a disabled "no data" placeholder when the list is empty.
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
import com.elmelia.tm.adapters.TaskListAdapter4;
import com.elmelia.tm.db.TaskDBHandler;
import com.elmelia.tm.db.entity.TaskDBEntity;
import com.elmelia.tm.utils.ScreenUtil;
import com.elmelia.tm.view.dialog.TMProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class LaterTaskListFragment extends TMFragment {

	private ListView mTaskListView;
	
	private TaskListAdapter4 mAdapter;
	
	ArrayList<TaskDBEntity> mTaskList;
			
	/**
	 * Held while initData clears and refills mTaskList.
	 */
	private Object lockObject = new Object();
	
	TMProgressDialog tmDialog; // 进度Dialog
	
	/**
	 * Given to every adapter initData creates, together with onItemViewClickListener.
	 */
	private TaskListAdapter4.TaskActionListener onItemFinishListener = new LaterTaskProgressCallback(this);
	
	private BroadcastReceiver receiver = new LaterTaskReceiver(this);
	
    // 事项列表的条目的点击监听器
	private TaskListAdapter4.ItemClickListener onItemViewClickListener = new LaterTaskItemClickListener(this);


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	// Must run before initData in onResume, which uses the list view found here.
    	initViews();
        super.onActivityCreated(savedInstanceState);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_later_tasklist, container, false);
		return view;
	}

	@Override
	public void onDestroy() {
		// Exceptions, such as mTaskList never having been created, are printed rather than thrown.
		super.onDestroy();
		try {
			this.mAdapter = null;
			this.mTaskList.clear();
			this.mTaskList = null; // 任务列表
			this.mTaskListView = null;
		} catch(Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onPause() {
		super.onPause();
		this.mParentActivity.unregisterReceiver(receiver);
	}


	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elmelia.tm.init.task");
		this.mParentActivity.registerReceiver(receiver, filter);
		this.initData();
	}
	
	
	/**
	 * 初始化任务列表
	 */
	final void initData() {
		
    	List<TaskDBEntity> data = new TaskDBHandler(mParentActivity, userId).getTomorrowTasks();
		if(data != null) {
			synchronized(this.lockObject) {
				// The list is created on the first load and reused after that, so one list object
				// serves every adapter built here.
				if(this.mTaskList == null) {
					this.mTaskList = new ArrayList<TaskDBEntity>();
				} else {
					this.mTaskList.clear();
				}
				this.mTaskList.addAll(data);
			}
		}
		// A null result leaves mTaskList as the previous load left it.
		if (mTaskList.size() <= 0) {
        	mTaskListView.setAdapter(new SimpleAdapter(mParentActivity, ScreenUtil.getNoDataList(mParentActivity), R.layout.item_no_data, new String[] { "no_data" }, new int[] { R.id.tv_no_data }));
    		mTaskListView.setEnabled(false);
		} else {
			mAdapter = new TaskListAdapter4(mParentActivity, mTaskList);
			mAdapter.setTaskActionListener(this.onItemFinishListener);
			mAdapter.setItemClickListener(this.onItemViewClickListener);
			mTaskListView.setAdapter(mAdapter);
			mTaskListView.setEnabled(true);
		}
	}


	// 初始化视图
	private void initViews() {
		
		this.mTaskListView = (ListView) this.mParentActivity.findViewById(R.id.lv_later_task);
		
	}
	
	
}
