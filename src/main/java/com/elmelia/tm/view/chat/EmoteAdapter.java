package com.elmelia.tm.view.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elmelia.tm.R;

import java.util.List;

/**
 * 表情面板一页的表情格子.
 */
public class EmoteAdapter extends BaseAdapter {

	private final Context context;
	private final List<ChatEmoticon> emoticons;
	/** true：静态表情格子，false：动态表情格子 */
	private final boolean isStatic;

	/**
	 * The list is kept as given. initPages passes a new list for each page.
	 */
	EmoteAdapter(Context context, List<ChatEmoticon> emoticons, boolean isStatic) {
		this.context = context;
		this.emoticons = emoticons;
		this.isStatic = isStatic;
	}

	@Override
	public int getCount() {
		return emoticons.size();
	}

	@Override
	public Object getItem(int position) {
		return emoticons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Items have no stable ids, so the position serves as one.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each adapter inflates only one layout, so a recycled view always matches and only its
		// image is rebound.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					isStatic ? R.layout.item_static_face : R.layout.item_face,
					parent, false);
		}
		ImageView face = (ImageView) convertView.findViewById(R.id.item_iv_face);
		face.setImageResource(emoticons.get(position).getId());
		return convertView;
	}
}
