/*
 * Parses and acts on a server reply carrying in-app data. parseResponse keeps the "inapp_data"
 * field as a JSON object, then handleResponse reports the outcome. On success it calls c("") on
 * a.a(), passes the data's text to d, and also to e when e() returns 1. It records elapsed time in
 * b_3 and hands the data to the object from the request's o(); on failure, that object gets the
 * error message.
 */
package com.melnevan.deepshare.protocol.httprespmessages;

import com.melnevan.deepshare.protocol.a;
import com.melnevan.deepshare.protocol.c;
import com.melnevan.deepshare.protocol.httpsendmessages.d;

import org.json.JSONException;
import org.json.JSONObject;

public class InappDataResp extends a {
    private JSONObject inappData;

    public InappDataResp(c connection) {
        super(connection);
    }

    @Override
    public void parseResponse(JSONObject httpRespMessageJO) throws JSONException {
        // Without the field, inappData keeps its previous value, null on a new instance.
        if (httpRespMessageJO.has("inapp_data")) {
            this.inappData = com.melnevan.deepshare.utils.c.a(httpRespMessageJO.getString("inapp_data"));
        }
    }

    @Override
    public void handleResponse() {
        if (isSuccess()) {
            com.melnevan.deepshare.a.a().c("");
            // The text goes to e only when e() returns 1 and data was parsed.
            if (com.melnevan.deepshare.a.a().e() == 1 && getInappData() != null) {
                com.melnevan.deepshare.a.a().e(getInappData().toString());
            }
            if (getInappData() != null) {
                com.melnevan.deepshare.a.a().d(getInappData().toString());
            }
            // The request must be a d here; a null o() skips both the timing entry and the
            // callback.
            if (((d) getRequest()).o() != null) {
                long endTime = System.currentTimeMillis();
                // Stores the difference between the current time and a_3, taken just before the
                // callback runs.
                com.melnevan.deepshare.utils.c.b_3.put(endTime - com.melnevan.deepshare.utils.c.a_3);
                ((d) getRequest()).o().onInappDataReturned(getInappData());
            }
        } else if (((d) getRequest()).o() != null) {
            ((d) getRequest()).o().onFailed(getErrorMessage());
        }
    }

    public JSONObject getInappData() {
        return this.inappData;
    }
}
