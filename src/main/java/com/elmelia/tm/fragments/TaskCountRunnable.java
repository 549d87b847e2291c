/*
 * Reads task counts for each category from taskDBHandler into TaskListFragment's count fields. It
 * then sends what 100 to iniDataHandler so the tab titles can be redrawn on that handler's thread.
 */
package com.elmelia.tm.fragments;

import android.os.Message;

import com.elmelia.tm.db.entity.TaskDBEntity;

import java.util.List;

final class TaskCountRunnable implements Runnable {
    final TaskListFragment taskListFragment;

    TaskCountRunnable(TaskListFragment taskListFragment2) {
        this.taskListFragment = taskListFragment2;
    }

    @SuppressWarnings("unused")
    @Override
	public final void run() {
    	// Today's count adds tasks and schedule entries; for example, 3 tasks and 2 schedule items
    	// give 5.
    	taskListFragment.mTodayTaskCount = taskListFragment.taskDBHandler.getTodayTasks().size() + 
    			taskListFragment.taskDBHandler.getTodaySchedule().size();
    	taskListFragment.mLaterTaskCount = taskListFragment.taskDBHandler.getTomorrowTasks().size();
    	List<TaskDBEntity> todayTaskList = taskListFragment.taskDBHandler.getUnfinishedTasks();
    	// Only the getUnfinishedTasks result is checked for null, counting as 0. The other queries
    	// must return a list.
    	int nLength = todayTaskList == null ? 0 : todayTaskList.size();
    	taskListFragment.mFinishedTaskCount = nLength;
    	taskListFragment.mOtherTaskCount = taskListFragment.taskDBHandler.getPendingTasks().size();
    	taskListFragment.mCopytomeCount = taskListFragment.taskDBHandler.getTasksWithReplies().size();
    	Message msg = taskListFragment.iniDataHandler.obtainMessage();
    	msg.what = 100;
    	// All counts are written before sending, so the handler reads finished totals.
    	taskListFragment.iniDataHandler.sendEmptyMessage(100);
    }
}
