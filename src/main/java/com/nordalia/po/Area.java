/*
 * Holds one place record with an id, a name and fName, plus two parallel groups of five string
 * fields whose names start with d and n, and a last-updated timestamp. Nothing here computes or
 * checks values, so each field holds exactly what a caller or deserializer last stored.
 */
package com.nordalia.po;

import java.io.Serializable;
import java.util.Date;

public class Area implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The five d-prefixed strings mirror the five n-prefixed ones below field for field, so add or
	 * remove fields in both groups together.
	 */
	private String dTWeather;
	private String dTemp;
	private String dWeather;
	private String dWindDir;
	private String dWindP;
	private String fName;
	private int id;
	private String nTWeather;
	private String nTemp;
	private String nWeather;
	private String nWindDir;
	private String nWindP;
	private String name;
	private Date updateTime;
	/**
	 * Leaves id at 0 and every reference field null.
	 */
	public Area(){}
	/**
	 * Sets only the identity fields; the d and n strings and updateTime stay null until their
	 * setters run.
	 */
	public Area(int id,String name,String fName){
		this.id=id;
		this.name=name;
		this.fName=fName;
	}
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public Date getUpdateTime() {
		return updateTime;
	}
	public String getdTWeather() {
		return dTWeather;
	}
	public String getdTemp() {
		return dTemp;
	}
	public String getdWeather() {
		return dWeather;
	}
	public String getdWindDir() {
		return dWindDir;
	}
	public String getdWindP() {
		return dWindP;
	}
	public String getfName() {
		return fName;
	}
	
	public String getnTWeather() {
		return nTWeather;
	}
	public String getnTemp() {
		return nTemp;
	}
	public String getnWeather() {
		return nWeather;
	}
	public String getnWindDir() {
		return nWindDir;
	}
	public String getnWindP() {
		return nWindP;
	}
	
	
	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Stores the caller's Date object itself, so later changes to that Date also change this
	 * record.
	 */
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
	public void setdTWeather(String dTWeather) {
		this.dTWeather = dTWeather;
	}
	public void setdTemp(String dTemp) {
		this.dTemp = dTemp;
	}
	public void setdWeather(String dWeather) {
		this.dWeather = dWeather;
	}
	public void setdWindDir(String dWindDir) {
		this.dWindDir = dWindDir;
	}
	public void setdWindP(String dWindP) {
		this.dWindP = dWindP;
	}
	public void setfName(String fName) {
		this.fName = fName;
	}
	public void setnTWeather(String nTWeather) {
		this.nTWeather = nTWeather;
	}
	public void setnTemp(String nTemp) {
		this.nTemp = nTemp;
	}
	public void setnWeather(String nWeather) {
		this.nWeather = nWeather;
	}
	public void setnWindDir(String nWindDir) {
		this.nWindDir = nWindDir;
	}
	public void setnWindP(String nWindP) {
		this.nWindP = nWindP;
	}
	
	
	
}
