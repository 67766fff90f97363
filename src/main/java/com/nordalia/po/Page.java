/*
 * Holds paging state: pageNum starts at 1 and pageSize at 10, and TotalCount and TotalPageCount
 * are stored as given.
 */
package com.nordalia.po;

import java.io.Serializable;

public class Page  implements Serializable{
	private static final long serialVersionUID = 1L;
	private int TotalCount=0;
	private int TotalPageCount=0;
	private int pageNum = 1;
	private int pageSize = 10;
	public int getPageNum() {
		return pageNum;
	}
	public int getPageSize() {
		return pageSize;
	}
	public int getTotalCount() {
		return TotalCount;
	}
	public int getTotalPageCount() {
		return TotalPageCount;
	}
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	
	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}
	/**
	 * Not computed from TotalCount; with TotalCount 25 and pageSize 10, the caller must set 3
	 * itself.
	 */
	public void setTotalPageCount(int totalPageCount) {
		TotalPageCount = totalPageCount;
	}
}
