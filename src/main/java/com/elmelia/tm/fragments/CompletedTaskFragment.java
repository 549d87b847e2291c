/*
 * Lists the current user's tasks from TaskDBHandler.getUnfinishedTasks, sorted by finish day,
 * newest first, and within one day by start time. onCreateView finds the list view and sets a
 * first adapter. Each onResume registers a receiver for "com.elmelia.tm.init.task" and calls
 * initData, which reloads, sorts and installs a new adapter, or a disabled "no data" placeholder.
 * FinishTimeComparator picks each task's finish date and hands the ordering to compareFinish,
 * which uses compareDate to test for a shared day and compareStartTime to break that tie.
 */
package com.elmelia.tm.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.elmelia.tm.R;
import com.elmelia.tm.adapters.FinishedTaskAdapter;
import com.elmelia.tm.db.TaskDBHandler;
import com.elmelia.tm.db.entity.TaskDBEntity;
import com.elmelia.tm.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 已完成事项列表
 */
public class CompletedTaskFragment extends TMFragment {
	
	private ListView mListView;
	
    private FinishedTaskAdapter mAdapter;
	
	ArrayList<TaskDBEntity> mTaskList;

    private BroadcastReceiver receiver = new CompletedTaskReceiver(this);

	
	// 事项列表的条目的点击监听器
	private AdapterView.OnItemClickListener onItemClickListener = new CompletedTaskItemClickListener(this);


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
		View view = inflater.inflate(R.layout.fragment_completed_tasklist, container, false);

        initView(view);
		
		return view;
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	
        super.onActivityCreated(savedInstanceState);
        
    }
    

	/**
     * 初始化控件
     */
    private void initView(View view) {
    	
        // 事项列表
        mListView = (ListView) view.findViewById(R.id.alv_task_list);
        
    	// mTaskList has not been loaded yet here; initData replaces this adapter with one over the
    	// loaded list.
    	mAdapter = new FinishedTaskAdapter(mParentActivity, mTaskList);
    	
        mListView.setAdapter(mAdapter);

        // 事项列表事件监听
    	mListView.setOnItemClickListener(onItemClickListener);
    	
    }
    
    /**
     * 更新列表
     */
    final void initData() {
    	
    	// A fresh list per load, so an adapter from an earlier load keeps the list it was given.
    	this.mTaskList = new ArrayList<TaskDBEntity>();
    	
    	List<TaskDBEntity> data = new TaskDBHandler(mParentActivity,userId).getUnfinishedTasks();
    	this.mTaskList.addAll(data);
    	
		// 对数据进行排序(先按照完成时间排序，同一天完成的事项按照专注时间排序)
		Collections.sort(this.mTaskList, new FinishTimeComparator());
    	
		if (mTaskList.size() <= 0) {
        	mListView.setAdapter(new SimpleAdapter(mParentActivity, ScreenUtil.getNoDataList(mParentActivity), R.layout.item_no_data, new String[] { "no_data" }, new int[] { R.id.tv_no_data }));
    		mListView.setEnabled(false);
		} else {
			mAdapter = new FinishedTaskAdapter(mParentActivity, mTaskList);
			mListView.setAdapter(mAdapter);
			mListView.setEnabled(true);
		}
		
    }

	// 事项列表的排序器
	private final class FinishTimeComparator implements Comparator<Object> {
		
		/**
		 * A task's finish time is its actual finish time, or its planned one if it has none. When
		 * neither task has a date, the two are treated as equal.
		 */
		private int compareTasks(TaskDBEntity o1, TaskDBEntity o2) {

			// 事项的完成时间(已完成事项的完成时间为实际完成时间，未完成事项的完成时间为计划完成时间)
			Date compareFinishTime1 = o1.getFinishTime() == null?o1.getRevFinishTime():o1.getFinishTime();// 事项1的完成时间
			Date compareFinishTime2 = o2.getFinishTime() == null?o2.getRevFinishTime():o2.getFinishTime();// 事项2的完成时间

			int compare = 1;

			// 按照事项的完成时间降序排列
			if (compareFinishTime1 == null && compareFinishTime2 == null) {
				compare = 0;
			} else {
				compare = compareFinish(compareFinishTime1, compareFinishTime2, o1.getStartTime(), o2.getStartTime());
			}

			return compare;
		}
		
		@Override
		public final int compare(Object o1, Object o2) {
			return this.compareTasks((TaskDBEntity) o1, (TaskDBEntity) o2);
		}
		
	}
	
	// 比较事项的完成时间
	private int compareFinish(Date date1, Date date2, Date startTime1, Date startTime2) {

		int compare = 1;

		// Any null date makes compareDate return false, so a pair with an undated task always goes
		// to the day-ordering branch below.
		if (compareDate(date1, date2)) { // 两个时间为同一天
			compare = compareStartTime(startTime1, startTime2);
		} else {
			// Different days: a later date1 gives -1 and sorts first. Example: date1 on the 10th
			// and date2 on the 8th gives -1; swapped, date1.before(date2) holds and the default 1
			// stands. An undated date1 keeps 1, so undated tasks go after dated ones.
			if (date1 != null) {
				if (date2 == null) { // 不是同一天，放到下面
					compare = -1;
				} else {
					if (!date1.before(date2)) { // 按照降序排列（即日期在后排在前面）
						compare = -1;
					}
				}
			}
		}

		return compare;
	}

	// 比较事项的专注时间
	private int compareStartTime(Date startTime1, Date startTime2) {

		int ret = 1;

		if (startTime1 != null) {
			if (startTime2 != null) {
				if (startTime1.before(startTime2)) {
					ret = -1;
				} else if (startTime1.equals(startTime2)) {
					ret = 0;
				}
			}
		} else if (startTime2 == null) {
			ret = 0;
		} else { // 无启动时间的事项排在前面
			// A task with no start time goes first. Two tasks with start times return 1 unless the
			// first started earlier (-1) or at the same time (0).
			ret = -1;
		}

		return ret;
	}

	// 比较两个时间是否为同一天
	private boolean compareDate(Date date1, Date date2) {
		// Only DAY_OF_YEAR is compared, so two dates on the same calendar day of different years
		// count as the same day. A null date makes Calendar.setTime throw, which the catch turns
		// into false.
		boolean flag = false;
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(date1);
			int today = c.get(Calendar.DAY_OF_YEAR);
			c.setTime(date2);
			int other = c.get(Calendar.DAY_OF_YEAR);
			flag = today == other;
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}
	
	@Override
	public void onDestroy() {
		try {
			// The catch covers a receiver that is not registered and a null mTaskList, letting
			// super.onDestroy run either way.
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
	public void onResume() {
    	super.onResume();
    	
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("com.elmelia.tm.init.task");
    	mParentActivity.registerReceiver(receiver, filter);
    	
        // Loads after the receiver is registered, each time the fragment resumes.
        this.initData();
	}

}
