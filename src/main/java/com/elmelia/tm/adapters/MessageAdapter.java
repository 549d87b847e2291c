package com.elmelia.tm.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elmelia.tm.R;
import com.elmelia.tm.db.entity.Reply;
import com.elmelia.tm.db.entity.TaskDBEntity;
import com.elmelia.tm.http.AppendHttp;
import com.elmelia.tm.utils.DateUtils;
import com.elmelia.tm.utils.StorageUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * List adapter for reply rows, one row per Reply, each showing the reply's task, a one-line
 * preview, a time label and an unread badge.
 */
public final class MessageAdapter extends BaseAdapter implements SectionIndexer  {
	
	private List<Reply> replies;
	private Context context;
	private LayoutInflater inflater;
	OnItemClickListener listener;
	private BitmapUtils bitmapUtils;
	private long userId;
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
	
	static final class MessageViewHolder {
		ImageView image;
		TextView title;
		TextView subtitle;
		TextView time;
		TextView unreadBadge;
		RelativeLayout itemLayout;
	}
	
	public MessageAdapter(Context context, List<Reply> replies) {
		this.context = context;
		this.replies = replies;
		inflater = LayoutInflater.from(context);
		bitmapUtils = StorageUtils.getBitmapUtils(context);
		SharedPreferences shareData = context.getSharedPreferences(
				"share_data", 0);
		// Falls back to 0 when no user id is stored, so no real user matches and every reply gets
		// a sender-name prefix.
		userId = shareData.getLong("user_id", 0L);
	}

	@Override
	public int getCount() {
		return replies.size();
	}

	@Override
	public Object getItem(int position) {
		return replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder;
		// The holder is created only with a fresh view. Recycled views reuse it, so each bound
		// field must be set again for every row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.message_item, null);
			holder = new MessageViewHolder();
			holder.image = (ImageView)convertView.findViewById(R.id.message_item_image);
			holder.title = (TextView)convertView.findViewById(R.id.message_item_title);
			holder.subtitle = (TextView)convertView.findViewById(R.id.message_item_subtitle);
			holder.time = (TextView)convertView.findViewById(R.id.message_item_time);
			holder.unreadBadge = (TextView)convertView.findViewById(R.id.message_unreaded_num);
			holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.rl_message_item);
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder)convertView.getTag();
		}
		
		Reply reply = replies.get(position);
		TaskDBEntity task = reply.getTask();
		
		// Rows whose reply has no task are returned as they are, so a recycled view keeps the
		// previous row's text and image.
		if (task!=null) {
			// The cached icon is looked up as a file named after the head icon in the image
			// directory. When missing, it is fetched by that same file name.
			String iconPath = StorageUtils.getImageDir(context) + File.separator + task.getmHeadIcon();
			File fileBitmap = new File(iconPath);
			if (task.getmHeadIcon()!=null && task.getmHeadIcon().length()>0) {
				if (fileBitmap.exists()) {
					bitmapUtils.display(holder.image, iconPath);
				} else {
					new AppendHttp(context).displayImage(holder.image, fileBitmap.getName(), bitmapUtils);
				}
			} else {
				holder.image.setImageResource(R.drawable.defaultheadpic_small);
			}
			
			holder.title.setText(task.getTitle());
			String tips = reply.getContent();
			String name = "";
			
			// Own replies show no name prefix. Other senders get "name:" put before the preview.
			if (reply.getUser()!=null && reply.getUser().getUserID() == userId) {
				name = "";
			} else {
				name = reply.getUserName(userId, context)+":";
			}
			
			// Content holding a colon is cut to the text before the first colon, in brackets. For
			// "abc:def" this gives "[abc]".
			if (tips.indexOf(":")>=0) {
				tips = "["+tips.substring(0, tips.indexOf(":"))+"]";
			}
			
			// Type 5, or an empty user name, leaves the preview unprefixed. Types 2 and 3 replace
			// the content with a fixed image or audio tag.
			if (!TextUtils.isEmpty(reply.getUserName()) && reply.getType()!=5) {
				switch (reply.getType()) {
					case 2 : tips = name + "[图片]"; break;
					case 3 : tips = name + "[录音]"; break;
					default : tips = name + tips; break;
				}
			}
			
			holder.subtitle.setText(tips);
			
			Date statDate = task.getEDT();
			if (statDate!=null) {
				Calendar now = Calendar.getInstance();
				// Only day-of-month values are compared, not month or year. So the 31st against
				// the 1st counts as far apart, and the same day in another month counts as today.
				int nowDay = now.get(Calendar.DAY_OF_MONTH);
				now.setTime(statDate);
				int newDay = now.get(Calendar.DAY_OF_MONTH);
				
				if (Math.abs(newDay-nowDay)>1) {
				    holder.time.setText(DateUtils.formatDate(statDate));
				} else {
					if (Math.abs(newDay-nowDay)==1) {
						int hour = now.get(Calendar.HOUR_OF_DAY);
						int minute = now.get(Calendar.MINUTE);
						// The minute is padded by hand, e.g. 9:05. The hour is never padded.
						if (minute < 10) {
							holder.time.setText("昨天"+hour+":0"+minute);
						} else {
							holder.time.setText("昨天"+hour+":"+minute);
						}
					} else{
						int hour = now.get(Calendar.HOUR_OF_DAY);
						int minute = now.get(Calendar.MINUTE);
						if (minute < 10) {
							holder.time.setText(hour+":0"+minute);
						} else {
							holder.time.setText(hour+":"+minute);
						}
					}
				}
			}
			
			int unreadedNum = task.getUnreadCount();
			// The badge only shows or hides. The count itself is never written to it.
			if (unreadedNum > 0) {
				holder.unreadBadge.setVisibility(View.VISIBLE);
			} else {
				holder.unreadBadge.setVisibility(View.GONE);
			}
			
			holder.itemLayout.setOnClickListener(new ReplyClickListener(this, reply));
		}
		return convertView;
	}

	public interface OnItemClickListener {
		void onClick(Reply reply);
	}

	@Override
	public int getPositionForSection(int sec) {
		// Section and position map one to one, because no section list is offered.
		return sec;
	}

	@Override
	public int getSectionForPosition(int ps) {
		return ps;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * The list is replaced, not copied, and the view refreshes at once.
	 */
	public void setReplies(List<Reply> replies) {
		this.replies = replies;
		notifyDataSetChanged();
	}

}
