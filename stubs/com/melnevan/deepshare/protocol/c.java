// Stand-in for the deep-link SDK (com.melnevan.deepshare.protocol.c): the exchange that carries a request to its response; here it never goes over the network and never fails.
package com.melnevan.deepshare.protocol;

public class c {
	final Object request;

	public c(Object request) {
		this.request = request;
	}
}
