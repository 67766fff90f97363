/*
 * Static fields keep the picked paths, the saved names and the bitmaps for the whole process, so
 * every activity works on the same lists; nothing here clears them, so that is left to callers, as
 * PicSelActivity does for a single pick. revitionImageSize decodes a picture at a size capped for
 * display.
 */
package com.nordalia.po;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The picture selection shared by the picker and the editors. drr holds the picked paths,
 * newnames the names (or paths) saved from them, bmp the bitmaps shown. max counts the drr
 * entries already processed (and is the index of a single pick), initmax the same for entries
 * loaded when an editor opens.
 */
public class Bimp {
	public static int max = 0;
	public static int initmax = 0;
	public static int selectednum = 0;// 已选择个数
	public static List<String> drr = new ArrayList<String>();
	public static List<String> newnames = new ArrayList<String>();
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();

	/**
	 * Decodes the picture at path, halving its size until both sides are at most 1000 px. A
	 * missing or unreadable file throws IOException.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(path));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// A bounds-only pass reads the size. The stream is then closed and reopened, because that
		// first pass has already consumed it.
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		// Counts the halvings needed for both sides to reach 1000 px or less: 3000 by 2000 needs i
		// = 2 (750 by 500), which gives inSampleSize 4.
		while ((options.outWidth >> i) > 1000 || (options.outHeight >> i) > 1000) {
			i++;
		}
		in = new BufferedInputStream(new FileInputStream(path));
		options.inSampleSize = 1 << i;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}
}
