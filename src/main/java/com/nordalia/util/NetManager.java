/*
 * Lazily created single instance that answers two questions about the device's active network
 * through ConnectivityManager.
 */
package com.nordalia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetManager {

	private static NetManager netManager;

	private NetManager() {

	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static NetManager getInstance(Context context) {
		if (netManager == null) {
			netManager = new NetManager();
		}
		return netManager;
	}

	/**
	 * 判断网络状态是否打开
	 * 
	 * @param context
	 * @return
	 */
	public boolean isNetWorkStatus(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when the device has no active network, which both checks treat as false.
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断是否为移动网络
	 * 
	 * @param context
	 * @return
	 */
	public boolean isMobileNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// Checks only the network type and not isAvailable, so a mobile connection that reports
		// itself unavailable still returns true.
		if (networkInfo != null
				&& networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			return true;
		} else {
			return false;
		}
	}

}
