package com.elmelia.tm.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可双指缩放、单指拖动的图片控件（与MatrixImageView相同）
 */
public class ZoomImageView extends MatrixImageView {

	/**
	 * All behavior is inherited from MatrixImageView.
	 */
	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
