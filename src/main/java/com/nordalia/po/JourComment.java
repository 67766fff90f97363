/*
 * Holds one comment record with content, an audioUrl, the author User, the Jour it belongs to, a
 * creation time and deletion marks.
 */
package com.nordalia.po;

import java.io.Serializable;

public class JourComment implements Serializable {
	private static final long serialVersionUID = 1L;
	private String audioUrl;
	private String content;
	private String createTime;
	/**
	 * No method ties deleTime, delerId and isDele together, so setting one of them leaves the
	 * others unchanged.
	 */
	private String deleTime;
	private int delerId;
	private long id;
	/**
	 * A new comment starts with isDele at 0 and isText at 1.
	 */
	private int isDele=0;
	private int isText=1;
	/**
	 * Pointing back to a Jour that can itself hold this comment creates a cycle; standard Java
	 * serialization writes each shared object once, so the cycle does not recurse.
	 */
	private Jour jour;
	private User user;
	public String getAudioUrl() {
		return audioUrl;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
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

	public int getIsText() {
		return isText;
	}

	public Jour getJour() {
		return jour;
	}

	public User getUser() {
		return user;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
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

	public void setIsText(int isText) {
		this.isText = isText;
	}

	public void setJour(Jour jour) {
		this.jour = jour;
	}

	public void setUser(User user) {
		this.user = user;
	}

}
