/*
 * A LinearLayout that holds one check-change callback set through its setter; every constructor
 * hands its arguments straight to LinearLayout and does nothing else.
 */
package com.elmelia.tm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class TMRadioButtonGroup extends LinearLayout {
	
	/**
	 * Only one callback is held, so a later setter call replaces the earlier one, and passing null
	 * clears it.
	 */
	private OnButtonCheckLiener onButtonCheckLiener;
	private LayoutInflater inflater;
	private boolean isClass = false;

	public TMRadioButtonGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@SuppressLint("NewApi")
	public TMRadioButtonGroup(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * The four-argument LinearLayout constructor exists only from API 21, so lint's NewApi check
	 * is silenced here.
	 */
	@SuppressLint("NewApi")
	public TMRadioButtonGroup(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public TMRadioButtonGroup(Context context) {
		super(context);
	}
	
	private void initView(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	public void setOnButtonCheckLiener(OnButtonCheckLiener onButtonCheckLiener) {
		this.onButtonCheckLiener = onButtonCheckLiener;
		
		
	}
	
	/**
	 * The callback receives the view whose state changed and its new checked state.
	 */
	public interface OnButtonCheckLiener {
		void onCheckedChangeListener(View v, boolean isCheck);
	}

}
