/*
 * Shows the current user's tasks that have replies, as loaded by
 * TaskDBHandler.getTasksWithReplies, in a ListView found in the parent activity. onActivityCreated
 * looks up the list and sets its click listener. Each onResume then registers a receiver for the
 * "com.elmelia.tm.init.task" action and rebuilds the list through initData, which needs the list
 * view from that earlier step. An empty result swaps in a disabled single-row "no data" adapter
 * instead of the task adapter. onDestroy unregisters the receiver and drops the view, adapter and
 * list.
 */
package com.elmelia.tm.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.elmelia.tm.R;
import com.elmelia.tm.adapters.TaskListAdapter3;
import com.elmelia.tm.db.TaskDBHandler;
import com.elmelia.tm.db.entity.TaskDBEntity;
import com.elmelia.tm.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class CCTaskListFragment extends TMFragment {

	private ListView mListView;
	
    private TaskListAdapter3 mAdapter;
	
	/**
	 * Rebuilt as a new list on every initData call, so an adapter from an earlier load keeps its
	 * old list.
	 */
	ArrayList<TaskDBEntity> mTaskList;
	

    private BroadcastReceiver receiver = new CCTaskListReceiver(this);

	
	// 抄送事项列表的条目的点击监听器
	private AdapterView.OnItemClickListener onItemClickListener = new CCTaskItemClickListener(this);


	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}


	@Override
	public void onDestroy() {
		Log.i(this.getClass().getName(), "销毁界面");
		// The catch swallows failures such as unregistering a receiver that is not registered or
		// clearing a list that was never created, so super.onDestroy still runs.
		try {
			this.mParentActivity.unregisterReceiver(receiver);
			this.mAdapter = null;
			this.mListView = null;
			this.mTaskList.clear();
			this.mTaskList = null;
		} catch (Exception e) {
		}
		super.onDestroy();
	}


	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_cc_tasklist, container, false);
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	// Runs before super; the lookup goes through the parent activity, so the fragment's layout
    	// must already be in the activity's view tree.
    	initView();
        super.onActivityCreated(savedInstanceState);
    }
    
    /**
     * 初始化控件
     */
    private void initView() {

        // 事项列表
        mListView = (ListView) mParentActivity.findViewById(R.id.alv_cc_task_list);

        // 事项列表事件监听
    	mListView.setOnItemClickListener(onItemClickListener);
    	
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("com.elmelia.tm.init.task");
    	mParentActivity.registerReceiver(receiver, filter);
    	
    	this.initData();
    }
    
    /**
     * 更新列表
     */
    final void initData() {
    	
    	this.mTaskList = new ArrayList<TaskDBEntity>();
    	
		// A null result is treated like an empty one.
		List<TaskDBEntity> data = new TaskDBHandler(mParentActivity, userId).getTasksWithReplies();
		this.mTaskList.clear();
		if(data != null) {
			this.mTaskList.addAll(data);
		}
		if (mTaskList.size() <= 0) {
        	mListView.setAdapter(new SimpleAdapter(mParentActivity, ScreenUtil.getNoDataList(mParentActivity), R.layout.item_no_data, new String[] { "no_data" }, new int[] { R.id.tv_no_data }));
    		// Disabling the list stops taps on the placeholder row from reaching the task click
    		// listener.
    		mListView.setEnabled(false);
		} else {
			mAdapter = new TaskListAdapter3(mParentActivity, mTaskList);
			mListView.setOnItemClickListener(onItemClickListener);
			mListView.setAdapter(mAdapter);
    		mListView.setEnabled(true);
		}
		
    	
    }

}
