/*
 * Shows the reply conversation of one task and sends new replies to it. Replies are read from
 * TaskDBHandler into mReplyList, which a ReplyAdapter draws in an AutoListView, and
 * pull-to-refresh puts older replies from the database at the top. Text replies are sent at once
 * through TcpSender, while pictures and recordings are added to the list and uploaded through
 * AppendHttp, with results coming back to handler objects built around this fragment. The fields
 * minTime, minTimeTemp and minRefreshTime are shared time cursors that decide each reply's
 * showTime flag and the next page to load. A proximity sensor and a headset receiver switch audio
 * between speakerphone and earpiece, so onCreate must run initSoundMode before onResume or onPause
 * use the sensor manager.
 */
package com.elmelia.tm.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elmelia.tm.R;
import com.elmelia.tm.activities.PreviewPictureActivity;
import com.elmelia.tm.adapters.ReplyAdapter;
import com.elmelia.tm.config.AppConfig;
import com.elmelia.tm.db.TaskDBHandler;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.db.entity.Reply;
import com.elmelia.tm.db.entity.TaskDBEntity;
import com.elmelia.tm.http.AppendHttp;
import com.elmelia.tm.tcp.TcpSender;
import com.elmelia.tm.tcp.packet.schedule.ModifyPacket;
import com.elmelia.tm.tcp.packet3.MessagePacket;
import com.elmelia.tm.tcp.packet3.TypedIdPacket;
import com.elmelia.tm.utils.BitmapHelper;
import com.elmelia.tm.utils.LogUtil;
import com.elmelia.tm.utils.StorageUtils;
import com.elmelia.tm.utils.ToastUtils;
import com.elmelia.tm.view.AutoListView;
import com.elmelia.tm.view.RecordButton;
import com.elmelia.tm.view.chat.EmoticonRelativeLayout;
import com.elmelia.tm.view.chat.EmoticonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Acts as its own sensor, click, adapter long-click, preview and list refresh/scroll listener, so
 * each registration made in one lifecycle step is undone in its matching step.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class ReplyFragment extends TMFragment implements SensorEventListener,
		View.OnClickListener, ReplyAdapter.LongClickChoiceListener,
		ReplyAdapter.PreviewListener, AutoListView.OnLoadListener,
		AutoListView.OnMyScroll, AutoListView.OnRefreshListener {


	private AudioManager audioManager;
	private SensorManager mSensorManager;// 声明一个管理感应器的对象
	private Sensor mSensor;// 声明一个感应器的对象
	private HeadsetPlugReceiver headsetPlugReceiver;
	/**
	 * Holds the last "state" extra from the headset broadcast, where 1 means plugged in; while it
	 * is 1, onResume skips the proximity listener and longClickChoice refuses to change the audio
	 * route.
	 */
	private int state;
	private RecordButton mRecordButton = null;
	private EmoticonRelativeLayout mEmotLayout;
	private ImageButton mPicBtn;
	private ImageButton mCamearBtn;
	private Button mSendBtn;
	EditText mMessageEditText;
	RelativeLayout mFaceLayout;
	RelativeLayout mMoreLayout;
	/**
	 * Random UUID file name chosen when the camera is launched; getPictureFromCamear rebuilds the
	 * same path from it after request 17 returns.
	 */
	private String cameraPhoteName;
	/**
	 * Trimmed text longer than this is rejected with a toast in sendTextData, not cut short.
	 */
	private final int maxTxtSize = 2000;
	Friend myInfo;
	ReplyAdapter mAdapter;
	AutoListView mListView;
	InputMethodManager imm;
	TaskDBEntity entity;
	private OnReadListener onReadListener;
	TaskDBHandler taskDBHandler;// 聊天记录的数据库操作方法对象
	private AppendHttp taskInfoHandler = null;

	/**
	 * Backing list shared with mAdapter; initDateSort and the send methods append at the end,
	 * reFreshData inserts at index 0.
	 */
	ArrayList<Reply> mReplyList = new ArrayList<Reply>();

	/**
	 * Keeps only a reference; entity supplies the task id and the type that picks packet kinds, so
	 * it must not be null.
	 */
	public ReplyFragment(TaskDBEntity entity) {
		this.entity = entity;

	}

	/**
	 * May stay null; onStart checks before calling doRead.
	 */
	public void setOnReadListener(OnReadListener onReadListener) {
		this.onReadListener = onReadListener;
	}

	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Makes the first initDateSort after creation scroll to the last item; onDestroyView and
		// onDestroy clear it again.
		isFristIn = true;
		initSoundMode();
		registerHeadsetPlugReceiver();

	}

	/**
	 * Puts audio into communication mode and applies the saved speaker preference, which defaults
	 * to true. The proximity listener registered here is removed in onPause and registered again
	 * in onResume unless a headset is plugged in.
	 */
	private void initSoundMode() {
		// 获得傳感器和音頻管理器的實體
		audioManager = (AudioManager) getActivity().getSystemService(
				Context.AUDIO_SERVICE);
		// The proximity sensor is the only sensor this fragment listens to; onSensorChanged
		// compares its reading with its maximum range.
		mSensorManager = (SensorManager) this.getActivity().getSystemService(
				Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

		// 设置声音模式为通话模式
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		audioManager.adjustVolume(AudioManager.ADJUST_RAISE, 0);
		boolean isLager = sp.getBoolean("is_speaker", true);
		if (isLager)
			audioManager.setSpeakerphoneOn(true);
		else
			audioManager.setSpeakerphoneOn(false);
		SharedPreferences.Editor editor = getActivity().getSharedPreferences(
				"share_data", Context.MODE_PRIVATE).edit();
		editor.putBoolean("is_speaker", isLager);

		mSensorManager.registerListener(this, mSensor,
				SensorManager.SENSOR_DELAY_FASTEST);// 注冊該事件
	}

	/**
	 * Registered once per onCreate and removed in onDestroy. Because the headset plug broadcast is
	 * sticky, HeadsetPlugReceiver runs right after registration with the current headset state.
	 */
	private void registerHeadsetPlugReceiver() {
		headsetPlugReceiver = new HeadsetPlugReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("android.intent.action.HEADSET_PLUG");
		getActivity().registerReceiver(headsetPlugReceiver, mFilter);
	}

	private void unregisterReceiver() {
		getActivity().unregisterReceiver(headsetPlugReceiver);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated and wired only once per instance; later calls return the cached
		// rootView, so initViews, and the database handler and adapter it creates, are not built
		// again.
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.fragment_reply, container,
					false);
			// Exceptions from initViews are printed and swallowed, which leaves any fields not yet
			// set as null.
			try {
				initViews(rootView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return rootView;
	}
	
	

	@Override
	public void onDestroyView() {
		// Clearing isFristIn means that when the cached view is shown again, the next initDateSort
		// does not jump back to the bottom.
		isFristIn = false;
		// The headset receiver is registered in onCreate and removed in onDestroy.
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Static flag that is true only between onResume and onPause or onStop, both of which
		// reset it.
		AppConfig.isChatVisible = true;
		// The proximity listener is added again only when no headset is plugged in, matching what
		// HeadsetPlugReceiver does for state 1.
		if (state != 1) {
			mSensorManager.registerListener(this, mSensor,
					SensorManager.SENSOR_DELAY_FASTEST);
		}
		// The reply receiver is registered on every resume and removed on every pause, and
		// initData reloads the latest replies and merges them into the list.
		rigisterBR();
		initData();
	}

	@Override
	public void onStop() {
		AppConfig.isChatVisible = false;
		super.onStop();
	}

	@Override
	public void onPause() {
		// Undoes onResume: stops playback, removes the sensor listener and the reply receiver, and
		// turns the speakerphone back on. It then marks the task read in the database and starts
		// ReplyUnreadRunnable on a new thread. Any exception in that second part is ignored.
		mAdapter.release();
		mSensorManager.unregisterListener(this);// 取消註冊感應器
		audioManager.setSpeakerphoneOn(true);
		AppConfig.isChatVisible = false;
		getActivity().unregisterReceiver(receiver);// 取消註冊廣播接收器
		try {
			if (mAdapter != null) {
				mAdapter.stopPlayer();
			}
			taskDBHandler.markTaskRead(entity.getTaskID());
			new Thread(new ReplyUnreadRunnable(this)).start();
		} catch (Exception e) {
		}
		super.onPause();
	}

	@Override
	public void onStart() {
		// The read listener is told before super.onStart runs.
		if (onReadListener != null) {
			onReadListener.doRead();
		}
		super.onStart();
	}

	
	@Override
	public void onDestroy() {
		isFristIn = false;
		unregisterReceiver();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picked picture is handled only when the result is OK and carries data; request code 17
		// is the camera capture from onClick, whose image is written to the EXTRA_OUTPUT file, so
		// no data is checked there.
		if (requestCode == AppConfig.REQUEST_PICK_PICTURE) {

			if (Activity.RESULT_OK == resultCode && data != null) {
				getPictureFromSDCard(data);
				return;
			}
		}

		if (requestCode == 17) {
			if (Activity.RESULT_OK == resultCode) {
				getPictureFromCamear();
			}
		}
	}

	private void initViews(View rootView) {
		// The database handler is scoped to userId, and the login user gets a fallback so that
		// every outgoing reply has a user.
		taskDBHandler = new TaskDBHandler(getActivity(), userId);
		taskInfoHandler = new AppendHttp(getActivity());
		myInfo = getLoginUser();
		// The hide-keyboard handler is stored in a static field of EmoticonUtil, so it points at
		// the most recently built fragment.
		EmoticonUtil.handler = new ReplyKeyboardHideHandler(this);
		if (myInfo == null) {
			myInfo = new Friend();
			myInfo.setUserID(userId);
			// The literal text "null" is used as the name of the fallback user.
			myInfo.setName("null");
		}
		chatLayout = (RelativeLayout) rootView.findViewById(R.id.chatView);
		chatLayout.setOnClickListener(new ReplyChatClickListener(this));
		imm = (InputMethodManager) getActivity().getSystemService(
				Service.INPUT_METHOD_SERVICE);

		// Keeps the soft keyboard hidden when the screen opens.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		mFaceLayout = (RelativeLayout) rootView
				.findViewById(R.id.ll_facechoose);
		mMoreLayout = (RelativeLayout) rootView.findViewById(R.id.moreChoose);

		mRecordButton = (RecordButton) rootView.findViewById(R.id.chat_record);
		String path = StorageUtils.getSavePath(getActivity());
		// Recordings are saved in the same folder that addAudioData later joins with the file name
		// to build the upload path.
		mRecordButton.setSavePath(path);
		mRecordButton.setOnFinishedRecordListener(new AudioRecordFinishedListener(this));
		
		mPicBtn = (ImageButton) rootView.findViewById(R.id.imbtn_picture);
		mPicBtn.setOnClickListener(this);

		mCamearBtn = (ImageButton) rootView.findViewById(R.id.imbtn_camear);
		mCamearBtn.setOnClickListener(this);

		mSendBtn = (Button) rootView.findViewById(R.id.btn_send);
		mSendBtn.setOnClickListener(this);

		entity.getTaskID();
		mAdapter = new ReplyAdapter(getActivity(), mReplyList, this);
		
		mAdapter.setPreviewListener(this);
		mAdapter.setImageLoadListener(onSrcollLastListener);
		mListView = (AutoListView) rootView.findViewById(R.id.alv_reply);
		mListView.setOnRefreshListener(this);
		mListView.setMyScroll(this);
		mListView.setOnListViewClickListener(new HideInputPanelClickListener(this));
		mListView.setOnTouchListener(new ReplyTouchListener(this));
		mListView.setOnItemClickListener(new ReplyItemClickListener(this));
		mListView.setAdapter(mAdapter);

		mEmotLayout = (EmoticonRelativeLayout) rootView
				.findViewById(R.id.FaceRelativeLayout);
		mEmotLayout
				.setOnDynamicEmotiocSeletListener(onDynamicEmotiocSeletListener);

		mMessageEditText = (EditText) rootView.findViewById(R.id.et_sendmessage);
		mMessageEditText.setOnFocusChangeListener(new ReplyFocusChangeListener(this));
		mMessageEditText.setOnEditorActionListener(new ReplyEditorActionListener(this));
	}

	/**
	 * Builds a TypedIdPacket whose two header bytes depend on whether the entity type is 1, sets
	 * the task id as the session id and sends it over TCP. Send failures are only printed.
	 */
	final void updateUnread() {
		TypedIdPacket packet = null;
		if (entity.getType() == 1) {
			byte[] buf = new byte[] { (byte) 3, (byte) 9 };
			packet = new TypedIdPacket(buf);
		} else {
			byte[] buf = new byte[] { (byte) 5, (byte) 8 };
			packet = new TypedIdPacket(buf);
		}
		packet.setSessionId(entity.getTaskID());
		byte[] bytes = packet.toBytes();
		try {
			TcpSender.sendPacket(application, bytes);
		} catch (Exception e4) {
			e4.printStackTrace();
		}
	}

	private void rigisterBR() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elmelia.tm.task.reply.result");
		filter.addAction("com.elmelia.tm.get.reply");
		getActivity().registerReceiver(receiver, filter);
	}

	private void initData() {
		List<Reply> replyLists = taskDBHandler
				.getLatestReplies(entity.getTaskID());
		initDateSort(replyLists);
	}

	/**
	 * Walks replyLists from its last index to its first, appends each reply (or replaces an equal
	 * one found by Reply.equals) and sets showTime when the reply is at least two minutes after
	 * the last reply that showed a time. Example: 10:00, 10:01 and 10:03 in that order give shown,
	 * hidden, shown. Because the cursor starts at 0, the first reply visited always shows its
	 * time. minTimeTemp and minRefreshTime take the time of the last list element, and minTime
	 * ends at the last time shown.
	 */
	final void initDateSort(List<Reply> replyLists) {
		if (replyLists != null && replyLists.size() > 0) {
			minTimeTemp = replyLists.get(replyLists.size() - 1).getEDT()
					.getTime();
			minRefreshTime = minTimeTemp;
			long minTempTime = 0;
			Log.i("Replay", "minTimeTemp:" +minTimeTemp);
			for (int i = replyLists.size() - 1; i >= 0; i--) {
				Reply reply = replyLists.get(i);
				Date eTime = reply.getEDT();
				long createTime = eTime.getTime();
				long dur = createTime - minTempTime;
				if (dur >= 1000 * 60 * 2) {
					if (minTempTime < createTime) {
						reply.showTime = true;
						minTempTime = createTime;
					} else {
						reply.showTime = false;
					}

				} else {
					reply.showTime = false;
				}
				if (mReplyList.contains(reply)) {
					int index = mReplyList.indexOf(reply);
					mReplyList.set(index, reply);
				} else {
					mReplyList.add(reply);
				}
			}
			minTime = minTempTime;
		}
		// An empty or null list still updates mCurrentIndex and refreshes the adapter.
		mCurrentIndex = mReplyList.size();
		mAdapter.notifyDataSetChanged();
		// Scrolls to the bottom only on the first load after onCreate.
		if (isFristIn) {
			isFristIn = false;
			mListView.setSelection(mAdapter.getCount() - 1);
		}
	}

	private boolean isFristIn = false;

	private long maxTime = 0;
	private long tempMaxTime = 0;

	/**
	 * Adds a local picture reply (type 2, state 2, unread 1) stamped with the current time and a
	 * new message number, then uploads the saved file with type 2 and that number so the upload
	 * result can be matched to it. Exceptions are swallowed, but the list still scrolls to the
	 * end.
	 */
	final void addPictureData(String fileName) {
		try {
			Reply reply = new Reply();
			reply.setContent(fileName);
			reply.setType(2);
			reply.setState(2);
			reply.setIsUnread(1);
			reply.setTask(entity);
			reply.msgNo = application.getDataNo();
			reply.setUser(myInfo);
			long millis = System.currentTimeMillis();
			reply.setEDT(new Date(millis));

			// Must run before the reply is added, because an empty list is the case that forces
			// the time to show.
			checkReplyTimeFlage(reply);
			mReplyList.add(reply);

			mAdapter.notifyDataSetChanged();
			String input = StorageUtils.getSavePath(getActivity());
			input += File.separator + fileName;
			taskInfoHandler.uploadFile(0L, input, 2, upLoadandler, reply.msgNo);
		} catch (Exception e) {
		}
		mListView.setSelection(mAdapter.getCount() - 1);
	}

	/**
	 * The first reply in an empty list always shows its time. Otherwise a reply shows its time
	 * only when it is more than two minutes after minTime, and minTime then moves forward.
	 * Example: with minTime 10:00:00, a reply at 10:02:00 stays hidden (exactly 120000 ms is not
	 * more), while one at 10:02:01 shows its time and becomes the new minTime.
	 */
	final void checkReplyTimeFlage(Reply reply) {
		Date eTime2 = reply.getEDT();
		reply.showTime = false;
		long nextTime = eTime2.getTime();
		if (mReplyList == null || mReplyList.size() <= 0
				|| mReplyList.size() == 0) {
			reply.showTime = true;
		} else if (nextTime - minTime > 1000 * 60 * 2) {
			reply.showTime = true;
			minTime = nextTime;
		} else {
			reply.showTime = false;
		}
	}
	/**
	 * Same steps as addPictureData with type 3, except that it scrolls before the upload starts
	 * and prints exceptions.
	 */
	final void addAudioData(String fileName) {
		try {
			Reply reply = new Reply();
			reply.setType(3);
			reply.setContent(fileName);
			reply.setState(2);
			reply.setIsUnread(1);
			reply.setTask(entity);
			reply.setUser(myInfo);
			reply.msgNo = application.getDataNo();
			reply.setEDT(new Date());
			checkReplyTimeFlage(reply);
			mReplyList.add(reply);
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(mAdapter.getCount() - 1);
			String input = StorageUtils.getSavePath(getActivity());
			input += File.separator + fileName;
			taskInfoHandler.uploadFile(0L, input, 3, upLoadandler, reply.msgNo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_send:
			sendTextData();
			break;
		case R.id.imbtn_picture:
			Intent photo = new Intent(
					Intent.ACTION_PICK,
					(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
			startActivityForResult(photo, AppConfig.REQUEST_PICK_PICTURE);
			break;
		case R.id.imbtn_camear:
			Intent intent = new Intent();
			// If the stock camera package has a launch intent, the capture intent is pinned to it;
			// otherwise any app that handles ACTION_IMAGE_CAPTURE may answer.
			Intent launchIntent = getActivity().getPackageManager()
					.getLaunchIntentForPackage("com.android.camera");
			if (launchIntent != null) {

				intent.setPackage("com.android.camera");
			}

			// The capture app writes the photo to the save folder under this random name, which is
			// why the name is kept in a field until the result arrives.
			cameraPhoteName = UUID.randomUUID() + ".jpg";
			String path = StorageUtils.getSavePath(getActivity());
			path += File.separator + cameraPhoteName;
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, 17);
			break;
		case R.id.alv_reply:
			mFaceLayout.setVisibility(View.GONE);
			mMoreLayout.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Reads the file path from the DATA column of the picked Uri, compresses the image through
	 * BitmapHelper and passes the returned file name to iniDataHandler as message 123.
	 */
	private void getPictureFromSDCard(Intent data) {
		Uri selectedImageUri = data.getData();
		String column = MediaStore.Audio.AudioColumns.DATA;
		String[] projection = { column };
		Cursor cursor = getActivity().getContentResolver().query(
				selectedImageUri, projection, null, null, null);
		cursor.moveToFirst();
		String picturePath = cursor.getString(cursor.getColumnIndex(column));
		Log.i("BmUtils", "picturePath:" + picturePath);
		String fileName = BitmapHelper.compressImage(getActivity(), picturePath);

		Message msg = iniDataHandler.obtainMessage();
		msg.obj = fileName;
		msg.what = 123;
		iniDataHandler.sendMessage(msg);
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Rebuilds the capture path from cameraPhoteName, compresses the file in place and posts the
	 * returned name as message 123, the same way as a picked picture.
	 */
	private void getPictureFromCamear() {

		String path = StorageUtils.getSavePath(getActivity());
		path += File.separator + cameraPhoteName;
		String fileName = BitmapHelper.compressAndReplace(mParentActivity, path);

		Message msg = iniDataHandler.obtainMessage();
		msg.obj = fileName;
		msg.what = 123;
		iniDataHandler.sendMessage(msg);

	}

	/**
	 * Trimmed empty text does nothing. Otherwise the reply is added to the list and the input box
	 * is cleared before the network send, so a send failure shows a toast but leaves the reply in
	 * the list.
	 */
	final void sendTextData() {

		String text = mMessageEditText.getText().toString().trim();
		if (0 < text.length()) {
			if (text.length() > maxTxtSize) {

				ToastUtils.showToast(getActivity(), R.string.message_len_over);
				return;
			}
			Reply reply = new Reply();
			reply.setIsUnread(1);
			reply.setContent(text);
			reply.setTask(entity);
			reply.setType(1);
			// This number is passed to getSendData as serverId and written into the packet bytes.
			reply.msgNo = application.getDataNo();
			if (myInfo == null) {
				myInfo = new Friend();
				myInfo.setUserID(userId);
			}
			reply.setUser(myInfo);
			reply.setEDT(new Date(System.currentTimeMillis()));
			checkReplyTimeFlage(reply);

			reply.setState(2);
			mReplyList.add(reply);
			mAdapter.notifyDataSetChanged();

			mListView.setSelection(mAdapter.getCount() - 1);
			mMessageEditText.setText("");
			try {
				getSendData(text, 1, reply.msgNo);
			} catch (Exception e) {
				ToastUtils.showToast(getActivity(), R.string.net_error_unconnect);
				e.printStackTrace();
			}
		}

	}

	/**
	 * Type 1 tasks send a MessagePacket and type 2 tasks send a ModifyPacket. The seqNo argument
	 * becomes the level byte, and sendTextData always passes 1. After serialization, byte index 3
	 * is overwritten with the caller's message number.
	 */
	final void getSendData(String text, int seqNo, byte serverId)
			throws Exception {
		MessagePacket packet = null;
		LogUtil.log(mParentActivity, "消息序号：" + serverId + ";mAdapte.length:"
				+ mReplyList.size());
		if (entity.getType() == 1) {
			packet = new MessagePacket();
		} else if (entity.getType() == 2) {
			packet = new ModifyPacket();
		}
		packet.setText(text.trim());
		packet.setMessageId(entity.getTaskID());
		packet.setLevel((byte) seqNo);
		byte[] bytes = packet.toBytes();
		// 第 4 个字节写入消息序号
		bytes[3] = serverId;
		TcpSender.sendPacket(application, bytes);
	}

	private boolean checkHasReply(Reply reply) {
		boolean flag = false;
		for (int i = mReplyList.size() - 1; i >= 0; i--) {
			if (reply.getServerId() == mReplyList.get(i).getServerId()) {
				flag = true;
				break;
			} else {
				if (mReplyList.size() - i > 10) {
					flag = false;
					break;
				}
			}
		}
		return flag;
	}

	@Override
	public void onLoad() {
	}

	/**
	 * Only runs when the list already has replies, and asks the database for replies older than
	 * minRefreshTime; an empty result leaves the list unchanged.
	 */
	@Override
	public void onRefresh() {
		try {
			if (mReplyList != null && mReplyList.size() > 0) {
				Date date = new Date(minRefreshTime);
			
				Log.e("ReplayTime", "RefreshTime:"+minRefreshTime);
				List<Reply> list = taskDBHandler.getRepliesBefore(entity.getTaskID(),
						date);
				if (list != null && list.size() > 0) {
					reFreshData(list);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Time cursor for reFreshData's two-minute check. initDateSort seeds it and reFreshData lowers
	 * it each time an older reply shows its time.
	 */
	long minTimeTemp = 0;

	/**
	 * Each element is inserted at index 0 in list order, so the last element ends up at the top;
	 * that is why it always shows its time and why its time becomes the next minRefreshTime. A
	 * reply shows its time when it is at least two minutes older than minTimeTemp, for example
	 * cursor 10:10 and reply 10:07 give shown (cursor becomes 10:07), then 10:06 gives hidden.
	 * While minTimeTemp is 0, only the last element's flag is set.
	 */
	final void reFreshData(List<Reply> list) {

		if (list != null && list.size() > 0) {
			minRefreshTime = list.get(list.size() - 1).getEDT().getTime();
		
			for (int i = 0; i < list.size(); i++) {
				Reply reply = list.get(i);
				Log.i("Replay", "reFreshEDT:"+reply.getEDT().getTime()+"===>Pos:"+i);
				long dur = 0;
				if (minTimeTemp > 0) {
					dur = minTimeTemp
							- reply.getEDT().getTime();
					if (dur >= 1000 * 60 * 2) {
						reply.showTime = true;
						minTimeTemp = reply.getEDT().getTime();
					} else {
						reply.showTime = false;

					}
				}
				if (i == list.size() - 1) {

					reply.showTime = true;
				}

				if (mReplyList != null && mReplyList.size() > 0) {
					if (mReplyList.contains(reply)) {
						int index = mReplyList.indexOf(reply);
						mReplyList.set(index, reply);
					} else {
						mReplyList.add(0, reply);

					}
				} else {
					 
					mReplyList.add(0, reply);

				}
			}
			mAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		}
		// More than 10 loaded replies select position 6, and 6 to 10 select size minus 2 (8 loaded
		// gives position 6). With 5 or fewer, the selection is left alone.
		if (list != null && list.size() > 0) {
			if (list.size() > 10) {
				mListView.setSelection(6);
			} else if (list.size() > 5) {
				mListView.setSelection(list.size() - 2);
			}

		}

	}

	/**
	 * Time of the newest reply that showed a time, used by checkReplyTimeFlage for new outgoing
	 * replies.
	 */
	private long minTime = 0;
	/**
	 * Time of the oldest reply loaded so far, used as the bound for the next getRepliesBefore
	 * query.
	 */
	private long minRefreshTime = 0;

	/**
	 * Scroll callback from AutoListView that closes the emoticon and extra-input panels.
	 */
	@Override
	public void onChange() {
		if (mFaceLayout != null && mMoreLayout != null) {
			if (mFaceLayout.getVisibility() != View.GONE) {
				mFaceLayout.setVisibility(View.GONE);
			}
			if (mMoreLayout.getVisibility() != View.GONE) {
				mMoreLayout.setVisibility(View.GONE);
			}
		}

	}

	// 聊天记录适配器中向最底部滚动的监听器
	private ReplyAdapter.ImageLoadListener onSrcollLastListener = new ScrollToBottomListener(this);



	/**
	 * Opens the picture from the save folder by the reply's content file name, and FLAG_KEY tells
	 * the preview screen which screen opened it.
	 */
	@Override
	public void priviewImage(Reply chat) {
		Intent intent = new Intent();
		intent.putExtra("FILE_FULL_NAME", StorageUtils
				.getSavePath(getActivity()) + File.separator + chat.getContent());
		intent.putExtra("FLAG_KEY", "ReplayFragment");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(getActivity(),
				PreviewPictureActivity.class);
		startActivity(intent);
	}

	/**
	 * A reading at or above the sensor's maximum range counts as nothing near. With the speaker
	 * preference off, every event forces the earpiece, and the mode is set to communication each
	 * time.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		float range = event.values[0];
		boolean isLager = sp.getBoolean("is_speaker", true);
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		if (isLager) {
			// 离开耳边时才使用扬声器
			if (range >= mSensor.getMaximumRange()) {
				audioManager.setSpeakerphoneOn(true);
			} else {
				audioManager.setSpeakerphoneOn(false);
			}
		} else {
			audioManager.setSpeakerphoneOn(false);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * A plugged headset blocks the change. Otherwise the route follows the argument, but the
	 * preference is not stored, so the next sensor event applies the saved preference again.
	 */
	@Override
	public void longClickChoice(boolean speakerOn) {
		if (state == 1) {
			Toast.makeText(getActivity(),
					"\u8033\u673a\u63d2\u5165\u72b6\u6001\u53ea\u80fd\u4f7f\u7528\u542c\u7b52\u6a21\u5f0f",
					Toast.LENGTH_SHORT).show();
		} else if (speakerOn) {
			audioManager.setSpeakerphoneOn(true);
			Toast.makeText(getActivity(),
					"\u5f53\u524d\u64ad\u653e\u6a21\u5f0f\u4e3a\u626c\u58f0\u5668\u64ad\u653e\u6a21\u5f0f",
					Toast.LENGTH_SHORT).show();
		} else {
			audioManager.setSpeakerphoneOn(false);
			Toast.makeText(getActivity(),
					"\u5f53\u524d\u64ad\u653e\u6a21\u5f0f\u4e3a\u542c\u7b52\u64ad\u653e\u6a21\u5f0f",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Both handlers keep this fragment: iniDataHandler receives message 123 with a compressed
	 * picture name, and upLoadandler is passed to every uploadFile call.
	 */
	private Handler iniDataHandler = new ReplyLoadHandler(this);
	private Handler upLoadandler = new ReplySendHandler(this);

	private View rootView = null;

	private EmoticonRelativeLayout.OnDynamicEmotiocSeletListener onDynamicEmotiocSeletListener = new ReplyEmoticonListener(this);

	RelativeLayout chatLayout;

	private int mCurrentIndex;

	Object lockObject = new Object();

	/**
	 * Registered in onResume for the reply result and get reply actions, and removed in onPause.
	 */
	private BroadcastReceiver receiver = new ReplyBroadcastReceiver(this);

	private Handler refreshHandler = new ReplyRefreshHandler(this);

	/**
	 * State 0 (unplugged) adds the proximity listener again and applies the saved speaker
	 * preference. State 1 removes the listener and forces the earpiece. Any state value is stored
	 * in the shared state field, but other values cause no audio change.
	 */
	final class HeadsetPlugReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {

			if (intent.hasExtra("state")) {
				state = intent.getIntExtra("state", 0);

				if (state == 0) {// 拔出耳机事件
					mSensorManager.registerListener(ReplyFragment.this, mSensor,
							SensorManager.SENSOR_DELAY_FASTEST);
					boolean isLager = sp.getBoolean("is_speaker", true);
					System.out.println("isLager是" + isLager);
					if (isLager)
						audioManager.setSpeakerphoneOn(true);
					else
						audioManager.setSpeakerphoneOn(false);
					SharedPreferences.Editor editor = getActivity()
							.getSharedPreferences("share_data",
									Context.MODE_PRIVATE).edit();
					editor.putBoolean("is_speaker", isLager);

				} else if (intent.getIntExtra("state", 0) == 1) {// 插入耳机事件// 设置听筒模式
					mSensorManager.unregisterListener(ReplyFragment.this);// 取消註冊感應器
					audioManager.setSpeakerphoneOn(false);
				}
			}
		}

	}

	/**
	 * Called from onStart each time the fragment starts, when a listener has been set.
	 */
	public interface OnReadListener {
		void doRead();
	}
}
