/*
 * Holds a year, a month and a day with a sum and a type, both of which start at 0. Values are
 * stored as given without any date checking, so a month of 13 is accepted.
 */
package com.nordalia.po;

import java.io.Serializable;

public class PhotoTime implements Serializable {
	private static final long serialVersionUID =1L;
	int year;
	int month;
	int day;
	int sum=0;
	int type=0;
	public int getDay() {
		return day;
	}

	public int getMonth() {
		return month;
	}

	public int getSum() {
		return sum;
	}

	public int getType() {
		return type;
	}

	public int getYear() {
		return year;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setSum(int sum) {
		this.sum = sum;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setYear(int year) {
		this.year = year;
	}

}
