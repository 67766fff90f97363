/*
 * Copies a folder's contents into one zip file and back. zip hands each top-level child to the
 * recursive zipFile, which streams every file's bytes through the shared copy loop. unzip
 * recreates the folders and writes each file entry under the target folder.
 */
package com.nordalia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Backup and restore. zip stores the whole tree of a folder with entry names relative to it
 * ("cache/x.p", folders as "cache/"), so unzip into the same folder gives the tree back.
 */
public class ZipUtil {

	/**
	 * The folder itself gets no entry, and a missing or unreadable folder yields an empty archive
	 * because listFiles returns null.
	 */
	public static void zip(String folder, String zipPath) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
		try {
			File[] files = new File(folder).listFiles();
			if (files != null) {
				for (File f : files) {
					zipFile(out, f, f.getName());
				}
			}
		} finally {
			out.close();
		}
	}

	/**
	 * The directory entry is closed at once, before the recursion, because a ZipOutputStream holds
	 * only one open entry at a time.
	 */
	private static void zipFile(ZipOutputStream out, File f, String name) throws IOException {
		if (f.isDirectory()) {
			out.putNextEntry(new ZipEntry(name + "/"));
			out.closeEntry();
			File[] files = f.listFiles();
			if (files != null) {
				for (File c : files) {
					zipFile(out, c, name + "/" + c.getName());
				}
			}
		} else {
			out.putNextEntry(new ZipEntry(name));
			InputStream in = new FileInputStream(f);
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			out.closeEntry();
		}
	}

	public static void unzip(String zipPath, String folder) throws IOException {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
		try {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File f = new File(folder, entry.getName());
				if (entry.isDirectory()) {
					f.mkdirs();
				} else {
					// Parents are created here as well, so a file entry still extracts when its
					// folder entry is absent or comes after it.
					f.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(f);
					try {
						// Reading from the ZipInputStream ends at the end of the current entry,
						// not at the end of the archive.
						copy(in, out);
					} finally {
						out.close();
					}
				}
			}
		} finally {
			in.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
	}
}
