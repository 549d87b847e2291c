/*
 * A RelativeLayout that inflates a fixed layout into itself, sets its title from an XML attribute
 * and exposes the title and content text views for callers to update. The only constructor takes
 * an AttributeSet, so the view is built from XML or with explicit attributes.
 */
package com.elmelia.tm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmelia.tm.R;

public class TaskpPropertyButton extends RelativeLayout{
	
	private TextView mTitleView;
	private TextView mWorkView;
	private Context mContext;

	public TaskpPropertyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initView runs before mContext is assigned, so it uses its context parameter rather than
		// the field.
		this.initView(context, attrs);
		this.mContext = context;
	}
	
	private void initView(Context context, AttributeSet attrs) {
		// Passing this as the root attaches the inflated views as children, which the findViewById
		// calls below rely on.
		View.inflate(context, R.layout.view_button_task, this);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TaskButtonViewAttrs);
		// index 2 of the styleable holds the title text
		String title = array.getString(2);
		mTitleView = (TextView) findViewById(R.id.view_title);
		mTitleView.setText(title);
		// The content view is left as inflated; callers fill it through getWorkView.
		mWorkView = (TextView) findViewById(R.id.view_content);
	}
	
	public TextView getTitleView() {
		return mTitleView;
	}
	
	public TextView getWorkView() {
		return mWorkView;
	}
}
