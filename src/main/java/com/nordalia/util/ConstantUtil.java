/*
 * Central store of app-wide constants: preference names and keys, service keys, the update server
 * address and paths, on-device storage folders, and pixel sizes for heads, photos, the image
 * switcher and the camera. The path fields are non-final statics built from one another when the
 * class loads, so a later change to ROOT_PATH does not move the folders already derived from it.
 */
package com.nordalia.util;

public class  ConstantUtil {
    public static final String PREFS_NAME = "CHECKUPDATE";
    public static final String PREFS_PRO = "CHECKPRO";
    public final static String APP_COUNT = "APP_COUNT";
	public final static String KEY_NAME = "KEY_NAME";
	public final static String KEY_ICON = "KEY_ICON";
	public final static String KEY_NICK = "KEY_NICK";
	public final static String KEY_PWD = "KEY_PWD";
	public final static String KEY_BABY = "KEY_BABY";
	public final static String KEY_SEX = "KEY_SEX";
	public final static String KEY_BABY_BRI = "KEY_BABY_BRI";
	public final static String SHARE_LOGIN_TAG = "SHARE_LOGIN_TAG";
	public final static String REGISTER_FAIL = "注册失败，请重试。";
	
	public  static final String YM_APP_KEY="YOUR_YM_APP_KEY";		
	public  static final String GDT_APP_ID="YOUR_GDT_APP_ID";       
    public  static final String GDT_POS_ID="YOUR_GDT_POS_ID";    // 获取广告数据的广告位ID
    public  static final String secret="YOUR_SECRET";    
    
    //检查更新
    public final static String NEWVER_NAME = "NEWVER_NAME";
    public final static String NEWVER_DETAIL = "NEWVER_DETAIL";
	
	public static String APP_KEY = "YOUR_APP_KEY";
	public static String SERVER_CHARSET = "ISO-8859-1";
	public static String CLIENT_CHARSET = "GBK";
	//更新服务器地址（可用 -Dnordalia.update.server 指定），检查与下载路径接在它后面
	public static String UPDATE_SERVER = System.getProperty("nordalia.update.server", "http://127.0.0.1:8082");
	public static String UPDATE_CHECK_PATH = "/update_check";
	public static String UPDATE_DOWNLOAD_PATH = "/update_pakage/";
	public static String ROOT_PATH = "/mnt/sdcard/nordalia";
	/**
	 * HEAD_PATH is ROOT_PATH plus /headico/, giving /mnt/sdcard/nordalia/headico/, and MICRO_HEAD
	 * below appends micro_head to that.
	 */
	public static String HEAD_PATH = ROOT_PATH + "/headico/";
	public static String CACHE_PATH = ROOT_PATH + "/cache/";
	/**
	 * Unlike the other folders, DOWNLOAD_PATH has no trailing slash, so a file name joined to it
	 * needs a separator.
	 */
	public static String DOWNLOAD_PATH = ROOT_PATH + "/download";
	public static String AUDIO_PATH = ROOT_PATH + "/audio/";
	public static String TEMP_PATH = ROOT_PATH + "/tmp/";
	//宝宝头像缩略图存放路径
	public static String THUMB_CACHE = ROOT_PATH+"/thumb/";
	//micro头像的缓存位置
	public static String MICRO_HEAD = HEAD_PATH+"micro_head";
	//本地默认头像的下标值
	public static String DEFAULT_HEAD = "1";
	
	public static int HEAD_HEIGHT = 48;//头像高
	public static int HEAD_WIDTH = 48;//头像宽
	public static int PHOTO_HEIGHT = 48;//图像高
	public static int PHOTO_WIDTH = 48;//图像宽
	public static int IMAGESWITCHER_WIDTH = 240;
	public static int IMAGESWITCHER_HEIGHT = 240;
	public static int CAMERA_WIDTH = 320;
	public static int CAMERA_HEIGHT = 250;
	


}
