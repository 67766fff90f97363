/*
 * Pairs a Page with a list; the raw List accessors accept and return elements of any type.
 */
package com.nordalia.po;

import java.util.List;

public class PagedObject {
	List<Jour> list;
	Page page;
	public List getList() {
		return list;
	}
	public Page getPage() {
		return page;
	}
	public void setList(List list) {
		this.list = list;
	}
	public void setPage(Page page) {
		this.page = page;
	}
	

}
