/*
 * Holds mutable global session state (current user, relationship, login flag, screen resolution
 * and area) beside fixed constants: preference keys, client origin and version, remote function
 * names, storage folders, request codes and emoticon settings. Any class can read or replace the
 * statics directly.
 */
package com.nordalia.util;

import com.nordalia.po.Area;
import com.nordalia.po.Relationship;
import com.nordalia.po.User;

public class ParameterConfig {

	public static User user;
	public static Relationship relation;
	public static boolean isLogin = false;
	public final static String LOG_TAG = "qbaby";
	public final static String KEY_NAME = "KEY_NAME";
	public final static String KEY_CITY = "KEY_CITY";
	public final static String KEY_PWD = "KEY_PWD";
	public final static String KEY_BABY = "KEY_BABY";

	public final static String Origin = "client_androId";
	public final static String Version = "1.0";
	
	/**
	 * Forty-one names whose position matters to any lookup by index: FCN[0] is Login, FCN[3] is
	 * Register and FCN[40] is GetConfigs.
	 */
	public final static String[] FCN = { 
		"Login", "LoginGetInfo", "GetInfo", "Register", "UpdateUInfo",
			"SetDefaultBaby", "GetUInfo", "GetUScores", "GetBabies", "GetBaby",
			"AddBaby", "UpdateBaby", "GetBabyFriends", "GetInvitation", "addBabyFriend", 
			"GetJours", "GetJour", "SeachJours", "SeachPics", "GetPics",
			"GetLabels", "updateLabels", "AddJour", "UpdateJour", "DelJour", 
			"CommentJour", "DelComment", "Praise", "DelPraise", "GetVisibleRange", 
			"AddVisibleRange", "ImportPics", "ImportVideo", "DelPic", "DelVideo",
			"exchangeScores", "AddFeedback", "NewVersion", "GetAds", "GetWeather", "GetConfigs" };

	public final static String SDCARD_DIR = "/sdcard/51qbaby";
	public final static String NOSDCARD_DIR = "/qbaby";

	public final static String SDCARD_DIR_A = "/sdcard/qbaby/audio";
	public final static String NOSDCARD_DIR_A = "/qbaby/audio";

	public final static String SDCARD_DIR_P = "/sdcard/qbaby/photo";
	public final static String NOSDCARD_DIR_P = "/qbaby/photo";

	public final static String SDCARD_DIR_V = "/sdcard/qbaby/vedio";
	public final static String NOSDCARD_DIR_V = "/qbaby/vedio";

	public final static String SHARE_LOGIN_TAG = "SHARE_LOGIN_TAG";

	/**
	 * Distinct request codes from 1 to 6, so a result handler can tell each capture or pick
	 * request apart.
	 */
	public final static int RESULT_CAPTURE_PHOTO = 1;
	public final static int REQUEST_CODE_TAKE_VIDEO = 2;
	public final static int RESULT_CAPTURE_RECORDER_SOUND = 3;
	public final static int REQUEST_WEEK_PICK_PHOTO = 4;
	public final static int REQUEST_WEEK_TAKE_PHOTO = 5;
	public final static int REQUEST_CODE_PICK_VIDEO = 6;

	/**
	 * Null until some caller assigns it.
	 */
	public static int[] resolution = null;
	public final static String faceStrPre = "[fac";
	public final static String faceFilePre = "f";
	/**
	 * FaceTool loads faces numbered 1 through this value, so with 33 it looks for f001 to f033,
	 * and getFaceFName returns an empty string for any number above it.
	 */
	public static final int faceTotalNum = 33;
	/**
	 * Default Area used until another is assigned; it is created once, when the class loads.
	 */
	public static Area area = new Area(101020100,"上海","上海");

}
