/*
 * Carries a list of JourComment and a list of JourPraise side by side; the two lists are
 * independent, and either may be null.
 */
package com.nordalia.po;

import java.io.Serializable;
import java.util.List;

public class CommentPraise implements Serializable {
	private static final long serialVersionUID = 1L;
	List<JourComment> clist;

	List<JourPraise> plist;

	public List<JourComment> getClist() {
		return clist;
	}

	public List<JourPraise> getPlist() {
		return plist;
	}

	public void setClist(List<JourComment> clist) {
		this.clist = clist;
	}

	public void setPlist(List<JourPraise> plist) {
		this.plist = plist;
	}

}
