/*
 * Stand-in for xUtils 2's com.lidroid.xutils.BitmapUtils (the library is not served by any registry).
 * display() loads a local file path or an http URL into a view off the main thread: the URL is
 * downloaded into a disk cache (file names from the FileNameGenerator, MD5 by default), the file is
 * decoded no larger than the config's max size (else the view's or the screen's size), and the
 * bitmap, or the load-failed drawable, is set on the main thread. A later display() on the same view
 * wins over one still loading. The view's tag is left alone.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.cache.FileNameGenerator;
import com.lidroid.xutils.cache.MD5FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BitmapUtils");
			t.setDaemon(true);
			return t;
		}
	});

	/** The latest request per view; only that one may set its image. */
	private static final Map<View, Object> LATEST = new WeakHashMap<View, Object>();

	private final Context context;
	private final File diskCacheDir;
	private FileNameGenerator fileNameGenerator = new MD5FileNameGenerator();
	private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();

	public BitmapUtils(Context context) {
		this(context, null);
	}

	public BitmapUtils(Context context, String diskCachePath) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.diskCacheDir = diskCachePath != null ? new File(diskCachePath)
				: new File(this.context.getCacheDir(), "xBitmapCache");
	}

	public BitmapUtils configDiskCacheFileNameGenerator(FileNameGenerator fileNameGenerator) {
		this.fileNameGenerator = fileNameGenerator;
		return this;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null, null);
	}

	public <T extends View> void display(T container, String uri, BitmapDisplayConfig displayConfig) {
		display(container, uri, displayConfig, null);
	}

	public <T extends View> void display(final T container, final String uri, BitmapDisplayConfig displayConfig,
			final BitmapLoadCallBack<T> callBack) {
		final BitmapDisplayConfig config = displayConfig != null ? displayConfig : defaultConfig;
		final Object request = new Object();
		synchronized (LATEST) {
			LATEST.put(container, request);
		}
		if (config.getLoadingDrawable() != null) {
			setDrawable(container, config.getLoadingDrawable());
		}
		final Handler main = new Handler(Looper.getMainLooper());
		final BitmapSize max = maxSize(container, config);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				BitmapLoadFrom from = BitmapLoadFrom.DISK_CACHE;
				try {
					File file;
					// A null uri throws here on the worker thread and nothing is called back in
					// this stub, unlike xUtils, which reports an empty uri through onLoadFailed.
					if (uri.regionMatches(true, 0, "http", 0, 4)) {
						file = new File(diskCacheDir, fileNameGenerator.generate(uri));
						if (!file.exists()) {
							download(uri, file);
							from = BitmapLoadFrom.URI;
						}
					} else {
						file = new File(uri);
						from = BitmapLoadFrom.URI;
					}
					// Every display() decodes the file again in this stub, unlike xUtils, which
					// keeps recent bitmaps in a memory cache.
					bitmap = decode(file, max);
				} catch (IOException e) {
					bitmap = null;
				}
				final Bitmap result = bitmap;
				final BitmapLoadFrom loadFrom = from;
				main.post(new Runnable() {
					@Override
					public void run() {
						synchronized (LATEST) {
							if (LATEST.get(container) != request) {
								return;
							}
							LATEST.remove(container);
						}
						if (result != null) {
							if (callBack != null) {
								callBack.onLoadCompleted(container, uri, result, config, loadFrom);
							} else if (container instanceof ImageView) {
								((ImageView) container).setImageBitmap(result);
							} else {
								container.setBackground(new BitmapDrawable(context.getResources(), result));
							}
						} else if (callBack != null) {
							callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
						} else if (config.getLoadFailedDrawable() != null) {
							setDrawable(container, config.getLoadFailedDrawable());
						}
					}
				});
			}
		});
	}

	private static void setDrawable(View view, Drawable drawable) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(drawable);
		} else {
			view.setBackground(drawable);
		}
	}

	private BitmapSize maxSize(View view, BitmapDisplayConfig config) {
		if (config.getBitmapMaxSize() != null) {
			return config.getBitmapMaxSize();
		}
		if (view.getWidth() > 0 && view.getHeight() > 0) {
			return new BitmapSize(view.getWidth(), view.getHeight());
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new BitmapSize(dm.widthPixels, dm.heightPixels);
	}

	private static void download(String uri, File file) throws IOException {
		File dir = file.getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		conn.setConnectTimeout(15 * 1000);
		conn.setReadTimeout(15 * 1000);
		File part = new File(file.getPath() + ".tmp");
		try {
			if (conn.getResponseCode() / 100 != 2) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] b = new byte[8192];
				int len;
				while ((len = in.read(b)) != -1) {
					out.write(b, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			if (!part.renameTo(file)) {
				throw new IOException("cannot write " + file);
			}
		} finally {
			conn.disconnect();
			part.delete();
		}
	}

	/** Decodes the file, subsampled by powers of two until it fits in max; null if not an image. */
	private static Bitmap decode(File file, BitmapSize max) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= max.getWidth() && opts.outHeight / (sample * 2) >= max.getHeight()) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getPath(), opts);
	}
}
