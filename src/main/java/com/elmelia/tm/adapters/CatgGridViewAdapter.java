package com.elmelia.tm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elmelia.tm.R;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.http.AppendHttp;
import com.elmelia.tm.utils.StorageUtils;

import java.util.List;

/**
 * 日历所有人的九宫格（自己在第一个），点击头像切换查看谁的日历.
 */
public class CatgGridViewAdapter extends BaseAdapter {

	/** 头像点击回调 */
	public interface HeadClickListener {
		void headClick(int position);
	}

	private final Context context;
	private final List<Friend> friends;
	private BitmapUtils bitmapUtils;
	HeadClickListener headClickListener;

	public CatgGridViewAdapter(Context context, List<Friend> friends) {
		this.context = context;
		this.friends = friends;
	}

	public final void setHeadClickListener(HeadClickListener headClickListener) {
		this.headClickListener = headClickListener;
	}

	@Override
	public int getCount() {
		return friends == null ? 0 : friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item ID is the friend's user ID.
		return friends.get(position).getUserID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused, so every field below is reset on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.popupwindow_gv_item, null);
		}
		ImageView head = (ImageView) convertView.findViewById(R.id.img_popwn_item);
		TextView name = (TextView) convertView.findViewById(R.id.tv_popwn_descrp);
		Friend friend = friends.get(position);
		// 备注名优先
		if (friend.getNoteName() != null && friend.getNoteName().length() > 0) {
			name.setText(friend.getNoteName());
		} else {
			name.setText(friend.getName());
		}
		// The default is set first so a recycled cell never shows the previous friend's photo
		// while loading.
		head.setImageResource(R.drawable.defaultheadpic_small);
		String photo = friend.getPhoto();
		// Null, empty and the literal string "null" all count as no photo.
		if (photo != null && photo.length() > 0 && !photo.equals("null")) {
			// Created once, and only when some friend has a photo to load.
			if (bitmapUtils == null) {
				bitmapUtils = StorageUtils.getBitmapUtils(context);
			}
			new AppendHttp(context).displayImage(head, "min-" + photo, bitmapUtils);
		}
		// A new listener each time binds the current position to a recycled cell.
		head.setOnClickListener(new com.elmelia.tm.adapters.HeadClickListener(this, position));
		return convertView;
	}
}
