/*
 * Reads the whole stream into memory in 4 KB chunks and decodes it as UTF-8, returning an empty
 * string when reading fails.
 */
package com.nordalia.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TxtReader {

	// 读取raw中的文本（UTF-8），读取失败时返回""
	public static String getString(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		try {
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
