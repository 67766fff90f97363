/*
 * Loads local pictures into image views without blocking the UI: the placeholder is set at once,
 * and a decode at the asked size then runs on one shared worker thread. Results are posted to the
 * main looper and applied only if the view is still waiting for that same picture.
 */
package com.nordalia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows local pictures in grid cells: the placeholder at once, then the picture decoded to the
 * asked size on a worker thread.
 */
public class ImageManager2 {
	private static ImageManager2 instance;
	/**
	 * One worker thread, so decodes run one at a time in the order they were asked for.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Bound to the main looper, so results are posted to the UI thread from the worker.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The context is not used, and every caller shares the same instance.
	 */
	public static ImageManager2 from(Context context) {
		if (instance == null) {
			instance = new ImageManager2();
		}
		return instance;
	}

	public void displayImage(final ImageView imageView, final String path, int placeholder,
			final int width, final int height) {
		// The size is part of the key, so the same path asked for at another size counts as a
		// different picture.
		final String key = path + "_" + width + "x" + height;
		// the view remembers the picture it waits for, so a recycled cell drops an older one
		imageView.setTag(key);
		imageView.setImageResource(placeholder);
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bm = BitmapCompressTools.comPressBitmap(path, width, height);
				// A file that cannot be decoded leaves the placeholder in place.
				if (bm == null) {
					return;
				}
				handler.post(new Runnable() {
					public void run() {
						// A recycled view now tagged with a newer key ignores this older result.
						if (key.equals(imageView.getTag())) {
							imageView.setImageBitmap(bm);
						}
					}
				});
			}
		});
	}
}
