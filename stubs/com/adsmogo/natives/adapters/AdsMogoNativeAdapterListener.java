// Stand-in for the AdsMogo SDK's listener for clicks on and display of one native ad.
package com.adsmogo.natives.adapters;

import android.view.ViewGroup;

public interface AdsMogoNativeAdapterListener {
	void onClickAd();

	void onAttachAdView(ViewGroup adView);
}
