/*
 * Binds SortModel contacts to alphabetized rows with a letter header, the phone number and a
 * selection checkbox. getView reuses row views through ContactViewHolder, shows the header only on
 * the first row of each letter, and attaches a ContactCheckClickListener to selectable rows.
 * Numbers in excludedPhones or selectedPhones render as checked and cannot be tapped. Taps reach
 * the caller only after setOnItemClickListener has supplied an OnContactClickListener.
 */
package com.elmelia.tm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elmelia.tm.R;
import com.elmelia.tm.view.sortlistview.SortModel;

import java.util.List;

public final class ContactListAdapter extends BaseAdapter implements SectionIndexer {
	private List<SortModel> sortModels = null;
	private Context context;
	
	/**
	 * Either phone list may be null, in which case it locks no rows.
	 */
	List<String> excludedPhones = null;
	List<String> selectedPhones = null;
	private Boolean showCheckbox;
    OnContactClickListener listener;

	public ContactListAdapter(Context context, List<SortModel> sortModels,
			List<String> excludedPhones, List<String> selectedPhones, Boolean showCheckbox) {
		this.context = context;
		this.sortModels = sortModels;
		this.excludedPhones = excludedPhones;
		this.selectedPhones = selectedPhones;
		this.showCheckbox = showCheckbox;
	}

	private void updateListView(List<SortModel> list) {
		sortModels = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.sortModels.size();
	}

	public Object getItem(int position) {
		return getModel(position);
	}

	private SortModel getModel(int position) {
		return (SortModel) this.sortModels.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	final class ContactViewHolder {
		TextView character;
		TextView displayName;
		CheckBox checkBox;
		TextView phoneNumber;
		View parent;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder;

		if (convertView == null) {
			holder = new ContactViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.phone_contact_list_item, null);
			holder.displayName = (TextView) convertView.findViewById(R.id.phone_contact_displayname);
			holder.character = (TextView) convertView.findViewById(R.id.phone_contact_item_character);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.phone_contact_item_state);
			holder.phoneNumber = (TextView) convertView.findViewById(R.id.phone_contact_phonenumber);
			holder.parent = convertView.findViewById(R.id.contact_toselect_list_item_parent);
			// The name field is given a fixed width of 400 pixels on each newly inflated row.
			holder.displayName.setWidth(400);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}

		SortModel model = getModel(position);

		holder.displayName.setText(model.getName());
		holder.phoneNumber.setText(model.getPhoneNum());

		// A row shows its letter header only when it is the first index whose uppercased sort
		// letter equals this row's first character; for sort letters A, A, B at positions 0 to 2,
		// positions 0 and 2 show headers.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			holder.character.setVisibility(View.VISIBLE);
			holder.character.setText(model.getSortLetters());
		} else {
			holder.character.setVisibility(View.GONE);
		}
		
		CheckBox checkBox = holder.checkBox;
		// The checkbox itself ignores taps; the row's parent view receives the click instead.
		checkBox.setClickable(false);
		boolean isChecked = (model.getState() == 1);
		checkBox.setChecked(isChecked);
		// Excluded or already selected numbers count as checked and have no click listener.
		if ((excludedPhones != null && excludedPhones.contains(model.getPhoneNum())) || 
				(selectedPhones != null && selectedPhones.contains(model.getPhoneNum()))) {
			checkBox.setChecked(true);
			checkBox.setVisibility(View.INVISIBLE);
			// The listener is cleared because a recycled row may still carry one from a previous
			// contact.
			holder.parent.setOnClickListener(null);
		} else {
			checkBox.setVisibility(showCheckbox ? View.INVISIBLE : View.VISIBLE);
			holder.parent.setOnClickListener(new ContactCheckClickListener(this, checkBox, model));
		}

		return convertView;
	}

	public int getSectionForPosition(int position) {
		// Returns the char code of the first sort letter, not an index into getSections.
		return ((SortModel) this.sortModels.get(position)).getSortLetters().charAt(0);
	}

	/**
	 * Scans from the top and returns -1 when no row's uppercased first sort letter matches.
	 */
	public int getPositionForSection(int section) {
		int count = getCount();
		for (int i = 0; i < count; i++) {
			if (((SortModel) this.sortModels.get(i)).getSortLetters().toUpperCase()
					.charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	public Object[] getSections() {
		return null;
	}
	
	public void setOnItemClickListener(OnContactClickListener listener) {
		this.listener = listener;
	}
	
	public interface OnContactClickListener {
		void onItemClick(SortModel model, View view);
	}
}
