/*
 * Binds tasks to rows showing a title, an importance icon for level 1, and a line of start time
 * plus a person's display name. The time comes from DateUtils, as a date only for all-day tasks.
 * The name is the receiving user's, or the task user's when there is no receiving user, with a
 * non-empty note name preferred. Rows are recycled through TaskViewHolder, so each visibility is
 * set on every bind. The icon's final visibility depends on whether the time line ends up shown.
 */
package com.elmelia.tm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmelia.tm.R;
import com.elmelia.tm.db.entity.TaskDBEntity;
import com.elmelia.tm.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;

public final class TaskListAdapter3 extends BaseAdapter {
	private ArrayList<TaskDBEntity> tasks;
	private Context context;

	private LayoutInflater inflater;
	
	private Calendar date = Calendar.getInstance();
	private Calendar lastDate = Calendar.getInstance();
	
	private Calendar mCal = Calendar.getInstance();
	

	public TaskListAdapter3(Context context, ArrayList<TaskDBEntity> tasks) {
		this.context = context;
		this.tasks = tasks;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public final int getCount() {
		// A null list counts as empty.
		return this.tasks != null ? this.tasks.size() : 0;
	}

	@Override
	public final Object getItem(final int position) {
		return this.tasks != null ? this.tasks.get(position)
				: null;
	}

	@Override
	public final long getItemId(final int position) { return position; }

	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		TaskViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new TaskViewHolder();
			convertView = inflater.inflate(R.layout.item_task_list_copytome, null);
			viewHolder.title = (TextView)convertView.findViewById(R.id.tv_copytome_task_title);
			viewHolder.time = (TextView)convertView.findViewById(R.id.tv_copytome_task_time);
			viewHolder.importantIcon = (ImageView)convertView.findViewById(R.id.img_copytome_task_importent);
			viewHolder.overtimeView = (TextView)convertView.findViewById(R.id.tv_overtime);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (TaskViewHolder)convertView.getTag();
		}
		// The overtime label is hidden on every row.
		viewHolder.overtimeView.setVisibility(View.GONE);
		
		TaskDBEntity task = this.tasks.get(position);
		// This setting is overridden below once the time line's visibility is known.
		if(task.getLevel() == 1){
			viewHolder.importantIcon.setVisibility(View.VISIBLE);
		}else{
			viewHolder.importantIcon.setVisibility(View.INVISIBLE);
		}
		
		if (position > 0) { 
			// For rows after the first, date and lastDate take this task's and the previous task's
			// creation times.
			date.setTime(task.getCreatTime());
			lastDate.setTime(this.tasks.get(position - 1).getCreatTime());
		}
		date.get(Calendar.YEAR);
		lastDate.get(Calendar.YEAR);
		date.get(Calendar.DAY_OF_YEAR);
		lastDate.get(Calendar.DAY_OF_YEAR);
		
		String timeStr = "";
		if (task.getStartTime() != null) {
			if (task.isAllDay()) {
				timeStr = DateUtils.formatDate(task.getStartTime());
			} else {
				timeStr = DateUtils.formatDateMinute(task.getStartTime());
			}
		}
		// A space separates the time from the name, so time T and name N give "T N".
		if (timeStr != null && timeStr.length() > 0) {
			timeStr = timeStr + " ";
		}
		// The receiving user comes first; a null or empty note name falls back to the plain name.
		if (task.getRevuser() != null) {
			String reviceUserName = "";
			if (task.getRevuser().getNoteName() != null) {
				if (task.getRevuser().getNoteName().length() > 0) {
					reviceUserName = task.getRevuser().getNoteName();
				} else {
					reviceUserName = task.getRevuser().getName();
				}
			} else {
				reviceUserName = task.getRevuser().getName();
			}
			timeStr = timeStr + reviceUserName;
		} else if (task.getUser() != null) {
			String reviceUserName = "";
			if (task.getUser().getNoteName() != null) {
				if (task.getUser().getNoteName().length() > 0) {
					reviceUserName = task.getUser().getNoteName();
				} else {
					reviceUserName = task.getUser().getName();
				}
			} else {
				reviceUserName = task.getUser().getName();
			}
			timeStr = timeStr + reviceUserName;
		}
		// With empty text the time view is hidden; otherwise it is shown again, which also resets
		// recycled rows.
		if (timeStr != null && timeStr.length() > 0) {
			viewHolder.time.setText(timeStr);
			viewHolder.time.setVisibility(View.VISIBLE);
		} else {
			viewHolder.time.setVisibility(View.GONE);
		}
		

		// For a non-important row, the icon is GONE when the time line is hidden, freeing its
		// space, and INVISIBLE otherwise, keeping its space.
		if(task.getLevel() == 1){
			viewHolder.importantIcon.setVisibility(View.VISIBLE);
		}else{
			if (viewHolder.time.getVisibility() == View.GONE) {
				viewHolder.importantIcon.setVisibility(View.GONE);
			} else {
				viewHolder.importantIcon.setVisibility(View.INVISIBLE);
			}	
		}
		viewHolder.title.setText(task.getTitle());

		return convertView;
	}
	
	/**
	 * Caches a task row's views after the first inflate.
	 */
	final static class TaskViewHolder{
		TextView title;
		TextView time;
		ImageView importantIcon;
		TextView overtimeView;
	}
}
