/*
 * Links one User to one Jour with a long id and a creation-time string; like JourComment, its jour
 * reference can form a cycle with that Jour's jourPraise collection.
 */
package com.nordalia.po;

import java.io.Serializable;

public class JourPraise implements Serializable {
	private static final long serialVersionUID = 1L;
	private String createTime;
	private long id;
	private Jour jour;
	private User user;
	public String getCreateTime() {
		return createTime;
	}

	public long getId() {
		return id;
	}

	public Jour getJour() {
		return jour;
	}

	public User getUser() {
		return user;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setJour(Jour jour) {
		this.jour = jour;
	}

	public void setUser(User user) {
		this.user = user;
	}

}
