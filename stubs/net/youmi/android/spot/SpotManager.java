// Stand-in for the Youmi SDK's interstitial (spot) ad manager: loads and shows nothing, and never calls its listener.
package net.youmi.android.spot;

import android.content.Context;

public class SpotManager {
	public static final int ANIM_ADVANCE = 2;

	public static SpotManager getInstance(Context context) {
		return new SpotManager();
	}

	public void loadSpotAds() {
	}

	public void setAnimationType(int animationType) {
	}

	public void setSpotOrientation(int orientation) {
	}

	public void showSpotAds(Context context, SpotDialogListener listener) {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}
}
