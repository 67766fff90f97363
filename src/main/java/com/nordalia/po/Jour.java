/*
 * Holds one entry record with text fields, media URLs, counts, its Baby, User and Tag, a Photo
 * list, and the comments and praises attached to it. Most fields are public and also have
 * accessors, so code may set them directly or through setters with the same effect. No method
 * computes or cross-checks values, so counters, collections and ids are each stored independently.
 */
package com.nordalia.po;

import com.adsmogo.natives.AdsMogoNativeAdInfo;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public class Jour implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Unlike most fields, adInfo, id and photos are private and can be reached only through their
	 * accessors.
	 */
	private AdsMogoNativeAdInfo adInfo;
	public String adimgurl;

	public String audioUrl;
	public Baby baby;
	public int babyid;
	/**
	 * commentNum and praiseNum start at 0 and are set separately, so they need not match the sizes
	 * of jourComment and jourPraise.
	 */
	public int commentNum=0;
	public String createTime;
	public String FESTIVALTYPE;
	private int id;
	/**
	 * Package-private, so classes in this package can also write it without calling setForTest.
	 */
	int forTest;
	public Collection<JourComment> jourComment;

	public Collection<JourPraise> jourPraise;
	public String jourWhat;
	public String jourWhen;
	public String jourWhere;
	public String jourWho;
	public String MARKTYPE;
	private List<Photo> photos;
	public int praiseNum=0;
	public String puretxt;
	public int specUse=0;
	public Tag tag;
	public String textDesp;
	public String title;
	/**
	 * New entries start with type 2 unless setType or a direct field assignment changes it.
	 */
	public int type=2;
	/**
	 * updateTime is an int while createTime is a String, so the two time fields are handled in
	 * different forms.
	 */
	public int updateTime;
	public User user;
	public String videoUrl;

	public int visibleRange;

	public Jour(){
		
	}
	/**
	 * Fills id, title, textDesp (from content), MARKTYPE, FESTIVALTYPE and createTime, and gives
	 * jourWhen a fixed string literal; every other field keeps its default.
	 */
	public Jour(int id, String title, String content, String mARKTYPE,
			String fESTIVALTYPE, String createTime) {

		this.id = id;
		this.title = title;
		this.textDesp = content;
		this.MARKTYPE = mARKTYPE;
		// Needs no this. prefix because the parameter fESTIVALTYPE differs in case from the field.
		FESTIVALTYPE = fESTIVALTYPE;
		this.createTime = createTime;
		jourWhen="2个月15天";
	}

	public String getPuretxt() {
		return puretxt;
	}

	public void setPuretxt(String puretxt) {
		this.puretxt = puretxt;
	}

	public Baby getBaby() {
		return baby;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getBabyid() {
		return babyid;
	}

	public void setBabyid(int babyid) {
		this.babyid = babyid;
	}

	public int getForTest() {
		return forTest;
	}

	public int getId() {
		return id;
	}

	/**
	 * Returns the stored collection reference itself, so callers that modify it change this
	 * entry's comments.
	 */
	public Collection<JourComment> getJourComment() {
		return jourComment;
	}

	public Collection<JourPraise> getJourPraise() {
		return jourPraise;
	}

	public String getJourWhat() {
		return jourWhat;
	}

	public String getJourWhen() {
		return jourWhen;
	}

	public String getJourWhere() {
		return jourWhere;
	}

	public String getJourWho() {
		return jourWho;
	}

	/**
	 * The accessor pair is named getPhoto/setPhoto but reads and writes the photos list, so
	 * bean-style introspection sees a property called photo.
	 */
	public List<Photo> getPhoto() {
		return photos;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public Tag getTag() {
		return tag;
	}

	public String getTextDesp() {
		return textDesp;
	}

	public int getType() {
		return type;
	}

	public int getUpdateTime() {
		return updateTime;
	}

	public User getUser() {
		return user;
	}

	public int getVisibleRange() {
		return visibleRange;
	}

	public void setBaby(Baby baby) {
		this.baby = baby;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setForTest(int forTest) {
		this.forTest = forTest;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setJourComment(Collection<JourComment> jourComment) {
		this.jourComment = jourComment;
	}

	public void setJourPraise(Collection<JourPraise> jourPraise) {
		this.jourPraise = jourPraise;
	}

	public void setJourWhat(String jourWhat) {
		this.jourWhat = jourWhat;
	}

	public void setJourWhen(String jourWhen) {
		this.jourWhen = jourWhen;
	}

	public void setJourWhere(String jourWhere) {
		this.jourWhere = jourWhere;
	}

	public void setJourWho(String jourWho) {
		this.jourWho = jourWho;
	}

	public void setPhoto(List<Photo> photos) {
		this.photos = photos;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public void setTag(Tag tag) {
		this.tag = tag;
	}

	public void setTextDesp(String textDesp) {
		this.textDesp = textDesp;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUpdateTime(int updateTime) {
		this.updateTime = updateTime;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setVisibleRange(int visibleRange) {
		this.visibleRange = visibleRange;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMARKTYPE() {
		return MARKTYPE;
	}

	public void setMARKTYPE(String mARKTYPE) {
		MARKTYPE = mARKTYPE;
	}

	public String getFESTIVALTYPE() {
		return FESTIVALTYPE;
	}

	public void setFESTIVALTYPE(String fESTIVALTYPE) {
		FESTIVALTYPE = fESTIVALTYPE;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public AdsMogoNativeAdInfo getAdInfo() {
		return adInfo;
	}

	public String getAdimgurl() {
		return adimgurl;
	}

	public void setAdimgurl(String adimgurl) {
		this.adimgurl = adimgurl;
	}

	public void setAdInfo(AdsMogoNativeAdInfo adInfo) {
		this.adInfo = adInfo;
	}

}
