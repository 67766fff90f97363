/*
 * Serializable holder for the three lists of choices a search can offer: tag totals, photo times
 * and words. The fields are package-visible and start null, and the setters store the caller's
 * list itself.
 */
package com.nordalia.po;

import java.io.Serializable;
import java.util.List;

//筛选因子集合
public class SearchFactorList implements Serializable{
	private static final long serialVersionUID = 1L;
	List<TagSum> tagList;
	List<PhotoTime> timeList;
	List<String> wordList;


	public List<TagSum> getTagList() {
		return tagList;
	}
	public List<PhotoTime> getTimeList() {
		return timeList;
	}
	public List<String> getWordList() {
		return wordList;
	}
	public void setTagList(List<TagSum> tagList) {
		this.tagList = tagList;
	}
	public void setTimeList(List<PhotoTime> timeList) {
		this.timeList = timeList;
	}
	public void setWordList(List<String> wordList) {
		this.wordList = wordList;
	}
	

}
