/*
 * Pairs a list of Photo objects with a TotalCount that is set on its own, not from the list's
 * size.
 */
package com.nordalia.po;

import java.util.List;

public class Photos {
	private int TotalCount;
	private List<Photo> photos;

	public List<Photo> getPhotos() {
		return photos;
	}

	public int getTotalCount() {
		return TotalCount;
	}

	public void setPhotos(List<Photo> photos) {
		this.photos = photos;
	}

	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}

}
