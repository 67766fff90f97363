// Stand-in for the AdsMogo SDK's native ad entry: no native ads are ever delivered, so it holds nothing.
package com.adsmogo.natives;

public class AdsMogoNativeAdInfo {
}
