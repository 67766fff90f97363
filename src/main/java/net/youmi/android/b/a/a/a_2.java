/*
 * Walks a list of objects of type a and records a new entry for each one that passes a check run
 * through its e() part, keyed by a package name derived from appModel.g().c(). An object is
 * skipped when g() or g().c() is null, when the check throws or returns false, when e().e() is
 * false or e().a() is true, or when the existing entry's d() is not 0. Each object has its own try
 * blocks, so one failure skips only that object. The listener is called at most once, from
 * finally, with the collected g().c() values.
 */
package net.youmi.android.b.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.youmi.android.b.a.a.a.a;
import net.youmi.android.b.a.a.a.f;
import net.youmi.android.b.a.e.a.b.h;
import net.youmi.android.b.b.d.g;

public class a_2 {

	public static void a(Context context, h listener, List appModelList) {
		// Only the application context is kept, and it is also what the listener receives.
		context = context.getApplicationContext();

		if (context == null || appModelList == null) {
			return;
		}

		ArrayList appReportedIdents = null;

		try {
			if (appModelList.size() == 0) {
				return;
			}

			for (int i = 0; i < appModelList.size(); i++) {
				a appModel = (a) appModelList.get(i);
				if (appModel != null) {
					// a check that throws keeps the report step from running
					boolean canReport = false;
					try {
						if (appModel.g() != null && appModel.g().c() != null) {

							// A missing e() part is replaced by a new f, so the check below always
							// has an object to call.
							if (appModel.e() == null) {
								appModel.a(new f());
							}

							canReport = appModel.e().a(context,
									appModel.g().c());
						} else {
							canReport = false;
						}
					} catch (Throwable e) {
					}

					if (canReport) {
						try {
							if (appModel.e().e()) {

								if (!appModel.e().a()) {
									String packageName = g
											.a(appModel
													.g().c());
									net.youmi.android.b.a.g.a.a.a dh = net.youmi.android.b.a.g.a.a.a.a(context);

									// Only a d() of 0 on the existing entry leads to a new one
									// being built.
									if (dh.a(packageName).d() == 0) {
										net.youmi.android.b.a.g.a.b.a newDhModel = new net.youmi.android.b.a.g.a.b.a();
										newDhModel
												.a(packageName);
										newDhModel.b(1);
										net.youmi.android.b.a.g.a.f.a().a(packageName, 3, 1);
										
										newDhModel.c(1);
										net.youmi.android.b.a.g.a.f.a().a(packageName, 13, 1);

										// dh.a is called with newDhModel only when dh.b returns
										// true for it.
										if (dh.b(newDhModel)) {
											dh.a(newDhModel);
										}

										if (appReportedIdents == null) {
											appReportedIdents = new ArrayList();
										}
										// Collects the raw g().c() value, not the derived
										// packageName, and does so even when dh.b returned false.
										appReportedIdents
												.add(appModel.g().c());
									}

								}
							}
						} catch (Throwable e) {
						}
					}
				}
			}

		} catch (Throwable e) {
		} finally {
			if (appReportedIdents != null) {
				try {
					if (appReportedIdents.size() > 0) {
						listener.a(context, appReportedIdents);
					}
				} catch (Throwable e) {
				}
			}
		}

	}
}
