// Stand-in for the AdsMogo SDK's banner position constants.
package com.adsmogo.util;

public class AdsMogoLayoutPosition {
	public static final int CENTER_BOTTOM = 0;
}
