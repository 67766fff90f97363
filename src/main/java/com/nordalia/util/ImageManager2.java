package com.nordalia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows local pictures in grid cells: the placeholder at once, then the picture decoded to the
 * asked size on a worker thread. Decoded pictures are kept in a memory cache and shown at once
 * the next time.
 */
public class ImageManager2 {
	private static ImageManager2 instance;
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static ImageManager2 from(Context context) {
		if (instance == null) {
			instance = new ImageManager2();
		}
		return instance;
	}

	public void displayImage(final ImageView imageView, final String path, int placeholder,
			final int width, final int height) {
		final String key = path + "_" + width + "x" + height;
		// the view remembers the picture it waits for, so a recycled cell drops an older one
		imageView.setTag(key);
		Bitmap bitmap = cache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(placeholder);
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bm = BitmapCompressTools.comPressBitmap(path, width, height);
				if (bm == null) {
					return;
				}
				cache.put(key, bm);
				handler.post(new Runnable() {
					public void run() {
						if (key.equals(imageView.getTag())) {
							imageView.setImageBitmap(bm);
						}
					}
				});
			}
		});
	}
}
