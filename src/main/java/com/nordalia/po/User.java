/*
 * Serializable user profile bean: account name, contact details, nickname, portrait URL, sex flag,
 * Area, password, default baby id, timestamps kept as strings, and journal count, level and
 * scores. Three constructors fill none of the fields, only the id, or the id with name, email and
 * nickname; everything else goes through the setters.
 */
package com.nordalia.po;

import java.io.Serializable;

public class User implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String name; // 主账号
	private String mobile; // 手机
	private String email; // 邮件
	private String nickname; //  昵称
	private String portraitUrl;    //   头像地址
	/**
	 * Starts at 1 rather than the int default of 0, so a User built by any constructor reports 1
	 * until setIsFemale changes it.
	 */
	private int isFemale = 1; //  用户性别
	private Area area;  //  地区
	private String password; // 密码
	/**
	 * Starts at -1, not 0; any reader gets -1 until setDefaultBabyId runs.
	 */
	private int defaultBabyId = -1; //  默认宝宝id
	/**
	 * Creation and update times are plain strings, and no format is checked here.
	 */
	private String createTime;
	private String updateTime;
	private int jourNum = 0; // 日记的数量
	private int level = 0; // 用户等级
	private int scores = 0; // 用户积分
	
	public User(){}
	public User(int id){
		this.id = id;
	}
	
	/**
	 * Maps no to id and nick to nickname; mobile, password, area and the other fields keep their
	 * initial values.
	 */
	public User(int no,String name , String email,String nick){
		this.id = no;
		this.name = name;
		this.email = email;
		this.nickname = nick;
		
	}
	public Area getArea() {
		return area;
	}
	public String getCreateTime() {
		return createTime;
	}
	public int getDefaultBabyId() {
		return defaultBabyId;
	}
	public String getEmail() {
		return email;
	}

	public int getId() {
		return id;
	}
	public int getIsFemale() {
		return isFemale;
	}
	public int getJourNum() {
		return jourNum;
	}
	public int getLevel() {
		return level;
	}
	public String getMobile() {
		return mobile;
	}
	public String getName() {
		return name;
	}
	public String getNickname() {
		return nickname;
	}
	public String getPassword() {
		return password;
	}
	public String getPortraitUrl() {
		return portraitUrl;
	}
	public int getScores() {
		return scores;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setArea(Area area) {
		this.area = area;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setDefaultBabyId(int defaultBabyId) {
		this.defaultBabyId = defaultBabyId;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setIsFemale(int isFemale) {
		this.isFemale = isFemale;
	}
	public void setJourNum(int jourNum) {
		this.jourNum = jourNum;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}
	
	public void setScores(int scores) {
		this.scores = scores;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}


}
