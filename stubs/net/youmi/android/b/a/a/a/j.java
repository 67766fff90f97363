// Stand-in for a Youmi SDK internal class: a plain holder of receive entries and their interval.
package net.youmi.android.b.a.a.a;

import java.util.ArrayList;
import java.util.List;

public class j {
	private long a;
	private List b = new ArrayList();

	public long a() {
		return a;
	}

	public void a(long x) {
		a = x;
	}

	public List b() {
		return b;
	}

	public void a(i x) {
		b.add(x);
	}
}
