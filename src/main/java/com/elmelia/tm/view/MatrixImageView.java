package com.elmelia.tm.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放、拖动的图片控件：图片先按比例居中铺满，双指缩放，单指拖动，双击在原始大小和两倍之间切换，
 * 单击通知监听器
 */
public class MatrixImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	/** 单击监听 */
	public interface OnSingleTapListener {
		void onSingleTap();
	}

	private OnSingleTapListener singleTapListener;
	private final Matrix matrix = new Matrix();
	/** 图片铺满控件时的缩放比例 */
	private float baseScale = 1f;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;

	public MatrixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The matrix set in this class only takes effect with the MATRIX scale type.
		setScaleType(ScaleType.MATRIX);
		gestureDetector = new GestureDetector(context, new MatrixGestureListener(this));
		scaleDetector = new ScaleGestureDetector(context, new MatrixScaleListener(this));
	}

	public void setOnSingleTapListener(OnSingleTapListener listener) {
		this.singleTapListener = listener;
	}

	final void singleTap() {
		if (singleTapListener != null) {
			singleTapListener.onSingleTap();
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Width is 0 before layout, so a call made while the superclass constructor runs returns
		// in fitCenter before matrix is touched.
		fitCenter();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitCenter();
	}

	/** 按比例缩放到控件内并居中 */
	private void fitCenter() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0
				|| d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth();
		float dh = d.getIntrinsicHeight();
		// The smaller ratio fits the whole image. A 1000x500 image in 500x500 scales by 0.5 to
		// 500x250, offset 125 down.
		baseScale = Math.min(getWidth() / dw, getHeight() / dh);
		matrix.reset();
		matrix.postScale(baseScale, baseScale);
		matrix.postTranslate((getWidth() - dw * baseScale) / 2, (getHeight() - dh * baseScale) / 2);
		setImageMatrix(matrix);
	}

	private float currentScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		// Scaling is always uniform, so the X scale stands for both axes.
		return values[Matrix.MSCALE_X];
	}

	/** 以 (px, py) 为中心缩放，比例限制在铺满大小到其 MAX_SCALE 倍之间 */
	final void zoom(float factor, float px, float py) {
		float scale = currentScale();
		// The target is clamped between the fitted scale and 4 times it. postScale by target/scale
		// keeps (px, py) fixed on screen.
		float target = Math.max(baseScale, Math.min(scale * factor, baseScale * MAX_SCALE));
		matrix.postScale(target / scale, target / scale, px, py);
		keepInside();
	}

	/** 双击：放大两倍或还原 */
	final void toggleZoom(float px, float py) {
		// The 1% margin keeps float error from counting a fitted image as zoomed.
		if (currentScale() > baseScale * 1.01f) {
			fitCenter();
		} else {
			// Starting from the fitted scale, this doubles it.
			zoom(2f, px, py);
		}
	}

	final void drag(float dx, float dy) {
		matrix.postTranslate(dx, dy);
		keepInside();
	}

	/** 图片比控件大时不留空边，比控件小时居中 */
	private void keepInside() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		float dx = 0;
		float dy = 0;
		// On each axis, content narrower than the view is centred. Wider content is pulled back so
		// no gap shows at either edge.
		if (rect.width() <= getWidth()) {
			dx = (getWidth() - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < getWidth()) {
			dx = getWidth() - rect.right;
		}
		if (rect.height() <= getHeight()) {
			dy = (getHeight() - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < getHeight()) {
			dy = getHeight() - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the scale detector. Taps and drags are ignored during a pinch so a
		// two-finger gesture does not also drag.
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}
}
