package com.elmelia.tm.activities;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把群二维码存入相册目录并通知媒体库
 */
final class SaveImageClickListener implements View.OnClickListener {
	final GroupInfoActivity activity;
	private final Bitmap bitmap;
	private final Dialog dialog;

	SaveImageClickListener(GroupInfoActivity activity, Bitmap bitmap, Dialog dialog) {
		this.activity = activity;
		this.bitmap = bitmap;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The mkdirs() result is ignored. If the directory is missing, FileOutputStream throws and
		// the failure toast shows.
		dir.mkdirs();
		// One file per group ID, so saving again overwrites the earlier file.
		File file = new File(dir, "group_" + activity.group.getGroupID() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			activity.bitmapPath = file.getAbsolutePath();
			// bitmapPath is set before connect(), so it is in place when the scan connection calls
			// back.
			activity.mediaScanConn = new MediaScannerConnection(activity, activity.new MediaScanCallback());
			activity.mediaScanConn.connect();
			Toast.makeText(activity, "二维码已保存到" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
			// The dialog closes only on success; after a failure it stays open so the user can
			// retry.
			dialog.dismiss();
		} catch (IOException e) {
			Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
		} finally {
			// The stream is closed on both success and failure.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
