/*
 * Binds a list of schedule events to list rows. Each row shows the event's time and title, a task
 * icon for task-type events, and a small dot in the event's calendar color. Rows are recycled
 * through a ViewHolder stored as the view's tag. Each bound row gets an ItemClickListener that
 * reports its position to the listener registered through setItemClickListener.
 */
package com.elmelia.tm.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmelia.tm.R;
import com.elmelia.tm.db.entity.SchduleEvent;
import com.elmelia.tm.utils.DensityUtils;

import java.util.List;

@SuppressLint("InflateParams")
public final class ScheduleEventAdapter extends BaseAdapter {

    private Context context;
	private List<SchduleEvent> events;
	
	OnItemClickListener itemClickListener;

	public ScheduleEventAdapter(Context context, List<SchduleEvent> events) {
		super();
		this.events = events;
		this.context = context;
	}
	
	@Override
	public final int getCount() {
		return events.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the position itself rather than the event, so getItem yields an Integer.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated, its child views are looked up once, and they are kept in the tag;
		// a recycled row reuses that holder.
		if (convertView == null) {
			convertView = 
					LayoutInflater.from(context).inflate(R.layout.item_schedule_event, null);					
			holder = new ViewHolder();
			holder.rootLayout = (RelativeLayout)convertView.findViewById(R.id.rl_calendar_event);
			holder.contentLayout = (LinearLayout)holder.rootLayout.findViewById(R.id.ll_content);
			holder.titleLayout = (LinearLayout)holder.contentLayout.findViewById(R.id.ll_title_content);
			holder.tipLayout = (LinearLayout) holder.contentLayout.findViewById(R.id.ll_tip_content)  ;
			holder.timeText = (TextView) holder.titleLayout.findViewById(R.id.tv_shedu_time);
			holder.titleText = (TextView)holder.titleLayout.findViewById(R.id.tv_shdu_event_title);
			holder.iconView = (ImageView) holder.tipLayout.findViewById(R.id.imgv_calendr_shdu_img)  ;
			holder.tipText = (TextView) holder.tipLayout.findViewById(R.id.tv_calendar_shdu_img)  ;
			
			convertView.setTag(holder);
		} 
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		SchduleEvent evnut = events.get(position);	
		// A null title is shown as an empty string, so a recycled row does not keep the previous
		// event's title.
		if(evnut.getTaskTitle() != null)
		{
			holder.titleText.setText(evnut.getTaskTitle());
		}
		else 
		{
			holder.titleText.setText("");
		}
		
		String colors = evnut.getCalendarColor();
		holder.timeText.setText(evnut.getShowTime());
		// Type 1 shows the task icon and other types hide it; the tip visibility set in the else
		// branch is always overridden by the color check below.
		if(evnut.getTaskType() == 1)
		{
			holder.iconView.setBackgroundResource(R.drawable.calendar_taskicon);
			holder.iconView.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.iconView.setVisibility(View.GONE);
			holder.tipText.setVisibility(View.VISIBLE);
		}
		
		if(colors!= null && colors.length() >0)
		{
			// Stored colors lack the leading hash, so for example "FF8800" becomes "#FF8800"
			// before ColorDotDrawable parses it.
			String clor = new String("#") + colors;
			// DensityUtils.dpToPx for 6 gives the dot's diameter in the drawable's units.
			float rect = DensityUtils.dpToPx(context, 6);
			holder.tipText.setVisibility(View.VISIBLE);
			holder.tipText.setBackgroundDrawable(new ColorDotDrawable(this, clor, rect));
		}
		else
		{
			// A null or empty color hides the tip, so no dot is drawn.
			holder.tipText.setVisibility(View.GONE);
		}

		// A new listener is set on every bind, so a recycled row reports its current position
		// rather than the one it was first built for.
		convertView.setOnClickListener(new ItemClickListener(this, position));	
		return convertView;
	}

	/**
	 * Caches a row's child views, so recycled rows skip findViewById.
	 */
	private final class ViewHolder {
		
		private RelativeLayout rootLayout;
		private LinearLayout contentLayout;
		private LinearLayout titleLayout;
		private LinearLayout tipLayout;
		private TextView timeText;
		private TextView titleText;
		private ImageView iconView;
		private TextView tipText;
	}

	private OnItemClickListener getItemClickListener() {
		return this.itemClickListener;
	}

	public final void setItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Receives the position of a tapped row; register it with setItemClickListener before rows can
	 * be tapped.
	 */
	public static abstract interface OnItemClickListener {
		
		public abstract void onClickItem(int position);
	}
}
