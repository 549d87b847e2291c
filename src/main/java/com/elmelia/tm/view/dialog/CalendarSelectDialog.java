/*
 * Bottom sheet that offers one radio button per name and reports the tapped calendar. onCreate
 * sets up the window and adds a button for each entry of nameList, pre-checking the one equal to
 * selected. A radio tap records the calendar at the same index of calendarList. OK passes that
 * calendar's name and the calendar itself to the CommonCallback given to show(CommonCallback).
 */
package com.elmelia.tm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elmelia.tm.R;
import com.elmelia.tm.db.entity.TaskCalendar;

import java.util.List;

public class CalendarSelectDialog extends Dialog implements View.OnClickListener {
	private TextView title;
	private Button ok;
	private Button cancel;
	private CommonCallback commonCallback;
	private Context ctx;
	int resId;
	/**
	 * nameList and calendarList must line up by index, since a button's id is its position in
	 * nameList and is used to index calendarList.
	 */
	List<String> nameList;
	String selected;
    private List<TaskCalendar> calendarList;
	RadioGroup radioGroup;

	public CalendarSelectDialog(Context context, List<String> nameList, List<TaskCalendar> calendarList,
			String selected, int resId) {
		 super(context, R.style.share_dialog);
		this.ctx = context;
		this.resId = resId;
		this.nameList = nameList;
		this.selected = selected;
		this.calendarList = calendarList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_selected_dialog);
		setupWindows();
		initUI();
		setCanceledOnTouchOutside(true);
	}

	public void setupWindows() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Full width and bottom gravity anchor the dialog to the screen bottom, with the
		// dialogWindowAnimBottom animations.
		window.setBackgroundDrawableResource(R.color.dialog_window_bg);
		window.setWindowAnimations(R.style.dialogWindowAnimBottom);
		lp.width = LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
	}

	private void initUI() {
		title = (TextView) findViewById(R.id.choose_dialog_title);
		ok = (Button) findViewById(R.id.choose_dialog_ok);
		ok.setOnClickListener(this);
		cancel = (Button) findViewById(R.id.choose_dialog_cancel);
		cancel.setOnClickListener(this);
		radioGroup = (RadioGroup) findViewById(R.id.choose_dialog_radiogroup);
		LayoutInflater mInflater = LayoutInflater.from(ctx);
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // select stays 0 when no name equals selected, so the first button is checked by default.
        // With an empty nameList, getChildAt returns null and nothing is checked.
        int select = 0;
		for (int i = 0, len = nameList.size(); i < len; i++) {
			String data = nameList.get(i);

			RadioButton radioBtn = (RadioButton) mInflater.inflate(
					R.layout.radiobutton, null);
			radioBtn.setText(data);
			// The id is the index i, which onClick turns back into a calendarList position.
			radioBtn.setId(i);
			radioBtn.setLayoutParams(params);
            if (data.equals(this.selected)) {
                select = i;
            }
			radioBtn.setOnClickListener(this);
			radioGroup.addView(radioBtn);
		}
		View view = radioGroup.getChildAt(select);
		if (view != null) {
			RadioButton radio = (RadioButton) view;
			radio.setChecked(true);// 设置被选中。
		}

		title.setText(ctx.getString(resId));
	}

	@Override
	public void onClick(View v) {
		// OK and cancel are compared by reference first, so their own ids never reach the radio
		// branch.
		if (v == ok) {
			this.cancel();
			// currentSelected is set only when the user taps a radio button, so a pre-checked
			// button that is never tapped reports nothing. The dialog is cancelled before the
			// callbacks run.
			if (commonCallback != null && !TextUtils.isEmpty(currentSelected)) {
				commonCallback.onSelected(currentSelected);
				commonCallback.onPost(currentCalendar);
			}
		} else if (v == cancel) {
			this.cancel();
		} else if (v.getId() >=0) {
            // Ids at or beyond calendarList's size are ignored, so a longer nameList cannot index
            // past its end.
            if (v.getId()< calendarList.size()) {
                int position = v.getId();
                currentCalendar = calendarList.get(position);
                currentSelected = currentCalendar.getName();
            }
		}
	}

	private String currentSelected;
    private TaskCalendar currentCalendar;

	/**
	 * A plain show() leaves commonCallback null, so OK would report nothing.
	 */
	public void show(CommonCallback commonCallback) {
		this.commonCallback = commonCallback;
		super.show();
	}

	public interface CommonCallback {
		void onSelected(String selected);
        void onPost(TaskCalendar task);
	}
}
