/*
 * Bottom-anchored dialog for picking how a task repeats, from once through yearly. The code is
 * kept in mRepeat and updated by RepeatCheckListener as the radio selection changes. Labels of the
 * weekly, monthly and yearly options are filled in from a reference date. On enter, the code and
 * the label text of the matching radio child go to the OnEnterRepeatListener.
 */
package com.elmelia.tm.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elmelia.tm.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 重复类型选择
 * 
 */
public class RepeatDialog extends Dialog {

	private RadioGroup mRadioGroup;
	private Button mEnterButton;
	private Button mCancleButton;
	/**
	 * Repeat code from 1 to 5; code n corresponds to the radio group's child at index n minus 1.
	 */
	byte mRepeat = 1;

	/**
	 * Reference date for the option labels; it is the current time unless the constructor gets a
	 * non-null date.
	 */
	private Calendar mNow = Calendar.getInstance();

	public RepeatDialog(Activity context, final byte repeat, final Date currDate) {
		super(context, R.style.like_toast_dialog_style2);
		mContext = context;
		mRepeat = repeat;
		if (currDate != null)
			mNow.setTime(currDate);
	}

	private Activity mContext;

	private OnEnterRepeatListener onEnterRepeatListener;

	public void setOnEnterRepeatListener(
			final OnEnterRepeatListener onEnterRepeatListener) {
		this.onEnterRepeatListener = onEnterRepeatListener;
	}

	public interface OnEnterRepeatListener {
		public void doEnter(byte repeat, String repeatName);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 载入重复布局
		setContentView(R.layout.dialog_repeat);

		final Window dialogWindow = this.getWindow();
		final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		final Display display = mContext.getWindowManager().getDefaultDisplay();
		final DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// Width is the screen width minus the dailog_margin2 dimension, so both side margins come
		// out of that one value.
		lp.width = metrics.widthPixels
				- (int) mContext.getResources().getDimensionPixelSize(R.dimen.dailog_margin2);
		dialogWindow.setAttributes(lp);

		initViews();
		// Must follow initViews because it needs mRadioGroup, and the check it makes goes through
		// RepeatCheckListener, which is already attached.
		initRadioButton();
	}

	private void initViews() {
		mCancleButton = (Button) findViewById(R.id.btn_cancel);
		mEnterButton = (Button) findViewById(R.id.btn_enter);

		final ButtonClickListener buttonClickListener = new ButtonClickListener();
		mCancleButton.setOnClickListener(buttonClickListener);
		mEnterButton.setOnClickListener(buttonClickListener);

		mRadioGroup = (RadioGroup) findViewById(R.id.rbg_repeat);
		mRadioGroup.setOnCheckedChangeListener(new RepeatCheckListener(this));
	}

	private void initRadioButton() {
		// A code larger than the number of children leaves nothing preselected.
		if (mRepeat <= mRadioGroup.getChildCount())
			mRadioGroup.check(mRadioGroup.getChildAt(mRepeat - 1).getId());
		String text = null;
		// Children 0 and 1 (once and daily) keep their layout text. From index 2 on, the layout
		// text is used as a format pattern.
		for (int i = 2; i < mRadioGroup.getChildCount(); i++) {
			final RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(i);
			text = radioButton.getText().toString();
			switch (i) {
				case 2:
					text = String.format(text, getContext().getResources()
							.getStringArray(R.array.week_day)[mNow.get(Calendar.DAY_OF_WEEK) - 1]);
					break;
				case 3:
					text = String.format(text, mNow.get(Calendar.DAY_OF_MONTH));
					break;
				case 4:
					// Calendar.MONTH is zero-based, so March yields 2 and the label shows 3.
					text = String.format(text, mNow.get(Calendar.MONTH) + 1,
							mNow.get(Calendar.DAY_OF_MONTH));
					break;
				default:
					break;
			}
			radioButton.setText(text);
		}
	}

	private final class ButtonClickListener implements View.OnClickListener {

		@Override
		public final void onClick(final View view) {
			switch (view.getId()) {
				case R.id.btn_enter:
					if (onEnterRepeatListener != null)
						onEnterRepeatListener.doEnter(mRepeat,
								((RadioButton) mRadioGroup.getChildAt(mRepeat - 1)).getText()
										.toString());
					dismiss();
					break;
				case R.id.btn_cancel:
					dismiss();
					break;
			}
		}
	}

}
