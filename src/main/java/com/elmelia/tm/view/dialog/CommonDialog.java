/*
 * Shows a full-width dialog at the bottom of the screen with a title and two radio options, and
 * reports the option chosen when OK is pressed. The constructor only stores the texts. The views
 * are looked up and filled in onCreate, which Android runs on the first show, so
 * show(CommonCallback) stores the callback before calling super.show(). OK and Cancel both cancel
 * the dialog, and only OK calls the callback, passing the checked option's text and a fixed index.
 */
package com.elmelia.tm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elmelia.tm.R;

public class CommonDialog extends Dialog implements View.OnClickListener {

	private Context ctx;
	private String option1Text;
	private String option2Text;
	private String titleText;
	/**
	 * Option text to pre-check. It is compared with each option's text using equals, so it must
	 * match exactly.
	 */
	private String selected;
	private Button ok;
	private Button cancel;
	private CommonCallback commonCallback;

	private TextView title;
	private RadioGroup radioGroup;
	private RadioButton radioButton1;
	private RadioButton radioButton2;

	public CommonDialog(Context ctx, String titleText, String option1Text, String option2Text, String selected) {
		super(ctx, R.style.share_dialog);
		this.ctx= ctx;
		this.titleText= titleText;
		this.option1Text= option1Text;
		this.option2Text= option2Text;
		this.selected= selected;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_dialog);
		setupWindows();
		initUI();
		// Tapping outside the window cancels it the same way the Cancel button does, and the
		// callback is not called.
		this.setCanceledOnTouchOutside(true);
	}

	/**
	 * 设置窗口位置和动画样式
	 */
	public void setupWindows() {
		Window window = this.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setBackgroundDrawableResource(R.color.dialog_window_bg);
		window.setWindowAnimations(R.style.dialogWindowAnimBottom);
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.gravity = Gravity.BOTTOM;
		window.setAttributes(wl);
	}

	private void initUI() {
		title= (TextView) findViewById(R.id.choose_dialog_title);
		ok= (Button) findViewById(R.id.choose_dialog_ok);
		ok.setOnClickListener(this);
		cancel= (Button) findViewById(R.id.choose_dialog_cancel);
		cancel.setOnClickListener(this);

		radioGroup= (RadioGroup) findViewById(R.id.choose_dialog_radiogroup);
		radioButton1= (RadioButton) findViewById(R.id.choose_dialog_ratiobutton1);
		radioButton2= (RadioButton) findViewById(R.id.choose_dialog_ratiobutton2);

		// An empty or null text leaves the layout's own text in place.
		if(!TextUtils.isEmpty(titleText)) {
			title.setText(titleText);
		}
		if(!TextUtils.isEmpty(option1Text)) {
			radioButton1.setText(option1Text);
			if(option1Text.equals(selected)) {
				radioButton1.setChecked(true);
			}
		}
		if(!TextUtils.isEmpty(option2Text)) {
			radioButton2.setText(option2Text);
			if(option2Text.equals(selected)) {
				radioButton2.setChecked(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == ok) {
			this.cancel();
			if(commonCallback!=null) {
				// Any state other than the first button being checked, including no button
				// checked, reports the second option with index 2. The first option reports index
				// 3.
				if(radioGroup.getCheckedRadioButtonId()==R.id.choose_dialog_ratiobutton1) {
					commonCallback.onSelected(radioButton1.getText().toString(), 3);
				}
				else {
					commonCallback.onSelected(radioButton2.getText().toString(), 2);
				}
			}
		} else if (v == cancel) {
			this.cancel();
		}
	}

	public void show(CommonCallback commonCallback) {
		this.commonCallback= commonCallback;
		super.show();
	}

	public interface CommonCallback {
		public void onSelected(String string, int index);
	}
}
