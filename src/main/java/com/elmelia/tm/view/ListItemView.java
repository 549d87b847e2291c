package com.elmelia.tm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmelia.tm.R;

/**
 * 列表式条目：左图标、说明文字、右图标（属性 firstImg、textDes、secondImg），整行可点击
 */
public class ListItemView extends LinearLayout {

	public ListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// 12dp in pixels. It is also used as the gap between the left icon and the text.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(padding, 0, padding, 0);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListViewItem);
		// 0 means the attribute is absent, and that icon is then left out.
		int firstImg = a.getResourceId(R.styleable.ListViewItem_firstImg, 0);
		CharSequence text = a.getText(R.styleable.ListViewItem_textDes);
		int secondImg = a.getResourceId(R.styleable.ListViewItem_secondImg, 0);
		// The TypedArray must not be used after recycle, so all values are read first.
		a.recycle();

		if (firstImg != 0) {
			ImageView first = new ImageView(context);
			first.setImageResource(firstImg);
			first.setPadding(0, 0, padding, 0);
			addView(first, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		TextView textView = new TextView(context);
		textView.setText(text);
		// The size is in sp.
		textView.setTextSize(16);
		// Width 0 with weight 1 gives the text all remaining space, pushing the right icon to the
		// edge.
		addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		if (secondImg != 0) {
			ImageView second = new ImageView(context);
			second.setImageResource(secondImg);
			addView(second, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * 点击整行
	 */
	public void setItemClick(View.OnClickListener listener) {
		setOnClickListener(listener);
	}
}
