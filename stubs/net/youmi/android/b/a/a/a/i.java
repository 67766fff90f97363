// Stand-in for a Youmi SDK internal class: a plain holder of one receive entry.
package net.youmi.android.b.a.a.a;

public class i {
	private String a;
	private int b;
	private int c;

	public String a() {
		return a;
	}

	public void a(String x) {
		a = x;
	}

	public int b() {
		return b;
	}

	public void a(int x) {
		b = x;
	}

	public int c() {
		return c;
	}

	public void b(int x) {
		c = x;
	}
}
