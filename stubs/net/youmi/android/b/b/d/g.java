// Stand-in for a Youmi SDK internal helper: gives the package name of an app ident, here the ident itself.
package net.youmi.android.b.b.d;

public class g {
	public static String a(String ident) {
		return ident;
	}
}
