/*
 * Binds sorted phone contacts to rows showing name, number, a header letter on the first row of
 * each letter group, and an invite state looked up per number in the user's local database. Rows
 * are recycled through ContactViewHolder, so every state view is set again on each bind. The
 * matching record's state decides between an action button and a plain status label. The button
 * gets an InviteClickListener holding this adapter, the record and the row's holder, so it can
 * update the row after a send. getSectionForPosition and getPositionForSection together decide
 * where the header letter appears.
 */
package com.elmelia.tm.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.elmelia.tm.R;
import com.elmelia.tm.db.entity.InfoGroupModel;
import com.elmelia.tm.utils.AppUtils;
import com.elmelia.tm.utils.AppUtils2;
import com.elmelia.tm.view.sortlistview.SortModel;

import java.util.List;

public final class ContactInviteAdapter extends BaseAdapter implements SectionIndexer {
	private List<SortModel> sortModels = null;
	Context context;
	/**
	 * Selects the per-user database file that findGroupModelByPhone opens on every bind.
	 */
	private long userId;
	
	public ContactInviteAdapter(Context context, List<SortModel> sortModels, long userId) {
		this.context = context;
		this.sortModels = sortModels;
		this.userId = userId;
	}

	private void updateSortModels(List<SortModel> sortModels) {
		this.sortModels = sortModels;
		this.notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return this.sortModels.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.sortModels.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder = null;
		final SortModel sortModel = this.sortModels.get(position);
		// A row is inflated and its views cached in a new holder only when there is no view to
		// reuse; otherwise the holder is read back from the tag.
		if (convertView == null) {
			holder = new ContactViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.phone_contact_list_item_new, null);
			holder.letter = (TextView)convertView.findViewById(R.id.phone_contact_item_character);
			holder.parentView = convertView.findViewById(R.id.contact_toselect_list_item_parent);
			holder.contentLayout = (LinearLayout)holder.parentView.findViewById(R.id.ll_content_item);
			holder.displayName = (TextView)holder.contentLayout.findViewById(R.id.phone_contact_displayname);
			holder.phoneText = (TextView)holder.contentLayout.findViewById(R.id.phone_contact_phonenumber);
			holder.actionButton = (Button)holder.parentView.findViewById(R.id.phone_contact_item_state);
			holder.stateText = (TextView)holder.parentView.findViewById(R.id.tv_phone_state);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder)convertView.getTag();
		}
		holder.displayName.setText(sortModel.getName());
		holder.phoneText.setText(sortModel.getPhoneNum());
		// The header shows only on the first row of its letter. For letters A, A, B, position 1
		// maps to section 'A', whose first position is 0, so the header is hidden there; position
		// 2 is the first 'B' and shows it.
		final int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			holder.letter.setVisibility(View.VISIBLE);
			holder.letter.setText(sortModel.getSortLetters());
		} else {
			holder.letter.setVisibility(View.GONE);
		}
		// Looked up in the database on every bind; rows with no match hide both state views.
		final InfoGroupModel groupModel = findGroupModelByPhone(this.sortModels.get(position).getPhoneNum());
		if (groupModel != null) {
			// States 5, 1 and 4 get a clickable button: state 1 reads as add-friend, the other two
			// as invite.
			if (groupModel.getState() == 5 || 
					groupModel.getState() == 1 || 
					groupModel.getState() == 4) {
				holder.stateText.setVisibility(View.GONE);
				holder.actionButton.setVisibility(View.VISIBLE);
				if (groupModel.getState() == 1) {
					holder.actionButton.setText("加为好友");
				} else {
					holder.actionButton.setText("邀请");
				}
				// A fresh listener on each bind ties the recycled button to this row's record and
				// holder.
				holder.actionButton.setOnClickListener(new InviteClickListener(this, groupModel, holder));
			} else {
				holder.actionButton.setVisibility(View.GONE);
				holder.stateText.setVisibility(View.VISIBLE);
				// The color is reset to gray before the state check because a recycled row may
				// still carry the red pending color. State 2 then turns the label red.
				holder.stateText.setTextColor(this.context.getResources().getColor(R.color.gray2));
				if (groupModel.getState() == 2) {
					holder.stateText.setTextColor(this.context.getResources().getColor(R.color.red3));
					holder.stateText.setText("待确认");
				} else if (groupModel.getState() == 3) {
					holder.stateText.setText("已添加");
				}
			}
		} else {
			holder.actionButton.setVisibility(View.GONE);
			// Clearing the listener stops a recycled button from acting on a previous row's
			// record.
			holder.actionButton.setOnClickListener(null);
			holder.stateText.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	final class ContactViewHolder {
		View parentView;
		LinearLayout contentLayout;
		TextView letter;
		TextView displayName;
		TextView phoneText;
		TextView stateText;
		Button actionButton;
	}
	
	/**
	 * Returns the first InfoGroupModel whose TEL column equals the number. Returns null when the
	 * number is null, fails AppUtils2.isPhoneNumber or has no match, or when the query throws
	 * DbException, which is only printed.
	 */
	private InfoGroupModel findGroupModelByPhone(String phoneNumber) {
		InfoGroupModel groupModel = null;
		if (phoneNumber != null && AppUtils2.isPhoneNumber(phoneNumber)) {
			final DbUtils dbUtils = DbUtils.create(this.context, AppUtils.getDbFileName(userId));
			try {
				groupModel = (InfoGroupModel)dbUtils.findFirst(Selector.from(InfoGroupModel.class).where("TEL", "=", phoneNumber));
				if (groupModel == null) {
					groupModel = null;
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return groupModel;
	}

	@Override
	public final int getSectionForPosition(final int position) {
		// The section is the char code of the first sort letter, so "B" gives 66.
		return this.sortModels.get(position).getSortLetters().charAt(0);
	}

	@Override
	public final int getPositionForSection(final int section) {
		// Linear scan for the first row whose upper-cased first letter equals the section code. It
		// returns -1 when none matches, and getView then hides that row's header.
		for (int i = 0, count = getCount(); i < count; i++) {
			if (this.sortModels.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public final Object[] getSections() {
		// No section array is supplied; callers receive null.
		return null;
	}
}
