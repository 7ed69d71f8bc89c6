// Stand-in for the deep-link SDK (com.melnevan.deepshare.protocol.httpsendmessages.d): the in-app data request, with the listener its answer goes to.
package com.melnevan.deepshare.protocol.httpsendmessages;

import com.melnevan.deepshare.listeners.DSInappDataListener;

public class d {
	private final DSInappDataListener listener;

	public d(DSInappDataListener listener) {
		this.listener = listener;
	}

	public DSInappDataListener o() {
		return listener;
	}
}
