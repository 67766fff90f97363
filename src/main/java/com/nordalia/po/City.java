/*
 * Holds one city entry with an id, a name, an f_name and two int flags.
 */
package com.nordalia.po;

import java.io.Serializable;

public class City implements Serializable{
	private static final long serialVersionUID = 1L;
	private String f_name;
	private int id;
	/**
	 * New instances start with isCity 1 and isMuni 0; both are plain ints, so any value can be
	 * set.
	 */
	private int isCity=1;
	private int isMuni=0;
	private String name;

	/**
	 * Static, so it returns the class constant 1 without needing an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getF_name() {
		return f_name;
	}

	public int getId() {
		return id;
	}

	public int getIsCity() {
		return isCity;
	}

	public int getIsMuni() {
		return isMuni;
	}

	public String getName() {
		return name;
	}

	public void setF_name(String f_name) {
		this.f_name = f_name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsCity(int isCity) {
		this.isCity = isCity;
	}

	public void setIsMuni(int isMuni) {
		this.isMuni = isMuni;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	
}
