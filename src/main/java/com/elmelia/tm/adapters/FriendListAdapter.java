/*
 * Lists friend candidates in two groups, recommended (type 1) and nearby (type 0), each row with
 * name, distance, head image and an add button. setFriends swaps in a new list and sets
 * nearbyIndex, the position where the nearby group starts, before refreshing. getView reuses rows
 * through FriendViewHolder and binds a fresh AddFriendClickListener so the button acts on the
 * current item.
 */
package com.elmelia.tm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elmelia.tm.R;
import com.elmelia.tm.http.AppendHttp;
import com.elmelia.tm.model.CalendarItem;
import com.elmelia.tm.utils.StorageUtils;

import java.io.File;
import java.util.List;

public final class FriendListAdapter extends BaseAdapter {

	private List<CalendarItem> friends;
	Context context;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;
	/**
	 * Stays 0 until setFriends is called.
	 */
	private int nearbyIndex;

	public FriendListAdapter(Context context, List<CalendarItem> friends) {
		this.context = context;
		this.friends = friends;
		inflater = LayoutInflater.from(this.context);
		bitmapUtils = StorageUtils.getBitmapUtils(this.context);
	}
	
	public void setFriends(List<CalendarItem> friends, int nearbyIndex) {
		this.friends = friends;
		this.nearbyIndex = nearbyIndex;
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.friends.size();
	}

	@Override
	public Object getItem(int position) {
		return getFriend(position);
	}

	private CalendarItem getFriend(int position) {
		return (CalendarItem) this.friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	final class FriendViewHolder {
		TextView nearLabel;
		TextView recommendLabel;
		TextView nameText;
		TextView distanceText;
		TextView stateText;
		ImageView headImage;
		Button addButton;
		LinearLayout dividerLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FriendViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_new_friend, null);
			holder = new FriendViewHolder();
			holder.nearLabel = (TextView) convertView.findViewById(R.id.tv_near);
			holder.recommendLabel = (TextView) convertView.findViewById(R.id.tv_recommand);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_friend_name);
			holder.stateText = (TextView) convertView.findViewById(R.id.tv_state);
			holder.distanceText = (TextView) convertView.findViewById(R.id.tv_friend_distance);
			holder.headImage = (ImageView) convertView.findViewById(R.id.img_friend_head);
			holder.addButton = (Button) convertView.findViewById(R.id.btn_add_friend);
			holder.dividerLayout = (LinearLayout)convertView.findViewById(R.id.layout_dividing);
			
			convertView.setTag(holder);
		} else {
			holder = (FriendViewHolder) convertView.getTag();
		}

		CalendarItem info = getFriend(position);
		int itemType = info.getType();
		
		// The recommended header appears only on position 0, so the list must start with the
		// recommended group for it to show.
		if (position==0 && itemType==1) {
			holder.recommendLabel.setText("推荐的人");
			holder.recommendLabel.setVisibility(View.VISIBLE);
		} else {
			holder.recommendLabel.setVisibility(View.GONE);
		}
		
		// The nearby header appears on the row at nearbyIndex when that row is a nearby item; with
		// nearbyIndex 3 and rows 3 onward of type 0, only row 3 gets it.
		if (position==nearbyIndex && itemType==0) {
			holder.nearLabel.setText("附近的人");
			holder.nearLabel.setVisibility(View.VISIBLE);
		} else {
			holder.nearLabel.setVisibility(View.GONE);
		}
		
		holder.addButton.setVisibility(View.VISIBLE);

		String name = info.getName();
		holder.nameText.setText(name);
		
		if (info.getType() == 0) {
			holder.distanceText.setVisibility(View.VISIBLE);
		} else {
			holder.distanceText.setVisibility(View.GONE);
		}

		// The distance comes from getRemindMinutes and is shown with the 米 suffix; any value up to
		// 5, including zero or negative, shows as 5米, while 12 shows as 12米.
		int distance = info.getRemindMinutes();

		if (distance <= 5) {
			holder.distanceText.setText("5米");
		} else {
			holder.distanceText.setText(distance+"米");
		}
		
		// Synced items show the state text in place of the add button; this overrides the earlier
		// visibility call.
		if (info.isSynced()) {
			holder.stateText.setVisibility(View.VISIBLE);
			holder.addButton.setVisibility(View.GONE);
		} else {
			holder.stateText.setVisibility(View.GONE);
			holder.addButton.setVisibility(View.VISIBLE);
		}
		
		// Only the last path segment of the description reaches displayImage, since getName drops
		// the directory prefix again.
		String iconPath = StorageUtils.getImageDir(context) + File.separator + info.getDescription();
		File fileIcon = new File(iconPath);
		new AppendHttp(context).displayImage(holder.headImage, fileIcon.getName(),
				bitmapUtils);
		
		// A new listener is attached on every bind so a recycled row never acts on the item it
		// showed before.
		holder.addButton.setOnClickListener(new AddFriendClickListener(this, info, holder));

		return convertView;
	}

}
