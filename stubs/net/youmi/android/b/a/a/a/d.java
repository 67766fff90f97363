// Stand-in for a Youmi SDK internal class: a plain holder of an app's status.
package net.youmi.android.b.a.a.a;

public class d {
	private int a;
	private int b;
	private String c;
	private String d;
	private long e;

	public int a() {
		return a;
	}

	public void a(int x) {
		a = x;
	}

	public int b() {
		return b;
	}

	public void b(int x) {
		b = x;
	}

	public String c() {
		return c;
	}

	public void b(String x) {
		c = x;
	}

	public String d() {
		return d;
	}

	public void a(String x) {
		d = x;
	}

	public long e() {
		return e;
	}

	public void a(long x) {
		e = x;
	}
}
