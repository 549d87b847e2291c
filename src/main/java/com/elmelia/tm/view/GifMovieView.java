package com.elmelia.tm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * 播放GIF动态表情；图片不是GIF时按静态图片显示.
 */
public class GifMovieView extends View {

	private Movie movie;
	private Bitmap bitmap;
	private long movieStart;

	public GifMovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMovieResource(int resId) {
		InputStream in = getResources().openRawResource(resId);
		// Input that does not decode as a Movie, or has no width, is shown as a still bitmap
		// instead.
		movie = Movie.decodeStream(in);
		bitmap = null;
		if (movie == null || movie.width() <= 0) {
			movie = null;
			bitmap = BitmapFactory.decodeResource(getResources(), resId);
		}
		// 0 means not started, so a new image plays from its first frame.
		movieStart = 0;
		// The measured size depends on the image, so layout must run again.
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0, height = 0;
		if (movie != null) {
			width = movie.width();
			height = movie.height();
		} else if (bitmap != null) {
			width = bitmap.getWidth();
			height = bitmap.getHeight();
		}
		// resolveSize lets an exact or at-most spec from the parent override the image size.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (movie != null) {
			long now = SystemClock.uptimeMillis();
			if (movieStart == 0) {
				movieStart = now;
			}
			// A zero duration, such as a single frame, becomes 1000 ms so the modulo never divides
			// by zero.
			int duration = movie.duration() > 0 ? movie.duration() : 1000;
			movie.setTime((int) ((now - movieStart) % duration));
			movie.draw(canvas, 0, 0);
			// Redrawing every frame keeps the animation running for as long as a movie is set.
			invalidate();
		} else if (bitmap != null) {
			canvas.drawBitmap(bitmap, 0, 0, null);
		}
	}
}
