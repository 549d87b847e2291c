/*
 * Shows an untitled dialog with picture, camera and record buttons. Each button calls the matching
 * method of the ItmeOnclickListener set through setOnItemClickListener, then dismisses the dialog.
 */
package com.elmelia.tm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.elmelia.tm.R;

public class AddAppendDailog extends Dialog {
	private Button mPicButton;// 照片
	private Button mRecordButton;// 录音
	private Button mCamearButton;// 拍照

	public void setOnItemClickListener(ItmeOnclickListener itmeOnclickListener) {
		this.itmeOnclickListener = itmeOnclickListener;
	}

	private ItmeOnclickListener itmeOnclickListener;

	public AddAppendDailog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this call precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_add_append);
		// The buttons exist only after setContentView, so the lookups in initViews must follow it.
		initViews();
	}

	private void initViews() {
		mPicButton = (Button) findViewById(R.id.btn_pic);
		mCamearButton = (Button) findViewById(R.id.btn_append_camear);
		mRecordButton = (Button) findViewById(R.id.btn_record);
		// Each button gets its own listener instance, and every instance dispatches on the clicked
		// view's id.
		mPicButton.setOnClickListener(new ActionButtonClickListener());
		mCamearButton.setOnClickListener(new ActionButtonClickListener());
		mRecordButton.setOnClickListener(new ActionButtonClickListener());
	}

	/**
	 * 按钮点击回掉接口
	 */
	public interface ItmeOnclickListener {
		void doCamear();

		void doPicture();

		void doRecord();
	}

	/**
	 * 按钮点击监听类
	 * 
	 */
	private final class ActionButtonClickListener implements
			android.view.View.OnClickListener {
		@Override
		public final void onClick(View v) {
			// The listener must be set before the user taps a button, because it is called without
			// a null check.
			switch (v.getId()) {
			case R.id.btn_pic:// 相册
				itmeOnclickListener.doPicture();
				AddAppendDailog.this.dismiss();
				break;
			case R.id.btn_append_camear:// 拍照
				itmeOnclickListener.doCamear();
				AddAppendDailog.this.dismiss();
				break;
			case R.id.btn_record:// 录音
				itmeOnclickListener.doRecord();
				AddAppendDailog.this.dismiss();
				break;
			default:
				break;
			}
		}
	}
}
