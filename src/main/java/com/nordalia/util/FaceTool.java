/*
 * Builds and caches emoticon entries, one map per drawable found by reflection from the prefix f
 * and a three-digit number such as f001, and wraps a tag string in an img span. A static counter
 * keeps the next number across calls, so the list is filled once and later calls return the same
 * cached list.
 */
package com.nordalia.util;

import android.content.Context;
import android.text.SpannableString;

import com.nordalia.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 对表情等功能模块进行集中管理
 */
public class FaceTool {
	/**
	 * Next face number to load; it stays at the failing number when a lookup throws, so the next
	 * call resumes from there.
	 */
	private static int i = 1;
	private static ArrayList<HashMap<String, Object>> FaceMap;
	public static ArrayList<HashMap<String, Object>> getFaceMap() {
		String faceFileName = "";
		if(FaceMap == null){
			FaceMap = new ArrayList<HashMap<String, Object>>();
			i = 1;
		}
		while(i<=ParameterConfig.faceTotalNum){
			HashMap<String, Object> map = new HashMap<String, Object>();
			faceFileName = getFaceFName(i);
				
				try {
					Field f = R.drawable.class.getDeclaredField(ParameterConfig.faceFilePre+faceFileName);
					map.put("Image", Integer.parseInt(f.get(null).toString()));
					map.put("Name", ParameterConfig.faceFilePre+faceFileName);
					FaceMap.add(map);
				} catch (Exception e) {
					e.printStackTrace();
					return FaceMap;
				}
			i++;
		}
		return FaceMap;
	}
 
	public static String getFaceFName(int number) {
		String faceFileName;
		if(number>ParameterConfig.faceTotalNum){
			return "";
		}
		// Pads to three digits: 7 gives 007 and 25 gives 025; with faceTotalNum at 33 the last
		// branch is never reached.
		if (number < 10)
			faceFileName = "00" + number;
		else if(number>=10 && number<100)
			faceFileName = "0" + number;
		else
			faceFileName = number+"";
		    return faceFileName;
	}

	public static SpannableString getFaceSpanStr(Context context, int imageResID,
			String imageStrTag) {
		return new SpannableString("<img src='" + imageStrTag
				+ "' />");
	}

}
