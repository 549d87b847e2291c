/*
 * Shows a date and time picker built on WheelMain in a PopupWindow at the bottom of the screen.
 * The constructors store the title, picker type and starting date, optionally shifted by some
 * minutes. showDialog builds the views anew on each call and remembers the anchor view. Enter
 * reads the wheel's time into mDate, hands it and the anchor to the OnItemClickListener, and
 * closes the popup; cancel or a release above the picker closes it without a result.
 */
package com.elmelia.tm.view.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmelia.tm.R;
import com.elmelia.tm.view.wheel.ScreenInfo;
import com.elmelia.tm.view.wheel.WheelMain;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器
 * 
 */
public class TimeSelectorDialog {

	private PopupWindow mPopupWindow;
	private Button mEnterButton;
	private Button mCancleButton;
	private String mTitle;
	private TimeType mType;
	private Date mDate;
	private View mPopuView;

	private RelativeLayout mRl;
	private TextView tv_time;
	TextView mTitleView;
	/**
	 * 上下文环境
	 */
	private Activity mContext;

	/**
	 * 时间类型
	 */
	public enum TimeType {
		YMDHM, // 年月日时分
		YMD, // 年月日
		HM// 时分
	}

	public TimeSelectorDialog(Activity context, String title,
			final TimeType timeType, final Date date, final int miu) {
		mContext = context;
		mTitle = title;
		mType = timeType;

		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		// The starting date is shifted by miu minutes, so 10:50 with miu 15 opens the wheels at
		// 11:05; a negative value moves it earlier.
		calendar.add(Calendar.MINUTE, miu);

		mDate = calendar.getTime();
	}

	public TimeSelectorDialog(Activity context, String title,
			final TimeType timeType, final Date date) {
		mContext = context;
		mTitle = title;
		mType = timeType;
		mDate = date;
	}

	/**
	 * Leaves mDate null; iniViews then opens the picker at the current time and stores that time
	 * in mDate.
	 */
	public TimeSelectorDialog(Activity context, String title,
			final TimeType timeType) {
		mContext = context;
		mTitle = title;
		mType = timeType;
	}

	public void setOnItemClickListener(
			OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	OnItemClickListener onItemClickListener;

	/**
	 * 监听接口
	 */
	public interface OnItemClickListener {
		public void doEnter(Date mDate, View view);
	}

	WheelMain mWheelMain;

	/**
	 * 设置控件
	 */
	private void iniViews() {
		// Fields default to now and are replaced field by field from mDate when it is set. Seconds
		// are passed on to the wheel as well.
		final Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		if (mDate != null) {
			calendar.setTime(mDate);
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
			hour = calendar.get(Calendar.HOUR_OF_DAY);
			minute = calendar.get(Calendar.MINUTE);
			second = calendar.get(Calendar.SECOND);
		} else
			mDate = new Date(System.currentTimeMillis());
		// 初始化日期选择
		LayoutInflater inflater = LayoutInflater.from(mContext);
		mPopuView = inflater.inflate(R.layout.popuwindow_time_selector, null);

		tv_time = (TextView) mPopuView.findViewById(R.id.tv_time_content);
		mRl = (RelativeLayout) mPopuView.findViewById(R.id.rl_time);
		mRl.setOnClickListener(onClickListener);
		mRl.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// 点击选择器上方区域时关闭
				int height = mPopuView.findViewById(R.id.ll_time_pic_tool).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						closeDialog();
					}
				}
				// Consumes every touch on the background. A release whose y lies above the top of
				// the picker toolbar closes the popup. For example, with the toolbar top at 300
				// px, a release at y 120 closes it and one at 450 does not.
				return true;
			}
		});

		final ScreenInfo screenInfo = new ScreenInfo(mContext);
		final int ts = mContext.getResources().getDimensionPixelSize(
				R.dimen.time_item_size);
		final int lts = mContext.getResources().getDimensionPixelSize(
				R.dimen.time_item_lab_size);
		int timetype = 0;
		Log.i("initViews", mType + " 种类");
		// Picker type is passed to WheelMain as 0, 1 or 5; the hour-minute type also hides the
		// tv_time text.
		switch (mType) {
		case YMDHM:
			timetype = 0;
			break;
		case YMD:
			timetype = 1;
			break;
		case HM:
			tv_time.setVisibility(View.GONE);
			timetype = 5;
			break;
		default:
			timetype = 0;
			break;
		}
		mWheelMain = new WheelMain(mPopuView, mContext, timetype);
		mWheelMain.screenheight = screenInfo.getHeight();
		mWheelMain.initDateTimePicker(year, month, day, hour, minute, second);

		mEnterButton = (Button) mPopuView.findViewById(R.id.btn_enter);
		mEnterButton.setOnClickListener(onClickListener);
		mCancleButton = (Button) mPopuView.findViewById(R.id.btn_cancel);
		mCancleButton.setOnClickListener(onClickListener);

		mTitleView = (TextView) mPopuView.findViewById(R.id.tv_time_titel);
		mTitleView.setText(mTitle);

		mPopupWindow = new PopupWindow(mPopuView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.update();
		ColorDrawable dw = new ColorDrawable(0x30ffffff);
		mPopupWindow.setBackgroundDrawable(dw);
		// The popup takes focus and has a background set, which PopupWindow needs for outside
		// touches to dismiss it.
		mPopupWindow.setOutsideTouchable(true);
	}

	public void showDialog(View view) {
		iniViews();
		mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// The anchor is stored so the enter handler can pass it back to the listener.
		this.parent = view;
	}

	View parent;

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {
			switch (view.getId()) {
			case R.id.btn_enter:
				try {
					if (onItemClickListener != null) {
						// The picked time is read into mDate only when a listener is set. The
						// finally block closes the popup even if parsing the wheel value fails.
						mDate = mWheelMain.getTime().getTime();
						onItemClickListener.doEnter(mDate, parent);
					}
				} catch (final ParseException e) {
					e.printStackTrace();
				} finally {
					closeDialog();
				}
				break;
			case R.id.btn_cancel:
			case R.id.rl_time:
				closeDialog();
				break;

			default:
				break;
			}
		}
	};

	final void closeDialog() {
		// Null before the first showDialog, when no popup has been built yet.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}
}
