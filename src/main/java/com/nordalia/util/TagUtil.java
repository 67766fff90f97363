/*
 * Keeps three static lists of name maps for building choice lists: first-level and second-level
 * tags loaded through DatabaseHelper, and fixed visibility ranges. Each list is filled by the
 * first call that finds it null and returned as is afterwards; setFirstList can replace or clear
 * the first list, and isGetTag reports whether it still needs loading.
 */
package com.nordalia.util;

import android.content.Context;

import com.nordalia.po.Tag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TagUtil {

	// 一级标签
	private static ArrayList<HashMap<String, Object>> FirstList;
	// 二级标签
	private static ArrayList<HashMap<String, Object>> MemoList;
	// 可见范围
	private static ArrayList<HashMap<String, Object>> RangeList;


	public static void setFirstList(ArrayList<HashMap<String, Object>> firstList) {
		FirstList = firstList;
	}
	
	public static ArrayList<HashMap<String, Object>> getFirstList(Context context) {
		int size = 0;
		List<Tag> tags = new ArrayList<Tag>();
		if (FirstList == null) {
			FirstList = new ArrayList<HashMap<String, Object>>();
			DatabaseHelper  helper = new DatabaseHelper(context);
			tags = helper.getFirstTags();
			size = tags.size();
		}
		// size is nonzero only when the list was just created, so the loop adds each database tag
		// once and later calls return the cache without a query; each map holds Name and Id.
		for(int i=0; i<size; i++ ){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("Name", tags.get(i).getName());
			map.put("Id", tags.get(i).getId());
			FirstList.add(map);
		}

		return FirstList;
	}

	public static ArrayList<HashMap<String, Object>> getMemoList(Context context) {
		int size = 0;
		List<Tag> tags = new ArrayList<Tag>();
		if (MemoList == null) {
			MemoList = new ArrayList<HashMap<String, Object>>();
			DatabaseHelper  helper = new DatabaseHelper(context);
			tags = helper.getMemoTags();
			size = tags.size();
		}
		for(int i=0; i<size; i++ ){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("Name", tags.get(i).getName());
			map.put("Id", tags.get(i).getId());
			MemoList.add(map);
		}

		return MemoList;
	}

	public static ArrayList<HashMap<String, Object>> getRangeList() {
		String[] rangeSources = new String[] {};
		// On the first call the three names plus a blank map give four rows; later calls see an
		// empty array and add nothing.
		if (RangeList == null) {
			RangeList = new ArrayList<HashMap<String, Object>>();
			rangeSources = new String[] { "所有人", "仅自己", "宝爸宝妈" };
		}
		for (int i = 0; i < rangeSources.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("Name", rangeSources[i]);
			RangeList.add(map);
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The blank row ends the list once, when the names are added.
		if (rangeSources.length > 0) {
			RangeList.add(map);
		}

		return RangeList;
	}

	public static Tag getTag(Context context, int tagId) {
		DatabaseHelper  helper = new DatabaseHelper(context);
		return helper.getTag(tagId);
	}
	
	/**
	 * True while the first-level list is unloaded, including after setFirstList(null).
	 */
	public static boolean isGetTag(Context context){
		return FirstList==null;
	}
}
