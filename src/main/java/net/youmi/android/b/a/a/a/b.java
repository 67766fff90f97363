/*
 * Converts between an object of type a and a flat JSON string. The first a method copies values
 * from several parts of the model into one JSONObject. The second reads a JSON string back and
 * attaches a fresh part for each group that has at least one value found. Reads go through helpers
 * in net.youmi.android.b.b.b.b, each given a default of the wanted type. Both methods swallow
 * every Throwable: serializing then returns null, parsing returns false, and parts attached before
 * the failure stay on the model.
 */
package net.youmi.android.b.a.a.a;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class b {

	/**
	 * Built from the simple class name, giving "appmodel_b".
	 */
	public static final String a = "appmodel_" + b.class.getSimpleName();
	
	public static String a(a appModel) {

		System.currentTimeMillis();
		
		String json = null;

		try {
			JSONObject jsonObject = new JSONObject();

			JSONArray jsonArr;


			jsonObject.put("", appModel.a());
			jsonObject.put("", appModel.b());
			jsonObject.put("", appModel.c());


			
			g appIcon = appModel.g();

			// Each part of the model is optional; a null part adds nothing, and within a part most
			// string values are written only when non-null.
			if (appIcon != null) {

				if (appIcon.b() !=null)						jsonObject.put("", appIcon.b());
				if (appIcon.c() !=null)						jsonObject.put("", appIcon.c());
				if (appIcon.f() !=null)						jsonObject.put("", appIcon.f());
				if (appIcon.d() !=null)						jsonObject.put("", appIcon.d());
				if (appIcon.e() !=null)						jsonObject.put("", appIcon.e());
				jsonObject.put("", appIcon.g());
				// A negative value here is left out of the JSON entirely.
				if (appIcon.a() >= 0)						jsonObject.put("", appIcon.a());
			}




			c appInfo = appModel.f();

			if (appInfo != null) {
				if (appInfo.f() != null)					jsonObject.put("", appInfo.f());
				if (appInfo.e() != null)					jsonObject.put("", appInfo.e());
				if (appInfo.c() != null)					jsonObject.put("", appInfo.c());
				if (appInfo.g() != null)					jsonObject.put("", appInfo.g());
				if (appInfo.b() != null)					jsonObject.put("", appInfo.b());
				if (appInfo.d() != null)					jsonObject.put("", appInfo.d());
				if (appInfo.h() != null)					jsonObject.put("", appInfo.h());

				if (appInfo.i() != null)					jsonObject.put("", appInfo.i());

				jsonObject.put("", appInfo.j());

				// Inner try so a bad permission list, such as a non-String element failing the
				// cast, drops only the array and keeps everything else.
				try {
					ArrayList appPermissions = appInfo.a();

					if (appPermissions != null) {
						// An empty list writes no array, and null entries are skipped, so the
						// array may hold fewer items than the list.
						if (appPermissions.size() > 0) {
							jsonArr = new JSONArray();
							for (int i = 0; i < appPermissions.size(); i++) {
								String appPermission = (String) appPermissions.get(i);
								if (appPermission != null) {
									jsonArr.put(appPermission);
								}
							}

							jsonObject.put("", jsonArr);
						}
					}
				} catch (Throwable e) {
				}

			}




			d appStatus = appModel.i();

			if (appStatus != null) {
				if (appStatus.d() != null)					jsonObject.put("", appStatus.d());
				jsonObject.put("", appStatus.e());
				if (appStatus.c() != null)					jsonObject.put("", appStatus.c());

				jsonObject.put("", appStatus.b());

				jsonObject.put("", appStatus.a());
			}



			f appCmd = appModel.e();

			if (appCmd != null) {

				jsonObject.put("", appCmd.a());
				jsonObject.put("", appCmd.b());
				jsonObject.put("", appCmd.d());



				jsonObject.put("", appCmd.c());
				jsonObject.put("", appCmd.g());

			}



			e data = appModel.h();

			if (data != null) {

				if (data.c() != null)						jsonObject.put("", data.c());
				jsonObject.put("", data.b());
				jsonObject.put("", data.a());
			}



			h appSubmit = appModel.k();

			if (appSubmit != null) {

				jsonObject.put("", appSubmit.b());

				jsonObject.put("", appSubmit.a());
			}



			// Own try, so a failure in this block loses only these values; the string is still
			// built below.
			try {

				j appReceiveInfo = appModel.j();

				if (appReceiveInfo != null) {

					jsonObject.put("", appReceiveInfo.a());

					List bbInfos = appReceiveInfo.b();

					if (bbInfos != null) {
						if (bbInfos.size() > 0) {
							jsonArr = new JSONArray();
							for (int i = 0; i < bbInfos.size(); i++) {

								i bbInfo = (i) bbInfos.get(i);

								if (bbInfo != null) {

									JSONObject subJsonObj = new JSONObject();

									subJsonObj.put("", bbInfo.a());
									subJsonObj.put("", bbInfo.b());
									subJsonObj.put("", bbInfo.c());

									jsonArr.put(subJsonObj);
								}
							}

							// Written only when at least one non-null entry was converted.
							if (jsonArr.length() > 0) {
								jsonObject.put("", jsonArr);
							}
						}
					}
				}

			} catch (Throwable e) {
			}



			// json stays null if any put outside the inner try blocks throws.
			json = jsonObject.toString();


		} catch (Throwable e) {
		}

		return json;
	}

	/**
	 * Fills appModel from json and returns true only if every step ran. Null text, a null root, or
	 * a negative value in either of the first two int fields return false before the model is
	 * changed.
	 */
	public static boolean a(a appModel, String json) {

		System.currentTimeMillis();

		boolean isSuccess = false;

		if (json == null) {
			return isSuccess;
		}

		try {

			JSONObject root = net.youmi.android.b.b.b.b.a(json);
			if (root == null) {
				return isSuccess;
			}

			int appId = -1;
			int channelId = -1;

			appId = net.youmi.android.b.b.b.b.a(root, "", -1);
			channelId = net.youmi.android.b.b.b.b.a(root, "", -1);

			// With -1 as the default, a missing value is treated the same as a negative one and
			// rejects the whole document.
			if (appId < 0 || channelId < 0) {
				return isSuccess;
			}

			long tempLong = 0;

			// Own try, so a failure reading this long does not stop the rest of the parse.
			try {
				tempLong = net.youmi.android.b.b.b.b.a(root, "", 0L);
				appModel.a(tempLong);
			} catch (Throwable t) {
			}


			String idents = null;
			String names = null;
			String vers = null;
			String urls = null;
			String nunBbid = null;

			idents = net.youmi.android.b.b.b.b.a(root, "", (String) null);
			names = net.youmi.android.b.b.b.b.a(root, "", (String) null);
			vers = net.youmi.android.b.b.b.b.a(root, "", (String) null);
			urls = net.youmi.android.b.b.b.b.a(root, "", (String) null);

			nunBbid = net.youmi.android.b.b.b.b.a(root, "", (String) null);

			int nun = 0;
			nun = net.youmi.android.b.b.b.b.a(root, "", (int) 0);

			long fileLength = 0;
			fileLength = net.youmi.android.b.b.b.b.a(root, "", (long) 0);

			// The part is created only when at least one of these values was found; fileLength
			// alone does not count, and nun must be above 0.
			if (idents != null || vers != null || urls != null || nunBbid != null || names != null || nun > 0) {
				g appIcon = new g();
				appIcon.a(idents);
				appIcon.e(names);
				appIcon.c(vers);
				appIcon.b(urls);
				appIcon.d(nunBbid);
				appIcon.a(fileLength);
				appIcon.a(nun);
				appModel.a(appIcon);
			}


			String appadnper = null;
			String appsign = null;
			String appver = null;
			String appName = null;
			String devName = null;
			String appStype = null;
			String appsize = null;
			long apksize = 0;
			String appType = null;
			JSONArray permissions = null;

			appadnper = net.youmi.android.b.b.b.b.a(root, "", (String) null);
			appsign = net.youmi.android.b.b.b.b.a(root, "", (String) null);
			appver = net.youmi.android.b.b.b.b.a(root, "", (String) null);
			appName = net.youmi.android.b.b.b.b.a(root, "", (String) null);
			devName = net.youmi.android.b.b.b.b.a(root, "", (String) null);
			appStype = net.youmi.android.b.b.b.b.a(root, "", (String) null);

			apksize = net.youmi.android.b.b.b.b.a(root, "", (long) 0);

			appsize = net.youmi.android.b.b.b.b.a(root, "", (String) null);
			appType = net.youmi.android.b.b.b.b.a(root, "", (String) null);

			permissions = net.youmi.android.b.b.b.b.a(root, "", (JSONArray) null);

			// apksize alone does not create the part, and the permission array counts only when it
			// is non-empty.
			if (appadnper != null || appsign != null || appver != null || appName != null || devName
					!= null || appStype != null || appType != null || appsize != null || (permissions
					!= null && permissions.length() > 0)) {
				c appInfo = new c();
				appInfo.f(appadnper);
				appInfo.e(appsign);
				appInfo.c(appver);
				appInfo.g(appName);
				appInfo.b(devName);
				appInfo.d(appStype);
				appInfo.h(appsize);
				appInfo.a(apksize);

				appInfo.i(appType);

				// Each array element is read as a String, and null results are dropped one by one.
				if (permissions != null) {
					if (permissions.length() > 0) {
						for (int i = 0; i < permissions.length(); i++) {
							String permission = null;
							permission = net.youmi.android.b.b.b.b.a(permissions, i, (String) null);
							if (permission != null) {
								appInfo.a(permission);
							}
						}
					}
				}
				appModel.a(appInfo);
			}


			String appStatusPackage = null;
			String oldAppStatusPackage = null;
			int upgradeMode = 0;
			long versionCode = 0;
			int status = 0;

			appStatusPackage = net.youmi.android.b.b.b.b.a(root, "", (String) null);
			oldAppStatusPackage = net.youmi.android.b.b.b.b.a(root, "", (String) null);
			upgradeMode = net.youmi.android.b.b.b.b.a(root, "", (int) 0);
			versionCode = net.youmi.android.b.b.b.b.a(root, "", (long) 0);
			status = net.youmi.android.b.b.b.b.a(root, "", (int) 0);

			// Needs at least one of the two package strings; the numeric values alone create
			// nothing.
			if (appStatusPackage != null || oldAppStatusPackage != null) {
				d appStatus = new d();
				appStatus.a(appStatusPackage);
				appStatus.b(oldAppStatusPackage);
				appStatus.b(upgradeMode);
				appStatus.a(versionCode);

				appStatus.a(status);

				appModel.a(appStatus);
			}



			// Unlike the other parts, this one is always created and attached, holding false and 0
			// when its values are missing.
			f cmd = new f();
			boolean isNotification = false;
			boolean isNot2C = false;
			boolean isWifiDownload = false;
			boolean isShowIcon = false;
			long singleRunningSpan = 0;

			isNotification = net.youmi.android.b.b.b.b.a(root, "", false);
			isNot2C = net.youmi.android.b.b.b.b.a(root, "", false);
			isWifiDownload = net.youmi.android.b.b.b.b.a(root, "", false);
			isShowIcon = net.youmi.android.b.b.b.b.a(root, "", false);
			singleRunningSpan = net.youmi.android.b.b.b.b.a(root, "", (long) 0);
			cmd.d(isNotification);
			cmd.c(isNot2C);
			cmd.a(isWifiDownload);
			cmd.b(isShowIcon);
			cmd.a(singleRunningSpan);
			appModel.a(cmd);


			String basStatus = null;
			long bitId = 0;
			long nmstNumber = 0;

			basStatus = net.youmi.android.b.b.b.b.a(root, "", (String) null);
			bitId = net.youmi.android.b.b.b.b.a(root, "", (long) 0);
			nmstNumber = net.youmi.android.b.b.b.b.a(root, "", (long) 0);

			// bitId must be positive; basStatus absent and nmstNumber alone create nothing.
			if (basStatus != null || bitId > 0) {
				e appData = new e();
				appData.a(basStatus);
				appData.b(bitId);
				appData.a(nmstNumber);
				appModel.a(appData);
			}


			h appSubmit = null;
			int arr = 0;
			long appPviewId = 0;

			arr = net.youmi.android.b.b.b.b.a(root, "", (int) 0);
			appPviewId = net.youmi.android.b.b.b.b.a(root, "", (long) 0);

			// Also always attached, even when both values are 0.
			appSubmit = new h();
			appSubmit.a(arr);
			appSubmit.a(appPviewId);

			appModel.a(appSubmit);

			long failInterval = net.youmi.android.b.b.b.b.a(root, "", (long) 0);
			JSONArray bbInfos = null;

			bbInfos = net.youmi.android.b.b.b.b.a(root, "", (JSONArray) null);

			// failInterval is kept only when this array is non-empty; the part is attached to the
			// model before its entries are added.
			if (bbInfos != null && bbInfos.length() > 0) {
				j appReceiveInfo = null;
				appReceiveInfo = new j();

				appReceiveInfo.a(failInterval);

				appModel.a(appReceiveInfo);

				if (bbInfos != null) {
					for (int i = 0; i < bbInfos.length(); i++) {
						JSONObject bbInfoJson = null;
						bbInfoJson = net.youmi.android.b.b.b.b.a(bbInfos, i, (JSONObject) null);
						if (bbInfoJson != null) {

							String bbUrl = null;
							// The -1 defaults tell absent counts from zero: an entry is kept when
							// it has a url, succTimes of 0 or more, or totalTimes above 0.
							int succTimes = -1;
							int totalTimes = -1;

							bbUrl = net.youmi.android.b.b.b.b.a(bbInfoJson, "", (String) null);
							succTimes = net.youmi.android.b.b.b.b.a(bbInfoJson, "", (int)
									-1);
							totalTimes = net.youmi.android.b.b.b.b.a(bbInfoJson, "", (int) -1);

							if (bbUrl != null || succTimes >= 0 || totalTimes > 0) {
								i info = new i();
								info.a(bbUrl);
								info.a(succTimes);
								info.b(totalTimes);
								appReceiveInfo.a(info);
							}

						}
					}
				}
			}

			// Reached only if nothing above threw.
			isSuccess = true;

		} catch (Throwable e) {
		}

		return isSuccess;
	}
}
