/*
 * Lists groups by name with one inflated row per Group, recycling rows through a holder kept in
 * the view tag.
 */
package com.elmelia.tm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmelia.tm.R;
import com.elmelia.tm.db.entity.Group;

import java.util.List;

public final class GroupListAdapter extends BaseAdapter {

	private List<Group> groups;
	private LayoutInflater inflater;
	private Context context;

	public GroupListAdapter(Context context, List<Group> groups) {
		super();
		this.groups = groups;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The groups list must be non-null. It is held directly, so changes to it show after
		// notifyDataSetChanged.
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GroupListViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group_list_item, null);
			holder = new GroupListViewHolder();
			holder.container = (LinearLayout) convertView.findViewById(R.id.ll_content);
			// The name view is looked up inside the ll_content container rather than in the whole
			// row.
			holder.nameView = (TextView) holder.container.findViewById(R.id.group_name);
			convertView.setTag(holder);
		} else {
			holder = (GroupListViewHolder) convertView.getTag();
		}

		Group group = groups.get(position);
		holder.nameView.setText(group.getName());
		return convertView;
	}

	static final class GroupListViewHolder {
		LinearLayout container; 
		TextView nameView;
	}

}
