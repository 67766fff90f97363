// Stand-in for the AdsMogo SDK's base class of custom native ad platforms: has no platform ids, collects nothing and reports to no one.
package com.adsmogo.natives.adapters;

import android.app.Activity;

import com.adsmogo.natives.model.Ration;

import java.util.HashMap;

public abstract class AdsMogoNativeCustomEventPlatformAdapter {
	protected Activity activity;

	public AdsMogoNativeCustomEventPlatformAdapter(Ration ration, Activity activity) {
		this.activity = activity;
	}

	public abstract void startRequestNativeAd(int reqAD);

	protected String getAPPID_1() {
		return null;
	}

	protected String getAPPID_2() {
		return null;
	}

	protected void addNativeAdInfo(HashMap<String, Object> content, AdsMogoNativeAdapterListener listener) {
	}

	protected void notifyAdsmogoAdRequestAdSuccess() {
	}

	protected void notifyAdsmogoAdRequestAdFail() {
	}
}
