/*
 * Lists calendars on a management screen, one row per ManagerCalendarEntity. Each row shows a
 * colour dot, the name, a show/hide check and a horizontal strip of the calendar's shares. Every
 * bind creates small click-listener objects that hold the row position and read this adapter's
 * listener field when clicked. Each row's nested ShareCalendarAdapter reports removals and
 * check-all events back here, and they are relayed to the same ManagerCalendarCallback.
 * setListener must therefore be called before any row or share cell is clicked, because no step
 * checks the listener for null.
 */
package com.elmelia.tm.adapters;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.elmelia.tm.R;
import com.elmelia.tm.db.entity.CalendarShare;
import com.elmelia.tm.db.entity.ManagerCalendarEntity;
import com.elmelia.tm.db.entity.TaskCalendar;
import com.elmelia.tm.utils.DensityUtils;
import com.elmelia.tm.view.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ShareCalendarCallback so that the share adapter of every row can report through this
 * adapter, using the row position it was given.
 */
public class ManagerCalendarAdapter extends BaseAdapter implements
		ShareCalendarAdapter.ShareCalendarCallback {

	private static final String TAG = "ManagerCalendar";

	/**
	 * Every method receives the row's index in entries. For mIsShow, type is the value being
	 * requested: ShowToggleClickListener sends 0 to hide a shown calendar and 1 to show a hidden
	 * one.
	 */
	public interface ManagerCalendarCallback {
		void mModifyName(int position);

		void mIsShow(int position, int type);

		void mAddShare(int position);

		void cancle(int position);

		void mRemove(int position, int index);

		void mAllCheck(int position);
	}

	private Context context;

	private List<ManagerCalendarEntity> entries;

	/**
	 * This field is package-private so that the listener classes in this package can read it at
	 * click time. It stays null until setListener is called.
	 */
	ManagerCalendarCallback listener;

	/**
	 * Maps a position to the view that was inflated while binding it. An entry is written only
	 * when a new view is inflated, so a recycled view is not recorded again under its new
	 * position.
	 */
	Map<Integer, View> views;

	/**
	 * This field is replaced on every getView call, so it refers to the share adapter of the row
	 * that was bound most recently.
	 */
	private ShareCalendarAdapter shareAdapter;

	public ManagerCalendarAdapter(Context context) {
		views = new HashMap<Integer, View>();
		this.context = context;
		this.entries = new ArrayList<ManagerCalendarEntity>();
	}

	/**
	 * Delegates to the other constructor for the views map and then replaces the empty list with
	 * the caller's list. The list is kept by reference, so the caller's changes appear after
	 * notifyDataSetChanged.
	 */
	public ManagerCalendarAdapter(Context context,
			List<ManagerCalendarEntity> entries) {
		this(context);
		this.context = context;
		this.entries = entries;
	}

	@Override
	public int getCount() {
		return this.entries.size();
	}

	@Override
	public Object getItem(int position) {
		return this.entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new view is inflated and its children are looked up only when no recycled view is
		// supplied. Otherwise the holder stored in the view's tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_item_calendar, null);
			holder = new ViewHolder();
			holder.titleLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_title_calendar);
			holder.editLayout = (LinearLayout) holder.titleLayout
					.findViewById(R.id.ll_edit_name);
			holder.colorView = (TextView) holder.editLayout
					.findViewById(R.id.tv_color_calendar);
			holder.descView = (TextView) holder.editLayout
					.findViewById(R.id.tv_desc_calendar);
			holder.modifyImage = (ImageView) holder.editLayout
					.findViewById(R.id.imgv_modify_calendar);
			holder.showLayout = (LinearLayout) holder.titleLayout
					.findViewById(R.id.ll_show_calendar);
			holder.checkImage = (ImageView) holder.showLayout
					.findViewById(R.id.imgv_check_calendar);
			holder.statusView = (TextView) holder.showLayout
					.findViewById(R.id.tv_statue_calendar);
			holder.contentLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_content_calendar);
			holder.sharedView = (TextView) holder.contentLayout
					.findViewById(R.id.tv_shared_calendar);
			holder.shareList = (HorizontalListView) holder.contentLayout
					.findViewById(R.id.lv_share_calendar);
			holder.addShareImage = (ImageView) holder.contentLayout
					.findViewById(R.id.imgv_share_add_calendar);
			convertView.setTag(holder);
			views.put(position, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ManagerCalendarEntity obj = this.entries.get(position);
		TaskCalendar calendar = obj.getTaskCalendar();
		String name = calendar.getName();
		String colorStr = calendar.getColor();
		// The colour is stored as hex digits without the leading '#', so "FF8800" is parsed as
		// "#FF8800". An empty string leaves whatever background a recycled view already had.
		// Color.parseColor throws IllegalArgumentException on a malformed string.
		if (colorStr.length() > 0) {
			// Converts 6 dp to pixels for the dot's size, for example 12 px at a density of 2.0.
			float x = DensityUtils.dpToPx(context, 6);
			int color = Color.parseColor("#" + colorStr);
			Drawable dot = new CircleDrawable(this, color, x);
			holder.colorView.setBackgroundDrawable(dot);
		}
		holder.descView.setText(calendar.getName());
		long calId = calendar.getCalendarID();
		// The listeners are rebuilt on every bind so that a recycled view carries the current
		// row's position and no longer the position of the row it showed before.
		holder.editLayout.setOnClickListener(new ModifyNameClickListener(this,
				position));
		// Any isShow value above zero counts as shown and draws the checked box.
		if (calendar.getIsShow() > 0) {
			holder.checkImage.setBackgroundResource(R.drawable.g_checked);
		} else {
			holder.checkImage.setBackgroundResource(R.drawable.g_check);
		}
		holder.showLayout
				.setOnClickListener(new ShowToggleClickListener(this, calendar,
						position));
		// Only shares whose state is above zero are listed. A null or empty share list gives an
		// empty strip.
		List<CalendarShare> adapterShares = entries.get(position)
				.getManagerShareList();
		List<CalendarShare> filterShares = new ArrayList<CalendarShare>();
		if (adapterShares != null && adapterShares.size()>0) {
			for (CalendarShare t_share : adapterShares) {
				if (t_share.getState() > 0) {
					filterShares.add(t_share);
				}
			}
		}
		// A new share adapter is created for each bind and given the row position, so its
		// callbacks identify this calendar.
		shareAdapter = new ShareCalendarAdapter(context, filterShares,
				position);
		shareAdapter.setListener(this);
		// When isCancle is false, the button is an add-member button that calls mAddShare and the
		// share cells cannot be removed. When it is true, the button is a delete-style button that
		// calls cancle and the share cells show their delete buttons. setEditable is called before
		// setAdapter because the share adapter reads the flag while binding.
		boolean isManager = obj.isCancle();
		if (!isManager) {
			shareAdapter.setEditable(false);
			holder.addShareImage
					.setBackgroundResource(R.drawable.btn_add_member_calendar);
			holder.addShareImage.setOnClickListener(new AddShareClickListener(
					this, position));
		} else {
			shareAdapter.setEditable(true);
			holder.addShareImage
					.setBackgroundResource(R.drawable.btn_delete_cancle);
			holder.addShareImage.setOnClickListener(new CancelClickListener(
					this, position));
		}
		holder.shareList.setAdapter(shareAdapter);
		return convertView;
	}

	private final class ViewHolder {
		private RelativeLayout titleLayout;
		private LinearLayout editLayout;
		private ImageView modifyImage;
		private LinearLayout showLayout;
		private TextView statusView;
		private ImageView checkImage;
		private TextView colorView;
		private TextView descView;
		private RelativeLayout contentLayout;
		private TextView sharedView;
		private LinearLayout unusedLayout;
		private HorizontalListView shareList;
		private ImageView addShareImage;
		private BadgeView badge;
	}

	private ManagerCalendarCallback getListener() {
		return listener;
	}

	public final void setListener(ManagerCalendarCallback listener) {
		this.listener = listener;
	}

	/**
	 * Relays the row position and index to the callback unchanged.
	 */
	@Override
	public final void onRemove(int position, int index) {
		listener.mRemove(position, index);
	}

	@Override
	public final void onAllCheck(int position) {
		listener.mAllCheck(position);
	}
}
