/*
 * Records audio into a UUID-named file in a caller-given directory while the dialog shows the
 * volume and elapsed time. show() starts the recorder first and shows the dialog only if it
 * started. VolumeThread polls the amplitude every 200 ms and posts the level and seconds to
 * volumeHandler. OK renames the file to include its length and reports it. Cancel, or back through
 * cancel(), stops recording and deletes the file.
 */
package com.elmelia.tm.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmelia.tm.R;
import com.elmelia.tm.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class RecordDialog extends Dialog {

	Activity mContext;
	/**
	 * One image per volume level, 0 to 4, as computed in VolumeThread.
	 */
	final int[] res = { R.drawable.task_comment_recording_wave1, R.drawable.task_comment_recording_wave2, R.drawable.task_comment_recording_wave3,
			R.drawable.task_comment_recording_wave4, R.drawable.task_comment_recording_wave5 };

	ImageView mVolumeView;
	TextView mSecView;
	private Button mEnterButton;
	private Button mCancelButton;
	private OnFinishedRecordListener onFinishedListener;
	/**
	 * Sixty seconds in milliseconds. Once elapsed time reaches it, VolumeThread sends message 2 on
	 * every poll.
	 */
	private final int MAX_RECORD_TIME = 60*1000;
	private long mStartTime = 0;
	private String mFileName;
	private MediaRecorder mRecorder;
	private String mPath;

	public RecordDialog(Activity context, String path) {
		super(context, R.style.like_toast_dialog_style2);
		mContext = context;
		mPath = path;
	}

	private void initView() {
		setContentView(R.layout.dialog_record_sound);
		this.setCanceledOnTouchOutside(false);
		mEnterButton = (Button) findViewById(R.id.btn_enter);
		mEnterButton.setOnClickListener(new ButtonClickListener());

		mCancelButton = (Button) findViewById(R.id.btn_cancel);
		mCancelButton.setOnClickListener(new ButtonClickListener());
		mVolumeView = (ImageView) findViewById(R.id.img_volume);

		mSecView = (TextView) findViewById(R.id.tv_sec_hint);

		Display d = mContext.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		DisplayMetrics dm =  new DisplayMetrics();
		d.getMetrics(dm);

		WindowManager.LayoutParams lp=	getWindow().getAttributes();
		lp.width= dm.widthPixels-mContext.getResources().getDimensionPixelSize(R.dimen.dailog_margin);
		getWindow().setAttributes(lp);
	}

	/**
	 * 开始录音
	 */
	private void startRecording() {
		mStartTime = System.currentTimeMillis();
		try {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// Zero disables MediaRecorder's own duration limit, so the 60 s cap is watched by
			// VolumeThread.
			mRecorder.setMaxDuration(0);
			mFileName=UUID.randomUUID()+"";
			Log.i("===startRecording====","mFileName="+mFileName);
			File file = new File(mPath + File.separator+ mFileName);
			file.createNewFile();
			mRecorder.setOutputFile(mPath + File.separator+ mFileName);
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException e) {
			// On an IOException the recorder is released and the file deleted, leaving mRecorder
			// null. show() checks for that and skips showing the dialog.
			e.printStackTrace();
			if (mRecorder != null) {
				mRecorder.release();
				mRecorder = null;
			}
			new File(mPath + File.separator+ mFileName).delete();
			return;
		}

		mVolumeThread = new VolumeThread();
		mVolumeThread.start();
	}

	/**
	 * 按钮监听
	 */
	private final class ButtonClickListener implements View.OnClickListener{
		/**
		 * OK keeps and reports the recording. Cancel stops it, deletes the file and shows a toast.
		 * Both close the dialog.
		 */
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_enter:
					finishRecord();
					dismiss();
				break;
				case R.id.btn_cancel:
					stopRecording();
					File file=new File(mPath + File.separator + mFileName);
					if(file.exists()){
						file.delete();
					}
					ToastUtils.showToast(mContext, R.string.cancle_record_sound);
					dismiss();
					break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Must be requested before initView sets the content view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void show() {
		startRecording();
		if (mRecorder == null) {
			return;
		}
		super.show();
	}

	@Override
	public void cancel() {
		// The back key also discards the recording this way, not only the Cancel button.
		stopRecording();
		File file=new File(mPath + File.separator + mFileName);
		if(file.exists()){
			file.delete();
		}
		super.cancel();
	}

	private Handler volumeHandler = new RecordHandler(this);

	/**
	 * 设置文件保存路径
	 * @param filePath 文件保存路径
	 */
	public void setSavePath(String filePath) {
		mPath = filePath;
	}

	public interface OnFinishedRecordListener {
		public void onFinishedRecord(String savePath, String fileName);
	}

	/**
	 * 设置录音完成监听
	 * @param l  录音完成监听
	 */
	public void setOnFinishedRecordListener(OnFinishedRecordListener l) {
		onFinishedListener = l;
	}

	/**
	 * 完成录音操作，释放资源等
	 */
	final void finishRecord() {
		// Recordings of one second or less are stopped but neither renamed nor reported. For 5400
		// ms the file becomes "<uuid>,5.amr", because intervalTime/1000 truncates.
		stopRecording();
		dismiss();
		long intervalTime = System.currentTimeMillis() - mStartTime;
		if (intervalTime > 1000) {
			Toast.makeText(mContext,mContext.getResources().getString(R.string.finish_record_sound), Toast.LENGTH_SHORT)
					.show();
			Log.i("tmpfile+====>>>>>", mPath+ File.separator+mFileName);
			String newFileName=mFileName+","+(intervalTime/1000)+".amr";
			Log.i("newfile+====>>>>>", mPath+ File.separator+newFileName);
			File	toFile=new File(mPath + File.separator+ newFileName);
			File	fromFile=new File(mPath + File.separator+ mFileName);
			if(fromFile.exists()){
				fromFile.renameTo(toFile);
			}
			if (onFinishedListener != null)
				onFinishedListener.onFinishedRecord(mPath,newFileName);
		}
	}

	private final class VolumeThread extends Thread {
		/**
		 * Volatile, so the flag cleared by terminate() is seen by the polling loop without delay.
		 */
		private volatile boolean running = true;
		private long elapsedTime = 0;

		public final void terminate() {
			running = false;
		}

		public final void run() {
			while (running) {
				try {
					sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Message msg = new Message();

				// update elapsed time
				elapsedTime = System.currentTimeMillis() - mStartTime;

				int ratio;
				// Uses the dialog's monitor, the same one stopRecording holds, so getMaxAmplitude
				// never runs on a recorder being stopped or released.
				synchronized (RecordDialog.this) {
					if (mRecorder == null || !running) {
						break;
					}
					ratio = mRecorder.getMaxAmplitude();
				}


				// getMaxAmplitude gives the peak since the previous call, and 0 sends no update.
				// The level comes from 10·log10 of it, so 1000 gives 30, which is level 1.
				if (ratio != 0) {
					int db = (int) (10 * Math.log(ratio) / Math.log(10));
					if (db < 29)
						msg.arg1 = 0;
					else if (db < 35)
						msg.arg1 = 1;
					else if (db < 40)
						msg.arg1 = 2;
					else if (db < 45)
						msg.arg1 = 3;
					else
						msg.arg1 = 4;
					msg.what = 1;
					msg.arg2 = (int) elapsedTime / 1000;
					volumeHandler.sendMessage(msg);
				}

				try {
					if (elapsedTime >= MAX_RECORD_TIME) {
						Message msg2=new Message();
						msg2.what=2;
						volumeHandler.sendMessage(msg2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private VolumeThread mVolumeThread;

	/**
	 * 停止录音，并且释放资源
	 */
	private void stopRecording() {
		if (mVolumeThread != null) {
			mVolumeThread.terminate();
			mVolumeThread = null;
		}

		try {
			synchronized (this) {
				if (mRecorder != null) {
					try{
						// stop() can throw, for example when nothing was captured, so it is caught
						// here to make sure release() still runs.
						mRecorder.stop();
					} catch(Exception e) {
						e.printStackTrace();
					}

					mRecorder.release();
					mRecorder = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
