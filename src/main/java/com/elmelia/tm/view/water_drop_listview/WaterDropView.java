package com.elmelia.tm.view.water_drop_listview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * 下拉时的水滴：上圆不动，下圆随拉伸下移并缩小，两圆之间以曲线相连
 */
public class WaterDropView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final float maxRadius;
	private final float minRadius;
	private float topRadius;
	private float bottomRadius;
	private float bottomY;

	public WaterDropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		maxRadius = 12 * density;
		minRadius = 4 * density;
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.FILL);
		updateComleteState(0f);
	}

	/**
	 * 拉伸进度 0（未拉伸）到 1（将要断开）
	 */
	public void updateComleteState(float percent) {
		topRadius = maxRadius - percent * (maxRadius - minRadius) / 4;
		bottomRadius = maxRadius - percent * (maxRadius - minRadius);
		bottomY = maxRadius + percent * 4 * maxRadius;
		invalidate();
	}

	/**
	 * 水滴断开后回弹的动画，逐帧更新拉伸进度
	 */
	public Animator createAnimator() {
		ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f).setDuration(180);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new CompleteStateAnimListener(this));
		return animator;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float topY = maxRadius;
		path.reset();
		path.moveTo(cx - topRadius, topY);
		path.quadTo(cx - bottomRadius / 2, (topY + bottomY) / 2, cx - bottomRadius, bottomY);
		path.lineTo(cx + bottomRadius, bottomY);
		path.quadTo(cx + bottomRadius / 2, (topY + bottomY) / 2, cx + topRadius, topY);
		path.close();
		canvas.drawPath(path, paint);
		canvas.drawCircle(cx, topY, topRadius, paint);
		canvas.drawCircle(cx, bottomY, bottomRadius, paint);
	}
}
