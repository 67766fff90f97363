// Stand-in for the Youmi SDK's ad manager: initialises nothing, and the online config cannot be had, so its callback reports failure.
package net.youmi.android;

import android.content.Context;

import net.youmi.android.onlineconfig.OnlineConfigCallBack;

public class AdManager {

	public static AdManager getInstance(Context context) {
		return new AdManager();
	}

	public void init(String appId, String appSecret, boolean isTestModel) {
	}

	public void asyncGetOnlineConfig(String key, OnlineConfigCallBack callBack) {
		// The failure callback runs at once on the calling thread, before this call returns; in
		// the library the answer arrives later from the network.
		callBack.onGetOnlineConfigFailed(key);
	}
}
