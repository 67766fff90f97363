/*
 * Pairs a list of City objects with a TotalCount that is set on its own and never computed from
 * the list.
 */
package com.nordalia.po;

import java.util.List;

public class Cities {
	private int TotalCount;
	private List<City> cities;

	public List<City> getCities() {
		return cities;
	}

	public int getTotalCount() {
		return TotalCount;
	}

	public void setCities(List<City> cities) {
		this.cities = cities;
	}

	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}
	
}
