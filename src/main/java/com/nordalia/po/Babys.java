/*
 * Pairs a list of Baby objects with a TotalCount that is stored separately and is not derived from
 * the list's size.
 */
package com.nordalia.po;

import java.util.List;

public class Babys {
	private int TotalCount;
	private List<Baby> babys;

	public List<Baby> getBabys() {
		return babys;
	}

	public int getTotalCount() {
		return TotalCount;
	}

	public void setBabys(List<Baby> babys) {
		this.babys = babys;
	}

	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}
	
}
