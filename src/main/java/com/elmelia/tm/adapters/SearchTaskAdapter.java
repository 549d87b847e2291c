/*
 * Shows search results as rows with a task's title, its start time and an importance icon. getView
 * reuses a recycled row through the holder stored in its tag. It rebinds every view on each call,
 * so nothing from a previous task is left showing.
 */
package com.elmelia.tm.adapters;

import android.content.Context;
import android.util.Log;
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

/**
 * 任务检索适配器类
 */
public final class SearchTaskAdapter extends BaseAdapter {
    /**
     * 任务数据
     */
    private ArrayList<TaskDBEntity> tasks;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 布局转换对象
     */
    private LayoutInflater inflater;

    /**
     * 任务列表适配器构造器
     * @param context 上下文
     * @param tasks 任务列表
     */
    public SearchTaskAdapter(Context context, ArrayList<TaskDBEntity> tasks) {
        this.context = context;
        this.tasks = tasks;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public final int getCount() {
        // A null list counts as empty.
        return tasks != null ? tasks.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return tasks != null ? tasks.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports ID 0.
        return 0;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        SearchTaskViewHolder holder;
        // Views are looked up once per inflated row; a recycled row gets its holder back from the
        // tag.
        if (null == view) {
            view = this.inflater.inflate(R.layout.item_serach_task, null);
            holder = new SearchTaskViewHolder();
            holder.titleView = (TextView)view.findViewById(R.id.tv_task_title);
            holder.timeView = (TextView)view.findViewById(R.id.tv_task_time);
            holder.importantView = (ImageView)view.findViewById(R.id.img_copytome_task_importent);
            view.setTag(holder);
        } else {
            holder = (SearchTaskViewHolder) view.getTag();
        }

        TaskDBEntity task = this.tasks.get(position);
        // Logs each task title as its row is bound.
        Log.d("SearchListAdapter", task.getTitle()); //$NON-NLS-1$
        holder.titleView.setText(task.getTitle());
        if (task.getStartTime() != null) {
            // All-day tasks show the date only; other tasks show the date with hours and minutes,
            // both formatted by DateUtils.
            if (task.isAllDay()) {
                holder.timeView.setText(DateUtils.formatDate(task.getStartTime()));
            } else {
                holder.timeView.setText(DateUtils.formatDateMinute(task.getStartTime()));
            }
            holder.timeView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, not GONE, keeps the space the time takes in the row layout.
            holder.timeView.setVisibility(View.INVISIBLE);
        }
        // Any level above 0 shows the icon; 0 or less hides it and frees its space.
        if (task.getLevel() > 0) {
            holder.importantView.setVisibility(View.VISIBLE);
        } else {
            holder.importantView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Caches the three views of a row so recycled rows skip the lookups.
     */
    static final class SearchTaskViewHolder {
        TextView titleView;
        TextView timeView;
        ImageView importantView;
    }
}
