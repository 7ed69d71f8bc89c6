/*
 * Parses and acts on a server reply carrying in-app data. parseResponse keeps the "inapp_data"
 * field as a JSON object. On success handleResponse calls c("") on a.a() and passes the data's
 * text to d when present. It records elapsed time in b_3 and gives the data to the object from the
 * request's o(); on failure, that object gets the error message.
 */
package com.melnevan.deepshare.protocol.httprespmessages;

import com.melnevan.deepshare.protocol.a;
import com.melnevan.deepshare.protocol.c;
import com.melnevan.deepshare.protocol.httpsendmessages.f;

import org.json.JSONException;
import org.json.JSONObject;

public class InappDataRespAlt extends a {
    private JSONObject inappData;

    public InappDataRespAlt(c connection) {
        super(connection);
    }

    @Override
    public void parseResponse(JSONObject httpRespMessageJO) throws JSONException {
        // A reply without the field leaves inappData null on a new instance.
        if (httpRespMessageJO.has("inapp_data")) {
            this.inappData = com.melnevan.deepshare.utils.c.a(httpRespMessageJO.getString("inapp_data"));
        }
    }

    @Override
    public void handleResponse() {
        if (isSuccess()) {
            com.melnevan.deepshare.a.a().c("");
            if (getInappData() != null) {
                com.melnevan.deepshare.a.a().d(getInappData().toString());
            }
            // The request must be an f; a null o() skips both the timing entry and the callback.
            if (((f) getRequest()).o() != null) {
                long endTime = System.currentTimeMillis();
                // Stores the difference between the current time and a_3, taken just before the
                // callback.
                com.melnevan.deepshare.utils.c.b_3.put(endTime - com.melnevan.deepshare.utils.c.a_3);
                ((f) getRequest()).o().onInappDataReturned(getInappData());
            }
        } else if (((f) getRequest()).o() != null) {
            ((f) getRequest()).o().onFailed(getErrorMessage());
        }
    }

    /**
     * Returns null until parseResponse finds the field.
     */
    public JSONObject getInappData() {
        return this.inappData;
    }
}
