// Stand-in for a Youmi SDK internal listener told which apps were reported.
package net.youmi.android.b.a.e.a.b;

import android.content.Context;

import java.util.ArrayList;

public interface h {
	void a(Context context, ArrayList idents);
}
