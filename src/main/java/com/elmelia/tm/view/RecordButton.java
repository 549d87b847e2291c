/*
 * A press-and-hold voice recording button. On touch down it shows a centered dialog, creates a
 * uniquely named AMR file under the save path and starts a MediaRecorder. A background thread
 * polls the amplitude every 200 ms and posts messages to a handler, which swaps the wave image,
 * shows a countdown after 50 s and finishes the recording at 60 s. On release, a recording held
 * over one second and at least 1024 bytes long is renamed to include its seconds and reported to
 * the listener. Dragging up or a system cancel stops recording and deletes the file. The recorder
 * is shared between the UI thread and the polling thread under the button's monitor.
 */
package com.elmelia.tm.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmelia.tm.R;
import com.elmelia.tm.utils.AppUtils;
import com.elmelia.tm.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 
* @ClassName: RecordButton<br />
* @Description: 长按录音按钮，录音结果调用回调函数<br />
 */
@TargetApi(8) 
public class RecordButton extends ImageButton{

	/**
	 * Hold time in milliseconds; a release at or below it is neither renamed nor reported.
	 */
	private static final int MIN_INTERVAL_TIME = 1000;
	
	/**
	 * Static, so it is shared by all instances, and each new dialog replaces it.
	 */
	private static ImageView view;
	/**
	 * Indexed by the level 0 to 4 that VolumeThread puts in msg.arg1.
	 */
	private static int[] res = {
		R.drawable.task_comment_recording_wave1,
		R.drawable.task_comment_recording_wave2,
		R.drawable.task_comment_recording_wave3,
		R.drawable.task_comment_recording_wave4,
		R.drawable.task_comment_recording_wave5
};
	private Handler volumeHandler;
	private OnFinishedRecordListener finishedListener;
	private TextView hintTextView;
	private String path;
	Context mContext;

	private String mFileName = null;
	private Dialog recordIndicator;
	private MediaRecorder recorder;
	private VolumeThread thread;
	private long startTime;

	
	public void setSavePath(String path) {
		this.path = path;
	}

	public RecordButton(Context arg0, AttributeSet arg1, int arg2) {
		super(arg0, arg1, arg2);
		init();
		mContext=arg0;
	}

	public RecordButton(Context arg0, AttributeSet arg1) {
		super(arg0, arg1);
		init();
		mContext=arg0;
	}

	public RecordButton(Context arg0) {
		super(arg0);
		init();
		mContext=arg0;
	}

	/**
	 * 
	* @Title: setOnFinishedRecordListener<br />
	* @Description: 按键抬起的回调函数<br />
	* @param listener
	 */
	public void setOnFinishedRecordListener(OnFinishedRecordListener listener){
		finishedListener = listener;
	}
	
	private void init(){
		volumeHandler = new VolumeHandler();
		startTime = System.currentTimeMillis();
	}

	/**
	 * Set once a gesture has been cancelled or auto-finished, so a later ACTION_UP or 60 s message
	 * does not finish it again; DOWN and UP reset it.
	 */
	private boolean isCancling = false;
	private float rawX = 0;
	private float rawY = 0;
	private DialogInterface.OnDismissListener onDismiss = new RecordDismissListener(this);

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Without RECORD_AUDIO the event is still consumed, so nothing starts.
		if (!AppUtils.hasPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
			Log.e("Recoding", "Permission: no permission");
			ToastUtils.showToast(mContext, R.string.no_record_permi);
            return true;
        }
		// Returning false here means this view receives no further events of the gesture.
		if(path == null)
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.i("Recording", "ACTION_DOWN");
			// 长按并启动Recording
			initDialogAndStartRecord();

			rawX = event.getX();
			rawY = event.getY();
			isCancling = false;

			break;
		case MotionEvent.ACTION_UP:
			Log.i("Recording", "ACTION_UP");
			if (!isCancling) {
				finishRecord();
			}
			isCancling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moved up; down at y=400 and a move to y=280 gives dy=120,
			// which is over 100, so the recording is cancelled with a toast.
			float dy = rawY - event.getY();
			if(dy > 100 && !isCancling){
				Log.i("Recording", "In onMove");
				
				rawY = event.getY();
				rawX = event.getX();
				cancelRecord(false);
				isCancling = true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// Passing true skips the cancel toast.
			cancelRecord(true);
			isCancling = true;
			break;
		}
		return true;
	}
	
	private void initDialogAndStartRecord(){
		// Resetting here makes both the thread's 50/60 s timer and finishRecord's duration count
		// from this press.
		startTime = System.currentTimeMillis();
		recordIndicator = new Dialog(getContext(), R.style.like_toast_dialog_style);
		recordIndicator.setContentView(R.layout.dialog_record_layout);
		view = (ImageView) recordIndicator
				.findViewById(R.id.img_volume);
		hintTextView = (TextView)recordIndicator.findViewById(R.id.tv_sec_hint);

		recordIndicator.setOnDismissListener(onDismiss);

		WindowManager.LayoutParams lp = recordIndicator.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;

		startRecording();
		recordIndicator.show();
	}
	
	private void finishRecord(){
		stopRecording();
		recordIndicator.dismiss();

		// For example, 3500 ms gives path2 = mFileName + ",3.amr", because integer division drops
		// the fraction.
		long intervalTime = System.currentTimeMillis() - startTime;
		if (intervalTime > MIN_INTERVAL_TIME) {
			
			String path2 = mFileName+","+intervalTime/1000+".amr";
			File file = new File(path, path2);

				File fl = new File(path, mFileName);
				// An empty file is reported as a permission problem, and anything under 1024 bytes
				// as too short.
				if(fl.length()<=0){
					Toast.makeText(mContext, "录音失败，请检查权限", Toast.LENGTH_SHORT).show();
				}else if(fl.length()<1024){
					Toast.makeText(mContext, "录音时间过短，录制失败", Toast.LENGTH_SHORT).show();
					fl.deleteOnExit();
				}else{
					if(fl.exists()){
						fl.renameTo(file);
					}
					if(finishedListener != null)
						finishedListener.onFinishedRecord(path,path2);
				}
		}
	
	}

	private void cancelRecord(boolean isRemind) {
		stopRecording();
		recordIndicator.dismiss();
		if (!isRemind) {
			Toast.makeText(getContext(), getResources().getString(R.string.cancle_record_sound), Toast.LENGTH_SHORT).show();
		}

		// The file already exists from startRecording, so it is removed whether or not the
		// recorder ever started.
		File file = new File(path, mFileName);
		file.delete();
	}

	private void startRecording() {
		
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// 0 sets no limit; the 60 s cap comes from VolumeThread instead.
			recorder.setMaxDuration(0);//录音长度设置（毫秒）

			mFileName = UUID.randomUUID() +".amr";
			File file = new File(path,mFileName);
			file.createNewFile();
			// 设置录音存放的位置
			recorder.setOutputFile(file.getAbsolutePath());

			recorder.prepare();
			recorder.start();

		} catch (IOException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
		}
		
		thread = new VolumeThread();
		thread.start();
	}
	
	/**
	 * 
	* @ClassName: VolumeThread<br />
	* @Description: 控制录音音量图标改变和录音时间控制<br />
	 */
	private final class VolumeThread extends Thread {
		
		/**
		 * Volatile so that stopRunning, called on the UI thread, is seen by the loop.
		 */
		private volatile boolean running;
		VolumeThread(){
			running = true;
		}
		private long t;

		public final void stopRunning() {
			running = false;
		}

		public final void run() {
			while (running) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				Message msg = new Message();
				int x;
				// Uses the same monitor as stopRecording, so the amplitude is never read from a
				// recorder being released.
				synchronized (RecordButton.this) {
					if(recorder==null||!running)break;
					x = recorder.getMaxAmplitude();
				}
				if (x != 0) {
					// Roughly 10·log10(amplitude): x=1000 gives f=30 and level 1, and x=20000
					// gives f=43 and level 3; x=0 sends no message.
					int f = (int) (10 * Math.log(x) / Math.log(10));
					if (f < 29) {
						msg.arg1 = 0;
					} else if (f < 35) {
						msg.arg1 = 1;
					} else if (f < 40) {
						msg.arg1 = 2;
					} else if (f < 45) {
						msg.arg1 = 3;
					} else {
						msg.arg1 = 4;
					}
					msg.what = 1;
					volumeHandler.sendMessage(msg);
				}
				//time
				try {
					t = System.currentTimeMillis() - startTime;
					// At 60 s this posts what=2 to finish on the UI thread. Between 50 and 60 s it
					// posts the remaining seconds, for example t=53400 gives 7.
					if(t>=60000){
						Message msg2 = new Message();
						msg2.what = 2;
						volumeHandler.sendMessage(msg2);
					}else if(t>=50000){
						Message msg2 = new Message();
						msg2.what = 3;
						msg2.arg1 = 60 - (int) (t/1000);
						volumeHandler.sendMessage(msg2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Stops the polling thread first, then stops and releases the recorder under the lock.
	 * Exceptions from stop are caught so that release always runs.
	 */
	final void stopRecording() {
		if(thread != null){
			thread.stopRunning();
			thread = null;
		}
		try {
			synchronized (this) {
				if (recorder != null) {
				
					try{
						recorder.stop();
						recorder.reset(); // You can reuse the object by going back to setAudioSource() step
					}catch(Exception e){
						e.printStackTrace();
					}
					recorder.release(); // Now the object cannot be reused
					recorder = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	* @ClassName: OnFinishedRecordListener<br />
	* @Description: 录音完成的回调<br />
	 */
	public interface OnFinishedRecordListener {
		public void onFinishedRecord(String audioPath, String fileName);
	}
	
	/**
	 * 
	* @ClassName: VolumeHandler<br />
	* @Description: 用于更新volume<br />
	 */
	final class VolumeHandler extends Handler {
		/**
		 * Runs on the looper of the thread that built the handler in init, which is the thread
		 * that constructed the view.
		 */
		public final void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					view.setImageResource(res[msg.arg1]);
					break;
				case 2:
					// Auto-finishes once at 60 s and sets the flag, so queued what=2 messages and
					// the eventual ACTION_UP are ignored.
					if (!isCancling) {
						finishRecord();
						isCancling = true;
					}
					break;
				case 3:
					String str = String.format(
							getResources().getString(R.string.remind_second),
							msg.arg1);
					hintTextView.setText(str);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
	}
}
