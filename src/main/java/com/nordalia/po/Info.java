/*
 * Bundles a list of Ad, one Area and a list of Config into a single object, and InfoLogin extends
 * it with further fields.
 */
package com.nordalia.po;

import java.util.List;

public class Info {
	private List<Ad> ads;
	private Area area;
	private List<Config> configs;

	public List<Ad> getAds() {
		return ads;
	}

	public Area getArea() {
		return area;
	}

	public List<Config> getConfigs() {
		return configs;
	}

	public void setAds(List<Ad> ads) {
		this.ads = ads;
	}

	public void setArea(Area area) {
		this.area = area;
	}

	public void setConfigs(List<Config> configs) {
		this.configs = configs;
	}

}
