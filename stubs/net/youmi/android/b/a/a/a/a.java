// Stand-in for a Youmi SDK internal class: a plain holder of one app model's parts.
package net.youmi.android.b.a.a.a;

public class a {
	private long a;
	private int b;
	private int c;
	private f e;
	private c f;
	private g g;
	private e h;
	private d i;
	private j j;
	private h k;

	public long a() {
		return a;
	}

	public void a(long x) {
		a = x;
	}

	public int b() {
		return b;
	}

	public int c() {
		return c;
	}

	public f e() {
		return e;
	}

	public void a(f x) {
		e = x;
	}

	public c f() {
		return f;
	}

	public void a(c x) {
		f = x;
	}

	public g g() {
		return g;
	}

	public void a(g x) {
		g = x;
	}

	public e h() {
		return h;
	}

	public void a(e x) {
		h = x;
	}

	public d i() {
		return i;
	}

	public void a(d x) {
		i = x;
	}

	public j j() {
		return j;
	}

	public void a(j x) {
		j = x;
	}

	public h k() {
		return k;
	}

	public void a(h x) {
		k = x;
	}
}
