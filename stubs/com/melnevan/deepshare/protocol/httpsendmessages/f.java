// Stand-in for the deep-link SDK (com.melnevan.deepshare.protocol.httpsendmessages.f): the other in-app data request (answered by InappDataRespAlt).
package com.melnevan.deepshare.protocol.httpsendmessages;

import com.melnevan.deepshare.listeners.DSInappDataListener;

public class f extends d {

	public f(DSInappDataListener listener) {
		super(listener);
	}
}
