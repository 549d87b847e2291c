package com.elmelia.tm.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

/**
 * 从原图在屏幕上的位置平滑放大到全屏（transformIn），或从全屏缩回原位置（transformOut）的图片控件；
 * 变换结束时通知 TransformListener（1 放大完成，2 缩回完成）
 */
public class SmoothImageView extends ImageView implements ValueAnimator.AnimatorUpdateListener {

	public static final int STATE_TRANSFORM_IN = 1;
	public static final int STATE_TRANSFORM_OUT = 2;
	private static final long DURATION = 300;

	private int mOriginalWidth;
	private int mOriginalHeight;
	private int mOriginalLocationX;
	private int mOriginalLocationY;
	/** 正在进行的变换，0 表示没有 */
	private int mState = 0;
	/** 变换进度：0 为原位置，1 为全屏 */
	private float mFraction = 1f;
	private ValueAnimator mAnimator;
	private TransformListener mTransformListener;
	private final Paint mBgPaint = new Paint();
	private final Matrix mMatrix = new Matrix();
	private final int[] mLocation = new int[2];

	public interface TransformListener {
		/** @param mode 1 放大完成，2 缩回完成 */
		void onTransformComplete(int mode);
	}

	public SmoothImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
		mBgPaint.setColor(Color.BLACK);
	}

	/**
	 * 原图的大小和在屏幕上的位置
	 */
	public void setOriginalInfo(int width, int height, int locationX, int locationY) {
		mOriginalWidth = width;
		mOriginalHeight = height;
		mOriginalLocationX = locationX;
		mOriginalLocationY = locationY;
	}

	public void setOnTransformListener(TransformListener listener) {
		mTransformListener = listener;
	}

	public void transformIn() {
		// Zooming in always starts from the original position.
		startTransform(STATE_TRANSFORM_IN, 0f, 1f);
	}

	public void transformOut() {
		// Starting from the current fraction lets a zoom-out that interrupts a zoom-in continue
		// without a jump.
		startTransform(STATE_TRANSFORM_OUT, mFraction, 0f);
	}

	private void startTransform(final int state, float from, float to) {
		if (mAnimator != null) {
			// Cancelling runs the old animation's end callback, so the listener is also told of
			// the interrupted transform.
			mAnimator.cancel();
		}
		mState = state;
		mFraction = from;
		mAnimator = ValueAnimator.ofFloat(from, to);
		mAnimator.setDuration(DURATION);
		mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		mAnimator.addUpdateListener(this);
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// State is cleared only if no newer transform has started since.
				if (mState == state) {
					mState = 0;
				}
				if (mTransformListener != null) {
					mTransformListener.onTransformComplete(state);
				}
			}
		});
		mAnimator.start();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		mFraction = (Float) animation.getAnimatedValue();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The backdrop fades with the fraction: opaque at full screen, clear at the original
		// position.
		mBgPaint.setAlpha((int) (255 * mFraction));
		canvas.drawRect(0, 0, getWidth(), getHeight(), mBgPaint);
		Drawable d = getDrawable();
		// When idle, or when sizes are unknown, the image draws normally with FIT_CENTER. At
		// fraction 0 nothing but the backdrop is drawn.
		if (mState == 0 || d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
				|| getWidth() == 0 || getHeight() == 0) {
			if (mFraction > 0) {
				super.onDraw(canvas);
			}
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		getLocationOnScreen(mLocation);
		// 原位置（相对本控件），图片按centerCrop填满原控件
		float sx = mOriginalLocationX - mLocation[0];
		float sy = mOriginalLocationY - mLocation[1];
		// The larger ratio crops to fill the original box. A 400x200 image in 100x100 scales by
		// 0.5 to 200x100, clipped to 100 wide.
		float sScale = Math.max((float) mOriginalWidth / dw, (float) mOriginalHeight / dh);
		// 全屏位置，图片按fitCenter放在本控件中
		float eScale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
		float ew = dw * eScale;
		float eh = dh * eScale;
		float ex = (getWidth() - ew) / 2;
		float ey = (getHeight() - eh) / 2;

		float f = mFraction;
		// Each value moves linearly from start to end: at f 0.5 it is halfway.
		float left = sx + (ex - sx) * f;
		float top = sy + (ey - sy) * f;
		float w = mOriginalWidth + (ew - mOriginalWidth) * f;
		float h = mOriginalHeight + (eh - mOriginalHeight) * f;
		float scale = sScale + (eScale - sScale) * f;

		canvas.save();
		// Clipping to the moving box hides the parts that centerCrop cuts off.
		canvas.clipRect(left, top, left + w, top + h);
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate(left + (w - dw * scale) / 2, top + (h - dh * scale) / 2);
		canvas.concat(mMatrix);
		// Bounds stay at the intrinsic size because the matrix does all the scaling.
		d.setBounds(0, 0, dw, dh);
		d.draw(canvas);
		canvas.restore();
	}
}
