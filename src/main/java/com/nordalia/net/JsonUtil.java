/*
 * Keeps one lazily built request envelope, an RqtMsg whose RqtMsgAccount holds device details and
 * login state, and converts objects to and from JSON with a single shared Gson. getRqtMsgObject
 * creates the envelope on its first call, and every accessor calls it first so the account is
 * never null when read or written. All callers receive and modify the same instance, so settings
 * such as the action, user or login flag stay in effect for every later request.
 */
package com.nordalia.net;

import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.nordalia.MyApplication;

import java.lang.reflect.Type;

public class JsonUtil {
	// 使用Google提供的Gson包来完成Java Object和Json 串之间的解析服务
	private static final Gson gson = new Gson();
	private static RqtMsg rqtMsg = null;
	
	public static RqtMsg getRqtMsgObject() {
		if (rqtMsg == null) {
			rqtMsg = new RqtMsg();
			RqtMsgAccount account = new RqtMsgAccount();
					
			// The device ID is read once, when the envelope is created, and later calls reuse the
			// stored value.
			TelephonyManager tm = MyApplication
					.getInstance().getTelephonyManager();
			
			account.setOrigin("client_androId");
			account.setVersion("1.0");
			account.setModel(Build.MODEL);
			account.setDeviceId(tm.getDeviceId());
			account.setIsLogin(0);
			rqtMsg.setAccount(account);
			return rqtMsg;
		}
		else
		{
			return rqtMsg;			
		}
		
	}

	public static RqtMsg getRqtMsgObject(String action) {
				
		getRqtMsgObject();
		// Sets the action on the shared instance, so any earlier holder of the envelope also sees
		// the new action.
		rqtMsg.getAccount().setAction(action);
		return rqtMsg;

	}

	public static RpsMsg getRpsMsg(String jsonStr) {
		return gson.fromJson(jsonStr, RpsMsg.class);
	}

	public static Object getObject(String jsonStr, Class c) {
		return gson.fromJson(jsonStr, c);
	}

	/**
	 * A Type lets generic targets such as lists be parsed; the result still has to be cast by the
	 * caller.
	 */
	public static Object getObject(String jsonStr, Type t) {
		return gson.fromJson(jsonStr, t);
	}

	public static String getString(Object t) {
		return gson.toJson(t);
	}

	public static RqtMsg setRqtMsgContent(RqtMsg rqtMsg, Object object) {
		// The object becomes a JSON string inside Content, so the payload appears as escaped text
		// when the whole envelope is serialized.
		rqtMsg.setContent(gson.toJson(object));
		return rqtMsg;
	}
	
	/**
	 * 屏幕分辨率
	 */
    public static  int[] getScreenWH() {    
		getRqtMsgObject();
		// Returns null until setScreenWH has stored an array.
		return rqtMsg.getAccount().getResolution();

    }
    public static void setScreenWH(int[] Resolution) {      
		getRqtMsgObject();
		rqtMsg.getAccount().setResolution(Resolution);

    }
	
	/**
	 * 用户已经登录
	 * @param isLogin
	 */
	public static void setIsLogin(boolean isLogin) {      
		getRqtMsgObject();
		// The boolean is stored as 1 or 0 because the account field is an int.
		if(isLogin){
			rqtMsg.getAccount().setIsLogin(1);
		}else{
			rqtMsg.getAccount().setIsLogin(0);
		}
		

	}
	
	public static boolean getIsLogin() {      
		getRqtMsgObject();
		// Any positive value counts as logged in.
		if(rqtMsg.getAccount().getIsLogin()>0){
			return true;
		}else{
			return false;
		}
	}
	
	
	public static int getUserId() {      
		getRqtMsgObject();
		// Returns 0 until setUserId is called, because the int field starts at zero.
		return rqtMsg.getAccount().getUserId();

    }
    public static void setUserId(int userId) {      
		getRqtMsgObject();
		rqtMsg.getAccount().setUserId(userId);

    }
	
	
	/**
	 * 登陆的用户name
	 */
	public static String getUserName() {
		getRqtMsgObject();

		return rqtMsg.getAccount().getUserName();
	}

	public static void setUserName(String userName) {
		getRqtMsgObject();
		rqtMsg.getAccount().setUserName(userName);

	}
	
	
	   /**
	 * 登陆的用户password
	 */
	public static String getUserPsd() {
		getRqtMsgObject();

		return rqtMsg.getAccount().getUserPsd();
	}

	public static void setUserPsd(String userpsd) {
		getRqtMsgObject();
		rqtMsg.getAccount().setUserPsd(userpsd);

	}

	/**
	 * 获取设备ID
	 * @return
	 */
	public static String getDeviceId() {
		getRqtMsgObject();
	
		return rqtMsg.getAccount().getDeviceId();
	}
	
}
