/*
 * Builds task rows with a title, a time string, an importance icon, an overdue label counted in
 * days and a finish check box. For some tasks the time string also carries the assigned user's
 * name. Rows of type 2 are grouped under a schedule header, shown once per run of consecutive
 * type-2 rows, and have no check box. The check box is wired to TaskCheckChangeListener, which
 * sends the completion request and reports through TaskCheckListener. Row taps go through
 * TaskItemClickListener to OnItemClickListener.
 */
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
import com.elmelia.tm.utils.DateUtils2;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 任务列表适配器-创建条目对象，设置每个条目视图的对应的数据项
 */
public final class TaskListAdapter2 extends BaseAdapter {
    /**
     * 上下文
     */
    Context context;
    /**
     * 任务数据
     */
    private ArrayList<TaskDBEntity> tasks;
    /**
     * 布局转换对象
     */
    private LayoutInflater inflater;
    /**
     * 项目单击事件监听
     */
    OnItemClickListener itemClickListener;

    /**
     * 当前选中任务id
     */
    public long selectedTaskId;

    /**
     * 任务选中事件监听
     */
    TaskCheckListener checkListener;

    /**
     * 是否显示完成选择框
     */
    private boolean showCheckbox = true;

    /**
     * 日历任务列表适配器构造器
     * @param context 上下文
     * @param tasks 任务列表
     */
    public TaskListAdapter2(Context context, ArrayList<TaskDBEntity> tasks) {
        this.context = context;
        this.tasks = tasks;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * 日历任务列表适配器构造器
     * @param context 上下文
     * @param tasks 任务列表
     */
    private TaskListAdapter2(Context context, ArrayList<TaskDBEntity> tasks, boolean showCheckbox) {
        // Same as the public constructor, but also sets whether the finish check box is shown.
        super();
        this.context = context;
        this.tasks = tasks;
        this.inflater = LayoutInflater.from(this.context);
        this.showCheckbox = showCheckbox;
    }

    /**
     * 设置任务选中监听事件
     * @param listener 任务选中监听器
     */
    public final void setCheckListener(TaskCheckListener listener) {
        this.checkListener = listener;
    }

    /**
     * 设置项目单击事件监听
     * @param listener 项目单击事件监听器
     */
    public final void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public final int getCount() {
        // A null list counts as empty.
        return this.tasks != null ? this.tasks.size() : 0;
    }

    @Override
    public final Object getItem(int p) {
        return this.tasks != null ? this.tasks.get(p) : null;
    }

    @Override
    public final long getItemId(int arg0) {
        // The ID is the row position.
        return arg0;
    }

    @Override
    public final View getView(int position, View target, ViewGroup viewGroup) {
        View view = null;
        TaskListViewHolder holder;
        try {
            // A recycled row brings its holder from the tag; a new row is inflated and its seven
            // views are looked up once.
            if (target != null) {
                view = target;
                holder = (TaskListViewHolder) view.getTag();
            } else {
                view = inflater.inflate(R.layout.item_task_list_today, null);
                holder = new TaskListViewHolder();
                holder.layout = (RelativeLayout) view.findViewById(R.id.rl_item_layout);
                holder.finishCheck = (RadioButton) view.findViewById(R.id.rbtn_finish);
                holder.titleText = (TextView) view.findViewById(R.id.tv_copytome_task_title);
                holder.subtitleTime = (TextView) view.findViewById(R.id.tv_subtitl_time);
                holder.timeText = (TextView) view.findViewById(R.id.tv_copytome_task_time);
                holder.importantIcon =
                        (ImageView) view.findViewById(R.id.img_copytome_task_importent);
                holder.overtimeText = (TextView) view.findViewById(R.id.tv_overtime);
                view.setTag(holder);
            }

            TaskDBEntity task = this.tasks.get(position);
            // Only level 1 shows the importance icon; other levels hide it.
            if (task.getLevel() == 1) {
                holder.importantIcon.setVisibility(View.VISIBLE);
            } else {
                holder.importantIcon.setVisibility(View.GONE);
            }
            Calendar calendar = Calendar.getInstance();
            String timeStr = "";
            // The start time is formatted first: date only for all-day tasks, with minutes
            // otherwise.
            if (task.isAllDay()) {
                timeStr = DateUtils.formatDate(task.getStartTime());
            } else {
                timeStr = DateUtils.formatDateMinute(task.getStartTime());
            }
            // The overdue reference is the end time. Without one, both the reference and the time
            // string switch to the creation time, so such rows show when the task was made.
            if (task.getEndTime() != null) {
                calendar.setTime(task.getEndTime());
            } else {
                calendar.setTime(task.getCreatTime());
                if (task.isAllDay()) {
                    timeStr = DateUtils.formatDate(task.getCreatTime());
                } else {
                    timeStr = DateUtils.formatDateMinute(task.getCreatTime());
                }
            }
            // For actor type 2 with a user, the time string gets two spaces and the user's note
            // name, or the user's name when the note name is null or empty.
            if (task.getActorType() == 2 && task.getUser() != null) {
                String noteName = task.getUser().getNoteName();
                if (noteName != null) {
                    if (noteName.length() > 0) {
                        timeStr += "  " + noteName;
                    } else {
                        timeStr += "  " + task.getUser().getName();
                    }
                } else {
                    timeStr += "  " + task.getUser().getName();
                }
            }
            holder.timeText.setText(timeStr);
            // Today is read at bind time, so the overdue count changes when the list redraws on a
            // later day.
            Calendar todaycal = Calendar.getInstance();
            // 标题
            holder.titleText.setText(task.getTitle());
            // Overdue counts local calendar days, e.g. ending on day 40 and viewed on day 43 gives
            // 3 days, also across a new year.
            int overdueDays = DateUtils2.daysBetween(calendar.getTime(), todaycal.getTime());
            // Zero or negative days, meaning the reference day has not yet passed, hide the label
            // and clear its text.
            if (overdueDays > 0) {
                // The overtime string resource is a format that takes the day count as its
                // argument.
                String overtimestr =
                        String.format(context.getResources().getString(R.string.overtime),
                                overdueDays);
                holder.overtimeText.setText(overtimestr);
                holder.overtimeText.setVisibility(View.VISIBLE);
            } else {
                holder.overtimeText.setVisibility(View.GONE);
                holder.overtimeText.setText("");
            }
            // The header is hidden by default and shown only for the first schedule row of a run.
            holder.subtitleTime.setVisibility(View.GONE);
            if (task.getType() == 2) {
                // 日程
                if (position == 0
                        || (position > 0 && this.tasks.get(position - 1).getType() != 2)) {
                    holder.subtitleTime
                            .setText(context.getResources().getString(R.string.schedule));
                    holder.subtitleTime.setVisibility(View.VISIBLE);
                } else {
                    holder.subtitleTime.setVisibility(View.GONE);
                }
                // Schedule rows drop the check box and the overdue label, and replace the time
                // text with the task's own display string.
                holder.finishCheck.setVisibility(View.GONE);
                holder.overtimeText.setVisibility(View.GONE);
                holder.overtimeText.setText("");
                holder.timeText.setText(task.getShowTimeStr());
            } else {
                // Actor type 3 or above hides the box, but the showCheckbox test right after sets
                // the final visibility for every non-schedule row.
                if (task.getActorType() >= 3) {
                    holder.finishCheck.setVisibility(View.GONE);
                } else {
                    holder.finishCheck.setVisibility(View.VISIBLE);
                }
                if (this.showCheckbox) {
                    holder.finishCheck.setVisibility(View.VISIBLE);
                } else {
                    holder.finishCheck.setVisibility(View.GONE);
                }
                // A new listener is made on each bind so that the check event carries this row's
                // task.
                holder.finishCheck.setOnCheckedChangeListener(
                        new TaskCheckChangeListener(this, task));
            }

            // Every row, schedule or not, forwards taps with its position.
            holder.layout.setOnClickListener(new TaskItemClickListener(this, position));
        } catch (Exception exception) {
            return view;
        }
        return view;
    }

    /**
     * 项目单击事件监听器接口
     */
    public interface OnItemClickListener {
        /**
         * 执行项目单击事件
         * @param position 项目位置
         */
        void onItemClick(int position);
    }

    /**
     * 任务选中监听器接口
     */
    public interface TaskCheckListener {
        /**
         * 当选中后请求服务端确认回调
         */
        void onCheckRequested();

        /**
         * 请求失败回调
         */
        void onCheckFailed();
    }

    /**
     * Caches a row's seven views so recycled rows skip the lookups.
     */
    static final class TaskListViewHolder {
        RadioButton finishCheck;
        TextView titleText;
        TextView timeText;
        TextView overtimeText;
        ImageView importantIcon;
        RelativeLayout layout;
        TextView subtitleTime;
    }
}
