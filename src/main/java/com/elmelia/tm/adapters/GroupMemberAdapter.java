/*
 * Shows group members as avatar and name, followed by one trailing cell that is an add-member
 * button. Each position's view is inflated once and kept in viewCache rather than taken from
 * convertView. Every avatar gets an AddButtonClickListener, which calls the AddClickListener
 * registered through setClickListener. Avatars load from the local image cache when the file
 * exists; otherwise AppendHttp fetches them, and a group icon is the fallback.
 */
package com.elmelia.tm.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elmelia.tm.R;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.GroupMember;
import com.elmelia.tm.http.AppendHttp;
import com.elmelia.tm.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GroupMemberAdapter extends BaseAdapter {
	private List<GroupMember> members;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Maps each position to its inflated row. This class only ever adds entries, so a row stays
	 * tied to its position for the adapter's lifetime.
	 */
	private Map<Integer, View> viewCache = new HashMap<Integer, View>();
	
	private SharedPreferences prefs;
	private long userId;
	private String token;
	private BitmapUtils bitmapUtils;

	public GroupMemberAdapter(final Context context,
			List<GroupMember> members) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.members = members;
		// 用户登录信息
		this.prefs = context.getSharedPreferences("share_data",
				android.content.Context.MODE_PRIVATE);
		// Logged-in user id and token, defaulting to 0 and an empty string when absent.
		this.userId = this.prefs.getLong("user_id", 0);
		this.token = this.prefs.getString("token", "");
		// 图片缓存工具
		this.bitmapUtils = StorageUtils.getBitmapUtils(context);
	}
	
	@Deprecated
	private void combineMemberLists(HashMap<String, List<GroupMember>> map) {
		// Rebuilds members with the un_signin list first and the signin list after it, skipping
		// either key when it is missing or empty.
		this.members = new ArrayList<GroupMember>();
		List<GroupMember> unSignMembers = map.get("un_signin");
		if (unSignMembers != null && unSignMembers.size() > 0) {
			this.members.addAll(unSignMembers);
		}
		List<GroupMember> signinMembers = map.get("signin");
		if (signinMembers != null && signinMembers.size() > 0) {
			this.members.addAll(signinMembers);
		}
	}

	@Override
	public final int getCount() {
		// One more than the member count for the trailing add cell: 3 members give 4 cells, with
		// the add button at position 3.
		return this.members.size() + 1;
	}

	@Override
	public final Object getItem(final int position) {
		return this.members.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		GroupMemberViewHolder holder = null;
		View cacheView = null;
		// The holder is created only on a position's first bind; later binds reuse the cached view
		// and its tag.
		cacheView = this.viewCache.get(position);
		if (cacheView == null) {
			cacheView = this.inflater.inflate(R.layout.add_group_member, null);
			holder = new GroupMemberViewHolder();
			holder.avatar = (ImageView)cacheView.findViewById(R.id.add_group_member_avatar);
			holder.name = (TextView)cacheView.findViewById(R.id.add_group_member_name);
			cacheView.setTag(holder);
			this.viewCache.put(position, cacheView);
		} else {
			holder = (GroupMemberViewHolder)cacheView.getTag();
		}
		// Every avatar forwards clicks to clickListener, not just the add cell's.
		holder.avatar.setOnClickListener(new AddButtonClickListener(this));
		// The last position is the add cell, with a fixed icon and a blank name.
		if (position == this.getCount() - 1) {
			holder.avatar.setImageResource(R.drawable.g_addmember_pre);
			holder.name.setText("");
		} else {
			Friend contact = this.members.get(position).getUser();
			if (contact != null) {
				// A non-empty note name wins over the plain name; with no user, the name text is
				// left unchanged.
				if (contact.getNoteName() != null && contact.getNoteName().length() > 0) {
					holder.name.setText(contact.getNoteName());
				} else {
					holder.name.setText(contact.getName());
				}
			}
			// A photo is shown only for a user with a nonzero id and a non-empty photo name. It
			// comes from the image cache directory when that file exists, or is fetched through
			// AppendHttp otherwise; every other case gets the group icon.
			if (contact != null && contact.getUserID() != 0) {
				String avatarPath = StorageUtils.getImageCachePath(context) + File.separator + contact.getPhoto();
				File avatar = new File(avatarPath);
				if (contact.getPhoto() != null && contact.getPhoto().length() > 0) {
					if (avatar.exists()) {
						this.bitmapUtils.display(holder.avatar, avatarPath);
					} else {
						AppendHttp appendHttp = new AppendHttp(this.context);
						appendHttp.displayImage(holder.avatar, contact.getPhoto(), this.bitmapUtils);
					}
				} else {
					holder.avatar.setImageResource(R.drawable.addresslist_group);
				}
			} else {
				holder.avatar.setImageResource(R.drawable.addresslist_group);
			}
		}	
		// Returns the cached view for this position, the same one bound above.
		return this.viewCache.get(position);
	}
	
	/**
	 * Callback run when an avatar is tapped, with no arguments.
	 */
	public interface AddClickListener {
		public abstract void onClick();
	}
	
	static final class GroupMemberViewHolder {
		ImageView avatar;
		TextView name;
	}
	
	AddClickListener clickListener;
	private AddClickListener getClickListener() { return clickListener; }
	public void setClickListener(AddClickListener clickListener) {
		this.clickListener = clickListener;
	}
}
