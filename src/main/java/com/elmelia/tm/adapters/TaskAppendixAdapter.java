/*
 * Shows a task's attachments as icons. Sound attachments (type 3) get a fixed sound icon and a
 * click listener built with this adapter. Other attachments show an image loaded from the local
 * cache or through AppendHttp, and a click opens a preview of that path. Unless readOnly is set, a
 * long press puts every attachment into deleting mode: each icon then shows its delete badge and
 * gets a listener built with its position. Audio uses one shared MediaPlayer. The playing flag,
 * playThread and handler are shared with FrameTicker and SoundAnimationHandler, and stopPlayer
 * ends playback and always posts a message to handler.
 */
package com.elmelia.tm.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.lidroid.xutils.BitmapUtils;
import com.readystatesoftware.viewbadger.BadgeView;
import com.elmelia.tm.R;
import com.elmelia.tm.db.entity.TaskAppendix;
import com.elmelia.tm.http.AppendHttp;
import com.elmelia.tm.utils.StorageUtils;

import java.io.File;
import java.util.List;

public final class TaskAppendixAdapter extends BaseAdapter {
	/**
	 * A single AppendHttp is kept for downloadFile. getView creates its own instance to display
	 * images.
	 */
	AppendHttp http ;
	/** 附件列表 */
	private List<TaskAppendix> appendices = null;
	private boolean readOnly;
	private BitmapUtils imageLoader;
	/**
	 * 上下文
	 */
	Context context;

	/**
	 * Holds the icon of the attachment being played, which is set in playRecord.
	 */
	ImageView playingView;
	/**
	 * Set to true whenever a FrameTicker thread is started and to false by stopPlayer.
	 */
	boolean playing;
	Thread playThread;
	MediaPlayer player;
	Handler handler = new SoundAnimationHandler(this);;

	public interface PlaybackFinishListener {
		void onPlaybackFinished();
	}

	private PlaybackFinishListener finishListener;
	private LayoutInflater inflater;

	public interface DeleteListener {
		public void doDelete(int position);
	}

	DeleteListener deleteListener;

	/**
	 * 
	 * @param context
	 *            上下文
	 */
	private TaskAppendixAdapter(Context context, List<TaskAppendix> appendices) {
		this.context = context;
		this.appendices = appendices;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = StorageUtils.getBitmapUtils(context);
		http = new AppendHttp(context) ;
	}

	/**
	 * A readOnly adapter never attaches the long-press listener, so its attachments cannot enter
	 * deleting mode.
	 */
	public TaskAppendixAdapter(Context context, List<TaskAppendix> appendices,
			boolean readOnly) {
		this.context = context;
		this.appendices = appendices;
		this.inflater = LayoutInflater.from(context);
		this.readOnly = readOnly;
		this.imageLoader = StorageUtils.getBitmapUtils(context);
		http = new AppendHttp(context) ;
	}

	private void setFinishListener(PlaybackFinishListener listener) {
		this.finishListener = listener;
	}

	@Override
	public final int getCount() {
		// A null list counts as empty.
		return appendices != null ? appendices.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return appendices != null ? appendices.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	public final void stop() {
		stopPlayer();
	}

	static final class ViewHolder{
		ImageView icon;
		BadgeView badge;
	}

	@Override
	public final View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_task_append, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.img_append);
			// The long-press listener is attached only when a view is inflated, so readOnly has to
			// stay fixed for the adapter's lifetime.
			if (!readOnly) {
				holder.icon
						.setOnLongClickListener(new DeleteModeLongClickListener(
								position));
			}
			holder.icon.setOnClickListener(new CancelDeleteClickListener());
			// The badge is attached to the icon and shown by setupBadge. The isDeleting check
			// below then shows or hides it on every bind.
			holder.badge = new BadgeView(context, holder.icon);
			setupBadge(holder.badge);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TaskAppendix appendix;
		appendix = this.appendices.get(position);
		// Type 3 marks a sound attachment.
		if (appendix.getType() == 3) {
			holder.icon.setImageResource(R.drawable.task_attachment_sound);
			holder.icon.setScaleType(ScaleType.CENTER_INSIDE);
			holder.icon
					.setOnClickListener(new AttachmentClickListener(this, appendix));
		} else {
			holder.icon.setScaleType(ScaleType.FIT_XY);
			// The image is read from the cache directory under the attachment's file name. If that
			// file is absent, AppendHttp fetches it by name. The preview below receives the same
			// local path in either case.
			String path = StorageUtils.getCachePath(context) + File.separator
					+ appendix.getFileName();
			File file = new File(path);
			if (file.exists()) {
				imageLoader.display(holder.icon, path);
			} else {
				AppendHttp http = new AppendHttp(context) ;
				http.displayImage(holder.icon, file.getName(), imageLoader);
			}
			holder.icon.setOnClickListener(new AttachmentPreviewListener(this, path));
		}
		// This check runs after the type branch, so in deleting mode the delete listener replaces
		// the play or preview listener that was just set.
		if (appendix.isDeleting) {
			holder.badge.show();
			holder.icon.setOnClickListener(new AttachmentDeleteListener(this, position));
		} else {
			holder.badge.hide();
		}
		return convertView;
	}

	/** 附件下载 */
	final void downloadFile(String attachID, final View view) {
		String path = StorageUtils.getCachePath(context) + File.separator
				+ attachID;
		ViewRefreshHandler handler = new ViewRefreshHandler(this, path, view);
		SharedPreferences setting = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
		long userid = setting.getLong("user_id", 0);
		String token = setting.getString("token", "");
		http.downloadFile(userid, token, attachID, path, handler);
	}

	/**
	 * 附件播放 音频播放
	 */
	final void playRecord(String path, View view) {
		try {
			if (player == null) {
				player = new MediaPlayer();
			} else {
				this.stopPlayer();
			}
			playingView = (ImageView) view;
			player.reset();
			Log.i("palymusic",path);
			player.setDataSource(path);
			player.prepare();
			playing = true;
			playThread = new Thread(new FrameTicker(this));
			playThread.start();
			player.start();
			player.setOnCompletionListener(new PlaybackCompletionListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Errors thrown by stop are ignored. The message with what 0 and arg1 3 is sent even when no
	 * player exists.
	 */
	final void stopPlayer() {
		try {
			if (player != null) {
				player.stop();
			}
			playing = false;
		} catch (Exception e) {
		}
		Message m = handler.obtainMessage();
		m.what = 0;
		m.arg1 = 3;
		handler.sendMessage(m);
	}

	/**
	 * Starts a new ticker thread and sets playing again without touching the player.
	 */
	private void resumePlayback() {
		playing = true;
		playThread = new Thread(new FrameTicker(this));
		playThread.start();
	}
	
    private final class CancelDeleteClickListener implements View.OnClickListener
    {
	 	
	 	@Override
	 	public final void onClick(View v) {
	 		for (TaskAppendix a : appendices) {
				a.isDeleting = false;
			}
	 		TaskAppendixAdapter.this.notifyDataSetChanged();
	 	}
    }
    /**
     * Every attachment's isDeleting flag is set, whichever icon was pressed. The stored position
     * is not read.
     */
    private final class DeleteModeLongClickListener implements View.OnLongClickListener
    {
    	
    	private int position;

    	public DeleteModeLongClickListener(int position){
    		this.position = position;
    	}
    	
		@Override
		public final boolean onLongClick(View v) {
	 		for (TaskAppendix a : appendices) {
				a.isDeleting = true;
			}
			TaskAppendixAdapter.this.notifyDataSetChanged();
			// Returning true consumes the long press so the click listener does not fire.
			return true;
	    }
	}
    
	/**
	 * The badge margins are half the badge width and a quarter of its height; a 40 by 20 px badge
	 * gets margins of 20 and 5.
	 */
	private void setupBadge(BadgeView badge) {
		int width = context.getResources().getDimensionPixelSize(R.dimen.badge_width);
		int hight = context.getResources().getDimensionPixelSize(R.dimen.badge_hight);
		badge.setWidth(width);
		badge.setHeight(hight);
		badge.setBadgeMargin(width / 2, hight / 4);
		badge.setBackgroundResource(R.drawable.g_delete);
		badge.show();
	}
	
	private DeleteListener getDeleteListener() {
		return this.deleteListener;
	}

	public final void setDeleteListener(DeleteListener listener) {
		this.deleteListener = listener;
	}
}
