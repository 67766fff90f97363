/*
 * Sizing helpers for images: a dp-to-pixel conversion and a decode that downsamples by a power of
 * two, which ImageManager2 uses for grid cells.
 */
package com.nordalia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapCompressTools {

	// dp转像素
	public static int Dp2Px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// and 4.5 + 0.5 gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Decodes the picture at path scaled down by a power of two, as far as both sides stay at
	 * least width by height. null when the file cannot be decoded.
	 */
	public static Bitmap comPressBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles only while both sides stay at or above the target: 1000 by 800 for 200 by 200
		// goes to 2 (500 by 400), then 4 (250 by 200), and stops before 8, whose height 100 would
		// fall below 200.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
