// Stand-in for the deep-link SDK (com.melnevan.deepshare.utils.c): the in-app data parse and the request timings.
package com.melnevan.deepshare.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class c {
	/** When the current in-app data request started (ms). */
	public static long a_3;
	/** How long each answered request took (ms). */
	public static final JSONArray b_3 = new JSONArray();

	/** The in-app data string is a JSON object. */
	public static JSONObject a(String inappData) throws JSONException {
		return new JSONObject(inappData);
	}
}
