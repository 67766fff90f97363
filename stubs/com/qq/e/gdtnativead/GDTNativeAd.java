// Stand-in for the Tencent GDT native ad loader: loads no ads and never calls its listener.
package com.qq.e.gdtnativead;

import android.app.Activity;

import java.util.List;

public class GDTNativeAd {
	public GDTNativeAd(Activity activity, String appId, String posId, GDTNativeAdListener listener) {
	}

	public void loadAd(int count) {
	}

	public interface GDTNativeAdListener {
		void onGDTNativeAdLoaded(List<GDTNativeAdDataRef> ads);

		void onGDTNativeAdFail(int errCode);

		void onGDTNativeAdDataSetChanged(GDTNativeAdDataRef ad);
	}
}
