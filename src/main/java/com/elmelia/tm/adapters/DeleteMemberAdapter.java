/*
 * Shows group members as an alphabetised list with letter headers, avatars and a per-row checkbox
 * that appears only when the model's showOrHide value is 1. A tap on the checkbox goes through a
 * DeleteMemberClickListener, which passes the member's id and the tapped view to the registered
 * OnDeleteClickListener. The checked mark itself is reset from the model's state on every bind.
 */
package com.elmelia.tm.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elmelia.tm.R;
import com.elmelia.tm.http.AppendHttp;
import com.elmelia.tm.utils.StorageUtils;
import com.elmelia.tm.view.sortlistview.SortModel;

import java.io.File;
import java.util.List;

public final class DeleteMemberAdapter extends BaseAdapter implements SectionIndexer {

	private Context context;
	private List<SortModel> sortModels = null;
	private LayoutInflater inflater;
	private SharedPreferences prefs;
	private long userId;
	private String token;
	private BitmapUtils bitmapUtils;

	/**
	 * The list must be non-null, since getCount takes its size directly.
	 */
	public DeleteMemberAdapter(Context context, List<SortModel> sortModels) {
		this.context=context;
		this.sortModels = sortModels;
		inflater=LayoutInflater.from(context);
		prefs = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
		bitmapUtils = StorageUtils.getBitmapUtils(context);
		this.userId = prefs.getLong("user_id", 0);
		this.token = prefs.getString("token", "");
	}

	@Override
	public int getCount() {
		return this.sortModels.size();
	}

	@Override
	public Object getItem(int position) {
		return sortModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public interface OnDeleteClickListener {
		void onClick(long id, View v);
	}

	/**
	 * Package-private so DeleteMemberClickListener can read it on each click; while it is null,
	 * taps reach no callback.
	 */
	OnDeleteClickListener listener;

	public void setOnDeleteClickListener(OnDeleteClickListener listener) {
		this.listener = listener;
	}

	/**
	 * ViewHolder
	 */
	static final class DeleteMemberViewHolder {
		TextView nameView;
		ImageView avatarView;
		TextView characterView;
		CheckBox checkBox;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DeleteMemberViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new DeleteMemberViewHolder();
			convertView = inflater.inflate(R.layout.delete_groupmember_list_item, null);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.contact_toselect_list_item_name);
			viewHolder.characterView = (TextView) convertView.findViewById(R.id.contact_toselect_list_item_character);
			viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.contact_toselect_list_item_avatar);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.contact_toselect_list_item_state);
			viewHolder.nameView.setWidth(400);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DeleteMemberViewHolder) convertView.getTag();
		}
		SortModel model = sortModels.get(position);

		viewHolder.nameView.setText(model.getName());
		// The header shows only on the first row of each letter, found by the first-character scan
		// in getPositionForSection.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			viewHolder.characterView.setVisibility(View.VISIBLE);
			viewHolder.characterView.setText(model.getSortLetters());
		} else {
			viewHolder.characterView.setVisibility(View.GONE);
		}
		// Binding the listener again on each call keeps a recycled checkbox reporting the current
		// member's id.
		viewHolder.checkBox.setOnClickListener(new DeleteMemberClickListener(this, model));

		// Any showOrHide value other than 1 removes the checkbox from the layout.
		viewHolder.checkBox.setVisibility(model.getShowOrHide() == 1 ? View.VISIBLE : View.GONE);
		// Set on every bind so a recycled checkbox never keeps the previous row's mark; state 1
		// means checked.
		viewHolder.checkBox.setChecked(model.getState() == 1);// 选中
		String url = StorageUtils.getAvatarDir(context) + File.separator + model.getAvatarUrl();
		File avatarFile = new File(url);

		// Uses the cached avatar file first, then a network load through AppendHttp, and the
		// default picture when the URL is null or empty.
		if (model.getAvatarUrl() != null && model.getAvatarUrl().length() > 0) { 
			if (avatarFile.exists()) { 
				bitmapUtils.display(viewHolder.avatarView, url);
			} else { 
				new AppendHttp(context).displayImage(viewHolder.avatarView, model.getAvatarUrl(), bitmapUtils);
			} 
		} else { 
			viewHolder.avatarView.setImageResource(R.drawable.defaultheadpic_small);
		}
		return convertView;
	}

	
	@Override
	public int getSectionForPosition(int position) {
		// Character code of the first sort letter; this needs a non-empty sort string.
		return sortModels.get(position).getSortLetters().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Returns the first row whose uppercased first letter equals section, or -1 when none
		// matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = sortModels.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	
	@Override
	public Object[] getSections() {
		return null;
	}
}
