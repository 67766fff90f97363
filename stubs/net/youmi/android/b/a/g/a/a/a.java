// Stand-in for a Youmi SDK internal store of per-package records: keeps them in memory.
package net.youmi.android.b.a.g.a.a;

import android.content.Context;

import java.util.HashMap;

public class a {
	private static a instance = new a();
	private HashMap<String, net.youmi.android.b.a.g.a.b.a> records = new HashMap<String, net.youmi.android.b.a.g.a.b.a>();

	public static a a(Context context) {
		return instance;
	}

	public net.youmi.android.b.a.g.a.b.a a(String packageName) {
		net.youmi.android.b.a.g.a.b.a record = records.get(packageName);
		if (record == null) {
			record = new net.youmi.android.b.a.g.a.b.a();
			record.a(packageName);
		}
		return record;
	}

	public boolean b(net.youmi.android.b.a.g.a.b.a record) {
		return !records.containsKey(record.a());
	}

	public void a(net.youmi.android.b.a.g.a.b.a record) {
		records.put(record.a(), record);
	}
}
