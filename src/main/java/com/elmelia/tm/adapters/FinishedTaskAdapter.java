/*
 * Renders a list of finished or cancelled tasks, with a date subtitle above each row whose day
 * differs from the row before it. Each task's date comes from its finish time, then its revised
 * finish time, then its creation time, and the same fallback picks the subtitle text. Two Calendar
 * fields are reused across getView calls to hold the current and previous rows' dates.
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

public final class FinishedTaskAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<TaskDBEntity> tasks;
	private LayoutInflater inflater;
	/**
	 * These calendars are reused as scratch space. At position 0 they are not updated, which does
	 * no harm because the first row always shows its subtitle.
	 */
	private Calendar currentCalendar = Calendar.getInstance();
	private Calendar previousCalendar = Calendar.getInstance();
	private FinishedTaskAdapter.OnChangedListener listener;

	public FinishedTaskAdapter(Context context, ArrayList<TaskDBEntity> tasks) {
		super();
		this.context = context;
		this.tasks = tasks;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// A null task list is shown as empty.
		return tasks != null ? tasks.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return tasks != null ? tasks.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FinishedTaskViewHolder holder;
		// convertView为null的时候初始化convertView。
		if (convertView == null) {
			holder = new FinishedTaskViewHolder();
			convertView = inflater.inflate(R.layout.item_task_list_finished, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_task_title);
			holder.subtitleView = (TextView) convertView.findViewById(R.id.tv_subtitl_time);
			holder.startTimeView = (TextView) convertView.findViewById(R.id.tv_task_time);
			holder.importantView = (ImageView) convertView.findViewById(R.id.img_task_importent);
			holder.statusView = (TextView) convertView.findViewById(R.id.tv_finished);
			convertView.setTag(holder);
		} else {
			holder = (FinishedTaskViewHolder) convertView.getTag();
		}
		TaskDBEntity task = tasks.get(position);
		// Only rows after the first need a comparison, so both calendars are filled from this task
		// and the one above it.
		if (position > 0) {
			if (task.getFinishTime() != null)
				currentCalendar.setTime(task.getFinishTime());
			else if (task.getRevFinishTime() != null)
				currentCalendar.setTime(task.getRevFinishTime());
			else
				currentCalendar.setTime(task.getCreatTime());
			TaskDBEntity previousTask = tasks.get(position - 1);
			// If the previous task has neither finish time, its creation time is used, as for the
			// current row.
			if (previousTask.getFinishTime() != null)
				previousCalendar.setTime(previousTask.getFinishTime());
			else if (previousTask.getRevFinishTime() != null)
				previousCalendar.setTime(previousTask.getRevFinishTime());
			else
				previousCalendar.setTime(previousTask.getCreatTime());
		}
		// Both year and day of year must match to hide the subtitle: day 40 in two different years
		// still gets a new header.
		int cYear = currentCalendar.get(Calendar.YEAR);
		int pYear = previousCalendar.get(Calendar.YEAR);
		int cDay = currentCalendar.get(Calendar.DAY_OF_YEAR);
		int pDay = previousCalendar.get(Calendar.DAY_OF_YEAR);
		// State 0 marks a cancelled task and shows the cancelled label; any other state hides it.
		if (task.getState() == 0) { // 取消
			holder.statusView.setText(R.string.cancle_ed);
			holder.statusView.setVisibility(View.VISIBLE);
		} else {
			holder.statusView.setVisibility(View.GONE);
		}
		if (position == 0 || cYear != pYear || cDay != pDay) {
			holder.subtitleView.setVisibility(View.VISIBLE);
			if (task.getFinishTime() != null)
				holder.subtitleView.setText(DateUtils.formatDate(task.getFinishTime()));
			else if (task.getRevFinishTime() != null)
				holder.subtitleView.setText(DateUtils.formatDate(task.getRevFinishTime()));
			else
				holder.subtitleView.setText(DateUtils.formatDate(task.getCreatTime()));
		} else {
			holder.subtitleView.setVisibility(View.GONE);
		}
		// All-day tasks show only the date of their start time, and timed tasks show date and
		// minutes; with no start time the field is hidden.
		if (task.isAllDay()) { // 全天事件
			if (task.getStartTime() != null) {
				holder.startTimeView.setText(DateUtils.formatDate(task.getStartTime()));
				holder.startTimeView.setVisibility(View.VISIBLE);
			} else {
				holder.startTimeView.setVisibility(View.GONE);
			}
		} else {
			if (task.getStartTime() != null) {
				holder.startTimeView.setText(DateUtils.formatDateMinute(task.getStartTime()));
				holder.startTimeView.setVisibility(View.VISIBLE);
			} else {
				holder.startTimeView.setVisibility(View.GONE);
			}
		}
		// Level 1 shows the important icon. Otherwise the icon is GONE when there is no start time
		// and INVISIBLE when there is, so it keeps its space beside the time.
		if (task.getLevel() == 1) {
			holder.importantView.setVisibility(View.VISIBLE);
		} else {
			if (holder.startTimeView.getVisibility() == View.GONE)
				holder.importantView.setVisibility(View.GONE);
			else
				holder.importantView.setVisibility(View.INVISIBLE);
		}
		holder.titleView.setText(task.getTitle());
		return convertView;
	}

	static final class FinishedTaskViewHolder {
		TextView titleView;
		TextView subtitleView;
		TextView statusView;
		TextView startTimeView;
		ImageView importantView;
	}

	public interface OnChangedListener {
		void onChanged();
	}
}
