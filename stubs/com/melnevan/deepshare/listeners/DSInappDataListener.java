// Stand-in for the deep-link SDK (com.melnevan.deepshare.listeners): receives the in-app data of the link that opened the app.
package com.melnevan.deepshare.listeners;

import org.json.JSONObject;

public interface DSInappDataListener {
	void onInappDataReturned(JSONObject params);

	void onFailed(String reason);
}
