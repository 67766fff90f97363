/*
 * Tag record that can be written out with Java serialization; serialVersionUID is fixed at 1, and
 * fId is stored as given, with no check that it refers to an existing tag.
 */
package com.nordalia.po;

import java.io.Serializable;

// 标签：id，名称，上级标签id
public class Tag implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private int fId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getfId() {
		return fId;
	}

	public void setfId(int fId) {
		this.fId = fId;
	}
}
