// Stand-in for the AdsMogo SDK's banner listener interface that the screens implement.
package com.adsmogo.controller.listener;

import android.view.ViewGroup;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;

public interface AdsMogoListener {
	@SuppressWarnings("rawtypes")
	Class getCustomEvemtPlatformAdapterClass(AdsMogoCustomEventPlatformEnum platform);

	void onClickAd(String url);

	boolean onCloseAd();

	void onCloseMogoDialog();

	void onFailedReceiveAd();

	void onInitFinish();

	void onRealClickAd();

	void onReceiveAd(ViewGroup adView, String platform);

	void onRequestAd(String platform);
}
