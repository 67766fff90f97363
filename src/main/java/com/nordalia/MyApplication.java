/*
 * Keeps the running Application in a static field so code without a Context can reach it through
 * getInstance, and hands out the system TelephonyManager.
 */
package com.nordalia;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

public class MyApplication extends Application {
	private static MyApplication instance;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set here rather than in a constructor, so getInstance returns null until the platform
		// has called onCreate.
		instance = this;
	}

	public TelephonyManager getTelephonyManager() {
		return (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	}
}
