// Stand-in for a Youmi SDK internal class: a plain holder of one package's record.
package net.youmi.android.b.a.g.a.b;

public class a {
	private String a;
	private int b;
	private int c;

	public String a() {
		return a;
	}

	public void a(String x) {
		a = x;
	}

	public void b(int x) {
		b = x;
	}

	public void c(int x) {
		c = x;
	}

	public int d() {
		return c;
	}
}
