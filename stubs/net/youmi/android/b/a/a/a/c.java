// Stand-in for a Youmi SDK internal class: a plain holder of an app's information.
package net.youmi.android.b.a.a.a;

import java.util.ArrayList;

public class c {
	private ArrayList a = new ArrayList();
	private String b;
	private String c;
	private String d;
	private String e;
	private String f;
	private String g;
	private String h;
	private String i;
	private long j;

	public ArrayList a() {
		return a;
	}

	public void a(String x) {
		a.add(x);
	}

	public void a(long x) {
		j = x;
	}

	public long j() {
		return j;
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

	public void f(String x) {
		f = x;
	}

	public String g() {
		return g;
	}

	public void g(String x) {
		g = x;
	}

	public String h() {
		return h;
	}

	public void h(String x) {
		h = x;
	}

	public String i() {
		return i;
	}

	public void i(String x) {
		i = x;
	}
}
