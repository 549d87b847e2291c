/*
 * Binds a list of SortModel contacts to selectable rows, each with a name, an avatar, a checkbox
 * and a letter header on the first row of each letter. Phones found in the selected or disabled
 * lists show checked, hidden and unclickable. Every other row gets a ContactCheckListener, which
 * toggles the checkbox, calls the registered OnItemCheckListener and writes the state back to the
 * model. The listener field is package-private so ContactCheckListener can read it at click time;
 * while it is null, row taps do nothing.
 */
package com.elmelia.tm.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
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

public final class ContactSelectAdapter extends BaseAdapter implements SectionIndexer {

	private Context context;
	private List<SortModel> sortModels = null;
	private List<String> selectedPhones = null;
	private List<String> disabledPhones = null;
	private boolean hideCheckBox;
	private BitmapUtils bitmapUtils;
	private SharedPreferences prefs;
	private long userId;
	private String token;

	//choose interface
	public interface OnItemCheckListener {
		public void onItemChecked(int position, View v, SortModel model);
	}

	/**
	 * Read by ContactCheckListener on each click rather than captured, so setting it later still
	 * affects rows already bound.
	 */
	OnItemCheckListener listener;

	
	private OnItemCheckListener getOnItemCheckListener() {
		return listener;
	}


	public void setOnItemCheckListener(OnItemCheckListener listener) {
		this.listener = listener;
	}


	/**
	 * sortModels must be non-null because getCount calls size on it; either phone list may be null
	 * and is then treated as empty.
	 */
	public ContactSelectAdapter(Context context, List<SortModel> sortModels,List<String> selectedPhones, List<String> disabledPhones, boolean hideCheckBox) {
		this.context=context;
		this.sortModels = sortModels;
		this.selectedPhones=selectedPhones;
		this.disabledPhones=disabledPhones;
		this.hideCheckBox=hideCheckBox;
		this.prefs = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
		this.userId = prefs.getLong("user_id", 0);
		this.token = prefs.getString("token", "");
		this.bitmapUtils = StorageUtils.getBitmapUtils(context);
	}

	
	/**
	 * update current adapter data
	 * 
	 * @param list
	 */
	private void updateData(List<SortModel> list) {
		
		sortModels = list;
		notifyDataSetChanged();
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
	
	/**
	 * ViewHolder
	 */
	static final class ContactViewHolder {
		TextView nameView;
		ImageView avatarView;
		TextView characterView;
		CheckBox checkBox;
		View parentView;
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ContactViewHolder viewHolder = null;
		final SortModel model = sortModels.get(position);
		String phone=model.getPhoneNum();
		
		// Inflates and caches the child views only for new rows; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			
			viewHolder = new ContactViewHolder();
			LayoutInflater li=LayoutInflater.from(context);
			convertView = li.inflate(R.layout.toselect_sort_list_item, null);
			
			
			viewHolder.nameView = (TextView)convertView.findViewById(R.id.contact_toselect_list_item_name);
			viewHolder.characterView=(TextView)convertView.findViewById(R.id.contact_toselect_list_item_character);
			viewHolder.avatarView=(ImageView)convertView.findViewById(R.id.contact_toselect_list_item_avatar);
			viewHolder.checkBox=(CheckBox)convertView.findViewById(R.id.contact_toselect_list_item_state);
			viewHolder.parentView=convertView.findViewById(R.id.contact_toselect_list_item_parent);
			// Gives the name a fixed width of 400 pixels, the unit setWidth uses.
			viewHolder.nameView.setWidth(400);
			convertView.setTag(viewHolder);
			
		} else {
			
			viewHolder = (ContactViewHolder) convertView.getTag();
		}
	
		// The checkbox never takes clicks itself; toggling goes through the row's parentView
		// listener below.
		viewHolder.checkBox.setClickable(false);
		//已经选中 则禁用
		if((selectedPhones!=null&&selectedPhones.contains(phone))||(disabledPhones!=null&&disabledPhones.contains(phone))){
			viewHolder.checkBox.setChecked(true);
			viewHolder.checkBox.setVisibility(View.INVISIBLE);
			viewHolder.parentView.setOnClickListener(null);
		}
		else{
			viewHolder.checkBox.setChecked(model.getState() == 1);
			viewHolder.checkBox.setVisibility(hideCheckBox?View.INVISIBLE:View.VISIBLE);
			final CheckBox checkBox = viewHolder.checkBox;
			// A fresh listener on each bind captures the current position and model, so a recycled
			// view never reports an earlier row.
			viewHolder.parentView.setOnClickListener(new ContactCheckListener(this, checkBox, position, model));
		}
		
		
		//set显示数据
		viewHolder.nameView.setText(model.getName());
		// A header shows only on the first row of its section: with sort letters A, A, B at
		// positions 0 to 2, positions 0 and 2 show A and B, and position 1 hides it.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			viewHolder.characterView.setVisibility(View.VISIBLE);
			viewHolder.characterView.setText(model.getSortLetters());
		} else {
			viewHolder.characterView.setVisibility(View.GONE);
		}
		String avatar = StorageUtils.getAvatarDir(context) + File.separator + model.getAvatarUrl();
		File avatarFile = new File(avatar);
		Log.e("ContactToSelectAdapter", "AvatarURL:" + model.getAvatarUrl());
		// The path above is used only when the URL is non-empty. A cached file is shown from disk;
		// otherwise AppendHttp loads the URL with the same BitmapUtils. A null or empty URL gets
		// the default head picture.
		if (model.getAvatarUrl() != null && model.getAvatarUrl().length() > 0) { 
			if (avatarFile.exists()) { 
				bitmapUtils.display(viewHolder.avatarView, avatar);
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
		
		// The section is the character code of the first sort letter, e.g. 66 for B; an empty sort
		// string makes charAt throw.
		return sortModels.get(position).getSortLetters().charAt(0);
	}

	
	@Override
	public int getPositionForSection(int section) {
		
		// Scans from the top and returns the first match, or -1 when no row belongs to the
		// section; the letter is uppercased before comparing.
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

	private View.OnClickListener getClickListener() {
		return clickListener;
	}


	private void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}


	private View.OnClickListener clickListener;
}
