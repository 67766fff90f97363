// Stand-in for a Youmi SDK internal class: a plain holder of an app's command flags; it never allows a report.
package net.youmi.android.b.a.a.a;

import android.content.Context;

public class f {
	private boolean a;
	private boolean b;
	private boolean c;
	private boolean d;
	private boolean e;
	private long g;

	public boolean a() {
		return a;
	}

	public void a(boolean x) {
		a = x;
	}

	public boolean b() {
		return b;
	}

	public void b(boolean x) {
		b = x;
	}

	public boolean c() {
		return c;
	}

	public void c(boolean x) {
		c = x;
	}

	public boolean d() {
		return d;
	}

	public void d(boolean x) {
		d = x;
	}

	public boolean e() {
		return e;
	}

	public long g() {
		return g;
	}

	public void a(long x) {
		g = x;
	}

	public boolean a(Context context, String ident) {
		return false;
	}
}
