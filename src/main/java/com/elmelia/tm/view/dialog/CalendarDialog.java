/*
 * Bottom-anchored dialog that lists calendars for selection. onCreate loads calendars from
 * TaskCalendarDao for the user id stored in preferences, builds display names, then fills the list
 * through CalendarSelectAdapter. The adapter reports picks to a CalendarSelectListener holding
 * this dialog. The confirm button passes mCalendarValue to the OnSelectedFinishListener and then
 * dismisses.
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
import android.widget.ListView;

import com.elmelia.tm.R;
import com.elmelia.tm.adapters.CalendarSelectAdapter;
import com.elmelia.tm.db.TaskCalendarDao;
import com.elmelia.tm.db.entity.TaskCalendar;

import java.util.ArrayList;
import java.util.List;

/**
 * 日历选择对话框
 * 
 * 
 */
public class CalendarDialog extends Dialog {
	/**
	 * Style values for the constructor. initData tests style == 1, so CALENDAR_MANAGER loads
	 * calendars including shared ones, and any other value loads only the user's own.
	 */
	public static final int CALENDAR_MYSELF = 0;
	public static final int CALENDAR_MANAGER = 1;
	private Activity mContext;// 上下文
	private Button mEnterButton;
	private Button mCancelButton;
	private ListView mCalendarListView;
	private CalendarSelectAdapter mAdapter;
	private long mUserID = 0;
	/**
	 * Seeded by the constructor, used by initData to flag the matching calendar, and handed to the
	 * listener on confirm; it has package visibility.
	 */
	TaskCalendar mCalendarValue;

	private ArrayList<TaskCalendar> mCalendars;

	private int style = 0;
	private OnSelectedFinishListener onFinishListener;

	public CalendarDialog(Activity context, TaskCalendar calendar,
			long userId, int style) {
		super(context, R.style.like_toast_dialog_style2);
		mContext = context;
		mCalendarValue = calendar;
		// The user id is read from the "share_data" preferences under "user_id", defaulting to 0.
		mUserID = context.getSharedPreferences("share_data", 0).getLong("user_id", 0);
		this.style = style;
	}

	/**
	 * Field initializers run before the constructor body, so this listener exists before onCreate
	 * hands it to the adapter.
	 */
	private CalendarSelectAdapter.OnCalendarSelectListener onSelectCalendarListener = new CalendarSelectListener(
			this);
	


	private void initData(int style) {

		// The list is rebuilt on each call; if the DAO returns null it stays empty and the list
		// view shows no rows.
		mCalendars = new ArrayList<TaskCalendar>();
		List<TaskCalendar> calendars;
		if (style == 1) {
			calendars = new TaskCalendarDao(mContext, mUserID)
					.queryCalendarsWithShared(mUserID);
		} else {
			calendars = new TaskCalendarDao(mContext, mUserID)
					.queryCalendarsByUser(mUserID);
		}

		if (calendars != null) {
			mCalendars.addAll(calendars);
			// When a current calendar was given, this loop also flags the entry with a matching
			// calendar id, then returns before the plain naming loop below.
			if (mCalendarValue != null) {
				for (int i = 0; i < mCalendars.size(); i++) {
					TaskCalendar ca = mCalendars.get(i);
					if (ca.getCalendarID() == mCalendarValue.getCalendarID()) {
						ca.isSelected = true;
					}

					// A calendar owned by another user gets the owner in brackets, preferring a
					// non-empty note name: "Work" with owner note name "Team" shows "Work[Team]".
					// Own or ownerless calendars keep the plain name.
					if (ca.getUser() != null
							&& ca.getUser().getUserID() != mUserID) {
						String userName = null;
						if (ca.getUser().getNoteName() != null
								&& ca.getUser().getNoteName().length() > 0) {
							userName = ca.getUser().getNoteName();
						} else {
							userName = ca.getUser().getName();
						}

						ca.tempCalendarName = ca.getName() + "[" + userName
								+ "]";
					} else {
						ca.tempCalendarName = ca.getName();
					}
				}
				return;
			}

			// Applies the same naming rule when no calendar was preselected.
			for (TaskCalendar ca : mCalendars) {
				if (ca.getUser() != null && ca.getUser().getUserID() != mUserID) {
					String userName = null;
					if (ca.getUser().getNoteName() != null
							&& ca.getUser().getNoteName().length() > 0) {
						userName = ca.getUser().getNoteName();
					} else {
						userName = ca.getUser().getName();
					}

					ca.tempCalendarName = ca.getName() + "[" + userName + "]";
				} else {
					ca.tempCalendarName = ca.getName();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
		super.onCreate(savedInstanceState);

		// Data is loaded before initViews so the adapter is built over the filled list.
		initData(style);
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.dialog_calendar);

		Window dialogWindow = CalendarDialog.this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		// The dialog is centred horizontally and pinned to the bottom of the screen.
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

		Display d = mContext.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);
		// The width is the screen width less the dailog_margin2 dimension; for example 1080 px
		// minus 60 px gives 1020 px.
		lp.width = dm.widthPixels
				- (int) mContext.getResources().getDimensionPixelSize(
						R.dimen.dailog_margin2); // 宽度
		dialogWindow.setAttributes(lp);
		mEnterButton = (Button) findViewById(R.id.btn_enter);
		mCancelButton = (Button) findViewById(R.id.btn_cancel);
		mEnterButton.setOnClickListener(new ConfirmCancelClickListener());
		mCancelButton.setOnClickListener(new ConfirmCancelClickListener());
		mCalendarListView = (ListView) findViewById(R.id.lv_calendar);
		mAdapter = new CalendarSelectAdapter(mContext, mCalendars, mUserID);
		mAdapter.setOnSelectListener(onSelectCalendarListener);
		mCalendarListView.setAdapter(mAdapter);
	}

	

	/**
	 * 确认或取消按钮点击监听类
	 * 
	 */
	private final class ConfirmCancelClickListener implements
			android.view.View.OnClickListener {
		@Override
		public final void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancel:// 取消
				CalendarDialog.this.dismiss();
				break;
			case R.id.btn_enter:// 确认
				// Confirm reports mCalendarValue, which may be null, only when a listener was set;
				// the dialog closes either way.
				if (onFinishListener != null) {
					onFinishListener.doSelected(mCalendarValue);
				}
				CalendarDialog.this.dismiss();
				break;
			default:
				break;
			}
		}
	}

	public interface OnSelectedFinishListener {
		void doSelected(TaskCalendar list);
	}

	public void setOnSelectedFinishListener(OnSelectedFinishListener listener) {
		this.onFinishListener = listener;
	}
}
