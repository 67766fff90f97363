// Stand-in for the AdsMogo SDK's log helper: writes to android.util.Log.
package com.adsmogo.util;

import android.util.Log;

public class L {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
