/*
 * Shows today's tasks, sorted, followed by today's schedule entries in a ListView, or a single
 * no-data row when both are empty. onAttach keeps the activity and onActivityCreated looks up the
 * list view. onResume registers a receiver for "com.elmelia.tm.init.task" and reloads the data,
 * while onPause unregisters it, so the receiver is active only between resume and pause.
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
import com.elmelia.tm.adapters.TaskListAdapter2;
import com.elmelia.tm.db.TaskDBHandler;
import com.elmelia.tm.db.entity.TaskDBEntity;
import com.elmelia.tm.utils.ScreenUtil;
import com.elmelia.tm.view.dialog.TMProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TodayTaskListFragment extends TMFragment {

	ArrayList<TaskDBEntity> mTaskList;
	private ListView mTaskListView;
	private TaskListAdapter2 mAdapter;
	/**
	 * Hides the inherited TMFragmentActivity field of the same name; this one is set in onAttach
	 * and is the one used throughout this class.
	 */
	Activity mParentActivity;
	TMProgressDialog tmDialog;

	public TodayTaskListFragment() {
	}

	/**
	 * The id argument is ignored.
	 */
	public TodayTaskListFragment(int id) {
		super();
	}
	
	@Override
	public void onAttach(Activity activity) {
		mParentActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list view is looked up through the activity, after onCreateView has inflated this
		// fragment's layout.
		initViews();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater
				.inflate(R.layout.fragment_today_tasklist, container, false);
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// If initData never ran, mTaskList is null and the resulting exception is caught and
			// printed.
			mTaskList.clear();
			mTaskList=null;
			mAdapter=null;
			mTaskListView=null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elmelia.tm.init.task");
		mParentActivity.registerReceiver(receiver, filter);
		// Data is reloaded from the database on every resume.
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
		mParentActivity.unregisterReceiver(receiver);
	}

	/** 监听器 */
	private BroadcastReceiver receiver = new TodayTaskReceiver(this);

	/**
	 * 点击 事件监听
	 */
	private TaskListAdapter2.OnItemClickListener onItemViewClickListener = new TodayTaskItemClickListener(this);
	/**
	 * 完工按钮回调函数
	 */
	private TaskListAdapter2.TaskCheckListener onItemFinishListener = new TodayTaskSubmitCallback(this);
	
	final void initData() {
		TaskDBHandler taskDBHandler = new TaskDBHandler(mParentActivity, userId);
		List<TaskDBEntity> tempTaskList = taskDBHandler.getTodayTasks();
		// The same list object is reused across reloads and cleared first.
		if (mTaskList==null){
			mTaskList = new ArrayList<TaskDBEntity>();
		}else{
			mTaskList.clear();
		}
		if (tempTaskList != null) {
			mTaskList.addAll(tempTaskList);
			// Only the today tasks are sorted; schedule entries are appended after them in the
			// order the handler returns them.
			Collections.sort(mTaskList, new TaskComparator());
		}
		tempTaskList = taskDBHandler.getTodaySchedule();
		if (tempTaskList != null) {
			mTaskList.addAll(tempTaskList);
		}
		// An empty result shows a SimpleAdapter over the no-data list and disables the ListView.
		if (mTaskList.size()>0){
			mAdapter = new TaskListAdapter2(getActivity(), mTaskList);
			mAdapter.setItemClickListener(onItemViewClickListener);
			mAdapter.setCheckListener(onItemFinishListener);
			mTaskListView.setAdapter(mAdapter);
			mTaskListView.setEnabled(true);
		}else{   
			mTaskListView.setAdapter(
					new SimpleAdapter(mParentActivity,
							ScreenUtil.getNoDataList(mParentActivity), R.layout.item_no_data,
							new String[] { "no_data" },
							new int[] { R.id.tv_no_data }));
			mTaskListView.setEnabled(false);
		}
	}

	/**
	 * 创建条目比较（排序算法）
	 */
	final class TaskComparator implements Comparator<Object> {
		/**
		 * Returns 0 for items of the same type whose compared times are equal.
		 */
		public final int compare(Object o1, Object o2) {
			TaskDBEntity info1 = (TaskDBEntity) o1;
			TaskDBEntity info2 = (TaskDBEntity) o2;
			// Lower type sorts first, e.g. type 1 before type 2; ties go to the time checks below.
			if (info1.getType() > info2.getType()) {
				return 1;
			} else if (info1.getType() < info2.getType()) {
				return -1;
			} else {
				// Start times are used only when both items have one; otherwise creation times
				// decide.
				if (info1.getStartTime() != null && info2.getStartTime() != null) {
					return info1.getStartTime().compareTo(info2.getStartTime());
				} else if (info1.getCreatTime() == null
						|| info2.getCreatTime() == null) {
					// Within this branch at least one creation time is null, so reference equality
					// holds only when both are null. Otherwise the item without a creation time
					// sorts last, e.g. null versus a set time returns 1.
					if (info1.getCreatTime() == info2.getCreatTime()) {
						return 0;
					}
					return info1.getCreatTime() == null ? 1 : -1;
				} else {
					return info1.getCreatTime().compareTo(info2.getCreatTime());
				}
			}

		}
	}
	

	/**
	 * 初始化控件
	 */
	private void initViews() {
		mTaskListView = (ListView) mParentActivity.findViewById(R.id.lv_task);
	}
}
