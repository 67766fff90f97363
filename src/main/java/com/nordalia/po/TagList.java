/*
 * Groups three lists of Tag objects under separate getters and setters.
 */
package com.nordalia.po;

import java.util.ArrayList;
import java.util.List;

//第一标签；第二标签；自定义标签
public class TagList {
	/**
	 * Each list starts empty, so a getter returns a non-null list unless a setter was given null;
	 * getters hand out the live list, so a caller adding to it changes this object.
	 */
	private List<Tag> firstTagList = new ArrayList<Tag>();
	private List<Tag> memoTagList = new ArrayList<Tag>();
	private List<Tag> selfTagList = new ArrayList<Tag>();
	
	public  List<Tag> getFirstTagList() {
		return firstTagList;
	}
	public  List<Tag> getMemoTagList() {
		return memoTagList;
	}
	public  List<Tag> getSelfTagList() {
		return selfTagList;
	}
	public  void setFirstTagList(List<Tag> firstTagList) {
		this.firstTagList = firstTagList;
	}
	public  void setMemoTagList(List<Tag> memoTagList) {
		this.memoTagList = memoTagList;
	}
	public  void setSelfTagList(List<Tag> selfTagList) {
		this.selfTagList = selfTagList;
	}
}
