/*
 * Shows the people a calendar is shared with as a strip of cells. Each cell has an avatar, a name
 * (the note name is preferred) and a permission icon chosen by the share state, plus a delete
 * button that is visible only in editable mode. Views are cached per position in views and
 * returned for that same position on later calls. The position field names the owning calendar
 * row, which the per-bind click listeners can pass back through ShareCalendarCallback to the
 * listener set by setListener.
 */
package com.elmelia.tm.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elmelia.tm.R;
import com.elmelia.tm.db.entity.CalendarShare;
import com.elmelia.tm.http.AppendHttp;
import com.elmelia.tm.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareCalendarAdapter extends BaseAdapter {

	private static final String TAG = "ShareCalendarAdapter";

	/**
	 * Here, position is the owning calendar row that was passed to the three-argument constructor.
	 */
	public interface ShareCalendarCallback {
		void onRemove(int position, int index);

		void onAllCheck(int position);
	}

	Context context;

	private List<CalendarShare> shares;

	final class ViewHolder {
		ImageView deleteButton;
		private ImageView avatar;
		private TextView nameText;
		private LinearLayout authInfo;
		private ImageView permissionIcon;

	}

	/**
	 * Holds the view for each cell position. A view is inflated once per position and reused for
	 * that position on every later getView call.
	 */
	HashMap<Integer, View> views;

	private LayoutInflater inflater;

	private BitmapUtils imageLoader;

	ShareCalendarCallback listener;
	/**
	 * Holds the owning calendar row's index in the outer list, not a cell index. getView's
	 * parameter of the same name hides it inside that method.
	 */
	int position;

	/**
	 * This constructor leaves inflater and imageLoader null. getView inflates through inflater, so
	 * only the three-argument constructor can render cells.
	 */
	public ShareCalendarAdapter(Context context) {
		views = new HashMap<Integer, View>();
		this.context = context;
		shares = new ArrayList<CalendarShare>();
	}

	public ShareCalendarAdapter(Context context, List<CalendarShare> shares,
			int position) {
		this(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.position = position;
		this.shares = shares;
		imageLoader = StorageUtils.getBitmapUtils(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return shares != null ? shares.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return shares != null ? shares.get(position).getFriend() : position;
	}

	@Override
	public long getItemId(int position) {
		// The item id is the friend's user id, so an id follows its person and not the cell's
		// position.
		return shares != null ? shares.get(position).getFriend().getUserID()
				: position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		CalendarShare share = shares.get(position);
		// The incoming convertView is ignored. A cached view is looked up by position, and
		// convertView is reassigned to the cached or inflated view.
		if (views.get(position) == null) {
			convertView = inflater.inflate(R.layout.listview_item_share, null);
			holder = new ViewHolder();
			holder.deleteButton = (ImageView) convertView
					.findViewById(R.id.imgv_delete_share);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.imgv_photo_share);
			holder.authInfo = (LinearLayout) convertView
					.findViewById(R.id.ll_auth_info);
			holder.nameText = (TextView) holder.authInfo
					.findViewById(R.id.tv_desc_share);
			holder.permissionIcon = (ImageView) holder.authInfo
					.findViewById(R.id.imgv_permision_ico);
			convertView.setTag(holder);
			views.put(position, convertView);
		}else{
			convertView = views.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		// States 1, 2 and 3 select the look, show and edit permission icons; for example, state 2
		// draws calendar_manage_permission_show. Any other state leaves the icon a reused view
		// already had.
		switch (share.getState()) {
		case 1:
			holder.permissionIcon
					.setBackgroundResource(R.drawable.calendar_manage_permission_look);
			break;
		case 2:
			holder.permissionIcon
					.setBackgroundResource(R.drawable.calendar_manage_permission_show);
			break;
		case 3:
			holder.permissionIcon
					.setBackgroundResource(R.drawable.calendar_manage_permission_edit);
			break;

		default:
			break;
		}
		// editable is read at bind time, so setEditable has to be called before the list is bound.
		// An invisible delete button is also made non-clickable, so it ignores taps.
		if (editable) {
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.deleteButton.setClickable(true);
		} else{
			holder.deleteButton.setVisibility(View.INVISIBLE);
			holder.deleteButton.setClickable(false);
		}
		// convertView is the cached view returned for this position, so the long-click settings
		// below land on that view.
		convertView.setLongClickable(!editable);
		// The avatar is reset to the default picture before the photo check, so a reused cell
		// starts from the placeholder.
		holder.avatar.setImageResource(R.drawable.defaultheadpic_small);
		if (share.getFriend() != null) {
			// A non-empty note name takes priority over the friend's name. If there is no friend,
			// the text keeps its previous value.
			if(share.getFriend().getNoteName() != null && share.getFriend().getNoteName().length() > 0){
				holder.nameText.setText(share.getFriend().getNoteName());
			}else{
				holder.nameText.setText(share.getFriend().getName());
			}
		}
		if (share.getFriend() != null && share.getFriend().getPhoto() != null
				&& share.getFriend().getPhoto().length() > 0) {
			loadPhoto(holder.avatar, share.getFriend().getPhoto());
		} else {
			holder.avatar.setImageResource(R.drawable.defaultheadpic_small);
		}
		// This holder is read back from the cached view and is the same object as holder above.
		ViewHolder tagholder = (ViewHolder) views.get(position).getTag();
		convertView
				.setOnLongClickListener(new ShareCalendarLongClickListener(
						this, tagholder));
		holder.deleteButton.setOnClickListener(new ShareCalendarClickListener(
				this, position, share));
		// Returns the cached view for this position, which is convertView.
		return views.get(position);
	}

	/**
	 * If the named image is already in the cache directory, it is displayed from disk. Otherwise
	 * AppendHttp fetches it by name into the image view. imageLoader is created here if it is
	 * missing, which is the case after the one-argument constructor.
	 */
	private void loadPhoto(ImageView imageView, String imageName) {
		if (imageLoader == null) {
			imageLoader = StorageUtils.getBitmapUtils(context);
		}
		SharedPreferences setting = context.getSharedPreferences("share_data",
				Context.MODE_PRIVATE);
		long userid = setting.getLong("user_id", 0);
		String token = setting.getString("token", "");
		String path = StorageUtils.getCachePath(context) + File.separator
				+ imageName;
		File file = new File(path);
		if (file.exists()) {
			imageLoader.display(imageView, path);
		} else {
			AppendHttp http = new AppendHttp(context);
			http.displayImage(imageView, imageName, imageLoader);
		}
	}

	private ShareCalendarCallback getListener() {
		return listener;
	}

	public final void setListener(ShareCalendarCallback listener) {
		this.listener = listener;
	}

	/**
	 * Defaults to false, so cells are read-only until setEditable(true) is called.
	 */
	private boolean editable;

	private boolean isEditable() {
		return editable;
	}

	public final void setEditable(boolean editable) {
		this.editable = editable;
	}

}
