package com.elmelia.tm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmelia.tm.R;
import com.elmelia.tm.db.entity.TaskDBEntity;
import com.elmelia.tm.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * 以后的任务列表适配器：按日期分组显示，每项可直接勾选完成
 */
public final class TaskListAdapter4 extends BaseAdapter {
	/** 上下文 */
	Context context;
	/** 任务数据 */
	private ArrayList<TaskDBEntity> tasks;
	private LayoutInflater inflater;
	/** 项目单击事件监听 */
	ItemClickListener itemClickListener;
	/** 完成任务的提交监听 */
	TaskActionListener actionListener;

	public TaskListAdapter4(Context context, ArrayList<TaskDBEntity> tasks) {
		this.context = context;
		this.tasks = tasks;
		this.inflater = LayoutInflater.from(context);
	}

	public final void setTaskActionListener(TaskActionListener listener) {
		this.actionListener = listener;
	}

	public final void setItemClickListener(ItemClickListener listener) {
		this.itemClickListener = listener;
	}

	@Override
	public final int getCount() {
		return tasks != null ? tasks.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return tasks != null ? tasks.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		// The ID is the position, not the task ID.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_task_list_later, null);
			holder = new ViewHolder();
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.rl_item_layout);
			holder.finishCheck = (RadioButton) convertView.findViewById(R.id.rbtn_finish);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_copytome_task_title);
			holder.subtitleTime = (TextView) convertView.findViewById(R.id.tv_subtitl_time);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_copytome_task_time);
			holder.importantIcon = (ImageView) convertView.findViewById(R.id.img_copytome_task_importent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TaskDBEntity task = tasks.get(position);
		holder.titleText.setText(task.getTitle());
		// INVISIBLE keeps the icon's space so titles stay aligned.
		holder.importantIcon.setVisibility(task.getLevel() == 1 ? View.VISIBLE : View.INVISIBLE);

		// 同一天的任务只在第一项上显示日期
		Date day = dayOf(task);
		// No start or deadline gives "", which never shows a header.
		String dayStr = day == null ? "" : DateUtils.formatDate(day);
		// Stays null for the first row, so any dated first row shows its header.
		String lastDayStr = null;
		if (position > 0) {
			Date last = dayOf(tasks.get(position - 1));
			lastDayStr = last == null ? "" : DateUtils.formatDate(last);
		}
		// Headers assume the list is sorted by day. The dates are compared as formatted strings,
		// so different times on the same day match. For example, days D, D, D+1 put headers on
		// rows 0 and 2.
		if (dayStr.length() > 0 && !dayStr.equals(lastDayStr)) {
			holder.subtitleTime.setText(dayStr);
			holder.subtitleTime.setVisibility(View.VISIBLE);
		} else {
			holder.subtitleTime.setVisibility(View.GONE);
		}

		// 时间，别人发给我的任务后面加上发起人
		String timeStr = "";
		// All-day tasks show no time.
		if (task.getStartTime() != null && !task.isAllDay()) {
			timeStr = DateUtils.formatHourMinute(task.getStartTime());
		}
		// Actor type 2 adds the initiator: note name first, else name, joined by two spaces.
		if (task.getActorType() == 2 && task.getUser() != null) {
			String name = task.getUser().getNoteName();
			if (name == null || name.length() == 0) {
				name = task.getUser().getName();
			}
			if (name != null) {
				timeStr = timeStr.length() > 0 ? timeStr + "  " + name : name;
			}
		}
		holder.timeText.setText(timeStr);

		// The listener is removed before unchecking so a recycled row does not send a finish
		// packet for its previous task.
		holder.finishCheck.setOnCheckedChangeListener(null);
		holder.finishCheck.setChecked(false);
		holder.finishCheck.setOnCheckedChangeListener(new LaterTaskFinishListener(this, task));
		holder.layout.setOnClickListener(new PositionClickListener(this, position));
		return convertView;
	}

	/**
	 * Same rule as TaskDBHandler: the start time, else the deadline.
	 */
	private static Date dayOf(TaskDBEntity task) {
		return task.getStartTime() != null ? task.getStartTime() : task.getOverdueTime();
	}

	/**
	 * 项目单击事件监听器接口
	 */
	public interface ItemClickListener {
		void onItemClick(int position);
	}

	/**
	 * 完成任务提交的监听器接口
	 */
	public interface TaskActionListener {
		/** 开始向服务器提交 */
		void onCheckStarted();

		/** 提交失败 */
		void onCheckFailed();
	}

	static final class ViewHolder {
		RelativeLayout layout;
		RadioButton finishCheck;
		TextView titleText;
		TextView subtitleTime;
		TextView timeText;
		ImageView importantIcon;
	}
}
