/*
 * Picks one of several static strings and passes it to a three-argument a method together with
 * "androidurl", using the mode in a to choose between the country and platform arguments. Mode 0
 * uses country when the default locale has no country and platform otherwise, mode 1 always uses
 * platform, and mode 2 or any other value uses country. Each of d() to k() feeds one field, b to i
 * in order, with empty country and platform.
 */
package net.youmi.android.b.a;

import java.util.Locale;

/**
 * 提供所有的url地址
 */
public class c_2 extends a_2 {
	// 地址选择情况
	protected static int a = 2;
	/**
	 * Any int is accepted; values other than 0 and 1 behave like 2.
	 */
	public static void a(int mode_param) {
		a = mode_param;
	}
/**
 * 域名配置
 */
	private static String b;
	private static String c;
	private static String d;
	private static String e;
	private static String f;
	private static String g;
	private static String h;
	private static String i;
	protected static String b(String sourceUrl, String country, String platform) {
		String result = "";
		switch(a) {
			case 0:
				// Locale.getCountry returns an empty string rather than null when the locale has
				// no country, so the empty test decides this case.
				if (Locale.getDefault().getCountry() == null || Locale.getDefault().getCountry().toUpperCase().equals("")) {
					result = a(sourceUrl, country, "androidurl");
				} else {
					result = a(sourceUrl, platform, "androidurl");
				}
				break;
			case 1:
				result = a(sourceUrl, platform, "androidurl");
				break;
			case 2:
				result = a(sourceUrl, country, "androidurl");
				break;
			default:	
				result = a(sourceUrl, country, "androidurl");
				break;
		}
		return result;
	}
	
	public final static String d() {
		return b(b, "", "");
	}

	public final static String e() {
		return b(c, "", "");
	}

	public final static String f() {
		return b(d, "", "");
	}

	public final static String g() {
		return b(e, "", "");
	}

	public final static String h() {
		return b(f, "", "");
	}

	public final static String i() {
		return b(g, "", "");
	}

	public final static String j() {
		return b(h, "", "");
	}

	public final static String k() {
		return b(i, "", "");
	}
}
