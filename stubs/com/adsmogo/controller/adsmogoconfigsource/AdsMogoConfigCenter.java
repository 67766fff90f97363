// Stand-in for the AdsMogo SDK's ad configuration: holds the ad type only.
package com.adsmogo.controller.adsmogoconfigsource;

public class AdsMogoConfigCenter {
	private int adType;

	public int getAdType() {
		return adType;
	}
}
