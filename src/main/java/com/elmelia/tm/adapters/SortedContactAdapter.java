/*
 * Lists sorted contacts with name, avatar, a status marker, and a header letter on the first row
 * of each letter group. Rows are recycled through SortListViewHolder, so each view's state is set
 * on every bind. The header check pairs getSectionForPosition with getPositionForSection. Avatars
 * come from the local image cache, or through AppendHttp when the cached file is missing.
 */
package com.elmelia.tm.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public final class SortedContactAdapter extends BaseAdapter implements SectionIndexer {
	private List<SortModel> sortModels = null;
	private Context context;
	private BitmapUtils bitmapUtils;
	
	private long userId;
	private String token;

	public SortedContactAdapter(final Context context, final List<SortModel> sortModels) {
		this.context = context;
		this.sortModels = sortModels;
		this.bitmapUtils = StorageUtils.getBitmapUtils(context);
		SharedPreferences prefs = context.getSharedPreferences("share_data",
				android.content.Context.MODE_PRIVATE);
		// User id and token from preferences, defaulting to 0 and an empty string.
		this.userId = prefs.getLong("user_id", 0);
		this.token = prefs.getString("token", "");
	}

	@Override
	public final int getCount() { return this.sortModels.size(); }

	@Override
	public final Object getItem(int position) { return this.sortModels.get(position); }

	@Override
	public final long getItemId(int position) { return position; }

	@Override
	public final View getView(final int position, View view, final ViewGroup parent) {
		SortListViewHolder viewHolder = null;
		final SortModel mContent = this.sortModels.get(position);
		if (view == null) {
			viewHolder = new SortListViewHolder();
			view = LayoutInflater.from(this.context).inflate(R.layout.sort_list_item, null);
			viewHolder.title = (TextView)view.findViewById(R.id.title);
			viewHolder.catalog = (TextView)view.findViewById(R.id.catalog);
			viewHolder.status = (TextView)view.findViewById(R.id.status);
			viewHolder.avatar = (ImageView)view.findViewById(R.id.contact_avatar);
			// The title width is fixed at 400 pixels once, when the row is inflated.
			viewHolder.title.setWidth(400);
			view.setTag(viewHolder);
		} else {
			viewHolder = (SortListViewHolder)view.getTag();
		}
		viewHolder.title.setText(this.sortModels.get(position).getName());
		final int section = getSectionForPosition(position);
		// The header shows only where this row is the first of its letter, so rows A, B, B show it
		// at positions 0 and 1.
		if (position == getPositionForSection(section)) {
			viewHolder.catalog.setVisibility(View.VISIBLE);
			viewHolder.catalog.setText(mContent.getSortLetters());
		} else {
			viewHolder.catalog.setVisibility(View.GONE);
		}
		final int state = mContent.getStatus();
		// Status 2 or 3 shows the marker; any other value hides it, which also clears it on
		// recycled rows.
		if (state == 2 || state == 3) {
			viewHolder.status.setVisibility(View.VISIBLE);
		} else {
			viewHolder.status.setVisibility(View.GONE);
		}
		final String imgUri = mContent.getAvatarUrl();
		// The avatar name is resolved under the image cache directory: "x.jpg" is looked up as
		// cache-path/x.jpg and fetched only when that file is missing. A null or empty name gets
		// the default head picture.
		if (imgUri != null && imgUri.length() > 0) {
			String uriStr2 = StorageUtils.getImageCachePath(context);
			String avatarPath = uriStr2 + File.separator + imgUri;
			File localFile = new File(avatarPath);
			if (localFile.exists()) {
				bitmapUtils.display(viewHolder.avatar, avatarPath);
			} else {
				AppendHttp appendHttp = new AppendHttp(this.context);
				appendHttp.displayImage(viewHolder.avatar, imgUri, bitmapUtils);
			}
		} else {
			viewHolder.avatar.setImageResource(R.drawable.defaultheadpic_small);
		}
		return view;
	}

	@Override
	public final int getSectionForPosition(int position) {
		// The section is the char code of the first sort letter, such as 66 for "B".
		return this.sortModels.get(position).getSortLetters().charAt(0);
	}

	@Override
	public final int getPositionForSection(int section) {
		// Returns the first row whose upper-cased first letter matches, or -1, which makes getView
		// hide the header.
		for (int i = 0, count = getCount(); i < count; i++) {
			if (this.sortModels.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Returns the first character of the trimmed string upper-cased when it is A to Z, otherwise
	 * "#". So " bob" gives "B" and "3com" gives "#". substring throws on an empty or blank string.
	 */
	private static String toSortLetter(final String str) {
		final String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		}
		return "#";
	}
	
	@Override
	public final Object[] getSections() { return null; }
	
	final static class SortListViewHolder {
		ImageView avatar;
		TextView catalog;
		TextView title;
		TextView status;
	}
}
