// Stand-in for a Youmi SDK internal class: a plain holder of an app's data.
package net.youmi.android.b.a.a.a;

public class e {
	private long a;
	private long b;
	private String c;

	public long a() {
		return a;
	}

	public void a(long x) {
		a = x;
	}

	public long b() {
		return b;
	}

	public void b(long x) {
		b = x;
	}

	public String c() {
		return c;
	}

	public void a(String x) {
		c = x;
	}
}
