/*
 * Holds one photo record with three URL strings, a path, its Jour and Baby both as objects and as
 * int ids, its User and Tag, descriptive strings, and deletion and import flags. All fields are
 * public and most also have accessors, so direct field writes and setters are interchangeable.
 * Nothing keeps the object references and their matching ids in step.
 */
package com.nordalia.po;

import java.io.Serializable;

public class Photo implements Serializable {
	private static final long serialVersionUID = 1L;
	public Baby baby;
	/**
	 * babyid is kept separately from baby, so setBaby does not update it and setBabyid does not
	 * load a Baby.
	 */
	public int babyid;
	public String deleTime;
	public int delerId;
	public long id;
	/**
	 * index has no accessor and is read or written only as a public field.
	 */
	public int index;
	public Jour jour;
	/**
	 * jourid is likewise independent of jour.
	 */
	public int jourid;
	public String mUrl;
	public String oUrl;
	public String photoWhat;
	public String photoWhen;
	public String photoWhere;
	public String photoWho;
	public String sUrl;
	public Tag tag;
	public String textDesp;
	public String uploadTime;
	public User user;

	/**
	 * A new photo starts with isDele 0 and isImport 0.
	 */
	public int isDele = 0;
	public int isImport = 0;
	public String path;

	/**
	 * Leaves path null; the one-argument constructor below sets only path.
	 */
	public Photo() {
		super();
	}

	/**
	 * Every other field keeps its default, so id is 0 and the URLs are null until set.
	 */
	public Photo(String path) {
		this.path = path;
	}

	public int getJourid() {
		return jourid;
	}

	public void setJourid(int jourid) {
		this.jourid = jourid;
	}

	public int getBabyid() {
		return babyid;
	}

	public void setBabyid(int babyid) {
		this.babyid = babyid;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Baby getBaby() {
		return baby;
	}

	public String getDeleTime() {
		return deleTime;
	}

	public int getDelerId() {
		return delerId;
	}

	public long getId() {
		return id;
	}

	public int getIsDele() {
		return isDele;
	}

	public int getIsImport() {
		return isImport;
	}

	public Jour getJour() {
		return jour;
	}

	public String getPhotoWhat() {
		return photoWhat;
	}

	public String getPhotoWhen() {
		return photoWhen;
	}

	public String getPhotoWhere() {
		return photoWhere;
	}

	public String getPhotoWho() {
		return photoWho;
	}

	public Tag getTag() {
		return tag;
	}

	public String getTextDesp() {
		return textDesp;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public User getUser() {
		return user;
	}

	public String getmUrl() {
		return mUrl;
	}

	public String getoUrl() {
		return oUrl;
	}

	public String getsUrl() {
		return sUrl;
	}

	public void setBaby(Baby baby) {
		this.baby = baby;
	}

	public void setDeleTime(String deleTime) {
		this.deleTime = deleTime;
	}

	public void setDelerId(int delerId) {
		this.delerId = delerId;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIsDele(int isDele) {
		this.isDele = isDele;
	}

	public void setIsImport(int isImport) {
		this.isImport = isImport;
	}

	public void setJour(Jour jour) {
		this.jour = jour;
	}

	public void setPhotoWhat(String photoWhat) {
		this.photoWhat = photoWhat;
	}

	public void setPhotoWhen(String photoWhen) {
		this.photoWhen = photoWhen;
	}

	public void setPhotoWhere(String photoWhere) {
		this.photoWhere = photoWhere;
	}

	public void setPhotoWho(String photoWho) {
		this.photoWho = photoWho;
	}

	public void setTag(Tag tag) {
		this.tag = tag;
	}

	public void setTextDesp(String textDesp) {
		this.textDesp = textDesp;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public void setoUrl(String oUrl) {
		this.oUrl = oUrl;
	}

	public void setsUrl(String sUrl) {
		this.sUrl = sUrl;
	}

}
