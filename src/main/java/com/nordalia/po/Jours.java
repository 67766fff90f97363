/*
 * Pairs a list of Jour objects with a TotalCount that is set independently of the list's size.
 */
package com.nordalia.po;

import java.util.List;

public class Jours {
	private int TotalCount;
	private List<Jour> jours;

	public List<Jour> getJours() {
		return jours;
	}

	public int getTotalCount() {
		return TotalCount;
	}

	public void setJours(List<Jour> jours) {
		this.jours = jours;
	}

	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}
	

}
