// Stand-in for the deep-link SDK (com.melnevan.deepshare): no network; the in-app data are the query parameters of the link (Intent data) that the activity holds when the posted answer runs.
package com.melnevan.deepshare;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.melnevan.deepshare.listeners.DSInappDataListener;
import com.melnevan.deepshare.protocol.c;
import com.melnevan.deepshare.protocol.httprespmessages.InappDataResp;
import com.melnevan.deepshare.protocol.httpsendmessages.d;

import org.json.JSONException;
import org.json.JSONObject;

public class DeepShare {
	private static Handler handler;
	private static Runnable pending;
	/** The intent whose link was last handed out: an activity coming back to the front gets it only once. */
	private static Intent delivered;

	/**
	 * Posts the answer like the SDK's server round trip: when it runs, a link of the activity's
	 * intent then (e.g. ?pageType=0&type=1&id=...) goes to onInappDataReturned as a JSONObject of
	 * strings; without one, nothing.
	 */
	public static void init(final Activity activity, String appId, final DSInappDataListener listener) {
		onStop();
		com.melnevan.deepshare.utils.c.a_3 = System.currentTimeMillis();
		handler = new Handler(Looper.getMainLooper());
		pending = new Runnable() {
			@Override
			public void run() {
				pending = null;
				Intent intent = activity.getIntent();
				Uri link = intent == null ? null : intent.getData();
				if (link == null || link.isOpaque() || link.getQueryParameterNames().isEmpty() || intent == delivered) {
					return;
				}
				delivered = intent;
				InappDataResp response = new InappDataResp(new c(new d(listener)));
				try {
					JSONObject data = new JSONObject();
					for (String name : link.getQueryParameterNames()) {
						data.put(name, link.getQueryParameter(name));
					}
					response.parseResponse(new JSONObject().put("inapp_data", data.toString()));
				} catch (JSONException ex) {
					listener.onFailed(ex.getMessage());
					return;
				}
				response.handleResponse();
			}
		};
		handler.post(pending);
	}

	/** Drops an answer not handed out yet. */
	public static void onStop() {
		if (pending != null) {
			handler.removeCallbacks(pending);
			pending = null;
		}
	}
}
