/*
 * Holds the criteria for one search as a serializable bean: a baby id, a date range as two
 * strings, a single date string, a tag id, a word, a Page and a PhotoTime. Every field is set and
 * read only through plain accessors, with no checks or conversion.
 */
package com.nordalia.po;

import java.io.Serializable;

//筛选因子
public class SearchFactor implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * A primitive int, so it reads 0 until setBabyId is called, while the String and object fields
	 * read null instead.
	 */
	private int babyId;
	private String fromDateStr;
	private String toDateStr;
	private String tagId;
	private String word;
	private Page page;
	private PhotoTime time; 
	private String dateStr;
	
	
	public int getBabyId() {
		return babyId;
	}
	public String getDateStr() {
		return dateStr;
	}
	public String getFromDateStr() {
		return fromDateStr;
	}
	public Page getPage() {
		return page;
	}
	public String getTagId() {
		return tagId;
	}
	public PhotoTime getTime() {
		return time;
	}
	public String getToDateStr() {
		return toDateStr;
	}
	public String getWord() {
		return word;
	}
	public void setBabyId(int babyId) {
		this.babyId = babyId;
	}
	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}
	public void setFromDateStr(String fromDateStr) {
		this.fromDateStr = fromDateStr;
	}
	public void setPage(Page page) {
		this.page = page;
	}
	public void setTagId(String tagId) {
		this.tagId = tagId;
	}
	public void setTime(PhotoTime time) {
		this.time = time;
	}
	public void setToDateStr(String toDateStr) {
		this.toDateStr = toDateStr;
	}
	public void setWord(String word) {
		this.word = word;
	}
}
