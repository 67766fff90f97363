// Stand-in for a Youmi SDK internal class: the base of c_2 with its address helper, which gives the source address back unchanged.
package net.youmi.android.b.a;

public class a_2 {
	protected static String a(String sourceUrl, String region, String platform) {
		return sourceUrl;
	}
}
