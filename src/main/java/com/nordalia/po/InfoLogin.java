/*
 * Adds a User and a default Relationship to the fields inherited from Info.
 */
package com.nordalia.po;

public class InfoLogin extends Info {
	private Relationship defaultBaby;
	private User user;

	public Relationship getDefaultBaby() {
		return defaultBaby;
	}

	public User getUser() {
		return user;
	}

	public void setDefaultBaby(Relationship defaultBaby) {
		this.defaultBaby = defaultBaby;
	}

	public void setUser(User user) {
		this.user = user;
	}

}
