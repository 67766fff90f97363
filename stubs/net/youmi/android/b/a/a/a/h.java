// Stand-in for a Youmi SDK internal class: a plain holder of an app's submit data.
package net.youmi.android.b.a.a.a;

public class h {
	private int a;
	private long b;

	public int a() {
		return a;
	}

	public void a(int x) {
		a = x;
	}

	public long b() {
		return b;
	}

	public void a(long x) {
		b = x;
	}
}
