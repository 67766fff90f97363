/*
 * Plain data record for an advertisement, with a name, a target url, a picture url and int type
 * and position fields, set and read through accessors with no logic of their own.
 */
package com.nordalia.po;

// 广告
public class Ad {
	private String name;
	private String url;
	private String picUrl;
	private int type;
	private int position;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
