// Stand-in for a Youmi SDK internal class: a plain holder of an app's identity.
package net.youmi.android.b.a.a.a;

public class g {
	private int a;
	private String b;
	private String c;
	private String d;
	private String e;
	private String f;
	private long g;

	public int a() {
		return a;
	}

	public void a(int x) {
		a = x;
	}

	public String b() {
		return b;
	}

	public void b(String x) {
		b = x;
	}

	public String c() {
		return c;
	}

	public void c(String x) {
		c = x;
	}

	public String d() {
		return d;
	}

	public void d(String x) {
		d = x;
	}

	public String e() {
		return e;
	}

	public void e(String x) {
		e = x;
	}

	public String f() {
		return f;
	}

	public void a(String x) {
		f = x;
	}

	public long g() {
		return g;
	}

	public void a(long x) {
		g = x;
	}
}
