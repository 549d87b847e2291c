/*
 * Shows task rows with a title, a time line, an importance icon and status headings that split the
 * list into in-progress and not-yet-handled groups. getView reuses rows through TaskViewHolder,
 * builds the time line from the overdue time and the receiver's name, and attaches a
 * TaskClickListener carrying the row position. Callers register an OnTaskClickListener with
 * setOnItemClickListener to receive those positions.
 */
package com.elmelia.tm.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmelia.tm.R;
import com.elmelia.tm.db.entity.TaskDBEntity;
import com.elmelia.tm.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class TaskListAdapter extends BaseAdapter {

	private ArrayList<TaskDBEntity> tasks;
	private Context context;
	private LayoutInflater inflater;
	OnTaskClickListener listener;
	private boolean showDeadline = true;
	public long userId;
	
	public void setOnItemClickListener(OnTaskClickListener listener) {
		this.listener = listener;
	}
	
	private TaskListAdapter(Context context, ArrayList<TaskDBEntity> tasks) {
		this.context = context;
		this.tasks = tasks;
		inflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * The flag value is not read; choosing this constructor only turns showDeadline off.
	 */
	public TaskListAdapter(Context context, ArrayList<TaskDBEntity> tasks, byte flag) {
		this.context = context;
		this.tasks = tasks;
		inflater = LayoutInflater.from(this.context);
		showDeadline = false;
	}
	
	static final class TaskViewHolder {
		TextView titleText;
		TextView timeText;
		TextView overtimeText;
		TextView subtitleTime;
		ImageView importantIcon;
		RelativeLayout itemLayout;
	}

	@Override
	public int getCount() {
		// A null task list counts as empty.
		return tasks!=null ? tasks.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return tasks!=null ? tasks.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TaskViewHolder holder;
		try {
			if (convertView == null) {
				holder = new TaskViewHolder();
				convertView = inflater.inflate(R.layout.item_task_list_other, null);
				holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_layout);
				holder.titleText = (TextView) convertView.findViewById(R.id.tv_copytome_task_title);
				holder.subtitleTime = (TextView)convertView.findViewById(R.id.tv_subtitl_time);
				holder.timeText = (TextView) convertView.findViewById(R.id.tv_copytome_task_time);
				holder.importantIcon = (ImageView) convertView.findViewById(R.id.img_copytome_task_importent);
				holder.overtimeText = (TextView) convertView.findViewById(R.id.tv_overtime);
				convertView.setTag(holder);
			} else {
				holder = (TaskViewHolder)convertView.getTag();
			}
			
			holder.overtimeText.setVisibility(View.GONE);
			
			TaskDBEntity task = tasks.get(position);
			Calendar now = Calendar.getInstance();
			
			String timeInfo = "";
			// The time line starts with the formatted overdue time when one exists; tasks without
			// one start empty.
			if (task.getOverdueTime()!=null) {
				now.setTime(task.getOverdueTime());
				timeInfo = DateUtils.formatDate(task.getOverdueTime());
			} else {
				now.setTime(task.getCreatTime());
			}
			
			if (task.getRevuser()!=null) {
				String userAlias = task.getRevuser().getNoteName();
				if (timeInfo!=null && timeInfo.length()>0) {
					timeInfo += " ";
				}
				// The receiver's note name is preferred when non-empty, else the plain name; an
				// overdue date and a note name give "<date> <note name>", and a missing overdue
				// time gives just the name.
				timeInfo += userAlias != null ?
						(userAlias.length()>0 ? userAlias : task.getRevuser().getName()) :
						 task.getRevuser().getName();
			}
			
			if (timeInfo.isEmpty() || timeInfo.length()==0) holder.timeText.setVisibility(View.GONE);
			else holder.timeText.setVisibility(View.VISIBLE);
			
			holder.timeText.setText(timeInfo);
			
			Calendar.getInstance();
			String subtitle = task.getTitle();
			
			holder.titleText.setText(subtitle);
			
			// state 2: being handled, state 1: not handled yet
			if (position==0 && task.getState()==2) {
				// The in-progress heading appears only on row 0, so state-2 tasks are expected
				// first.
				holder.subtitleTime.setText(R.string.hanling);
				holder.subtitleTime.setVisibility(View.VISIBLE);
			} else {
				if (task.getState()==1) {
					// A state-1 row starts the unhandled group when it is first or follows a
					// state-2 row; for states 2, 2, 1, 1, row 0 gets the in-progress heading and
					// row 2 the unhandled heading.
					if (position==0 || tasks.get(position-1).getState()==2) {
						holder.subtitleTime.setText(R.string.unhandle);
						holder.subtitleTime.setVisibility(View.VISIBLE);
					} else {
						holder.subtitleTime.setVisibility(View.GONE);
					}
				}else {
					holder.subtitleTime.setVisibility(View.GONE);
				}
			}
			
			if (task.getLevel()==1) {
				holder.importantIcon.setVisibility(View.VISIBLE);
			} else {
				// Non-important rows hide the icon completely when there is no time line, but keep
				// its space with INVISIBLE when the time line is shown.
				if (holder.timeText.getVisibility()==View.GONE) {
					holder.importantIcon.setVisibility(View.GONE);
				} else {
					holder.importantIcon.setVisibility(View.INVISIBLE);
				}
			}
			
			holder.itemLayout.setOnClickListener(new TaskClickListener(this, position));
			
		} catch (Exception e) {
			// Any binding error is logged, and the row is returned as far as it was filled.
			e.printStackTrace();
		}

		return convertView;
	}
	
	public interface OnTaskClickListener {
		void onTaskClick(int position);
	}

}
