/*
 * Builds a full-screen, focusable popup from a layout resource the caller passes in. The event and
 * task rows both report to the caller's click listener, which must tell them apart by view id
 * (rl_add_event, rl_add_task). The ll_add container gets an AddTaskDismissListener and the
 * img_add_cancle image gets an AddTaskCloseListener, each given this popup.
 */
package com.elmelia.tm.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.elmelia.tm.R;

/**
 * 添加日程弹出框
 * 
 * 
 */
public class AddTaskDialog extends PopupWindow {

	private View mView;
	private RelativeLayout mAddEventButton;
	private RelativeLayout mAddTaskButton;
	private LinearLayout mAddLinearLayout;
	private ImageView cancleButton;

	public AddTaskDialog(Activity context, int layout, OnClickListener listener) {
		super(context);
		// The view is inflated with no parent, so the popup's size comes from the setWidth and
		// setHeight calls below.
		mView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				layout, null);
		initViews(listener);
	}

	private void initViews(OnClickListener listener) {
		mAddEventButton = (RelativeLayout) mView.findViewById(R.id.rl_add_event);
		mAddTaskButton = (RelativeLayout) mView.findViewById(R.id.rl_add_task);
		mAddLinearLayout = (LinearLayout) mView.findViewById(R.id.ll_add);
		mAddLinearLayout.setOnClickListener(new AddTaskDismissListener(this));
		mAddEventButton.setOnClickListener(listener);
		mAddTaskButton.setOnClickListener(listener);
		cancleButton = (ImageView) mView.findViewById(R.id.img_add_cancle);
		cancleButton.setOnClickListener(new AddTaskCloseListener(this));
		
		this.setContentView(mView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setBackgroundDrawable(new ColorDrawable(R.color.black20));
		// Being focusable lets the popup take key and touch input ahead of the activity window
		// beneath it.
		this.setFocusable(true);
		this.setOutsideTouchable(false);

	}

	
	public void show() {

	}

}
