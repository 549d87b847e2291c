/*
 * Backs an expandable list of groups whose children are the groups' members; each child shows a
 * display name, an avatar and a selection checkbox. Selection lives on each GroupMember. Row
 * clicks go through GroupMemberClickListener to selectUser, which updates every member of that
 * user across groups and redraws. selectByTels marks members from a comma-separated phone string.
 * With hideCheckBox set, checking a user clears everyone else, so selection acts as a single
 * choice.
 */
package com.elmelia.tm.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elmelia.tm.R;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.Group;
import com.elmelia.tm.db.entity.GroupMember;
import com.elmelia.tm.http.AppendHttp;
import com.elmelia.tm.utils.StorageUtils;

import java.io.File;
import java.util.List;

public final class GroupMemberExpandableAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<Group> groups;
	private List<String> selectedTels;
	private List<String> disabledTels;
	private boolean hideCheckBox;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;
	/**
	 * Counts of view-building calls, used only in the log messages.
	 */
	private int groupCount = 0;
	private int childCount = 0;
	private long userId;
	private String token;

	/**
	 * groups must be non-null; either phone list may be null and is then treated as empty.
	 */
	public GroupMemberExpandableAdapter(Context context, List<Group> groups, List<String> selectedTels, List<String> disabledTels, boolean hideCheckBox) {
		this.context = context;
		this.groups = groups;
		this.selectedTels = selectedTels;
		this.disabledTels = disabledTels;
		this.hideCheckBox = hideCheckBox;
		this.inflater = LayoutInflater.from(context);
		this.bitmapUtils = StorageUtils.getBitmapUtils(context);
		SharedPreferences prefs = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
		this.userId = prefs.getLong("user_id", 0);
		this.token = prefs.getString("token", "");
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with null members counts as having no children.
		List<GroupMember> members = groups.get(groupPosition).getMembers();
		return members == null ? 0 : members.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Unlike getChildrenCount, this expects the group's member list to be non-null.
		return groups.get(groupPosition).getMembers().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they are not stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		Log.w("Avatar", "GroupPosition:" + groupPosition + "====>GroupNum:" + groupCount++);
		GroupViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.expand_list_group_item, null);
			holder = new GroupViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.expand_list_group_name);
			holder.indicatorView = (ImageView) convertView.findViewById(R.id.expand_list_group_indictor);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		Group group = groups.get(groupPosition);
		holder.nameView.setText(group.getName());
		// The indicator's selected state mirrors whether the group is expanded.
		holder.indicatorView.setSelected(isExpanded);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		Log.i("Avatar", "GroupPosition:" + groupPosition + "===>ChildPosition:" + childPosition + "===>ChildNum:" + childCount++);
		GroupMemberViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.expand_list_child_item, null);
			holder = new GroupMemberViewHolder();
			holder.avatarView = (ImageView) convertView.findViewById(R.id.contact_toselect_list_item_avatar);
			holder.nameView = (TextView) convertView.findViewById(R.id.contact_toselect_list_item_name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.contact_toselect_list_item_state);
			holder.parentView = convertView.findViewById(R.id.expendListChild);
			convertView.setTag(holder);
		} else {
			holder = (GroupMemberViewHolder) convertView.getTag();
		}

		GroupMember member = groups.get(groupPosition).getMembers().get(childPosition);
		Friend friend = member.getUser();
		if (friend != null) {
			// The display name falls back from the note name to the member's card name to the
			// user's login name, and each is used only when non-empty; length is called on the
			// first two, so they are expected to be non-null.
			String name = member.getUser().getNoteName();// 备注名（姓名）
			if (name.length() == 0) {
				name = member.getCardName();// 成员名片名
				if (name.length() == 0) {
					name = member.getUser().getName();// 登录名
				}
			}
			holder.nameView.setText(name);
			String url = StorageUtils.getAvatarDir(context) + File.separator + friend.getPhoto();
			File avatarFile = new File(url);
			// Uses the cached avatar file on disk first, then a network load through AppendHttp,
			// and the default picture when the photo is null or empty.
			if (friend.getPhoto() != null && friend.getPhoto().length() > 0) { 
				if (avatarFile.exists()) { 
					bitmapUtils.display(holder.avatarView, url);
				} else { 
					new AppendHttp(context).displayImage(holder.avatarView, friend.getPhoto(), bitmapUtils);
				} 
			} else { 
				holder.avatarView.setImageResource(R.drawable.defaultheadpic_small);
			}
		}

		CheckBox checkBox = holder.checkBox;
		// The checkbox never takes clicks itself; the row's parentView listener toggles it.
		checkBox.setClickable(false);
		// A member without a user is never matched by phone; a phone in either list shows checked
		// and hidden with no click handler.
		if (friend != null && ((selectedTels != null && selectedTels.contains(friend.getTel())) || (disabledTels != null && disabledTels.contains(friend.getTel())))) {
			checkBox.setChecked(true);
			checkBox.setVisibility(View.INVISIBLE);
			holder.parentView.setOnClickListener(null);
		} else {
			// Otherwise the checkbox mirrors the member's selected flag, and a fresh listener
			// captures this row's positions so a recycled view reports the right child.
			checkBox.setChecked(member.isSelected());
			checkBox.setVisibility(hideCheckBox ? View.INVISIBLE : View.VISIBLE);
			holder.parentView.setOnClickListener(new GroupMemberClickListener(this, checkBox, member, groupPosition, childPosition));
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child taps are handled by the parentView listener, not by list selection.
		return false;
	}

	public interface OnMemberCheckListener {
		public void onMemberChecked(int groupPosition, int childPosition, View v);
	}

	/**
	 * Package-private so GroupMemberClickListener can check and call it.
	 */
	OnMemberCheckListener listener;

	public void setOnMemberCheckListener(OnMemberCheckListener listener) {
		this.listener = listener;
	}

	static final class GroupViewHolder {
		TextView nameView;
		ImageView indicatorView;
	}

	static final class GroupMemberViewHolder {
		TextView nameView;
		ImageView avatarView;
		CheckBox checkBox;
		View parentView;
	}

	/**
	 * Walks every member of every group. In hideCheckBox mode, checking first clears every other
	 * user; the matching member then takes isChecked, and the scan continues to clear the rest.
	 * Otherwise break leaves only the current group's loop, so the same user in another group is
	 * still updated: user 7 in groups A and B ends selected in both. Unchecking never touches
	 * other members. The method ends with notifyDataSetChanged.
	 */
	protected void selectUser(long userId, boolean isChecked) {
		for (Group group : groups) {
			List<GroupMember> members = group.getMembers();
			if (members != null && members.size() > 0) {
				for (GroupMember member : members) {
					if (member.getUser() != null) {
						if (hideCheckBox && isChecked && member.getUser().getUserID() != userId) {
							member.setSelected(false);
						}
						if (member.getUser().getUserID() == userId) {
							member.setSelected(isChecked);
							if (hideCheckBox)
								continue;
							break;
						}
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	//多选的时候选根据电话号码显示已选中的
	public void selectByTels(String tels) {
		// Only adds selections and never clears them: "111,222" marks every member whose user's
		// tel equals either entry. It does not call notifyDataSetChanged, so call it before the
		// list is drawn or refresh afterwards. A user with a null tel makes equals throw.
		if (!TextUtils.isEmpty(tels)) {
			String []phones = tels.split(",");
			if (phones != null && phones.length > 0) {
				int length = phones.length;
				for (Group group : groups) {
					List<GroupMember> members = group.getMembers();
					if (members != null && members.size() > 0) {
						for (GroupMember member : members) {
							if  (member.getUser() != null) {
								String telTemp = member.getUser().getTel();
								for (int i = 0; i < length; i++) {
									if (telTemp.equals(phones[i])) {
										member.setSelected(true);
									}
								}
							}
						}
					}
				}
			}
		}
	}
}
