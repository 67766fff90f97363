// Stand-in for a Youmi SDK internal helper: reads JSON values, giving the default when one is missing or of another type.
package net.youmi.android.b.b.b;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class b {
	public static JSONObject a(String json) {
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}

	public static int a(JSONObject o, String key, int def) {
		return o.optInt(key, def);
	}

	public static long a(JSONObject o, String key, long def) {
		return o.optLong(key, def);
	}

	public static boolean a(JSONObject o, String key, boolean def) {
		return o.optBoolean(key, def);
	}

	public static String a(JSONObject o, String key, String def) {
		return o.optString(key, def);
	}

	public static JSONArray a(JSONObject o, String key, JSONArray def) {
		JSONArray value = o.optJSONArray(key);
		return value == null ? def : value;
	}

	public static String a(JSONArray arr, int index, String def) {
		return arr.optString(index, def);
	}

	public static JSONObject a(JSONArray arr, int index, JSONObject def) {
		JSONObject value = arr.optJSONObject(index);
		return value == null ? def : value;
	}
}
