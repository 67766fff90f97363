// Stand-in for the Tencent GDT native ad entry: holds no ad; its texts are null and its reports do nothing.
package com.qq.e.gdtnativead;

import android.view.ViewGroup;

public class GDTNativeAdDataRef {
	public String getTitle() {
		return null;
	}

	public String getDesc() {
		return null;
	}

	public String getIconUrl() {
		return null;
	}

	public String getImgUrl() {
		return null;
	}

	public void onClicked() {
	}

	public void onExposured(ViewGroup adView) {
	}
}
