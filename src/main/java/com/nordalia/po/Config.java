/*
 * Holds one stored setting as a keyName and keyValue pair with an id; both strings are kept as
 * given, with no lookup or parsing here.
 */
package com.nordalia.po;

public class Config {
	private int id;
	private String keyName;
	private String keyValue;

	public int getId() {
		return id;
	}

	public String getKeyName() {
		return keyName;
	}

	public String getKeyValue() {
		return keyValue;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}

}
