/*
 * Links one User to one Baby with a nickname, a role name, a role type and three int flags.
 */
package com.nordalia.po;

import java.io.Serializable;

public class Relationship implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Both baby and user are held as full objects, not as ids.
	 */
	private Baby baby;
	private int id;
	/**
	 * isCreater, isFamily and isParent all start at 0 and accept any int.
	 */
	private int isCreater = 0;
	private int isFamily = 0;
	private int isParent = 0;
	private String nickname;
	private String roleName;
	/**
	 * roleType starts as a fixed non-null string, while roleName starts null.
	 */
	private String roleType = "其他";
	private User user;

	public Baby getBaby() {
		return baby;
	}

	/**
	 * Widens the int id to long, so callers get a long even though setId only accepts an int.
	 */
	public long getId() {
		return id;
	}

	public int getIsCreater() {
		return isCreater;
	}

	public int getIsFamily() {
		return isFamily;
	}

	public int getIsParent() {
		return isParent;
	}

	public String getNickname() {
		return nickname;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRoleType() {
		return roleType;
	}

	public User getUser() {
		return user;
	}

	public void setBaby(Baby baby) {
		this.baby = baby;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsCreater(int isCreater) {
		this.isCreater = isCreater;
	}

	public void setIsFamily(int isFamily) {
		this.isFamily = isFamily;
	}

	public void setIsParent(int isParent) {
		this.isParent = isParent;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}

	public void setUser(User user) {
		this.user = user;
	}

}
