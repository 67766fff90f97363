// Stand-in for the AdsMogo SDK's list of custom ad platforms: the app names the type only, so it has no platforms.
package com.adsmogo.adapters;

public enum AdsMogoCustomEventPlatformEnum {
}
