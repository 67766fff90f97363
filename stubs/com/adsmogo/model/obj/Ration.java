// Stand-in for the AdsMogo SDK's interstitial platform entry: its key and test flag.
package com.adsmogo.model.obj;

public class Ration {
	public String key;
	public boolean testmodel;
}
