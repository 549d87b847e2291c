/*
 * Dialog shown at the bottom of the screen that lets the user tick any mix of six reminder
 * offsets, from on time through one day. The choice is kept as a bit field in mCheckIndex, one bit
 * per box: handlerSelectIndex writes a box's bit whenever it is toggled, and setCheckBox reads the
 * bits back to tick the boxes. Enter passes the final byte to the OnEnterListener and closes the
 * dialog; cancel only closes it. The views exist only after onCreate runs, so a value given
 * earlier through the constructor or setCheck is applied there.
 */
package com.elmelia.tm.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.elmelia.tm.R;
import com.elmelia.tm.utils.ByteUtils;

/**
 * 自定义一个底部弹出框类
 */
public class RemindTimeDialog extends Dialog {

	private Button mEnterButton;
	private Button mCancelButton;

	private CheckBox mOnTimeBox;
	private CheckBox m10MiuBox;
	private CheckBox m30MiuBox;
	private CheckBox m1HourBox;
	private CheckBox m2HourBox;
	private CheckBox m1DayBox;

	/**
	 * Bit field of ticked boxes: positions 0 to 5 stand for on time, 10 minutes, 30 minutes, 1
	 * hour, 2 hours and 1 day. The other bits are never written here.
	 */
	private byte mCheckIndex;
	private OnEnterListener onEnterListener;

	/**
	 * If this runs before onCreate, the boxes are still null and the resulting exception is caught
	 * in setCheckBox, but the stored value is applied later by initViews.
	 */
	public void setCheck(final byte checkIndex) {
		mCheckIndex = checkIndex;
		// 设置选择
		setCheckBox();
	}

	public RemindTimeDialog(Activity context, final byte checkIndex) {
		super(context, R.style.like_toast_dialog_style2);
		mContext = context;

		mCheckIndex = checkIndex;
	}

	/**
	 * 上下文环境
	 */
	private Activity mContext;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void setOnEnterListener(final OnEnterListener onEnterListener) {
		this.onEnterListener = onEnterListener;
	}

	/**
	 * 监听接口
	 */
	public interface OnEnterListener {
		public void doEnter(byte checkIndex);
	}

	/**
	 * 设置控件
	 */
	private void initViews() {
		// 载入提醒时间布局
		setContentView(R.layout.dialog_remindtime);

		final Window dialogWindow = this.getWindow();
		final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		final Display display = mContext.getWindowManager().getDefaultDisplay();
		final DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// Width is the screen width minus the dailog_margin2 dimension, so the bottom-anchored
		// dialog leaves that margin in total across both sides.
		lp.width = metrics.widthPixels
				- (int) mContext.getResources().getDimensionPixelSize(R.dimen.dailog_margin2);
		dialogWindow.setAttributes(lp);

		mEnterButton = (Button) findViewById(R.id.btn_enter);
		mCancelButton = (Button) findViewById(R.id.btn_cancel);

		final ButtonClickListener buttonClickListener = new ButtonClickListener();
		mEnterButton.setOnClickListener(buttonClickListener);
		mCancelButton.setOnClickListener(buttonClickListener);
		final CheckChangeListener checkChangeListener = new CheckChangeListener();

		mOnTimeBox = (CheckBox) findViewById(R.id.ckb_miu_0);
		mOnTimeBox.setOnCheckedChangeListener(checkChangeListener);

		m10MiuBox = (CheckBox) findViewById(R.id.ckb_miu_10);
		m10MiuBox.setOnCheckedChangeListener(checkChangeListener);

		m30MiuBox = (CheckBox) findViewById(R.id.ckb_miu_30);
		m30MiuBox.setOnCheckedChangeListener(checkChangeListener);

		m1HourBox = (CheckBox) findViewById(R.id.ckb_hour_1);
		m1HourBox.setOnCheckedChangeListener(checkChangeListener);

		m2HourBox = (CheckBox) findViewById(R.id.ckb_hour_2);
		m2HourBox.setOnCheckedChangeListener(checkChangeListener);

		// Listeners are attached before setCheckBox runs, so the ticks it applies also fire
		// CheckChangeListener, which only rewrites the same bits.
		m1DayBox = (CheckBox) findViewById(R.id.ckb_day_1);
		m1DayBox.setOnCheckedChangeListener(checkChangeListener);

		// 设置选择
		setCheckBox();
	}

	/**
	 * 更新按钮状态
	 * 
	 * @param check
	 * @throws Exception
	 */
	private void handlerSelectIndex(final CheckBox check) throws Exception {
		// Each box id maps to one bit position, set to 1 when the box is checked and 0 when it is
		// not, leaving the other bits unchanged. Ids not listed are ignored.
		switch (check.getId()) {
			case R.id.ckb_miu_0:
				if (check.isChecked())
					mCheckIndex = ByteUtils.setBit(mCheckIndex, (byte) 1, 0);
				else
					mCheckIndex = ByteUtils.setBit(mCheckIndex, (byte) 0, 0);
				break;
			case R.id.ckb_miu_10:
				if (check.isChecked())
					mCheckIndex = ByteUtils.setBit(mCheckIndex, (byte) 1, 1);
				else
					mCheckIndex = ByteUtils.setBit(mCheckIndex, (byte) 0, 1);
				break;
			case R.id.ckb_miu_30:
				if (check.isChecked())
					mCheckIndex = ByteUtils.setBit(mCheckIndex, (byte) 1, 2);
				else
					mCheckIndex = ByteUtils.setBit(mCheckIndex, (byte) 0, 2);
				break;
			case R.id.ckb_hour_1:
				if (check.isChecked())
					mCheckIndex = ByteUtils.setBit(mCheckIndex, (byte) 1, 3);
				else
					mCheckIndex = ByteUtils.setBit(mCheckIndex, (byte) 0, 3);
				break;
			case R.id.ckb_hour_2:
				if (check.isChecked())
					mCheckIndex = ByteUtils.setBit(mCheckIndex, (byte) 1, 4);
				else
					mCheckIndex = ByteUtils.setBit(mCheckIndex, (byte) 0, 4);
				break;
			case R.id.ckb_day_1:
				if (check.isChecked())
					mCheckIndex = ByteUtils.setBit(mCheckIndex, (byte) 1, 5);
				else
					mCheckIndex = ByteUtils.setBit(mCheckIndex, (byte) 0, 5);
				break;

			default:
				break;
		}
	}

	/**
	 * 设置选择按钮
	 */
	private void setCheckBox() {
		// Box k, matching setBit position k, is read from array index 7 minus k. For example, if
		// positions 0 and 3 are set, bas[7] and bas[4] are 1, so only the on-time and one-hour
		// boxes get ticked.
		final byte[] bas = ByteUtils.byteToBits(mCheckIndex);
		Log.i("setCheckBox", ByteUtils.bytesToHexWithLength(bas, bas.length));
		Log.i("setCheckBox", ByteUtils.byteToBitString(mCheckIndex));
		try {
			mOnTimeBox.setChecked(bas[7] == 1);
			m10MiuBox.setChecked(bas[6] == 1);
			m30MiuBox.setChecked(bas[5] == 1);
			m1HourBox.setChecked(bas[4] == 1);
			m2HourBox.setChecked(bas[3] == 1);
			m1DayBox.setChecked(bas[2] == 1);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * //按钮监听器
	 */
	private final class ButtonClickListener implements View.OnClickListener {

		@Override
		public final void onClick(final View view) {
			switch (view.getId()) {
				case R.id.btn_enter:
					// Without a listener the choice is simply dropped, but the dialog still
					// closes.
					if (onEnterListener != null)
						onEnterListener.doEnter(mCheckIndex);
					dismiss();
					break;
				case R.id.btn_cancel:
					dismiss();
					break;
			}
		}
	}

	// CheckBox改变监听器
	private final class CheckChangeListener implements
			CompoundButton.OnCheckedChangeListener {

		@Override
		public final void onCheckedChanged(final CompoundButton buttonView,
				final boolean isChecked) {
			try {
				// The box's new state has already been applied when this runs, so
				// handlerSelectIndex reads isChecked to write the matching bit.
				handlerSelectIndex((CheckBox) buttonView);
				final byte[] bas = ByteUtils.byteToBits(mCheckIndex);
				Log.i("setCheckBox", ByteUtils.bytesToHexWithLength(bas, bas.length));
				Log.i("setCheckBox", ByteUtils.byteToBitString(mCheckIndex));
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}

	}

}
