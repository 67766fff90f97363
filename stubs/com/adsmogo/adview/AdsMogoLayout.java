// Stand-in for the AdsMogo SDK's banner layout: an empty view that shows no ad and never calls its listener.
package com.adsmogo.adview;

import android.app.Activity;
import android.widget.FrameLayout;

import com.adsmogo.controller.listener.AdsMogoListener;

public class AdsMogoLayout extends FrameLayout {
	public boolean isOtherSizes;

	public AdsMogoLayout(Activity activity, String appKey, int position, int type, boolean expressMode) {
		super(activity);
	}

	public void setAdsMogoListener(AdsMogoListener adsMogoListener) {
	}

	public void clearThread() {
	}

	public static void clear() {
	}
}
