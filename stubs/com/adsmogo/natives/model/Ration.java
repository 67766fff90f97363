// Stand-in for the AdsMogo SDK's native platform entry: the app only passes it on, so it holds nothing.
package com.adsmogo.natives.model;

public class Ration {
}
