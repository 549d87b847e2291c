/*
 * Lists calendars as radio buttons for picking one calendar. Each row shows a calendar's temporary
 * name and its isSelected flag. Each row also gets a fresh CalendarCheckedListener, which updates
 * the flags and redraws the list. The screen receives the chosen calendar through
 * OnCalendarSelectListener.
 */
package com.elmelia.tm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elmelia.tm.R;
import com.elmelia.tm.db.entity.TaskCalendar;

import java.util.ArrayList;

/**
 * 日历选择适配器
 */
public final class CalendarSelectAdapter extends BaseAdapter {
    /**
     * 日历列表数据
     */
    ArrayList<TaskCalendar> calendars = null;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 布局转换对象
     */
    private LayoutInflater inflater;
    /**
     * 日历选择监听器
     */
    OnCalendarSelectListener listener;
    /**
     * 选择日历id
     */
    private long selectedCalendarId = 0;

    /**
     * 构造器
     * @param context
     * @param calendars
     * @param selectedCalendarId 选中的日历id
     */
    public CalendarSelectAdapter(Context context, ArrayList<TaskCalendar> calendars,
            long selectedCalendarId) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.calendars = calendars;
        this.selectedCalendarId = selectedCalendarId;
    }

    /**
     * 设置日历选择监听器
     */
    public final void setOnSelectListener(OnCalendarSelectListener listener) {
        // Pass null to stop selection callbacks; CalendarCheckedListener checks for null before
        // calling.
        this.listener = listener;
    }

    @Override
    public final int getCount() {
        // A null list counts as empty, so no rows are requested; getItem likewise returns null for
        // it.
        return this.calendars != null ? this.calendars.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return this.calendars != null ? this.calendars.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports ID 0.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        CalendarSelectViewHolder holder;
        View view = null;
        // A new row view is inflated on every call and convertView is not reused, so each row's
        // radio button starts fresh.
        view = inflater.inflate(R.layout.item_task_calendar, null);
        holder = new CalendarSelectViewHolder();
        holder.radioButton = (RadioButton) view.findViewById(R.id.rbtn_selecte);
        view.setTag(holder);

        TaskCalendar calendar = this.calendars.get(position);
        holder.radioButton.setText(calendar.tempCalendarName);
        // The checked state is set before the listener is attached, so binding the row does not
        // fire a selection event.
        holder.radioButton.setChecked(calendar.isSelected);
        holder.radioButton.setOnCheckedChangeListener(
                new CalendarCheckedListener(this, calendar));

        return view;
    }

    /**
     * 日历选择监听器接口
     */
    public interface OnCalendarSelectListener {
        /**
         * 日历选择完成后的事件
         * @param calendar 日历对象
         */
        void onCalendarSelected(TaskCalendar calendar);
    }

    /**
     * getView fills radioButton, and the holder is stored as the row's tag.
     */
    final class CalendarSelectViewHolder {
        RadioButton radioButton;
        TextView titleText;
    }
}
