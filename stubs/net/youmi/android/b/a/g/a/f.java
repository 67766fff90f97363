// Stand-in for a Youmi SDK internal event recorder: records nothing.
package net.youmi.android.b.a.g.a;

public class f {
	public static f a() {
		return new f();
	}

	public void a(String packageName, int event, int value) {
	}
}
