/*
 * Holds one child profile whose age is derived lazily from birthday through DateUtil.getAgeStr and
 * then cached in the age field.
 */
package com.nordalia.po;

import com.nordalia.util.DateUtil;

import java.io.Serializable;

public class Baby implements Serializable {
	private static final long serialVersionUID = 1L;
	private String age;
	private String birthday;
	private String icon;
	private int id;
	private String nickname;
	private String portraitUrl;
	private int recordNum;
	/**
	 * Starts as a fixed non-null string, so getSex returns that value unless setSex replaces it.
	 */
	private String sex="男";
	
    public String getAge() {
    	// The first call that finds a birthday computes the age and keeps it, and later calls
    	// return that cached value even if setBirthday has since changed birthday.
    	if(age==null&&birthday!=null){
    		age=DateUtil.getAgeStr(birthday);
    		return age;
    	}
    	if(age!=null){
    		return age;
    	}
    	
		// With neither age nor birthday set, returns an empty string instead of null.
		return "";
	}

	public String getBirthday() {
		return birthday;
	}
	
	public String getIcon() {
		return icon;
	}

	public int getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPortraitUrl() {
		return portraitUrl;
	}

	public int getRecordNum() {
		return recordNum;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}

	public void setRecordNum(int recordNum) {
		this.recordNum = recordNum;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
	
	

}
