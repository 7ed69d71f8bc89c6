// Stand-in for the deep-link SDK (com.melnevan.deepshare.protocol.a): the base of a response, which InappDataResp and InappDataRespAlt extend.
package com.melnevan.deepshare.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class a {
	private final c connection;

	public a(c connection) {
		this.connection = connection;
	}

	public abstract void parseResponse(JSONObject httpRespMessageJO) throws JSONException;

	public abstract void handleResponse();

	/** The stand-in's exchanges have no network, so none fails. */
	public boolean isSuccess() {
		return true;
	}

	public String getErrorMessage() {
		return null;
	}

	public Object getRequest() {
		return connection.request;
	}
}
