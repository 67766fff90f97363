/*
 * Writes bitmaps as JPEG files into the picture cache folder, the head picture folder or a given
 * full path, and deletes pictures saved in the cache folder. All three save methods share save,
 * which creates missing parent folders first.
 */
package com.nordalia.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
	/**
	 * Folder of the pictures saved by saveBitmap; the editors read them back as
	 * ConstantUtil.CACHE_PATH + name, so it is the same folder.
	 */
	public static String SDPATH = ConstantUtil.CACHE_PATH;

	// 保存日记图片到缓存目录，name为文件名
	public static void saveBitmap(Bitmap bm, String name) throws IOException {
		save(bm, SDPATH + name);
	}

	// 保存宝宝头像到头像目录
	public static void saveHeadicoBitmap(Bitmap bm, String name) throws IOException {
		save(bm, ConstantUtil.HEAD_PATH + name);
	}

	// 保存micro头像，path为完整路径
	public static void saveMicroHeadBitmap(Bitmap bm, String path) throws IOException {
		save(bm, path);
	}

	private static void save(Bitmap bm, String path) throws IOException {
		File f = new File(path);
		// Creates any missing parent folders, so the first save into a fresh folder still works.
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		try {
			// Always JPEG at quality 90, whatever extension the name carries.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			// Closed in finally, so the stream is released even when compress or flush throws.
			out.close();
		}
	}

	/**
	 * Deletes a saved picture: a full path as it is, a bare name (as saveBitmap took it) in
	 * SDPATH.
	 */
	public static void delFile(String fileName) {
		// A leading "/" marks a full path; anything else counts as a bare name inside SDPATH.
		File file = fileName.startsWith("/") ? new File(fileName) : new File(SDPATH + fileName);
		if (file.isFile()) {
			file.delete();
		}
	}
}
