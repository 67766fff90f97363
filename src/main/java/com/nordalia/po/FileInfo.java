/*
 * Holds only the bare file name; the picker keeps the folder path apart and passes it to MyAdapter
 * on its own.
 */
package com.nordalia.po;

// 图片选择器中的一张图片文件
public class FileInfo {
	private String name;

	public FileInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
